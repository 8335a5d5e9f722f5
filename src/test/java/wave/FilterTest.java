/*
 * Exercises wave.Filter on arrays in memory and on wave files. Results are checked by length, by
 * single values at traced indexes, and by frequency measured with WavFiles.hz. Most methods take a
 * OneWave or a WaveInfo only for the format, stereo 16-bit at 44.1 kHz, which turns milliseconds
 * into value counts (1 ms is 88.2 values). The file methods write new waves that are read back
 * with OneWave. The last test expects no sox program on the default path.
 */
package wave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** wave.Filter's jobs on data in memory and on files, checked by length and measured frequency. */
public class FilterTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private final Filter filter = new Filter();

  private OneWave oneSecondSine(String name) throws Exception {
    return new OneWave(WavFiles.write(tmp.newFile(name), WavFiles.sine(44100, 440, 10000)));
  }

  private static int[] flat(int len) {
    int[] data = new int[len];
    Arrays.fill(data, 10000);
    return data;
  }

  @Test
  public void fadesVolumeAndSilenceInMemory() throws Exception {
    OneWave one = oneSecondSine("a.wav");
    // 100 ms are 8820 values
    int[] in = filter.fade(Filter.FADE_IN, flat(88200), 100, one);
    assertEquals(0, in[0]);
    assertEquals(5000, in[4410]);
    assertEquals(10000, in[8820]);
    int[] out = filter.fade(Filter.FADE_OUT, flat(88200), 100, one);
    // The fade-out begins 8820 values before the end: the value 8821 from the end is still full,
    // and 4410 from the end is at half.
    assertEquals(10000, out[88200 - 8821]);
    assertEquals(5000, out[88200 - 4410]);
    int[] both = filter.fade(Filter.FADE_BOTH, flat(88200), 100, one);
    assertEquals(0, both[0]);
    assertEquals(5000, both[88200 - 4410]);

    // Doubling clips at plus or minus 32765: 20000 becomes 32765, not 40000.
    assertArrayEquals(new int[] {2000, -2000, 32765, -32765}, filter.volume(new int[] {1000, -1000, 20000, -20000}, 2f));

    // 10 ms of silence are 882 values
    int[] data = flat(1000);
    int[] start = filter.addSilence(Filter.SILENCE_START, data, 10, one);
    int[] end = filter.addSilence(Filter.SILENCE_END, data, 10, one);
    int[] around = filter.addSilence(Filter.SILENCE_BOTH, data, 10, one);
    // Start adds 882 zeros before the 1000 values, giving 1882; both sides give 882 + 1000 + 882 =
    // 2764.
    assertEquals(1882, start.length);
    // The last added zero before the data and the first one after it, so the sum is 0.
    assertEquals(0, start[881] + end[1000] + around[881] + around[1882]);
    // The first and last original values, 10000 each, after padding.
    assertEquals(40000, start[882] + end[999] + around[882] + around[1881]);
    assertEquals(2764, around.length);
  }

  @Test
  public void echoCopiesAndRoomReflectionsLandOnWholeFrames() {
    int[] click = new int[2000];
    click[1998] = 9000;
    // 5 ms are 441 values: the copies move by 444, so the click stays on the left channel
    int[] copies = filter.multipl(click, 5, 3, WavFiles.info());
    // Three copies each add 444 values to the length: 2000 + 1332.
    assertEquals(2000 + 3 * 444, copies.length);
    assertArrayEquals(new int[] {9000, 9000, 9000}, leftClicks(copies));
    assertEquals(9000, copies[1998 + 444 * 2]);

    // returns about 5, 10 and 15 ms apart (441, 882, 1323 values, moved to whole frames), each
    // weaker by the square of its number; none is cut off
    int[] room = filter.room(click, 1.6556f, 3, Filter.SKOR_ZVUKA_VOZDUH, WavFiles.info());
    // Gains 1, 1/4 and 1/9 give 9000, 2250 and 1000.
    assertArrayEquals(new int[] {9000, 2250, 1000}, leftClicks(room));
  }

  /** The non-zero values, each checked to lie on the left channel. */
  private static int[] leftClicks(int[] data) {
    // Keeps the non-zero values in index order and fails if any sits at an odd index, that is, on
    // the right channel.
    return IntStream.range(0, data.length).filter(i -> data[i] != 0)
        .peek(i -> assertEquals("on the left channel", 0, i % 2)).map(i -> data[i]).toArray();
  }

  @Test
  public void modulationAndTestToneHaveTheirFrequency() {
    // A 10 Hz modulation of a flat signal is measured within half a hertz by its sign changes.
    assertEquals(10, WavFiles.hz(filter.sinusModul(flat(88200), 10, WavFiles.info())), 0.5);
    assertEquals(1000, WavFiles.hz(filter.addFreqTest(new int[88200], 1000, WavFiles.info())), 2);
  }

  @Test
  public void transposeChangesLengthAndPitchBySemitones() {
    int[] sine = WavFiles.sine(44100, 440, 10000);
    for (int semitones : new int[] {-11, -7, 7, 11}) {
      // Positive semitones shorten the data and raise the pitch: at 7, k is about 0.667, so 88200
      // values become about 58870 and 440 Hz becomes about 659 Hz.
      double k = Math.pow(2, -semitones / 12.0);
      int[] moved = filter.transpose(sine.clone(), semitones);
      assertEquals("length at " + semitones, sine.length * k, moved.length, sine.length * k * 0.01);
      assertEquals("pitch at " + semitones, 440 / k, WavFiles.hz(moved), 440 / k * 0.015);
    }
    // 500 frames are 1000 values; one semitone down stretches them by 2^(1/12), about 1.0595, to
    // about 1059.
    assertEquals(1059, filter.transpose(WavFiles.sine(500, 440, 10000), -1).length, 2);
    // The factor is 2^(-semitones/12): 2^(-11/12) is 0.5297 and 2^(11/12) is 1.8877.
    assertEquals(0.5297f, Filter.getTransposeKoef(11), 1e-4f);
    assertEquals(1.8877f, Filter.getTransposeKoef(-11), 1e-4f);
  }

  @Test
  public void valuesGoToBytesAndBack() {
    for (int len : new int[] {3, 6, 10}) {
      int[] values = Arrays.copyOf(new int[] {1, -2, 300, -400, 32767, -32768, 0, 5, 6, 7}, len);
      // Lengths 3, 6 and 10 include odd ones, and the values include both 16-bit extremes, so the
      // round trip covers partial frames and the full range.
      assertArrayEquals(values, filter.getIntsArrFromBytesArr(filter.getBytesArrFromIntArr(values)));
    }
  }

  @Test
  public void padsAFileWithSilence() throws Exception {
    OneWave one = oneSecondSine("a.wav");
    String padded = new File(tmp.getRoot(), "padded.wav").getPath();
    // Zero means success; 100 ms on each side makes 1200 ms, with the silence ending at value 8819
    // and the original value 100 moved to 8920.
    assertEquals(0, filter.addSilenceToFile(Filter.SILENCE_BOTH, 100, one, padded));
    OneWave both = new OneWave(padded);
    assertEquals(1200, both.getWaveLength_MS());
    int[] data = both.getDataChunk();
    assertEquals(0, data[8819]);
    assertEquals(one.getDataChunk()[100], data[8820 + 100]);

    // This overload takes a folder and returns the path of the file it wrote.
    OneWave longer = new OneWave(filter.addSilence(Filter.SILENCE_END, 50, one, tmp.getRoot().getPath()));
    assertEquals(1050, longer.getWaveLength_MS());
  }

  @Test
  public void makesAWaveOfTheRequestedLengthFromMarkers() throws Exception {
    WaveCreatingParams params = new WaveCreatingParams();
    assertEquals("Default", params.toString());
    String plain = oneSecondSine("plain.wav").getWavePath();
    // 440 Hz up to 300 ms, 880 Hz after; the markers hold 200-700 ms
    int[] data = Arrays.copyOf(WavFiles.sine(13230, 440, 10000), 88200);
    System.arraycopy(WavFiles.sine(30870, 880, 10000), 0, data, 26460, 61740);
    OneWave marked = new OneWave(WavFiles.write(tmp.newFile("marked.wav"), data));
    Cue cue = new Cue(marked);
    cue.addMarker_ToTree(200, "in");
    cue.addMarker_ToTree(700, "out");
    cue.writeCue();
    String target = new File(tmp.getRoot(), "made.wav").getPath();
    // Each case is {file, requested ms, expected return}: 0 means plain file, shorter request; 1
    // plain, longer; 2 marked, shorter; 3 marked, longer.
    int[][] cases = {{0, 500, 0}, {0, 3000, 1}, {1, 300, 2}, {1, 2000, 3}};
    for (int[] c : cases) {
      assertEquals(c[2], Filter.getWaveFromMarkers(c[0] == 0 ? plain : marked.getWavePath(), c[1], target, params));
      // The written wave must be within 2% of the requested length whatever the code.
      assertEquals("code " + c[2], c[1], new OneWave(target).getWaveLength_MS(), c[1] * 0.02);
    }
    // The array form returns the values: 300 ms times 88.2 values per ms is 26460.
    assertEquals(300 * 88.2, filter.getWaveFromMarkers(marked.getWavePath(), 300, params).length, 4);

    // a skip of 100 ms leaves the piece at the first marker: its first 80 ms are at 440 Hz
    params.skipMS_percent = 10;
    for (int[] c : new int[][] {{300, 2}, {2000, 3}}) {
      assertEquals(c[1], Filter.getWaveFromMarkers(marked.getWavePath(), c[0], target, params));
      // Values 0 to 7056 are the first 80 ms; a 40 Hz tolerance still tells 440 from 880.
      assertEquals("code " + c[1], 440, WavFiles.hz(new OneWave(target).getDataChunk(), 0, 7056), 40);
      assertEquals("instance, " + c[0] + " ms", 440, WavFiles.hz(filter.getWaveFromMarkers(marked.getWavePath(), c[0], params), 0, 7056), 40);
    }
  }

  @Test
  public void monoToStereoFailsWithoutSox() throws Exception {
    // With no sox found, the conversion returns -1 instead of writing a file.
    assertFalse(Filter.isSoxProgramExist());
    assertEquals(-1, Filter.monoToStereoWithProjectRate(oneSecondSine("a.wav").getWavePath(), tmp.getRoot() + "/b.wav", 44100, null));
  }
}
