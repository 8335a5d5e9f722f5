/*
 * Writes a one-second 440 Hz stereo sine with WavFiles, reads it back through OneWave, and adds,
 * writes, reads and removes markers through Cue. Every Cue is built on a new OneWave of the path,
 * so each read sees the file exactly as the last writeCue left it. The RIFF size field is compared
 * with the file length after the file grows and shrinks, which shows the header is kept in step.
 * The last test repeats the round trip on 18-byte and 40-byte fmt chunks.
 */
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
    // 2 channels of 2 bytes at 44100 Hz give 176400 bytes a second and a block align of 4.
    assertArrayEquals(new int[] {2, 44100, 176400, 4, 16}, new int[] {info.nChannels, info.nSamplesPerSec,
        info.nAvgBytesPerSec, info.nBlockAlign, info.nBitsPerSample});
    assertEquals(1000, one.getWaveLength_MS());
    assertArrayEquals(data, one.getDataChunk());
    // 500 ms into a stereo 44.1 kHz wave is value 44100, since 0.5 s times 88200 values a second
    // is 44100; the chunk runs to the end.
    assertArrayEquals(Arrays.copyOfRange(data, 44100, 88200), one.getDataChunk(500));
    // from 100 ms for 100 ms (the end marker less 2 ms)
    assertArrayEquals(Arrays.copyOfRange(data, 8820, 17640), one.getDataBetweenMarkers(100, 202));

    Cue cue = new Cue(one);
    cue.readCue();
    // A file with no cue chunk reads as zero points, not as a failure.
    assertEquals(0, cue.getPointsCount());
  }

  @Test
  public void writesMarkersAndReadsThemBack() throws Exception {
    String path = WavFiles.write(tmp.newFile("a.wav"), data);
    Cue cue = new Cue(new OneWave(path));
    // Markers added out of time order come back sorted by time, so index 0 is the 250 ms one.
    cue.addMarker_ToTree(750, "last");
    cue.addMarker_ToTree(250, "one");
    cue.addMarker_ToTree(500, "even");
    assertEquals(3, cue.getPointsCount());
    assertEquals("one", cue.getCuePoint()[0].myName);
    cue.writeCue();
    // The size field counts everything after its own 8 bytes ("RIFF" and the size), so it equals
    // the file length less 8.
    assertEquals(new File(path).length() - 8, riffSize(path));

    Cue read = new Cue(new OneWave(path));
    read.readCue();
    assertEquals(3, read.getPointsCount());
    assertEquals("{250=one, 500=even, 750=last}", names(read));
    // After reading, the third point by time carries id 3.
    assertEquals(3, read.getCuePoint()[2].id);
    // Adding the marker chunks leaves the samples unchanged.
    assertArrayEquals(data, new OneWave(path).getDataChunk());

    // "EVEN" removes the marker named "even", so with these two flags the name match ignores case.
    read.removeMarker("EVEN", false, false);
    read.writeCue();
    Cue again = new Cue(new OneWave(path));
    again.readCue();
    assertEquals("{250=one, 750=last}", names(again));
    // An empty name in SEARCH_MODE_STARTS matches every marker; once written, the file is again a
    // 44-byte header plus 176400 data bytes, with no empty cue chunk left behind.
    again.removeMarker("", Cue.SEARCH_MODE_STARTS, true);
    again.writeCue();
    assertEquals(44 + 176400, new File(path).length());
    assertEquals(36 + 176400, riffSize(path));
  }

  /** A mono wave whose fmt chunk ends in a zero cbSize (18 bytes), and a stereo one in the extensible format (40 bytes). */
  @Test
  public void readsAndMarksWavesWithLongerFmtChunks() throws Exception {
    // 88200 mono values are 44100 frames each way... that is, two seconds at one channel, so the
    // 1500 ms marker lies inside the wave.
    int[] mono = Arrays.copyOf(data, 88200);
    String path = WavFiles.write(tmp.newFile("mono.wav"), 1, 2, mono);
    assertArrayEquals(mono, new OneWave(path).getDataChunk());
    Cue cue = new Cue(new OneWave(path));
    cue.addMarker_ToTree(1500, "mid");
    cue.writeCue();
    Cue read = new Cue(new OneWave(path));
    read.readCue();
    assertEquals("{1500=mid}", names(read));
    assertArrayEquals(mono, new OneWave(path).getDataChunk());

    // 24 extra bytes make a 40-byte fmt chunk in the extensible format.
    path = WavFiles.write(tmp.newFile("ext.wav"), 2, 24, data);
    cue = new Cue(new OneWave(path));
    cue.addMarker_ToTree(500, "half");
    cue.writeCue();
    read = new Cue(new OneWave(path));
    read.readCue();
    assertEquals("{500=half}", names(read));
    assertArrayEquals(data, new OneWave(path).getDataChunk());
  }

  /** The RIFF size field at offset 4. */
  private static long riffSize(String path) throws Exception {
    byte[] b = Files.readAllBytes(Paths.get(path));
    // The size is a little-endian int at offset 4.
    return ByteBuffer.wrap(b, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
  }

  private static String names(Cue cue) {
    StringBuilder s = new StringBuilder();
    for (CuePoint point : cue.getCuePoint()) {
      // Builds "{ms=name, ...}" in the order the points come back, so the expected strings also
      // check the sorting.
      s.append(s.length() == 0 ? "{" : ", ").append(point.getPositionAsMS()).append('=').append(point.myName);
    }
    return s.append('}').toString();
  }
}
