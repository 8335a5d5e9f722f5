/*
 * Runs the wrappers that wave.Filter keeps around outside programs: sox effects, reverb, channel
 * conversion, noise reduction, the clipboard and two recorders. Outputs are written into a
 * temporary folder and checked with OneWave by length, channel count, rate or peak level. The
 * noise test clears GroupWaves' temporary folder first, since the cleaned wave is expected to be
 * written there. The nAudio test uses a stop file, which Filter's constant names, to end the
 * recording.
 */
package wave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * wave.Filter's wrappers of the outside tools. pom.xml runs this class with user.dir at stubs/, so
 * Filter's paths reach the stand-ins there (sox.exe hands on to Debian's sox).
 */
public class ToolsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private String sine(String name) throws Exception {
    return WavFiles.write(tmp.newFile(name), WavFiles.sine(44100, 440, 10000));
  }

  private String path(String name) {
    return new File(tmp.getRoot(), name).getPath();
  }

  private static int peak(String wavePath) {
    // Largest absolute value in the wave's data.
    return java.util.Arrays.stream(new OneWave(wavePath).getDataChunk()).map(Math::abs).max().getAsInt();
  }

  @Test
  public void soxEffectsReverbAndMonoToStereo() throws Exception {
    assertTrue(Filter.isSoxProgramExist());
    String in = sine("in.wav");
    assertEquals(0, Filter.applyEffect(in, path("half.wav"), "vol 0.5"));
    // "vol 0.5" takes the 10000 peak to about 5000.
    assertEquals(5000, peak(path("half.wav")), 2);
    assertEquals(0, Filter.getReverb(in, path("reverb.wav"), 50, 50, 100, 100, 0, 0));
    // The reverb output keeps the one-second length.
    assertEquals(1000, new OneWave(path("reverb.wav")).getWaveLength_MS());

    // "remix 1" leaves one channel, which the next call turns back into stereo.
    assertEquals(0, Filter.applyEffect(in, path("mono.wav"), "remix 1"));
    assertEquals(1, new OneWave(path("mono.wav")).getWaveInfo().nChannels);
    // The converted wave takes the given 22050 Hz rate and keeps the one-second length.
    assertEquals(0, Filter.monoToStereoWithProjectRate(path("mono.wav"), path("stereo.wav"), 22050, "vol 0.5"));
    OneWave stereo = new OneWave(path("stereo.wav"));
    assertEquals(2, stereo.getWaveInfo().nChannels);
    assertEquals(22050, stereo.getWaveInfo().nSamplesPerSec);
    assertEquals(1000, stereo.getWaveLength_MS());
  }

  @Test
  public void noiseProfileQuietsTheNoise() throws Exception {
    int[] hiss = new int[88200];
    Random random = new Random(7);
    for (int i = 0; i < hiss.length; i++) {
      // Uniform noise between -300 and 300 from a fixed seed, so each run gets the same values.
      hiss[i] = random.nextInt(601) - 300;
    }
    String noise = WavFiles.write(tmp.newFile("noise.wav"), hiss);
    String profile = path("noise." + Filter.NOISE_PROFILE_EXT);
    assertEquals(0, Filter.createNoiseredProfil(noise, profile));
    WavFiles.deleteTmpFiles();
    String clean = new Filter().applyNoiseredProfil(noise, profile, 0.5f);
    assertTrue(clean, clean.startsWith(GroupWaves.TMP_FILES_DIR_PATH));
    // The cleaned noise must peak below 150, half of the input's 300.
    assertTrue(peak(clean) < 150);
  }

  @Test
  public void clipboardKeepsAWave() throws Exception {
    String in = sine("in.wav");
    assertEquals(0, Filter.writeWaveToClipboard(in));
    // Writing returns 0 and reading returns 1; the file read back is byte for byte the one
    // written.
    assertEquals(1, Filter.getWaveFromClipboard(path("out.wav"), true));
    assertArrayEquals(Files.readAllBytes(Paths.get(in)), Files.readAllBytes(Paths.get(path("out.wav"))));
  }

  @Test
  public void recordersWriteAWave() throws Exception {
    // recWithSoX returns the running Process; after it ends, the wave is 500 ms long.
    assertEquals(0, Filter.recWithSoX(path("rec.wav")).waitFor());
    assertEquals(500, new OneWave(path("rec.wav")).getWaveLength_MS());

    File stop = new File(Filter.STOP_FILE_PATH_FOR_NAUDIOREC_UTIL);
    stop.getParentFile().mkdirs();
    // A stop file left over would end the recording at once, so it is removed before the start.
    stop.delete();
    Process recording = Filter.nAudioStartRecording(path("nrec.wav"), Filter.DEFAULT_DEVICE_NBR_NAUDIOREC_UTIL);
    assertTrue(stop.createNewFile());
    // Creating the stop file must end the recorder within ten seconds; it is deleted after, so the
    // next run starts without it.
    assertTrue(recording.waitFor(10, TimeUnit.SECONDS));
    assertEquals(500, new OneWave(path("nrec.wav")).getWaveLength_MS());
    stop.delete();
  }
}
