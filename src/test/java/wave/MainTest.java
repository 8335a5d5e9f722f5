/*
 * Runs wave.Main in a child JVM and checks its mix from the outside. The three mp3 resources are
 * copied into a temporary folder under the literal names Main uses, and that folder becomes the
 * child's working folder. Main's converted clips and result are read there with OneWave. Each
 * clip's start is rebuilt from the lengths of the clips before it plus 500 ms gaps. The test then
 * checks that the mix ends close after the last clip and that each clip's first sound lands within
 * 4 values of its start.
 */
package wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The job of wave.Main: three mp3 clips converted, laid on a timeline 500 ms apart and mixed. */
public class MainTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs wave.Main in a child JVM whose working folder holds the clips under the names Main gives them. */
  @Test
  public void mixesThreeMp3ClipsWith500msGaps() throws Exception {
    for (int i = 1; i <= 3; i++) {
      // The names keep their backslashes; where the separator is a slash, each resolves to one
      // file directly in the folder.
      Files.copy(getClass().getResourceAsStream("/wave/0" + i + ".mp3"), tmp.getRoot().toPath().resolve("D:\\tmp\\0" + i + ".mp3"));
    }
    Process main = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
        System.getProperty("java.class.path"), "wave.Main").directory(tmp.getRoot()).inheritIO().start();
    // A non-zero exit of the child fails the test before any output is read.
    assertEquals(0, main.waitFor());

    OneWave[] clips = new OneWave[3];
    int[] starts = new int[3];
    int start = 0;
    for (int i = 0; i < 3; i++) {
      clips[i] = new OneWave(work("D:\\tmp\\0" + (i + 1) + ".wav"));
      starts[i] = start;
      // Each start is the previous start plus that clip's length and 500 ms: 0, then the first
      // clip's length + 500, and so on.
      start = start + clips[i].getWaveLength_MS() + 500;
    }

    OneWave mixed = new OneWave(work("D:\\tmp\\result.wav"));
    int bytesPerSec = mixed.getWaveInfo().nAvgBytesPerSec;
    int overMs = mixed.getWaveLength_MS() - (starts[2] + clips[2].getWaveLength_MS());
    // The mix may run on by up to 1024 bytes' worth, about 5 ms at 176400 bytes a second.
    assertTrue("the mix ends " + overMs + " ms after the last clip", overMs >= 0 && overMs <= 1024 * 1000 / bytesPerSec);

    int[] mix = mixed.getDataChunk();
    for (int i = 0; i < 3; i++) {
      int[] clip = clips[i].getDataChunk();
      int firstSound = firstNonZero(clip, 0);
      // ms times bytes per second over 2000 gives the index of a 16-bit value: 500 ms at 176400 is
      // 44100.
      int expectedAt = (int) ((long) starts[i] * bytesPerSec / 2000) + firstSound;
      // From the second clip on, the search starts 250 ms before the expected start, inside the
      // 500 ms gap, so the tail of the clip before is skipped.
      int foundAt = firstNonZero(mix, i == 0 ? 0 : (int) ((long) (starts[i] - 250) * bytesPerSec / 2000));
      assertTrue("clip " + i + " at " + foundAt + ", expected " + expectedAt, Math.abs(foundAt - expectedAt) <= 4);
      // 1000 values past the onset, the mix holds the clip's own value, so nothing else is mixed
      // in there.
      assertEquals(clip[firstSound + 1000], mix[foundAt + 1000]);
    }
  }

  private String work(String name) {
    return new File(tmp.getRoot(), name).getPath();
  }

  private static int firstNonZero(int[] data, int from) {
    for (int i = from; i < data.length; i++) {
      if (data[i] != 0) {
        return i;
      }
    }
    // -1 when the data holds no non-zero value.
    return -1;
  }
}
