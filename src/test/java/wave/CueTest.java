package wave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reading a wave with wave.OneWave, and its markers (cue points with labels) through wave.Cue. */
public class CueTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private final int[] data = WavFiles.sine(44100, 440, 10000);

  @Test
  public void readsAWaveAndItsMarkers() throws Exception {
    OneWave one = new OneWave(WavFiles.write(tmp.newFile("a.wav"), data));
    WaveInfo info = one.getWaveInfo();
    assertArrayEquals(new int[] {2, 44100, 176400, 4, 16}, new int[] {info.nChannels, info.nSamplesPerSec,
        info.nAvgBytesPerSec, info.nBlockAlign, info.nBitsPerSample});
    assertEquals(1000, one.getWaveLength_MS());
    assertArrayEquals(data, one.getDataChunk());
    assertArrayEquals(Arrays.copyOfRange(data, 44100, 88200), one.getDataChunk(500));
    // from 100 ms for 100 ms (the end marker less 2 ms)
    assertArrayEquals(Arrays.copyOfRange(data, 8820, 17640), one.getDataBetweenMarkers(100, 202));

    Cue cue = new Cue(one);
    cue.readCue();
    assertEquals(0, cue.getPointsCount());
  }

  @Test
  public void writesMarkersAndReadsThemBack() throws Exception {
    String path = WavFiles.write(tmp.newFile("a.wav"), data);
    Cue cue = new Cue(new OneWave(path));
    cue.addMarker_ToTree(750, "last");
    cue.addMarker_ToTree(250, "one");
    cue.addMarker_ToTree(500, "even");
    assertEquals(3, cue.getPointsCount());
    assertEquals("one", cue.getCuePoint()[0].myName);
    cue.writeCue();
    assertEquals(new File(path).length() - 8, riffSize(path));

    Cue read = new Cue(new OneWave(path));
    read.readCue();
    assertEquals(3, read.getPointsCount());
    assertEquals("{250=one, 500=even, 750=last}", names(read));
    assertEquals(3, read.getCuePoint()[2].id);
    assertArrayEquals(data, new OneWave(path).getDataChunk());

    read.removeMarker("EVEN", false, false);
    read.writeCue();
    Cue again = new Cue(new OneWave(path));
    again.readCue();
    assertEquals("{250=one, 750=last}", names(again));
    again.removeMarker("", Cue.SEARCH_MODE_STARTS, true);
    again.writeCue();
    assertEquals(44 + 176400, new File(path).length());
    assertEquals(36 + 176400, riffSize(path));
  }

  /** A mono wave whose fmt chunk ends in a zero cbSize (18 bytes), and a stereo one in the extensible format (40 bytes). */
  @Test
  public void readsAndMarksWavesWithLongerFmtChunks() throws Exception {
    int[] mono = Arrays.copyOf(data, 88200);
    String path = write(tmp.newFile("mono.wav"), 1, 2, mono);
    assertArrayEquals(mono, new OneWave(path).getDataChunk());
    Cue cue = new Cue(new OneWave(path));
    cue.addMarker_ToTree(1500, "mid");
    cue.writeCue();
    Cue read = new Cue(new OneWave(path));
    read.readCue();
    assertEquals("{1500=mid}", names(read));
    assertArrayEquals(mono, new OneWave(path).getDataChunk());

    path = write(tmp.newFile("ext.wav"), 2, 24, data);
    cue = new Cue(new OneWave(path));
    cue.addMarker_ToTree(500, "half");
    cue.writeCue();
    read = new Cue(new OneWave(path));
    read.readCue();
    assertEquals("{500=half}", names(read));
    assertArrayEquals(data, new OneWave(path).getDataChunk());
  }

  /** A 16-bit 44.1 kHz wave whose fmt chunk has extra bytes after the 16: cbSize, then the extensible fields. */
  static String write(File file, int channels, int extra, int[] data) throws Exception {
    ByteBuffer b = ByteBuffer.allocate(44 + extra + data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + extra + data.length * 2).put("WAVEfmt ".getBytes()).putInt(16 + extra);
    b.putShort((short) (extra > 2 ? 0xFFFE : 1)).putShort((short) channels).putInt(44100).putInt(88200 * channels);
    b.putShort((short) (2 * channels)).putShort((short) 16);
    if (extra > 0) {
      b.putShort((short) (extra - 2));
    }
    if (extra > 2) {
      // valid bits, channel mask and the PCM sub-format
      b.putShort((short) 16).putInt(channels == 1 ? 4 : 3).putInt(1).putInt(0x00100000).putInt(0xaa000080).putInt(0x719b3800);
    }
    b.put("data".getBytes()).putInt(data.length * 2);
    for (int v : data) {
      b.putShort((short) v);
    }
    Files.write(file.toPath(), b.array());
    return file.getPath();
  }

  /** The RIFF size field at offset 4. */
  private static long riffSize(String path) throws Exception {
    byte[] b = Files.readAllBytes(Paths.get(path));
    return ByteBuffer.wrap(b, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
  }

  private static String names(Cue cue) {
    StringBuilder s = new StringBuilder();
    for (CuePoint point : cue.getCuePoint()) {
      s.append(s.length() == 0 ? "{" : ", ").append(point.getPositionAsMS()).append('=').append(point.myName);
    }
    return s.append('}').toString();
  }
}
