/*
 * Checks wave.ArraySearch on a sixteen-value buffer. The OneWave made from a four-value file only
 * supplies the format, stereo 16-bit at 176400 bytes a second, which the time conversion and the
 * file cutting use.
 */
package wave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** wave.ArraySearch: finding silent stretches and cutting the sound between them into files. */
public class ArraySearchTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void findsSilencesAndCutsAtThem() throws Exception {
    OneWave one = new OneWave(WavFiles.write(tmp.newFile("a.wav"), new int[4]));
    int[] hole = {5, 5, 5, 5, 0, 0, 0, 0, 7, 7, 7, 7, 7, 7, 7, 7};
    // With a minimum length of 4, the four zeros at indexes 4 to 7 come back as start 4 and an
    // exclusive end of 8.
    TreeMap holes = ArraySearch.getHoles_AsIntArIndxs(hole, 4);
    assertEquals("{4=8}", holes.toString());
    assertEquals("{0=4}", ArraySearch.getHoles_AsIntArIndxs(new int[] {3, -5, 0, 2, 9, 9, 9, 9}, 4, 3).toString());
    TreeMap ms = new TreeMap();
    ms.put(44100, 88200);
    // 44100 values are 88200 bytes, half of 176400 bytes a second, so index 44100 maps to 500 ms
    // and 88200 to 1000 ms.
    assertEquals("{500=1000}", ArraySearch.convertToTime_MS(ms, one).toString());
    // The sound pieces are what lies around the holes: 0 to 4 before the hole and 8 to 16 after
    // it.
    assertEquals("{0=4, 8=16}", ArraySearch.getBigFragmentsIndxs(hole, holes, one, 0).toString());

    ArraySearch search = new ArraySearch();
    File dir = tmp.newFolder("slices");
    assertEquals(2, search.createBigFragments(hole, holes, one, 0, dir.getPath(), true));
    assertArrayEquals(new int[] {7, 7, 7, 7, 7, 7, 7, 7}, new OneWave((String) search.getBigFragsPathsV().get(1)).getDataChunk());

    int[] silentEnd = {5, 5, 5, 5, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0};
    // A hole that reaches the end leaves one piece before it, {0=8}, and no empty piece after it.
    assertEquals("{0=8}", ArraySearch.getBigFragmentsIndxs(silentEnd, ArraySearch.getHoles_AsIntArIndxs(silentEnd, 4), one, 0).toString());
    assertEquals(1, search.createBigFragments(silentEnd, ArraySearch.getHoles_AsIntArIndxs(silentEnd, 4), one, 0, tmp.newFolder("end").getPath(), true));
    assertArrayEquals(new int[] {5, 5, 5, 5, 7, 7, 7, 7}, new OneWave((String) search.getBigFragsPathsV().get(0)).getDataChunk());
  }
}
