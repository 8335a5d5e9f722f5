/*
 * Builds the test waves for the wave tests and measures them. sine gives interleaved stereo values
 * at 44.1 kHz. write lays out a RIFF header with an fmt chunk of 16 bytes plus a chosen extra and
 * a data chunk of 16-bit values; info describes the same stereo format for methods that take a
 * WaveInfo. hz estimates a frequency from sign changes on the left channel. deleteTmpFiles clears
 * GroupWaves' temporary folder so the tests can see that its users create it.
 */
package wave;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Comparator;

/** Test data for the wave tests: 16-bit 44.1 kHz values written as a wave, and a frequency meter. */
final class WavFiles {

  /**
   * The same stereo 16-bit 44.1 kHz format that the two-argument write produces.
   */
  static WaveInfo info() {
    WaveInfo info = new WaveInfo();
    info.nChannels = 2;
    info.nSamplesPerSec = 44100;
    info.nAvgBytesPerSec = 176400;
    info.nBlockAlign = 4;
    info.nBitsPerSample = 16;
    return info;
  }

  /** Interleaved stereo values, the same sine on both channels. */
  static int[] sine(int frames, double hz, int amplitude) {
    int[] data = new int[frames * 2];
    for (int i = 0; i < frames; i++) {
      // Frame i is at time i / 44100 s; the same value goes to both channels.
      data[2 * i] = data[2 * i + 1] = (int) (amplitude * Math.sin(2 * Math.PI * hz * i / 44100));
    }
    return data;
  }

  /** Stereo, with the plain 16-byte fmt chunk. */
  static String write(File file, int[] data) throws IOException {
    return write(file, 2, 0, data);
  }

  /** A 16-bit 44.1 kHz wave; with extra bytes after the fmt chunk's 16: cbSize, then (past 2) the extensible fields. */
  static String write(File file, int channels, int extra, int[] data) throws IOException {
    // 44 header bytes with a 16-byte fmt chunk, the extra fmt bytes, and 2 bytes per value.
    ByteBuffer b = ByteBuffer.allocate(44 + extra + data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
    // The RIFF size is the file length less its first 8 bytes; the fmt size is 16 plus the extra.
    b.put("RIFF".getBytes()).putInt(36 + extra + data.length * 2).put("WAVEfmt ".getBytes()).putInt(16 + extra);
    // The format tag is 0xFFFE past 2 extra bytes and 1 otherwise; the byte rate is 44100 × 2
    // bytes per channel, 88200 per channel.
    b.putShort((short) (extra > 2 ? 0xFFFE : 1)).putShort((short) channels).putInt(44100).putInt(88200 * channels);
    b.putShort((short) (2 * channels)).putShort((short) 16);
    if (extra > 0) {
      // cbSize counts the bytes after it: 0 for an 18-byte chunk, 22 for a 40-byte one.
      b.putShort((short) (extra - 2));
    }
    if (extra > 2) {
      // valid bits, channel mask and the PCM sub-format
      b.putShort((short) 16).putInt(channels == 1 ? 4 : 3).putInt(1).putInt(0x00100000).putInt(0xaa000080).putInt(0x719b3800);
    }
    b.put("data".getBytes()).putInt(data.length * 2);
    for (int v : data) {
      // Each value is cast to short, so values outside 16 bits wrap instead of clipping.
      b.putShort((short) v);
    }
    Files.write(file.toPath(), b.array());
    return file.getPath();
  }

  /** Frequency of the left channel of values[from, to) by its sign changes. */
  static double hz(int[] data, int from, int to) {
    int changes = 0;
    // Steps by 2 from from, so only left values are compared, each with the left value before it;
    // from must be even to stay on the left.
    for (int i = from + 2; i < to; i += 2) {
      if ((data[i - 2] < 0) != (data[i] < 0)) {
        changes++;
      }
    }
    // A sine changes sign twice a cycle, and (to - from) / 2 frames over 44100 is the span in
    // seconds: 88200 values at 440 Hz give about 880 changes, or 440 Hz.
    return changes / 2.0 / ((to - from) / 2 / 44100.0);
  }

  static double hz(int[] data) {
    return hz(data, 0, data.length);
  }

  /** Removes GroupWaves' temporary folder, to see that its users make it. */
  static void deleteTmpFiles() throws IOException {
    File dir = new File(GroupWaves.TMP_FILES_DIR_PATH);
    if (dir.isDirectory()) {
      // Reverse order visits files before their folders, so each folder is empty when it is
      // deleted.
      Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }
}
