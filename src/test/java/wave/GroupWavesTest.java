/*
 * Checks wave.GroupWaves: mixing a timeline with a fade, and cutting waves into pieces. The pieces
 * go to GroupWaves' temporary folder. Each split is preceded by WavFiles.deleteTmpFiles, so the
 * splitting code has to create that folder itself. Pieces are read back with OneWave and compared
 * value by value, or by the 220 Hz of the left channel where a cut in mid-frame would swap the
 * channels.
 */
package wave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zaldarex.ElementLinejki;

/** wave.GroupWaves: a timeline mixed with fades, and waves split into pieces in its temporary folder. */
public class GroupWavesTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void eachFadedMixFadesTheOriginalWave() throws Exception {
    int[] flat = new int[88200];
    Arrays.fill(flat, 12000);
    GroupWaves group = new GroupWaves();
    group.addWave(WavFiles.write(tmp.newFile("flat.wav"), flat), 0, 1f, -1);
    String mix = new File(tmp.getRoot(), "mix.wav").getPath();
    // at 50 ms (value 4410) a 100 ms fade-in is at one half, a 300 ms one at one sixth
    int[][] fades = {{100, 6000}, {300, 2000}, {100, 6000}};
    // The 100 ms fade comes again after the 300 ms one and must match its first result, so each
    // createWave fades the stored wave, not its own last output.
    for (int[] fade : fades) {
      assertTrue(group.createWave(mix, Filter.FADE_IN, fade[0]));
      assertEquals("fade of " + fade[0] + " ms", fade[1], new OneWave(mix).getDataChunk()[4410], 1);
    }
    assertTrue(group.createWave(mix));
    // Without a fade, the mix keeps the flat 12000 at value 4410.
    assertEquals(12000, new OneWave(mix).getDataChunk()[4410]);
  }

  @Test
  public void splitsAWaveIntoPieces() throws Exception {
    int[] data = WavFiles.sine(88200, 440, 10000);
    String wave = WavFiles.write(tmp.newFile("two.wav"), data);
    WavFiles.deleteTmpFiles();
    // 176400 bytes are one second of stereo 16-bit, so two seconds give two pieces; the 500 ms
    // offset is added to each start, giving 500 and 1500.
    Vector pieces = GroupWaves.getSplitedWaves(wave, 500, 176400, true);
    assertEquals(2, pieces.size());
    for (int i = 0; i < 2; i++) {
      ElementLinejki piece = (ElementLinejki) pieces.get(i);
      assertEquals(500 + 1000 * i, piece.startTimeMS);
      assertArrayEquals(Arrays.copyOfRange(data, 88200 * i, 88200 * (i + 1)), new OneWave(piece.wavePath).getDataChunk());
    }

    WavFiles.deleteTmpFiles();
    // Cut at 500 ms: the first half is the first 44100 values, and the second is the remaining
    // 1500 ms.
    Vector halves = GroupWaves.splitWave(wave, 500);
    assertEquals(2, halves.size());
    assertArrayEquals(Arrays.copyOf(data, 44100), new OneWave((String) halves.get(0)).getDataChunk());
    assertEquals(1500, new OneWave((String) halves.get(1)).getWaveLength_MS());
  }

  @Test
  public void piecesOfAMonoWaveAreMono() throws Exception {
    int[] data = WavFiles.sine(44100, 440, 10000);
    // Zero extra bytes with one channel: a plain mono wave.
    String wave = WavFiles.write(tmp.newFile("mono.wav"), 1, 0, data);
    WavFiles.deleteTmpFiles();
    // For mono, 88200 bytes are one second, 44100 values per piece, and each piece keeps one
    // channel.
    Vector pieces = GroupWaves.getSplitedWaves(wave, 0, 88200, true);
    assertEquals(2, pieces.size());
    for (int i = 0; i < 2; i++) {
      OneWave piece = new OneWave(((ElementLinejki) pieces.get(i)).wavePath);
      assertEquals(1, piece.getWaveInfo().nChannels);
      assertArrayEquals(Arrays.copyOfRange(data, 44100 * i, 44100 * (i + 1)), piece.getDataChunk());
    }
  }

  /** Left 220 Hz, right 330 Hz: a limit that is even but not a multiple of 4 still cuts between frames. */
  @Test
  public void splitsOnWholeStereoFrames() throws Exception {
    int[] data = WavFiles.sine(88200, 220, 10000);
    int[] right = WavFiles.sine(88200, 330, 10000);
    for (int i = 1; i < data.length; i += 2) {
      // Odd indexes are the right channel, so here it carries 330 Hz.
      data[i] = right[i];
    }
    String wave = WavFiles.write(tmp.newFile("lr.wav"), data);
    WavFiles.deleteTmpFiles();
    // Two seconds in four pieces, at 1000 + 500 ms steps, are 500 ms of 88200 bytes each, below
    // the 100000-byte limit; each still measuring 220 Hz shows that no cut fell between a frame's
    // left and right values.
    Vector pieces = GroupWaves.getSplitedWaves(wave, 1000, 100000, true);
    assertEquals(4, pieces.size());
    for (int i = 0; i < 4; i++) {
      ElementLinejki piece = (ElementLinejki) pieces.get(i);
      assertEquals(1000 + 500 * i, piece.startTimeMS);
      assertEquals("piece " + i, 220, WavFiles.hz(new OneWave(piece.wavePath).getDataChunk()), 5);
    }

    WavFiles.deleteTmpFiles();
    Vector halves = GroupWaves.splitWave(wave, 7);
    // 7 ms are 1234.8 bytes; 1236 is the next multiple of the 4-byte frame.
    assertEquals(1236, new OneWave((String) halves.get(0)).getDataSize());
    // The rest still begins on a left value, so it measures 220 Hz.
    assertEquals(220, WavFiles.hz(new OneWave((String) halves.get(1)).getDataChunk()), 5);
  }
}
