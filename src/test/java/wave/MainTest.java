package wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The job of wave.Main: three mp3 clips converted, laid on a timeline 500 ms apart and mixed. */
public class MainTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mixesThreeMp3ClipsWith500msGaps() throws Exception {
    GroupWaves group = new GroupWaves();
    OneWave[] clips = new OneWave[3];
    int[] starts = new int[3];
    int start = 0;
    for (int i = 0; i < 3; i++) {
      Path mp3 = tmp.getRoot().toPath().resolve("0" + (i + 1) + ".mp3");
      Files.copy(getClass().getResourceAsStream("/wave/0" + (i + 1) + ".mp3"), mp3);
      String wav = mp3.toString().replace(".mp3", ".wav");
      Filter.mp3ToWav(mp3.toString(), wav);
      clips[i] = new OneWave(wav);
      starts[i] = start;
      group.addWave(clips[i].getWavePath(), start, 1.0f, -1);
      start = start + clips[i].getWaveLength_MS() + 500;
    }
    String result = new File(tmp.getRoot(), "result.wav").getPath();
    assertTrue(group.createWave(result));

    OneWave mixed = new OneWave(result);
    int bytesPerSec = mixed.getWaveInfo().nAvgBytesPerSec;
    int overMs = mixed.getWaveLength_MS() - (starts[2] + clips[2].getWaveLength_MS());
    assertTrue("the mix ends " + overMs + " ms after the last clip", overMs >= 0 && overMs <= 1024 * 1000 / bytesPerSec);

    int[] mix = mixed.getDataChunk();
    for (int i = 0; i < 3; i++) {
      int[] clip = clips[i].getDataChunk();
      int firstSound = firstNonZero(clip, 0);
      int expectedAt = (int) ((long) starts[i] * bytesPerSec / 2000) + firstSound;
      int foundAt = firstNonZero(mix, i == 0 ? 0 : (int) ((long) (starts[i] - 250) * bytesPerSec / 2000));
      assertTrue("clip " + i + " at " + foundAt + ", expected " + expectedAt, Math.abs(foundAt - expectedAt) <= 4);
      assertEquals(clip[firstSound + 1000], mix[foundAt + 1000]);
    }
  }

  private static int firstNonZero(int[] data, int from) {
    for (int i = from; i < data.length; i++) {
      if (data[i] != 0) {
        return i;
      }
    }
    return -1;
  }
}
