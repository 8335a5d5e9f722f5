/*
 * Edits 16-bit PCM held as int arrays, even indices one channel and odd the other, and launches
 * external audio tools. The in-memory effects take an array, mostly change it in place and return
 * it, turning milliseconds into element counts as ms / 1000 × nAvgBytesPerSec / 2.
 * getWaveFromMarkers reads a OneWave, takes cue-marked ranges and fits them to a requested length
 * by fading pieces and mixing copies at offsets from getStarts_MS_ToFill. The SoX, clipboard and
 * recording helpers build argument arrays around fixed program paths and run them through the
 * shared Runtime r.
 */
package wave;

import gloria.fso.FreeFileName;
import gloria.fso.PathAxe;
import gloria.fso.SimpleData;
import gloria.mathproc.MyMath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javazoom.jl.converter.Converter;

/**
 * Holds no state between calls apart from free, which only the temp-file methods use; the static
 * getWaveFromMarkers creates its own Filter just to reach the instance fade methods.
 */
public class Filter {

  public static final String CLP_GROUP_NAME = "clipboard";
  public static final String CLP_WAVE_NAME = "clpwave_0.wav";

  public static final String OOPS_PARAM = "oops";

  /**
   * Returned by applyEffect and createNoiseredProfil when SoX could not be run or its arguments
   * could not be built; Integer.MIN_VALUE lets callers tell it apart from a normal exit code of 0.
   */
  public static final int ERROR_APPLY_EFFECT = Integer.MIN_VALUE;

  /**
   * Mode switch for fade(int, ...): positive ramps the start up, negative ramps the end down, zero
   * does both; any other value leaves the array untouched.
   */
  public static final int FADE_BOTH = 0;
  public static final int FADE_IN = 1;
  public static final int FADE_OUT = -1;

  /**
   * Mode switch for both addSilence overloads and addSilenceToFile: 1 pads before the data, -1
   * after, 0 on both sides; any other value produces no padding.
   */
  public static final int SILENCE_BOTH = 0;
  public static final int SILENCE_START = 1;
  public static final int SILENCE_END = -1;
  
  public static final String NOISE_PROFILE_EXT = "noise-profile";
  
  public static final int DEFAULT_DEVICE_NBR_NAUDIOREC_UTIL = 0;
  public static final int DEFAULT_BUFFER_MS_NAUDIOREC_UTIL = 500;
  public static final String NAUDIOREC_NAME = "naudiorec.exe";
  public static final float SKOR_ZVUKA_VOZDUH = 331f;
  public static final float SKOR_ZVUKA_CO2 = 259f;

  /**
   * Resolved once when the class loads, from the working directory at that moment, so a later
   * change to user.dir does not move it; every SoX call in this class runs this executable.
   */
  public static final String SOX_PROGRAM_PATH = System.getProperty("user.dir") + System.getProperty("file.separator") + "programs" + System.getProperty("file.separator") + "sox" + System.getProperty("file.separator") + "sox.exe";

  public static final String PROGRAMS_DIR = System.getProperty("user.dir") + System.getProperty("file.separator") + "programs";
  public static final String STARTER_PATH = PROGRAMS_DIR + System.getProperty("file.separator") + "starter.jar";
  public static final String AUDIOBOOK_IMG = PROGRAMS_DIR + System.getProperty("file.separator") + "audiobook.jpg";
  public static final String DEMO_SAMPLES_DIR = PROGRAMS_DIR + System.getProperty("file.separator") + "demo_samples";
  
  /**
   * Started by recWithSoX, which launches it and returns without waiting for it to finish.
   */
  public static final String SOX_REC_PROGRAM_PATH = System.getProperty("user.dir") + System.getProperty("file.separator") + "programs" + System.getProperty("file.separator") + "sox" + System.getProperty("file.separator") + "rec.exe";

  /**
   * Fixed names inside GroupWaves.TMP_FILES_DIR_PATH; unlike the output of applyNoiseredProfil
   * they are not passed through getFreeNoRepeat, so repeated use reuses the same path.
   */
  public static final String TMP_SOX_TEST_FL = GroupWaves.TMP_FILES_DIR_PATH + System.getProperty("file.separator") + "SoxTest.wav";
  public static final String TMP_SOX_TEMP_FL = GroupWaves.TMP_FILES_DIR_PATH + System.getProperty("file.separator") + "SoxTmp.wav";
  public static final String TMP_SOX_DEMO_FL = GroupWaves.TMP_FILES_DIR_PATH + System.getProperty("file.separator") + "SoxTmpDemo.wav";
  public static final String EXPORT_DIAP_TO_CLP_ASWAVE_PATH = GroupWaves.TMP_FILES_DIR_PATH + System.getProperty("file.separator") + "forExportDiapTmp.wav";

  /**
   * The clipboard program used by getWaveFromClipboard with the -r flag and by
   * writeWaveToClipboard with -w.
   */
  public static final String WAVE_CLP_TO_FILE_UTIL = System.getProperty("user.dir") + System.getProperty("file.separator") + "DotNetApp" + System.getProperty("file.separator") + "waveclp.exe";
  public static final String NAUDIOREC_UTIL = System.getProperty("user.dir") + System.getProperty("file.separator") + "DotNetApp" + System.getProperty("file.separator") + "naudiorec.exe";
  /**
   * Passed to the naudiorec program by nAudioStartRecording as its second argument, right after
   * the target wave path.
   */
  public static final String STOP_FILE_PATH_FOR_NAUDIOREC_UTIL = GroupWaves.TMP_FILES_DIR_PATH + System.getProperty("file.separator") + "stopNaudiorec.tmp";

  /**
   * One Runtime shared by every exec call here; each launch creates its own Process, so sharing it
   * carries no per-call state.
   */
  public static Runtime r = Runtime.getRuntime();

  public static final String NOISE_PROFILES_DIR = PROGRAMS_DIR + System.getProperty("file.separator") + "noise_profiles";

  /**
   * Used by addSilence(String) and applyNoiseredProfil to pick the output path through
   * getFreeNoRepeat before anything is written.
   */
  FreeFileName free = new FreeFileName();

  /*******************************************************************************************************/
  public int[] fade(int fadeMODE, int[] dataAr, int timeMS, OneWave oneWave) {
    // Works in element counts: timeMS becomes bytes as seconds × nAvgBytesPerSec, and halving
    // gives int elements. For example 500 ms at 176400 bytes per second gives 88200 bytes and
    // shortCnt 44100, so with FADE_IN element 0 becomes silent, element 22050 is halved and the
    // linear ramp ends just below full level at index 44099.
    try {

      //приводим время затухания в правильность
      int condTimeMs = timeMS;
      // The cap comes from oneWave's length, not from dataAr.length; if shortCnt still exceeds the
      // array, an index goes out of range, the catch prints a message and the array is returned
      // with the ramp only partly applied.
      if (timeMS >= oneWave.getWaveLength_MS()) {
        condTimeMs = oneWave.getWaveLength_MS() - 1;
      }

      float sec = condTimeMs / 1000f;
      int bytesCnt = (int) (sec * oneWave.getWaveInfo().nAvgBytesPerSec);
      int shortCnt = bytesCnt / 2;

      //затухаем в начале и конце
      if (fadeMODE == FADE_IN) {
        //fade_in
        for (int i = 0; i < shortCnt; i++) {
          float mult = i / (float) shortCnt;
          dataAr[i] = (int) (dataAr[i] * mult);
        }
      }
      else if (fadeMODE == FADE_OUT) {
        //fade_out
        for (int i = 0; i < shortCnt; i++) {
          float mult = 1f - i / (float) shortCnt;
          // Places the ramp on the last shortCnt elements: with length 1000 and shortCnt 200, i =
          // 0 touches index 800 at full level and i = 199 touches index 999 at 1/200 of it.
          int ind = dataAr.length - shortCnt + i;
          dataAr[ind] = (int) (dataAr[ind] * mult);
        }
      }
      else if (fadeMODE == FADE_BOTH) {
        //fade_in
        for (int i = 0; i < shortCnt; i++) {
          float mult = i / (float) shortCnt;
          dataAr[i] = (int) (dataAr[i] * mult);
        }
        //fade_out
        for (int i = 0; i < shortCnt; i++) {
          float mult = 1f - i / (float) shortCnt;
          int ind = dataAr.length - shortCnt + i;
          dataAr[ind] = (int) (dataAr[ind] * mult);
        }
      }

    } catch (Exception er) {
      // Only the message is printed; the caller still receives dataAr, changed up to the failing
      // index.
      System.out.println("fade (too short file?)" + er.getMessage());
    }
    return dataAr;
  }
  /*******************************************************************************************************/
  public int[] fade(Drob drob, int[] dataAr) {
    // Splits the array at the ratio getDelimoje : getDelitel, ramps up before the split and down
    // after it, so every element is scaled and the peak sits at the split point. With
    // getDelimoje() 1 and getDelitel() 3 on 1000 elements, shortCnt is 1 × 1000 / 4 = 250: indices
    // 0–249 rise from 0, then shortCnt becomes 750 and indices 250–999 fall from full level toward
    // 0.
    try {

      //затухаем в начале и конце
      //fade_in

      //вычисляем количество байт(условных)
      int shortCnt = (int) ((float) drob.getDelimoje() * (float) (dataAr.length) / ((float) drob.getDelimoje() + drob.getDelitel()));

      int i;
      float mult;
      for (i = 0; i < shortCnt; i++) {
        mult = i / (float) shortCnt;
        dataAr[i] = (int) (dataAr[i] * mult);
      }

      //fade_out
      shortCnt = dataAr.length - shortCnt;
      // shortCnt is now the rest of the array, so this ramp starts exactly where the fade-in ended
      // and the two never overlap.
      for (i = 0; i < shortCnt; i++) {
        mult = 1f - i / (float) shortCnt;
        int ind = dataAr.length - shortCnt + i;
        dataAr[ind] = (int) (dataAr[ind] * mult);
      }

    } catch (Exception er) {
      er.printStackTrace();
    }
    return dataAr;
  }
  /***********************************************************************************************************/

  public int[] sinusModul(int[] dataAr, float freq, WaveInfo waveInfo) {
    // Amplitude-modulates by a sine of freq cycles per second: angleStep is 2π × freq divided by
    // nAvgBytesPerSec / 2, the int elements per second. Example: freq 2 at 176400 bytes per second
    // gives 88200 elements per second, so the multiplier crosses zero every 22050 elements and is
    // negative on every other half-cycle, flipping the sign of those samples.
    try {

      float angleStep = 2 * freq * (float) Math.PI / (waveInfo.nAvgBytesPerSec / 2f);

      for (int i = 0; i < dataAr.length; i += 2) {
        float koef = (float) Math.sin((i) * angleStep);
        dataAr[i] = (int) (dataAr[i] * koef);
      }

      // The odd pass also uses its own index i rather than i − 1, so the two channels of a pair
      // get multipliers one element apart.
      for (int i = 1; i < dataAr.length; i += 2) {
        float koef = (float) Math.sin((i) * angleStep);
        dataAr[i] = (int) (dataAr[i] * koef);
      }
    } catch (Exception er) {
      er.printStackTrace();
    }
    return dataAr;
  }
  /***********************************************************************************************************/

  public int[] multipl(int[] dataAr, float delayMs, int cnt, WaveInfo waveInfo) {
    // Echo by stacking cnt copies: copy i starts shortsCnt × i elements in and is combined with
    // GroupWaves.mix. Example: delayMs 100 at 176400 bytes per second gives 17640 bytes, 8820
    // elements before GroupWaves.get_4_KratnValue; with cnt 3 the copies start at 0, shortsCnt and
    // 2 × shortsCnt, and the array grows by 3 × shortsCnt, so its last shortsCnt elements stay
    // zero. A cnt of 0 returns an all-zero array of the input length.
    int bytesDelayCnt = (int) ((delayMs / 1000f) * waveInfo.nAvgBytesPerSec);
    int shortsCnt = GroupWaves.get_4_KratnValue(bytesDelayCnt / 2);
    int[] newDataAr = new int[dataAr.length + shortsCnt * cnt];

    for (int i = 0; i < cnt; i++) {

      try {
        for (int j = 0; j < dataAr.length; j++) {
          int ind = j + shortsCnt * i;
          if (ind < newDataAr.length) {
            newDataAr[ind] = GroupWaves.mix(newDataAr[ind], dataAr[j]);
          }
        }
      } catch (Exception er) {
        er.printStackTrace();
        break;
      }
    }
    return newDataAr;
  }
  /***********************************************************************************************************/

  public int[] room(int[] dataAr, float oneSide_Metri, int vozvratCnt, float skor_zvuka_v_srede, WaveInfo waveInfo) {

    // Reflections come at multiples of delayS = oneSide_Metri / skor_zvuka_v_srede seconds. sumDel
    // adds the delays for 1..vozvratCnt, so the array grows by delayS × n(n+1)/2 rather than by
    // the largest offset n × delayS. Example: 3.31 with SKOR_ZVUKA_VOZDUH gives delayS 0.01 s;
    // vozvratCnt 3 makes sumDel 0.06 s while the copies sit at 0.01, 0.02 and 0.03 s.
    float delayS = oneSide_Metri / skor_zvuka_v_srede;
    float sumDel = 0f;
    for (int i = 1; i <= vozvratCnt; i++) {
      sumDel += i * delayS;
    }
    int sum_bytesDelayCnt = (int) ((sumDel) * waveInfo.nAvgBytesPerSec);
    int shortsCnt = GroupWaves.get_4_KratnValue(sum_bytesDelayCnt / 2);

    int[] newDataAr = new int[dataAr.length + shortsCnt];

    for (int i = 1; i <= vozvratCnt; i++) {
      try {
        int propusk_bytes = (int) ((i * delayS) * waveInfo.nAvgBytesPerSec);
        int shortPropusk = GroupWaves.get_4_KratnValue(propusk_bytes / 2);
        // Reflection i is weighted 1/i²: 1, 0.25 and about 0.111 for i = 1, 2, 3. No copy is
        // placed at offset 0, so the result begins with the first delay's worth of silence and the
        // input is not mixed in unshifted; a vozvratCnt of 0 or less mixes nothing and returns
        // zeros.
        float m = (float) (1 / (Math.pow(i, 2)));

        for (int j = 0; j < dataAr.length; j++) {

          int ind = j + shortPropusk;
          if (ind < newDataAr.length) {
            newDataAr[ind] = GroupWaves.mix(newDataAr[ind], (int) (dataAr[j] * m));
          }
        }

      } catch (Exception er) {
        er.printStackTrace();
        break;
      }
    }
    return newDataAr;
  }
  /**************************************************************************************************************/
  public int[] addFreqTest(int[] dataAr, float freq, WaveInfo waveInfo) {
    // Mixes in a tone of fixed amplitude 5000 with the same angle step as sinusModul; phase is
    // angleStep / freq, which is 2π divided by the elements per second, a constant small offset
    // independent of freq.
    try {

      float angleStep = 2 * freq * (float) Math.PI / (waveInfo.nAvgBytesPerSec / 2f);
      float phase = angleStep / freq;
      float amplitude = 5000;
      int sineVal;

      for (int i = 0; i < dataAr.length; i += 2) {
        sineVal = (int) (amplitude * Math.sin((i) * angleStep + phase));
        dataAr[i] = GroupWaves.mix(dataAr[i], sineVal);
      }

      for (int i = 1; i < dataAr.length; i += 2) {
        // Odd indices use i − 1 so each odd element gets the same tone value as the even element
        // before it, keeping the tone identical on both channels of a pair.
        sineVal = (int) (amplitude * Math.sin((i - 1) * angleStep + phase));
        dataAr[i] = GroupWaves.mix(dataAr[i], sineVal);
      }

    } catch (Exception er) {
      er.printStackTrace();
    }
    return dataAr;
  }

  /*************************************************************************/

  /**
   * возвращает true если значение val1 кратно val2
   */
  public static boolean kratno(float val1, float val2, int tochnost) {
    // Measures how far val1 / val2 is from its nearest integer: an exact multiple returns true at
    // once; otherwise log10 of that distance is taken and its magnitude must reach tochnost.
    // Example: 10.0001 / 1 leaves about 0.0001, log10 about −4, so tochnost 3 gives true and
    // tochnost 5 false. The distance is at most 0.5, whose |log| is about 0.3, false for any
    // tochnost of 1 or more.
    boolean ok = true;
    float ratio = val1 / val2;
    try {
      float res = ratio - Math.round(ratio);

      if (res == 0) {
        return ok;
      }
      float log = (float) MyMath.log10(Math.abs(res));

      if (Math.abs(log) >= tochnost) {
        return ok;
      }
    } catch (Exception er) {
      er.printStackTrace();
    }
    return false;
  }
  /****************************************************************************/

  public int[] addSilence(int silenceMODE, int[] dataAr, int timeMS, OneWave oneWave) {
    // Silence length in elements is timeMS / 1000 × nAvgBytesPerSec / 2, made even so an odd count
    // does not push later samples into the other channel's slots. Example: 1 ms at 22050 bytes per
    // second is 11.025, cut to 11, raised to 12. New arrays start as zeros, so only the original
    // samples need copying.
    int[] result = null;
    try {

      //вычисляем количество байт(условных)
      int silenceShortsCnt = (int) ((timeMS / 1000f) * oneWave.getWaveInfo().nAvgBytesPerSec / 2f);

      //при нечетном количестве добавляем
      //дополнительный элемент
      if (silenceShortsCnt % 2 != 0) {
        silenceShortsCnt += 1;
      }

      if (silenceMODE == SILENCE_END) {
        //создаем массив для результата
        result = new int[dataAr.length + silenceShortsCnt];
        //переносим старый массив
        for (int i = 0; i < dataAr.length; i++) {
          result[i] = dataAr[i];
        }
      }

      if (silenceMODE == SILENCE_START) {
        //создаем массив для результата
        result = new int[dataAr.length + silenceShortsCnt];
        //переносим старый массив со смещением в начале на дополнительное кол-во
        for (int i = 0; i < dataAr.length; i++) {
          result[i + silenceShortsCnt] = dataAr[i];
        }
      }

      // Both sides get silenceShortsCnt each: the data is shifted by that amount and the same
      // count of zeros is left after it.
      if (silenceMODE == SILENCE_BOTH) {
        //создаем массив для результата
        result = new int[dataAr.length + silenceShortsCnt * 2];
        //переносим старый массив со смещением в начале на дополнительное кол-во
        for (int i = 0; i < dataAr.length; i++) {
          result[i + silenceShortsCnt] = dataAr[i];
        }
      }

      // result stays null for a mode other than the three constants, and the input array comes
      // back unchanged, as it also does after a caught failure.
      if (result != null) {
        return result;
      }

    } catch (Exception er) {
      er.printStackTrace();
    }
    return dataAr;
  }
  /***********************************************************************************************************/

  public String addSilence(int silenceMODE, int timeMS, OneWave oneWaveToSilence, String tmpDir) {
    // Streams the wave's data chunk into a new file under tmpDir, writing the header first with
    // the final data size. Returns the new path, or null when timeMS is 0, the chunk is empty, the
    // mode is unknown or anything fails. Unlike the array version, the element count goes through
    // GroupWaves.get_4_KratnValue instead of being made even.
    if (timeMS == 0) {
      return null;
    }
    try (DataInputStream dataChunkDis = oneWaveToSilence.getDataChunk_DIS()) {

      //вычисляем количество байт(условных)
      int silenceShortsCnt = (int) ((timeMS / 1000f) * oneWaveToSilence.getWaveInfo().nAvgBytesPerSec / 2f);

      //но переводим в размер кратный 4 байтам,
      //а то пойдет, что одного int не хватит
      silenceShortsCnt = GroupWaves.get_4_KratnValue(silenceShortsCnt);

      // The emptiness check comes before any file is opened, so an empty chunk creates nothing on
      // disk.
      if (dataChunkDis.available() == 0) {
        return null;
      }


      // newDataSize is in bytes: the original data size plus two bytes per silent element;
      // SILENCE_BOTH recomputes it with the padding counted twice. Example: 10 ms at 176400 bytes
      // per second gives 882 elements before get_4_KratnValue, 1764 added bytes for one side. Only
      // the source's file name is kept, and getFreeNoRepeat then picks the path actually written.
      int newDataSize = oneWaveToSilence.getDataSize() + silenceShortsCnt * 2;

      //путь для новой волны, находится в папке tmpDir
      String newPath = tmpDir + System.getProperty("file.separator") + PathAxe.getFileNameWhole(oneWaveToSilence.getWavePath());

      //проверяем нет ли такой волны
      newPath = free.getFreeNoRepeat(newPath);

      if (silenceMODE == SILENCE_END) {
        //создаем поток для записи результата
        DataOutputStream dos = SimpleData.getDataOutputStream(newPath);

        //создаем хэдер для новой волны
        GroupWaves.writeHeaderPart(dos, oneWaveToSilence, newDataSize);

        // Each sample is converted on read with getConvertedShort and converted back with the same
        // helper before writing. A failed read ends the copy early while the header still carries
        // the full newDataSize.
        for (int i = 0; i < oneWaveToSilence.getDataSize() / 2; i++) {
          try {
            int dataVal = oneWaveToSilence.getConvertedShort(dataChunkDis.readShort());
            dos.writeShort(oneWaveToSilence.getConvertedShort(dataVal));
          } catch (Exception er) {
            break;
          }
        }

        for (int i = 0; i < silenceShortsCnt; i++) {
          // Silence is written as getConvertedShort(0), passing through the same conversion as the
          // real samples.
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }
        dos.flush();
        dos.close();
      }

      if (silenceMODE == SILENCE_START) {
        //создаем поток для записи результата
        DataOutputStream dos = SimpleData.getDataOutputStream(newPath);

        //создаем хэдер для новой волны
        GroupWaves.writeHeaderPart(dos, oneWaveToSilence, newDataSize);

        for (int i = 0; i < silenceShortsCnt; i++) {
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }

        for (int i = 0; i < oneWaveToSilence.getDataSize() / 2; i++) {
          try {
            int dataVal = oneWaveToSilence.getConvertedShort(dataChunkDis.readShort());
            dos.writeShort(oneWaveToSilence.getConvertedShort(dataVal));
          } catch (Exception er) {
            break;
          }
        }
        dos.flush();
        dos.close();
      }

      if (silenceMODE == SILENCE_BOTH) {
        //создаем поток для записи результата
        DataOutputStream dos = SimpleData.getDataOutputStream(newPath);

        // Padding is written at both ends here, so the header size must count silenceShortsCnt
        // twice, four bytes per silent element.
        newDataSize = oneWaveToSilence.getDataSize() + silenceShortsCnt * 2 * 2;
        GroupWaves.writeHeaderPart(dos, oneWaveToSilence, newDataSize);

        for (int i = 0; i < silenceShortsCnt; i++) {
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }

        for (int i = 0; i < oneWaveToSilence.getDataSize() / 2; i++) {
          try {
            int dataVal = oneWaveToSilence.getConvertedShort(dataChunkDis.readShort());
            dos.writeShort(oneWaveToSilence.getConvertedShort(dataVal));
          } catch (Exception er) {
            break;
          }
        }
        for (int i = 0; i < silenceShortsCnt; i++) {
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }

        dos.flush();
        dos.close();
      }

      //проверяем на всякий случай - создался ли такой файл...
      File testfl = new File(newPath);
      // Success is judged only by the file existing and being longer than the source data chunk;
      // the file is then marked for deletion when the JVM exits, so it does not outlive the
      // session.
      if (testfl.isFile() && testfl.length() > oneWaveToSilence.getDataSize()) {
        testfl.deleteOnExit();
        return testfl.getPath();
      }

    } catch (Exception er) {
      er.printStackTrace();
    }
    return null;
  }

  /***********************************************************************************************************/

  public int addSilenceToFile(int silenceMODE, int timeMS, OneWave oneWaveToSilence, String trgPath) {
    // Same streaming as addSilence(String) but to the caller's trgPath, reporting a code instead
    // of a path: −3 for timeMS 0, −2 for an empty data chunk, 0 when trgPath then is a file longer
    // than the source data chunk, −1 otherwise. The target is not marked for deletion on exit.
    if (timeMS == 0) {
      return -3;
    }
    try (DataInputStream dataChunkDis = oneWaveToSilence.getDataChunk_DIS()) {

      //вычисляем количество байт(условных)
      int silenceShortsCnt = (int) ((timeMS / 1000f) * oneWaveToSilence.getWaveInfo().nAvgBytesPerSec / 2f);

      //но переводим в размер кратный 4 байтам,
      //а то пойдет, что одного int не хватит
      silenceShortsCnt = GroupWaves.get_4_KratnValue(silenceShortsCnt);

      // Checked before the output stream is opened, so an empty chunk leaves trgPath untouched.
      if (dataChunkDis.available() == 0) {
        return -2;
      }

      int newDataSize = oneWaveToSilence.getDataSize() + silenceShortsCnt * 2;

      if (silenceMODE == SILENCE_END) {
        //создаем поток для записи результата
        DataOutputStream dos = SimpleData.getDataOutputStream(trgPath);

        //создаем хэдер для новой волны
        GroupWaves.writeHeaderPart(dos, oneWaveToSilence, newDataSize);

        for (int i = 0; i < oneWaveToSilence.getDataSize() / 2; i++) {
          try {
            int dataVal = oneWaveToSilence.getConvertedShort(dataChunkDis.readShort());
            dos.writeShort(oneWaveToSilence.getConvertedShort(dataVal));
          } catch (Exception er) {
            break;
          }
        }

        for (int i = 0; i < silenceShortsCnt; i++) {
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }
        dos.flush();
        dos.close();
      }

      if (silenceMODE == SILENCE_START) {
        //создаем поток для записи результата
        DataOutputStream dos = SimpleData.getDataOutputStream(trgPath);

        //создаем хэдер для новой волны
        GroupWaves.writeHeaderPart(dos, oneWaveToSilence, newDataSize);

        for (int i = 0; i < silenceShortsCnt; i++) {
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }

        for (int i = 0; i < oneWaveToSilence.getDataSize() / 2; i++) {
          try {
            int dataVal = oneWaveToSilence.getConvertedShort(dataChunkDis.readShort());
            dos.writeShort(oneWaveToSilence.getConvertedShort(dataVal));
          } catch (Exception er) {
            break;
          }
        }
        dos.flush();
        dos.close();
      }

      if (silenceMODE == SILENCE_BOTH) {
        //создаем поток для записи результата
        DataOutputStream dos = SimpleData.getDataOutputStream(trgPath);

        // As in addSilence(String), the two-sided mode counts the padding twice in the header.
        newDataSize = oneWaveToSilence.getDataSize() + silenceShortsCnt * 2 * 2;
        GroupWaves.writeHeaderPart(dos, oneWaveToSilence, newDataSize);

        for (int i = 0; i < silenceShortsCnt; i++) {
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }

        for (int i = 0; i < oneWaveToSilence.getDataSize() / 2; i++) {
          try {
            int dataVal = oneWaveToSilence.getConvertedShort(dataChunkDis.readShort());
            dos.writeShort(oneWaveToSilence.getConvertedShort(dataVal));
          } catch (Exception er) {
            break;
          }
        }
        for (int i = 0; i < silenceShortsCnt; i++) {
          dos.writeShort(oneWaveToSilence.getConvertedShort(0));
        }

        dos.flush();
        dos.close();
      }

      //проверяем на всякий случай - создался ли такой файл...
      File testfl = new File(trgPath);
      if (testfl.isFile() && testfl.length() > oneWaveToSilence.getDataSize()) {
        return 0;
      }

    } catch (Exception er) {
      er.printStackTrace();
    }
    return -1;
  }

  /*************************************************************************************************************/
  /**
   * y= a*x^2+b*x+c
   */
  public static ParabolaKoef getParabolaKoefs(float x1, float y1, float x2, float y2, float x3, float y3) {
    // Solves for the parabola through three points by elimination: the line through points 1 and 2
    // gives b and c in terms of a, and point 3 fixes a. Example: (0,0), (1,1), (2,4) gives a = (4
    // − 2) / 2 = 1, b = 1 − 1 = 0, c = 0. The divisor x3(x3 − x1 − x2) + x1x2 equals (x3 − x1)(x3
    // − x2), so repeated x values divide floats by zero and give infinite or NaN coefficients
    // rather than an exception.
    ParabolaKoef retVal = new ParabolaKoef();
    float a, b, c;
    a = (y3 - ((x3 * (y2 - y1) + x2 * y1 - x1 * y2) / (x2 - x1))) / (x3 * (x3 - x1 - x2) + x1 * x2);
    b = (y2 - y1) / (x2 - x1) - a * (x1 + x2);
    c = ((x2 * y1 - x1 * y2) / (x2 - x1)) + a * x1 * x2;
    try {
      retVal.a = a;
      retVal.b = b;
      retVal.c = c;
    } catch (Exception er) {
      er.printStackTrace();
    }
    return retVal;
  }

  /**
   * Evaluates a·x² + b·x + c from coefficients made by getParabolaKoefs; a null parabolaKoef
   * throws on field access, which is swallowed and yields 0.
   */
  public static float getY_value(ParabolaKoef parabolaKoef, float x) {
    float xSquared = x * x;
    float y = 0f;
    try {
      y = xSquared * parabolaKoef.a + parabolaKoef.b * x + parabolaKoef.c;
    } catch (Exception e) {
    }
    return y;
  }

  /**
   * возвращает коэфициент для транспонирования
   * на указанный полутон
   */
  public static float getTransposeKoef(int polutonCnt) {
    // Fixed lookup from a semitone count in −12..12 to a length factor: positive counts give
    // factors below 1 (12 gives 0.5) for transposeUp to shorten the data, negative counts give
    // factors above 1 (−12 gives 2.0) for transposeDown to lengthen it. Counts outside that range,
    // and 0, return 1.
    float koef = 1f;

    if (polutonCnt == 0) {
      //полутонов 0 - исходный сэмпл оставляем
      koef = 1f;

    } else if (polutonCnt == 1) {
      koef = 0.944f;
    } else if (polutonCnt == 2) {
      koef = 0.891f;
    } else if (polutonCnt == 3) {
      koef = 0.841f;
    } else if (polutonCnt == 4) {
      koef = 0.79366666f;
    } else if (polutonCnt == 5) {
      koef = 0.749f;
    } else if (polutonCnt == 6) {
      koef = 0.707f;
    } else if (polutonCnt == 7) {
      koef = 0.6673333f;
    } else if (polutonCnt == 8) {
      koef = 0.63f;
    } else if (polutonCnt == 9) {
      koef = 0.59466666f;
    } else if (polutonCnt == 10) {
      koef = 0.56133336f;
    } else if (polutonCnt == 11) {
      koef = 0.5297f;
    } else if (polutonCnt == 12) {
      koef = 0.5f;
    }

    else

    //направление низ
    if (polutonCnt == -1) {
      koef = 1.0593333f;
    } else if (polutonCnt == -2) {
      koef = 1.1223333f;
    } else if (polutonCnt == -3) {
      koef = 1.189f;
    } else if (polutonCnt == -4) {
      koef = 1.26f;
    } else if (polutonCnt == -5) {
      koef = 1.3346666f;
    } else if (polutonCnt == -6) {
      koef = 1.4143333f;
    } else if (polutonCnt == -7) {
      koef = 1.4983333f;
    } else if (polutonCnt == -8) {
      koef = 1.5873333f;
    } else if (polutonCnt == -9) {
      koef = 1.6816666f;
    } else if (polutonCnt == -10) {
      koef = 1.7816666f;
    } else if (polutonCnt == -11) {
      koef = 1.8877f;
    } else if (polutonCnt == -12) {
      koef = 2.0f;
    }
    return koef;
  }

  /*******************************************************************************************/
  public int[] transpose(int[] dataAr, int poluton) {
    // Dispatches by range: −12..12 is one pass; −24..−13 and 13..24 first shift a full octave with
    // getTransposeKoef(±12) and then the remainder; −36..−25 goes down two octaves and then by
    // poluton + 24. Example: −15 stretches by 2.0 and then by 1.189, about 2.38 times longer; 15
    // halves the length and then applies 0.841. There is no branch above 24 or below −36, where
    // dataAr returns unchanged.
    if (poluton == 0) {
      //полутонов 0 - исходный сэмпл оставляем
      return dataAr;
    }

    try {

      //если транспонировать на 12 полутонов и менее(до -12)
      if (poluton <= 12 & poluton >= -12) {
        //коэффициент транспонирования
        float transpKoef = getTransposeKoef(poluton);

        //направление низ
        if (poluton < 0) {
          dataAr = transposeDown(dataAr, transpKoef);
        }//направление верх
        else {
          dataAr = transposeUp(dataAr, transpKoef);
        }
      }// ::if(4.3.poluton <=12 &poluton >=-12 )..endif
      else
      //если транспонировать на index меньше -12(и до -24)
      if (poluton >= -24 & poluton < -12) {
        //транспонировать сначала вниз на октаву(-12)
        //потом вниз на оставшееся кол-во полутонов
        float transpKoef_oktDown = getTransposeKoef(-12); //коэффициент транспонирования октава вниз
        // The remainder poluton + 12 lies in −12..−1, so the table always has an entry for it.
        float transpKoef_transp = getTransposeKoef(poluton + 12); //коэффициент транспонирования остаток

        int[] dataOktDown = transposeDown(dataAr, transpKoef_oktDown);
        dataAr = transposeDown(dataOktDown, transpKoef_transp);
      } else
      //если транспонировать на index больше 12 (и до 24)
      if (poluton <= 24 & poluton > 12) {
        //транспонировать сначала вверх на октаву(12)
        //потом вверх на оставшееся кол-во полутонов
        float transpKoef_oktUp = getTransposeKoef(12); //коэффициент транспонирования октава вверх
        float transpKoef_transp = getTransposeKoef(poluton - 12); //коэффициент транспонирования остаток
        int[] dataOktUp = transposeUp(dataAr, transpKoef_oktUp);
        dataAr = transposeUp(dataOktUp, transpKoef_transp);
      } else
      //если транспонировать на index меньше -24 (и до -36)
      if (poluton >= -36 & poluton < -24) {
        //транспонировать сначала вниз на октаву(-12)
        //потом вниз еще на октаву(-12)
        //потом вниз на остаток
        float transpKoef_oktDown = getTransposeKoef(-12); //коэффициент транспонирования октава вниз
        float transpKoef_transp = getTransposeKoef(poluton + 24); //коэффициент транспонирования остаток

        int[] dataOktDown = transposeDown(dataAr, transpKoef_oktDown);
        dataOktDown = transposeDown(dataOktDown, transpKoef_oktDown);
        dataAr = transposeDown(dataOktDown, transpKoef_transp);
      }
      // :else if(poluton >=-36 &poluton <-24 )..endif
    } catch (Exception er) {
      er.printStackTrace();
    }
    return dataAr;
  }

  /**
   * транспонировать на указанное соотношение вниз
   * (k >= 1)
   */
  private int[] transposeDown(int[] dataAr, float k) {
    // Lengthens the data by factor k ≥ 1 by inserting averages of neighbouring samples in each
    // channel; k below 1 returns the input untouched. First pass: d = length × (k − 1) samples are
    // wanted, so every step-th sample, step = ceil(length / d), is followed by its average with
    // the next. Example: 1000 elements, k 1.26: d 260, step ceil(3.85) = 4, so each 500-sample
    // channel gains 125 averages to 625, 1250 in total against a target of 1260.
    if (!(k < 1f)) {
      try {

        //новый размер данных
        int newSize = (int) (dataAr.length * k);
        int newOneChnlSize = newSize / 2;

        Vector chnl1V = new Vector(newOneChnlSize);
        Vector chnl2V = new Vector(newOneChnlSize);

        //разбиваем сигнал на составляющие(стерео)
        int i;
        for (i = 0; i < dataAr.length; i += 2) {
          chnl1V.addElement(new Integer(dataAr[i]));
        }

        for (i = 1; i < dataAr.length; i += 2) {
          chnl2V.addElement(new Integer(dataAr[i]));
        }

        //вычисляем - с каким шагом нужно вставлять отсчеты
        float d = dataAr.length * (k - 1f);
        float stepIns = (float) dataAr.length / d;
        int step = (int) (stepIns);
        if ((stepIns - step) > 0) {
          step++;
        }

        Integer valA;
        Integer valB;

        //вставка средних значений

        int[] chnl1 = new int[chnl1V.size() * 2];
        // Each channel buffer is sized for the worst case of an insertion after every sample;
        // copyOf below trims it to the count actually written.
        int[] chnl2 = new int[chnl2V.size() * 2];

        //формируем первый канал
        int cnt = 0;
        for (i = 0; i < chnl1V.size(); i++) {
          valA = (Integer) chnl1V.get(i);
          if (i % step != 0) {
            chnl1[cnt] = valA.intValue();
            cnt++;
          } else {
            // The last sample of a channel has no neighbour, so when it falls on a step position
            // neither it nor an average is written and it is dropped.
            if ((i + 1) < chnl1V.size()) {
              valB = (Integer) chnl1V.get(i + 1);
              int insValue = ((int) ((valA.intValue() + valB.intValue()) / 2f));

              chnl1[cnt] = valA.intValue();
              cnt++;

              chnl1[cnt] = insValue;
              cnt++;
            }// :: if(valB!=null)
          }//:if(i%step!=0)..ELSE
        }//:for(i=0;i<chnl1V.size();i++)
        int insCntCnl1 = cnt;

        //формируем второй канал
        cnt = 0;
        for (i = 0; i < chnl2V.size(); i++) {
          valA = (Integer) chnl2V.get(i);
          if (i % step != 0) {
            chnl2[cnt] = valA.intValue();
            cnt++;
          } else {
            if ((i + 1) < chnl2V.size()) {
              valB = (Integer) chnl2V.get(i + 1);
              int insValue = ((int) ((valA.intValue() + valB.intValue()) / 2f));
              chnl2[cnt] = valA.intValue();
              cnt++;
              chnl2[cnt] = insValue;
              cnt++;
            }// :: if(valB!=null)
          }
        }
        int insCntCnl2 = cnt;
        chnl1 = java.util.Arrays.copyOf(chnl1, insCntCnl1);
        chnl2 = java.util.Arrays.copyOf(chnl2, insCntCnl2);

        /* если по какой-то причине удлинили сигнал не так как нужно,
           то дополняем его вставками средних значений
        */
        int trueNewSize = (int) (dataAr.length * k);
        // The second pass makes up the shortfall: raznost, 1260 − 1250 = 10 in the example,
        // becomes 5 per channel, and rStep = round(625 / 5) = 125 adds averages after indices 0,
        // 125, 250, 375 and 500, bringing each channel to 630. A shortfall under 2 is left as is.
        int raznost = trueNewSize - (insCntCnl1 + insCntCnl2);

        if (raznost >= 2) {

          //разность на один канал
          int raznostNaOdinCnl = raznost / 2;

          int newValue;

          //переписываем весь сигнал со вставками
          float rStepFloat = (float) insCntCnl1 / (float) (raznostNaOdinCnl);
          int rStep = Math.round(rStepFloat);

          // Extra room of four slots per wanted insertion allows for rounding that makes rStep
          // smaller and inserts more often than planned; copyOf then trims to what was written.
          int[] correctCnl1 = new int[chnl1.length + raznostNaOdinCnl * 4];
          int[] correctCnl2 = new int[chnl2.length + raznostNaOdinCnl * 4];
          int cntA = 0;

          //переписываем первый канал, создавая вставки
          for (i = 0; i < chnl1.length; i++) {

            //обычный такт
            if (i % rStep != 0) {

              //писать обычно
              correctCnl1[cntA] = chnl1[i];
              cntA++;
            } // :: IF ( обычный такт)
            else {

              //писать и создавать вставку
              correctCnl1[cntA] = chnl1[i];
              cntA++;

              if ((i + 1) < chnl1.length) {
                newValue = (int) (((float) (chnl1[i]) + (float) (chnl1[i + 1])) / 2f);
                correctCnl1[cntA] = newValue;
                cntA++;
              }//::if((i+1)<chnl1.length)..endif

            }//:: else обычный такт
          } //:: for(i=0;i<chnl1.length;i++)

          int cntA1 = cntA;
          cntA = 0;
          //переписываем второй канал, создавая вставки
          for (i = 0; i < chnl2.length; i++) {

            //обычный такт
            if (i % rStep != 0) {
              //писать обычно
              correctCnl2[cntA] = chnl2[i];
              cntA++;
            } // :: IF ( обычный такт)
            else {
              //писать и создавать вставку
              correctCnl2[cntA] = chnl2[i];
              cntA++;

              if ((i + 1) < chnl2.length) {
                newValue = (int) (((float) (chnl2[i]) + (float) (chnl2[i + 1])) / 2f);
                correctCnl2[cntA] = newValue;
                cntA++;
              }//if((i+1)<chnl2.length)..endif
            }// else..обычный такт

          }//for(i=0;i<chnl2.length;i++)

          // Each channel is trimmed to its own write count, cntA1 for the first and cntA for the
          // second.
          chnl1 = java.util.Arrays.copyOf(correctCnl1, cntA1);
          chnl2 = java.util.Arrays.copyOf(correctCnl2, cntA);

        }// :: IF(raznost>=2)..endif
        // Re-interleaves: chnl1 fills even indices and chnl2 odd ones. Any exception in this
        // method is caught and dataAr is returned unchanged.
        int[] newAr = new int[chnl1.length + chnl2.length];

        int nbr = 0;
        for (i = 0; i < chnl1.length; i++) {
          newAr[nbr] = chnl1[i];
          nbr += 2;
        }
        nbr = 1;
        for (i = 0; i < chnl2.length; i++) {
          newAr[nbr] = chnl2[i];
          nbr += 2;
        }

        dataAr = newAr;

      } catch (Exception er) {
        er.printStackTrace();
      }

    }
    return dataAr;
  }
  /**
   * транспонировать на указанное соотношение вверх
   * (0<K<1)
   */
  private int[] transposeUp(int[] dataAr, float k) {
    // Shortens the data by factor k below 1: splits the interleaved array into two channels,
    // removes samples from each with sokratForTransposeUp and interleaves them again. An
    // odd-length input overflows chnl1 during the split; that exception, or a null from
    // sokratForTransposeUp, lands in the catch and the input is returned unchanged.
    int[] result = null;
    try {

      int[] chnl1 = new int[(int) ((float) dataAr.length / 2)];
      int[] chnl2 = new int[(int) ((float) dataAr.length / 2)];

      //разбиваем сигнал на составляющие(стерео)
      int nbr = 0;
      int i;
      for (i = 0; i < dataAr.length; i += 2) {
        chnl1[nbr] = dataAr[i];
        nbr++;
      }

      nbr = 0;
      for (i = 1; i < dataAr.length; i += 2) {
        chnl2[nbr] = dataAr[i];
        nbr++;
      }
      //не забываем обе каналы сократить!
      chnl1 = sokratForTransposeUp(chnl1, k);
      chnl2 = sokratForTransposeUp(chnl2, k);

      result = new int[chnl1.length + chnl2.length];

      int nbrA = 0;
      for (i = 0; i < chnl1.length; i++) {
        result[nbrA] = chnl1[i];
        nbrA += 2;
      }
      nbrA = 1;
      for (i = 0; i < chnl2.length; i++) {
        result[nbrA] = chnl2[i];
        nbrA += 2;
      }

    } catch (Exception er) {
      er.printStackTrace();
      result = dataAr;
    }

    return result;
  }

  /**
   * выкидывание отсчетов для транспонирования вверх
   */
  private int[] sokratForTransposeUp(int[] dataAr, float k) {
    // Removes samples in two passes to reach length × k. First pass: step_int = ceil(1 / (1 − k));
    // at every step_int-th index two inputs collapse into one output and the output before it is
    // rewritten as an average, so each run of step_int inputs yields step_int − 1 outputs.
    // Example: k 0.5 gives step 2 and exactly half the samples; k 0.944 gives 1 / 0.056 ≈ 17.9,
    // step 18, about 17 outputs per 18 inputs.
    if (k == 1) {
      return dataAr;
    }
    try {

      if (k == 0) {
        dataAr = new int[0];
      } else {

        float step_float = (1f / (1f - k));
        int step_int = (int) (step_float);
        if ((step_float - step_int) > 0) {
          step_int++;
        }
        // newSizeFinal is the exact target; newSizePred is what the integer step can reach, and it
        // bounds newAr so the first pass stops once newAr is full.
        int newSizeFinal = (int) (dataAr.length * k);
        float kPred = 1f - 1f / (float) step_int;
        int newSizePred = (int) (dataAr.length * kPred);

        int[] newAr = new int[newSizePred];

        int cnt = 0;
        for (int i = 0; i < dataAr.length & cnt < newAr.length; i++) {
          if (i % step_int != 0) {
            newAr[cnt] = dataAr[i];
            cnt++;
          } else {
            if ((i + 1) < dataAr.length) {
              // Smoothing needs an earlier output; at index 0 there is none, so the first output
              // is simply the second input.
              if (i - 1 >= 0 & cnt - 1 >= 0) {
                newAr[cnt - 1] = (int) (((float) dataAr[i - 1] + (float) dataAr[i]) / 2f);
                newAr[cnt] = (int) (((float) dataAr[i] + (float) dataAr[i + 1]) / 2f);
              }
              //если это первое значение
              else newAr[cnt] = dataAr[i + 1];
              cnt++;
              i++;
            } //::if( (i+1)<dataAr.length )..endif
          }
        }

        // A surplus razn = cnt − newSizeFinal is removed by the same collapse rule every
        // newSizePred / razn outputs. When the first pass produced no more than the target, newAr
        // is returned as is, with any unwritten tail left at zero.
        int razn = cnt - newSizeFinal;

        if (razn > 0) {
          //изымаем значения с шагом
          float newStep = (float) newSizePred / razn;
          int newStepInt = (int) (newStep);
          int[] finalAR = new int[newSizeFinal];

          cnt = 0;
          for (int i = 0; i < newAr.length & cnt < finalAR.length; i++) {
            if (i % newStepInt != 0) {
              finalAR[cnt] = newAr[i];
              cnt++;
            } else {
              if ((i + 1) < newAr.length) {
                if (i - 1 >= 0 & cnt - 1 >= 0) {
                  finalAR[cnt - 1] = (int) (((float) newAr[i - 1] + (float) newAr[i]) / 2f);
                  finalAR[cnt] = (int) (((float) newAr[i] + (float) newAr[i + 1]) / 2f);
                } else finalAR[cnt] = newAr[i + 1];
                cnt++;
                i++;
              }// if((i+1)<newAr.length)
            }
          } //::for(int i=0;i<newAr.length & cnt<finalAR.length;i++)
          dataAr = finalAR;
        } else {
          dataAr = newAr;
        }
      }

    } catch (Exception er) {
      // Returning null here makes transposeUp fail in turn, and its catch hands back the original
      // array.
      er.printStackTrace(); dataAr = null;      
    }
    return dataAr;
  }

  /***
   * получить волну с нуля
   * на основе информации о маркерах в указанной волне
   * @param wavePath -путь до исходной волны
   * @param howLongMs - длительность будущей волны
   * @param params - множество параметров
   * @param targetPath путь куда сохранить
   * @return - действие которое произведено:
   * если не получилось, то -1
   * если получилось, то целое число >= 0
   **************************************************************/
  public static int getWaveFromMarkers(String wavePath, int howLongMs, String targetPath, WaveCreatingParams params) {
    // Writes a new wave of about howLongMs to targetPath and returns the route taken: 8 fade only;
    // 0 or 1 without usable markers (cut or tiled); 2 or 3 with exactly two markers (cut or
    // tiled); 7 overlaying several marker ranges; 4, 5 or 6 joining them in sequence (one range
    // long enough, enough ranges gathered, or tiled). −1 means the source is missing or an
    // exception was thrown.
    try {
      if (!new File(wavePath).isFile()) {
        return -1;
      }
      Filter filter = new Filter();

      OneWave one = new OneWave(wavePath);
      int dataChunkSize = one.getDataSize();
      //есть вероятность забора куска волны из
      //начале волны(пропустить часть для забора)
      //а также, если в конце нет закрывающего маркера
      //любой расчет нужно производить по общей длине волны без учета
      //пропускаемого участка...
      int toSkipMs = (int) ((one.getWaveLength_MS() / 100f) * params.skipMS_percent);
      // The skip is a percentage of the source, the fades percentages of the request: a 10000 ms
      // wave with skipMS_percent 5 skips 500 ms and leaves waveLenMS 9500, while a 4000 ms request
      // with 10 percent fade-out fades 400 ms.
      int waveLenMS = one.getWaveLength_MS() - toSkipMs;

      int msPercForFade = (int) ((howLongMs / 100f) * params.percent_for_fade_out);

      int msPercForFadeIn = (int) ((howLongMs / 100f) * params.percent_for_fade_in);

      // Fade-only ignores howLongMs for length: the whole remainder after the skip is kept and
      // only its ends are faded.
      if (params.isFadeOnly) {

        //читаем основные данные из волны (с заданным смещением)
        int[] dataAr = one.getDataChunk(toSkipMs);

        //затухаем в начале и в конце
        if (msPercForFadeIn > 0) {
          dataAr = filter.fade(FADE_IN, dataAr, msPercForFadeIn, one);
        }
        if (msPercForFade > 0) {
          dataAr = filter.fade(FADE_OUT, dataAr, msPercForFade, one);
        }
        GroupWaves.writeDataAr_ToWave(dataAr, one, targetPath);
        return 8;
      } else {

        //читаем маркеры из волны
        Cue cue = new Cue(one);
        cue.readCue();
        TreeMap tree = cue.getPointsMS_TreeMap();

        //проверяем маркеры
        //если маркеры есть
        //их кол-во четно 
        boolean isMarkersOk = (tree.size() > 1 & tree.size() % 2 == 0) ? true : false;

        //вычисляем сколько байт нам понадобится
        int bytesCnt = (int) ((howLongMs / 1000f) * one.getWaveInfo().nAvgBytesPerSec);

        //если маркеры отсутствуют,
        if (!isMarkersOk) {

          //и если нужно получить меньшую длину - не маркерами, а так - поштучно
          if (howLongMs <= waveLenMS) {
            //вернуть кусок поштучно ит все
            DataInputStream dis = one.getDataChunk_DIS(toSkipMs);
            // Route 0: read the requested elements straight after the skip. When the request
            // exceeds the data chunk the read count is capped and the rest of newDataAr stays
            // zero; a read past the end of the stream throws, and the outer catch returns −1.
            bytesCnt = GroupWaves.get_4_KratnValue(bytesCnt);
            int[] newDataAr = new int[bytesCnt / 2];

            //читаем сколько надо байтов
            //если надо больше чем есть
            //оставляем сколько есть(пустой остаток)
            if (bytesCnt > dataChunkSize) {
              bytesCnt = dataChunkSize;
            }

            // The do-while body runs before the test, so at least one element is always read.
            int readingCnt = 0;
            do {
              newDataAr[readingCnt] = GroupWaves.getConvertedShort(dis.readShort());
              readingCnt++;
            } while (readingCnt < bytesCnt / 2);
            dis.close();

            if (msPercForFadeIn > 0) {
              newDataAr = filter.fade(FADE_IN, newDataAr, msPercForFadeIn, one);
            }
            if (msPercForFade > 0) {
              newDataAr = filter.fade(FADE_OUT, newDataAr, msPercForFade, one);
            }

            GroupWaves.writeDataAr_ToWave(newDataAr, one, targetPath);
            return 0;
          } else {
            /**************************************************************************************************/
            //вернуть сумму исходного размера с указанной на которую надо увеличить

            //создание суммы с дополнением
            //читаем основные данные из волны (с заданным смещением)
            int[] dataChunk = one.getDataChunk(toSkipMs);

            /* дорабатывание секции без маркеров
            //полученные данные считаем двумя сайдед
            //затухаем начало и конец (полч затухания из параметров)                                  */
            dataChunk = filter.fade(
                new Drob(params.drob_fade_delim,
                params.drob_fade_delitel), dataChunk);

            // Route 1: the remainder was shaped by the ratio fade above so each copy rises and
            // falls, and copies are now mixed at start times from getStarts_MS_ToFill. The result
            // length is the last start plus one fragment, so it can differ from howLongMs by the
            // tolerance that method allows.
            TreeMap fillTree = getStarts_MS_ToFill
                (howLongMs,
                 waveLenMS,
                 params.synt_add_cut_cnt);


            int sumLenCorrectMS = (Integer) fillTree.get
                (fillTree.lastKey()) + waveLenMS;

            int newDataSize = (int) ((float) sumLenCorrectMS
                                     / 1000f * one.getWaveInfo().nAvgBytesPerSec);

            int[] newAr = new int[GroupWaves.get_4_KratnValue(newDataSize) / 2];

            Iterator iter = fillTree.entrySet().iterator();
            while (iter.hasNext()) {
              Map.Entry me = (Map.Entry) iter.next();
              int positionMS = (Integer) me.getValue();
              // Start time to element index: 1750 ms at 176400 bytes per second is 1750 / 1000 ×
              // 176400 / 2 = 154350. The inner loop stops at whichever ends first, the fragment or
              // newAr.
              int startMSAsShort = (int) ((float) positionMS / 1000f * one.getWaveInfo().nAvgBytesPerSec / 2f);
              int counter = 0;
              for (int i = 0; i < dataChunk.length & startMSAsShort + counter < newAr.length; counter++, i++) {
                newAr[startMSAsShort + counter] = GroupWaves.mix(newAr[startMSAsShort + counter], dataChunk[i]);
              }

            }

            GroupWaves.writeDataAr_ToWave(newAr, one, targetPath);

            return 1;

            /**************************************************************************************************/
          }

        } else {
          //определяем, сколько маркеров - два или больше

          //если всего два маркера
          if (tree.size() == 2) {
            //быстрый метод взятия нужных данных
            Vector markersV = new Vector();

            // TreeMap iteration yields keys in ascending order, so with two markers the first
            // collected is the range start and the second its end.
            Iterator iter = tree.entrySet().iterator();
            while (iter.hasNext()) {
              Map.Entry me = (Map.Entry) iter.next();

              Object positionMS = me.getKey();
              markersV.addElement(positionMS);
            }

            //вычисляем четырехкратные размеры участка,
            //в целях удобства дальнейших операций
            int startPosMS = GroupWaves.get_4_KratnValue((Integer) markersV.get(0));
            int endPosMS = GroupWaves.get_4_KratnValue((Integer) markersV.get(1));
            int fragmentLen_MS = endPosMS - startPosMS;
            int bytesPosStart = GroupWaves.get_4_KratnValue((int) (((float) startPosMS / 1000f) * one.getWaveInfo().nAvgBytesPerSec));

            //размер четырехратный
            int fragmentSize_bytes = GroupWaves.get_4_KratnValue(GroupWaves.get_4_KratnValue((int) ((endPosMS / 1000f) * one.getWaveInfo().nAvgBytesPerSec)) - bytesPosStart);

            bytesCnt = GroupWaves.get_4_KratnValue(bytesCnt);

            /**********************************************************************************************/

            //если нужно получить кусок меньше или равно размера того, что между маркерами
            if (howLongMs <= fragmentLen_MS) {
              // Route 2: the range covers the request, so howLongMs worth of elements is read from
              // the range start; a read failure stops early and leaves zeros.
              int[] newDataAr = new int[bytesCnt / 2];

              //создаем поток  и скипаем к началу нужной части
              DataInputStream dis = one.getDataChunk_DIS();
              dis.skip(bytesPosStart);

              //читаем
              for (int i = 0; i < newDataAr.length; i++) {
                try {
                  newDataAr[i] = GroupWaves.getConvertedShort(dis.readShort());
                } catch (Exception er) {
                  break;
                }

              }

              if (msPercForFadeIn > 0) {
                //затухаем в начале
                newDataAr = filter.fade(FADE_IN, newDataAr, msPercForFadeIn, one);
              }

              if (msPercForFade > 0) {
                //затухаем в конце
                newDataAr = filter.fade(FADE_OUT, newDataAr, msPercForFade, one);
              }

              dis.close();

              GroupWaves.writeDataAr_ToWave(newDataAr, one, targetPath);

              return 2;
            } // :: IF( нужно получить кусок меньше размера нужной части)
            else {

              //если не хватает длительности от маркера - создаем сумму суммы
              int[] partialDataAr = new int[fragmentSize_bytes / 2];

              /**************************************************************************************************/
              //вернуть сумму исходного размера с указанной на которую надо увеличить

              //выше же получили размер, например b1 секунд
              //а надо сформировать данных b2 секунд
              //создадим массив данных размером b2
              //счетчик - сколько уже просинтезировали

              TreeMap fillTree = getStarts_MS_ToFill(
                  howLongMs, fragmentLen_MS,
                  params.synt_add_cut_cnt);

              // Route 3: the range is shorter than the request, so it is read once, shaped with
              // the ratio fade and mixed at the start times from getStarts_MS_ToFill, as in route
              // 1; the output spans the last start plus one range length.
              int sumLenCorrectMS = (Integer) (fillTree.get(fillTree.lastKey())) + fragmentLen_MS;
              int newDataSize = (int) (sumLenCorrectMS / 1000f * one.getWaveInfo().nAvgBytesPerSec);

              int[] newAr = new int[GroupWaves.get_4_KratnValue(newDataSize) / 2];

              //создание суммы с дополнением
              //создаем поток  и скипаем к началу нужной части
              DataInputStream dis = one.getDataChunk_DIS();

              dis.skip(bytesPosStart);

              //читаем
              for (int i = 0; i < partialDataAr.length; i++) {
                try {
                  partialDataAr[i] = GroupWaves.getConvertedShort(dis.readShort());
                } catch (Exception er) {
                  break;
                }

              }

              /*******************************************************************************************************/
              //дорабатывание секции без маркеров

              //данные в partialDataAr считаем двумя сайдед
              //затухаем начало и конец (полч затухания из инешки)
              partialDataAr = filter.fade(
                  new Drob(params.drob_fade_delim,
                           params.drob_fade_delitel),
                  partialDataAr);
              /*******************************************************************************************************/
              Iterator iterFill = fillTree.entrySet().iterator();
              while (iterFill.hasNext()) {
                Map.Entry me = (Map.Entry) iterFill.next();
                int positionMS = (Integer) me.getValue();
                int startMSAsShort = (int) ((float) positionMS / 1000f * one.getWaveInfo().nAvgBytesPerSec / 2f);
                int counter = 0;
                for (int i = 0; i < partialDataAr.length & startMSAsShort + counter < newAr.length; counter++, i++) {
                  newAr[startMSAsShort + counter] = GroupWaves.mix(newAr[startMSAsShort + counter], partialDataAr[i]);
                }

              }

              /*****************************************************************************************************/

              GroupWaves.writeDataAr_ToWave(newAr, one, targetPath);

              return 3;

              /**************************************************************************************************/
            }// ::ELSE( нужно получить кусок больше размера нужной части)

          } //:: IF( всего два маркера)..endif

          else //если маркеров больше двух
          //встает проблема - складывать куски последовательно или все вместе
          if (tree.size() > 2 & (tree.size() % 2 == 0)) {
            //тогда создаем хранилище кусков еще

            Vector markersV = new Vector();
            // More than two markers, even count: keys are collected in order and used as
            // consecutive pairs, (0,1), (2,3) and so on, each read with one.getDataBetweenMarkers;
            // a null result for a pair is skipped.
            Iterator iter = tree.entrySet().iterator();
            while (iter.hasNext()) {
              Map.Entry me = (Map.Entry) iter.next();

              Object positionMS = me.getKey();
              markersV.addElement(positionMS);
            }

            //если выбран параметр наложения блоков между маркерами
            if (params.isMixData_From_Markers) {

              // Route 7: all ranges are overlaid from element 0. Each range gets the fade-out
              // before mixing, and the mixed sum gets both fades again.
              int dataInt_HowLong_Cnt = GroupWaves.get_4_KratnValue(bytesCnt) / 2;

              Vector dataV = new Vector();
              int startMarkerMs;
              int endMarkerMs;
              for (int idx = 0; idx < markersV.size(); idx += 2) {
                startMarkerMs = (Integer) markersV.get(idx);
                endMarkerMs = (Integer) markersV.get(idx + 1);
                int[] betweenData = one.getDataBetweenMarkers(startMarkerMs, endMarkerMs);
                if (betweenData != null) {
                  dataV.addElement(betweenData);
                }

                /**************************************************************************************/
              } //:: for(idx=0;idx<markersV.size();idx+=2)

              //длина новой волны должна быть не больше чем
              //максимальная длина блока между маркерами
              int[] mixDataAr;
              int maxDataLen = GroupWaves.get_4_KratnValue(GroupWaves.getDataMax_dataLen(dataV));

              // The output is the shorter of the request and the longest range, so a long request
              // cannot extend past the material available.
              if (dataInt_HowLong_Cnt >= maxDataLen) {
                mixDataAr = new int[maxDataLen];
              } else {
                mixDataAr = new int[dataInt_HowLong_Cnt];
              }

              int[] partData;
              //заполнение данными
              for (int idx = 0; idx < dataV.size(); idx++) {
                //получаем кусок данных
                partData = (int[]) dataV.get(idx);
                if (msPercForFade > 0) {
                  partData = filter.fade(FADE_OUT, partData, msPercForFade, one);
                }

                for (int j = 0; j < partData.length & j < mixDataAr.length; j++) {
                  mixDataAr[j] = GroupWaves.mix(mixDataAr[j], partData[j]);
                } //::для всех элементов куска

              } //::для всех элементов вектора

              //делаем в начале и в конце возрастание(если надо)
              if (msPercForFadeIn > 0) {
                mixDataAr = filter.fade(FADE_IN, mixDataAr, msPercForFadeIn, one);
              }
              if (msPercForFade > 0) {
                mixDataAr = filter.fade(FADE_OUT, mixDataAr, msPercForFade, one);
              }
              GroupWaves.writeDataAr_ToWave(mixDataAr, one, targetPath);
              return 7;
              /**************************************************************************************/
            }//if (params.isMixData_From_Markers)
            /**************************************************************************************/
            /**************************************************************************************/
            //иначе - последовательно
            else {
              Vector dataV = new Vector();

              int startMarkerMs;
              int endMarkerMs;
              int fragmentLenMs;

              // Routes 4 and 5 are decided inside the loop after each range is added: the first
              // range whose marker length reaches howLongMs is used alone; otherwise, once the
              // ranges gathered so far hold enough samples per isDataEnough, they are joined. Only
              // when neither happens does the code after the loop run.
              for (int idx = 0; idx < markersV.size(); idx += 2) {
                startMarkerMs = (Integer) markersV.get(idx);
                endMarkerMs = (Integer) markersV.get(idx + 1);
                fragmentLenMs = endMarkerMs - startMarkerMs;
                int[] betweenData = one.getDataBetweenMarkers(startMarkerMs, endMarkerMs);
                if (betweenData != null) {
                  dataV.addElement(betweenData);

                  //если длительность текущих данных не меньше
                  //чем получить с нуля(базируемо на длительности волны)
                  if (howLongMs <= fragmentLenMs) {
                    //формируем новые данные как просто текущие
                    int[] newDataAr = new int[GroupWaves.get_4_KratnValue(bytesCnt) / 2];
                    // The length test above uses marker milliseconds, not the element count
                    // returned by getDataBetweenMarkers; the copy stops at the shorter array,
                    // leaving zeros if the range returned fewer elements.
                    for (int j = 0; j < newDataAr.length & j < betweenData.length; j++) {
                      newDataAr[j] = betweenData[j];
                    }
                    if (msPercForFadeIn > 0) {
                      newDataAr = filter.fade(FADE_IN, newDataAr, msPercForFadeIn, one);
                    }
                    if (msPercForFade > 0) {
                      newDataAr = filter.fade(FADE_OUT, newDataAr, msPercForFade, one);
                    }
                    GroupWaves.writeDataAr_ToWave(newDataAr, one, targetPath);
                    return 4;
                  } // ::если длительность текущих данных не меньше
                  else {

                    //если все данные уже из векутора достаточны для получения
                    if (isDataEnough(dataV, one, howLongMs)) {

                      // Route 5: the gathered ranges are joined into an array of exactly the
                      // requested length, and anything beyond it is cut off.
                      int[] newDataAr = new int[GroupWaves.get_4_KratnValue(bytesCnt) / 2];

                      //компоновка по блоковым затуханиям
                      if (params.isRollVector) {

                        // isRollVector reverses the gathered ranges, so the last range found is
                        // placed first.
                        dataV = rollVector(dataV);
                      }

                      int intCnt = 0;
                      for (int j = 0; j < dataV.size(); j++) {
                        //получаем новую часть данных
                        int[] partData = (int[]) dataV.get(j);

                        //сколько миллисекунд времени будем затухать(с форт-эфектами)
                        int partsFadeIn = msPercForFade * 2;
                        int partsFadeOut = msPercForFade * 2;

                        //считаем сколько отсчетов это будет
                        int fadeBytesLen = (int) ((partsFadeIn / 1000f) * one.getWaveInfo().nAvgBytesPerSec);

                        //еще проверяем на достату данных (если совсем мало
                        //но затухание вне категорий)
                        if (GroupWaves.getDataLenMS(partData, one) > partsFadeIn * 8) {
                          // The per-range fade is twice msPercForFade. Ranges not longer than
                          // eight times that fade are joined unfaded; otherwise the first range
                          // keeps its start and fades only its end, while later ranges fade at
                          // both ends.
                          if (j == 0) {
                            //если первый кусок
                            //то начальное заглушение пропускаем
                            //затухаем конец
                            partData = filter.fade(FADE_OUT, partData, partsFadeOut, one);
                          } else {
                            //во всех остальных случаях затухаем все...
                            partData = filter.fade(FADE_BOTH, partData, partsFadeIn, one);
                          }
                        }//:: if( GroupWaves.getDataLenMS(partData,one) >partsFadeIn*8 )..endif

                        //создаем сумму частей по блоковой системе
                        for (int k = 0; k < partData.length & intCnt < newDataAr.length; intCnt++, k++) {
                          newDataAr[intCnt] = GroupWaves.mix(newDataAr[intCnt], partData[k]);
                        }

                        // Stepping intCnt back makes the next range start inside the tail of this
                        // one, so their fades overlap through GroupWaves.mix. Example:
                        // msPercForFade 50 gives a 100 ms per-range fade and fadeBytesLen 17640 at
                        // 176400 bytes per second, so the next range starts 17640 elements, 200 ms
                        // of audio, earlier.
                        if (intCnt - fadeBytesLen > 0) {
                          intCnt -= fadeBytesLen;
                        }

                      }//::for(int j=0;j<dataV.size();j++)

                      if (msPercForFadeIn > 0) {
                        newDataAr = filter.fade(FADE_IN, newDataAr, msPercForFadeIn, one);
                      }
                      if (msPercForFade > 0) {
                        newDataAr = filter.fade(FADE_OUT, newDataAr, msPercForFade, one);
                      }
                      GroupWaves.writeDataAr_ToWave(newDataAr, one, targetPath);
                      return 5;
                    } // ::IF( все данные уже из векутора достаточны)
                  } //:: IF если новые данные больше или равно чем size

                } //IF(по данным между маркерами)


              } //:: for(int idx=0;idx<markersV.size();idx+=2)
              /**************************************************************************************/             

              //здесь код после цикла
              int markesDataLen = GroupWaves.get_4_KratnValue(getDataLen_Int(dataV));
              // Route 6, reached when all ranges together are still too short: they are joined
              // into markersDataAr, sized for their total length, each shaped with the ratio fade;
              // stepping back between ranges leaves the tail of markersDataAr at zero.
              int[] markersDataAr = new int[markesDataLen];

              if (params.isRollVector) {
                dataV = rollVector(dataV);
              }
              //сюда добавляем все куски
              //получаем данные
              int intCnt = 0;
              for (int i = 0; i < dataV.size(); i++) {
                //получаем новую часть данных
                int[] partData = (int[]) dataV.get(i);
                //сколько миллисекунд времени будем затухать(с форт-эфектами)
                int partsFadeIn = msPercForFadeIn;
                //считаем сколько отсчетов это будет
                int fadeBytesLen = (int) ((partsFadeIn / 1000f) * one.getWaveInfo().nAvgBytesPerSec);
                partData = filter.fade(
                    new Drob(
                    params.drob_fade_delim,
                    params.drob_fade_delitel),
                    partData);
                //создаем сумму частей по блоковой системе
                int k;
                for (k = 0; k < partData.length & intCnt < markersDataAr.length; intCnt++, k++) {
                  markersDataAr[intCnt] = GroupWaves.mix(markersDataAr[intCnt], partData[k]);
                }

                // The overlap here is fadeBytesLen × 2 elements with fadeBytesLen taken from the
                // fade-in time: 50 ms at 176400 bytes per second gives 8820, so each range starts
                // 17640 elements back.
                if (intCnt - fadeBytesLen * 2 > 0) {
                  intCnt -= fadeBytesLen * 2;
                }

              }//::for(int i=0;i<dataV.size();i++)

              //получаем длительность...
              int dataLenMS = GroupWaves.getDataLenMS(markersDataAr, one);
              // Unlike routes 1 and 3, the result is sized to the request itself, so copies placed
              // near the end are cut off instead of lengthening the output.
              int[] superDataAr = new int[GroupWaves.get_4_KratnValue(bytesCnt) / 2];

              TreeMap fillTree = getStarts_MS_ToFill(
                  howLongMs,
                  dataLenMS,
                  params.synt_add_cut_cnt);
              Iterator iterB = fillTree.entrySet().iterator();
              while (iterB.hasNext()) {
                Map.Entry me = (Map.Entry) iterB.next();
                int positionMS = (Integer) me.getValue();
                int startMSAsShort = (int) ((float) positionMS
                                            / 1000f * one.getWaveInfo().nAvgBytesPerSec / 2f);
                int counter = 0;
                for (int i = 0; i < markersDataAr.length &
                     startMSAsShort + counter < superDataAr.length; counter++, i++) {
                  superDataAr[startMSAsShort + counter] = GroupWaves.mix(superDataAr[startMSAsShort + counter], markersDataAr[i]);
                }
              }                  
              /*****************************************************************************************************/

              GroupWaves.writeDataAr_ToWave(superDataAr, one, targetPath);
              return 6;


            } //else если встал вопрос блоков по маркерам

            /******************************************************************************************/

          } // :: IF(так = маркеры больше двух + четные)..endif

        } //ELSE если маркеры есть

      } //ELSE ели НЕ только фэйд

    } catch (Exception er) {
      er.printStackTrace();
    }
    return -1;
  }




  /***
   * получить волну с нуля
   * на основе информации о маркерах в указанной волне
   * @param wavePath -путь до исходной волны
   * @param howLongMs - длительность будущей волны
   * @param params - множество параметров
   * @return данные новой волны или null
   **************************************************************/
  public int[] getWaveFromMarkers(String wavePath, int howLongMs, WaveCreatingParams params) {
    // Follows the same routes as the static overload in the same order, but returns the built
    // samples instead of writing them and reports no route; null means the source is missing or
    // something threw.
    int[] dataAr = null;
    try {
      if (!new File(wavePath).isFile()) {
        return null;
      }
      Filter filter = new Filter();

      OneWave one = new OneWave(wavePath);
      int dataChunkSize = one.getDataSize();
      //есть вероятность забора куска волны из
      //начале волны(пропустить часть для забора)
      //а также, если в конце нет закрывающего маркера
      //любой расчет нужно производить по общей длине волны без учета
      //пропускаемого участка...
      int toSkipMs = (int) ((one.getWaveLength_MS() / 100f) * params.skipMS_percent);
      // waveLenMS excludes the skipped start, so it is what the no-marker routes can actually
      // deliver.
      int waveLenMS = one.getWaveLength_MS() - toSkipMs;

      int msPercForFade = (int) ((howLongMs / 100f) * params.percent_for_fade_out);

      int msPercForFadeIn = (int) ((howLongMs / 100f) * params.percent_for_fade_in);

      if (params.isFadeOnly) {

        //читаем основные данные из волны (с заданным смещением)
        dataAr = one.getDataChunk(toSkipMs);

        //затухаем в начале и в конце
        if (msPercForFadeIn > 0) {
          dataAr = filter.fade(FADE_IN, dataAr, msPercForFadeIn, one);
        }
        if (msPercForFade > 0) {
          dataAr = filter.fade(FADE_OUT, dataAr, msPercForFade, one);
        }
        return dataAr;
      } else {

        //читаем маркеры из волны
        Cue cue = new Cue(one);
        cue.readCue();
        TreeMap tree = cue.getPointsMS_TreeMap();

        //проверяем маркеры
        //если маркеры есть
        //их кол-во четно
        boolean isMarkersOk = (tree.size() > 1 & tree.size() % 2 == 0) ? true : false;

        //вычисляем сколько байт нам понадобится
        int bytesCnt = (int) ((howLongMs / 1000f) * one.getWaveInfo().nAvgBytesPerSec);

        //если маркеры отсутствуют,
        if (!isMarkersOk) {

          //и если нужно получить меньшую длину - не маркерами, а так - поштучно
          if (howLongMs <= waveLenMS) {
            //вернуть кусок поштучно ит все
            DataInputStream dis = one.getDataChunk_DIS(toSkipMs);
            // Request fits after the skip: copy it directly, capping the read at the data chunk
            // size and leaving the rest zero.
            bytesCnt = GroupWaves.get_4_KratnValue(bytesCnt);
            dataAr = new int[bytesCnt / 2];

            //читаем сколько надо байтов
            //если надо больше чем есть
            //оставляем сколько есть(пустой остаток)
            if (bytesCnt > dataChunkSize) {
              bytesCnt = dataChunkSize;
            }

            int readingCnt = 0;
            // Because the body runs before the test, a request small enough to give an empty
            // dataAr still attempts one write, which throws and makes the method return null.
            do {
              dataAr[readingCnt] = GroupWaves.getConvertedShort(dis.readShort());
              readingCnt++;
            } while (readingCnt < bytesCnt / 2);
            dis.close();

            if (msPercForFadeIn > 0) {
              dataAr = filter.fade(FADE_IN, dataAr, msPercForFadeIn, one);
            }
            if (msPercForFade > 0) {
              dataAr = filter.fade(FADE_OUT, dataAr, msPercForFade, one);
            }
            return dataAr;
          } else {
            /**************************************************************************************************/
            //вернуть сумму исходного размера с указанной на которую надо увеличить

            //создание суммы с дополнением
            //читаем основные данные из волны (с заданным смещением)
            int[] dataChunk = one.getDataChunk(toSkipMs);

            /* дорабатывание секции без маркеров
               полученные данные считаем двумя сайдед
               затухаем начало и конец (полч затухания из параметров)
                */
            dataChunk = filter.fade(
                new Drob(params.drob_fade_delim,
                         params.drob_fade_delitel),
                dataChunk);

            TreeMap fillTree = getStarts_MS_ToFill(
                howLongMs,
                waveLenMS,
                params.synt_add_cut_cnt);

            // Tiling target: the last start time plus waveLenMS, so the output ends where the last
            // copy ends.
            int sumLenCorrectMS = (Integer) fillTree.get(fillTree.lastKey()) + waveLenMS;

            int newDataSize = (int) ((float) sumLenCorrectMS / 1000f * one.getWaveInfo().nAvgBytesPerSec);

            int[] newAr = new int[GroupWaves.get_4_KratnValue(newDataSize) / 2];

            Iterator iter = fillTree.entrySet().iterator();
            while (iter.hasNext()) {
              Map.Entry me = (Map.Entry) iter.next();
              int positionMS = (Integer) me.getValue();
              int startMSAsShort = (int) ((float) positionMS / 1000f * one.getWaveInfo().nAvgBytesPerSec / 2f);
              int counter = 0;
              for (int i = 0; i < dataChunk.length & startMSAsShort + counter < newAr.length; counter++, i++) {
                newAr[startMSAsShort + counter] = GroupWaves.mix(newAr[startMSAsShort + counter], dataChunk[i]);
              }

            }

            dataAr = newAr;
            return dataAr;
            /**************************************************************************************************/
          }

        } else {
          {
            //определяем, сколько маркеров - два или больше

            //если всего два маркера
            if (tree.size() == 2) {
              //быстрый метод взятия нужных данных
              Vector markersV = new Vector();

              // Collects the two marker keys in ascending order; the first becomes the start and
              // the second the end of the range.
              Iterator iter = tree.entrySet().iterator();
              while (iter.hasNext()) {
                Map.Entry me = (Map.Entry) iter.next();

                Object positionMS = me.getKey();
                markersV.addElement(positionMS);
              }

              //вычисляем четырехкратные размеры участка,
              //в целях удобства дальнейших операций
              int startPosMS = GroupWaves.get_4_KratnValue((Integer) markersV.get(0));
              int endPosMS = GroupWaves.get_4_KratnValue((Integer) markersV.get(1));
              int fragmentLen_MS = endPosMS - startPosMS;
              int bytesPosStart = GroupWaves.get_4_KratnValue((int) (((float) startPosMS / 1000f) * one.getWaveInfo().nAvgBytesPerSec));

              //размер четырехратный
              int fragmentSize_bytes = GroupWaves.get_4_KratnValue(GroupWaves.get_4_KratnValue((int) ((endPosMS / 1000f) * one.getWaveInfo().nAvgBytesPerSec)) - bytesPosStart);

              bytesCnt = GroupWaves.get_4_KratnValue(bytesCnt);

              /**********************************************************************************************/

              //если нужно получить кусок меньше или равно размера того, что между маркерами
              if (howLongMs <= fragmentLen_MS) {
                // Sized from the request, not from the range, and filled from the range start; a
                // short read leaves zeros.
                dataAr = new int[bytesCnt / 2];

                //создаем поток  и скипаем к началу нужной части
                DataInputStream dis = one.getDataChunk_DIS();
                dis.skip(bytesPosStart);

                //читаем
                for (int i = 0; i < dataAr.length; i++) {
                  try {
                    dataAr[i] = GroupWaves.getConvertedShort(dis.readShort());
                  } catch (Exception er) {
                    break;
                  }

                }

                if (msPercForFadeIn > 0) {
                  //затухаем в начале
                  dataAr = filter.fade(FADE_IN, dataAr, msPercForFadeIn, one);
                }

                if (msPercForFade > 0) {
                  //затухаем в конце
                  dataAr = filter.fade(FADE_OUT, dataAr, msPercForFade, one);
                }

                dis.close();

                return dataAr;
              } // :: IF( нужно получить кусок меньше размера нужной части)
              else {

                //если не хватает длительности от маркера - создаем сумму суммы
                int[] partialDataAr = new int[fragmentSize_bytes / 2];

                /**************************************************************************************************/
                //вернуть сумму исходного размера с указанной на которую надо увеличить

                //выше же получили размер, например b1 секунд
                //а надо сформировать данных b2 секунд
                //создадим массив данных размером b2
                //счетчик - сколько уже просинтезировали

                TreeMap fillTree = getStarts_MS_ToFill
                    (howLongMs, fragmentLen_MS,
                     params.synt_add_cut_cnt);

                // The range is tiled: the output spans the last start plus one range length,
                // converted to bytes and then elements.
                int sumLenCorrectMS = (Integer) (fillTree.get(fillTree.lastKey())) + fragmentLen_MS;
                int newDataSize = (int) (sumLenCorrectMS / 1000f * one.getWaveInfo().nAvgBytesPerSec);

                int[] newAr = new int[GroupWaves.get_4_KratnValue(newDataSize) / 2];

                //создание суммы с дополнением
                //создаем поток  и скипаем к началу нужной части
                DataInputStream dis = one.getDataChunk_DIS();

                dis.skip(bytesPosStart);

                //читаем
                for (int i = 0; i < partialDataAr.length; i++) {
                  try {
                    partialDataAr[i] = GroupWaves.getConvertedShort(dis.readShort());
                  } catch (Exception er) {
                    break;
                  }

                }

                /*******************************************************************************************************/
                //дорабатывание секции без маркеров

                //данные в partialDataAr считаем двумя сайдед
                //затухаем начало и конец (полч затухания из инешки)
                partialDataAr = filter.fade(
                    new Drob(
                    params.drob_fade_delim,
                    params.drob_fade_delitel),
                    partialDataAr);
                /*******************************************************************************************************/
                Iterator iterFill = fillTree.entrySet().iterator();
                while (iterFill.hasNext()) {
                  Map.Entry me = (Map.Entry) iterFill.next();
                  int positionMS = (Integer) me.getValue();
                  int startMSAsShort = (int) ((float) positionMS / 1000f * one.getWaveInfo().nAvgBytesPerSec / 2f);
                  int counter = 0;
                  for (int i = 0; i < partialDataAr.length & startMSAsShort + counter < newAr.length; counter++, i++) {
                    newAr[startMSAsShort + counter] = GroupWaves.mix(newAr[startMSAsShort + counter], partialDataAr[i]);
                  }

                }

                /*****************************************************************************************************/

                dataAr = newAr;
                return dataAr;

                /**************************************************************************************************/
              }// ::ELSE( нужно получить кусок больше размера нужной части)

            } //:: IF( всего два маркера)..endif

            else {
              //если маркеров больше двух
              //встает проблема - складывать куски последовательно или все вместе
              if (tree.size() > 2 & (tree.size() % 2 == 0)) {
                //тогда создаем хранилище кусков еще

                Vector markersV = new Vector();
                Iterator iter = tree.entrySet().iterator();
                while (iter.hasNext()) {
                  Map.Entry me = (Map.Entry) iter.next();

                  Object positionMS = me.getKey();
                  markersV.addElement(positionMS);
                }

                //если выбран параметр наложения блоков между маркерами
                if (params.isMixData_From_Markers) {

                  // The request as an element count, compared below with the longest range to size
                  // the overlay.
                  int dataInt_HowLong_Cnt = GroupWaves.get_4_KratnValue(bytesCnt) / 2;

                  Vector dataV = new Vector();
                  int startMarkerMs;
                  int endMarkerMs;
                  for (int idx = 0; idx < markersV.size(); idx += 2) {
                    startMarkerMs = (Integer) markersV.get(idx);
                    endMarkerMs = (Integer) markersV.get(idx + 1);
                    int[] betweenData = one.getDataBetweenMarkers(startMarkerMs, endMarkerMs);
                    if (betweenData != null) {
                      dataV.addElement(betweenData);
                    }

                    /**************************************************************************************/
                  } //:: for(idx=0;idx<markersV.size();idx+=2)

                  //длина новой волны должна быть не больше чем
                  //максимальная длина блока между маркерами
                  int[] mixDataAr;
                  int maxDataLen = GroupWaves.get_4_KratnValue(GroupWaves.getDataMax_dataLen(dataV));

                  // Picks the shorter of the request and the longest range so no range is cut by
                  // the array bounds more than needed.
                  if (dataInt_HowLong_Cnt >= maxDataLen) {
                    mixDataAr = new int[maxDataLen];
                  } else {
                    mixDataAr = new int[dataInt_HowLong_Cnt];
                  }

                  int[] partData;
                  //заполнение данными
                  for (int idx = 0; idx < dataV.size(); idx++) {
                    //получаем кусок данных
                    partData = (int[]) dataV.get(idx);
                    if (msPercForFade > 0) {
                      partData = filter.fade(FADE_OUT, partData, msPercForFade, one);
                    }

                    for (int j = 0; j < partData.length & j < mixDataAr.length; j++) {
                      mixDataAr[j] = GroupWaves.mix(mixDataAr[j], partData[j]);
                    } //::для всех элементов куска

                  } //::для всех элементов вектора

                  //делаем в начале и в конце возрастание(если надо)
                  if (msPercForFadeIn > 0) {
                    mixDataAr = filter.fade(FADE_IN, mixDataAr, msPercForFadeIn, one);
                  }
                  if (msPercForFade > 0) {
                    mixDataAr = filter.fade(FADE_OUT, mixDataAr, msPercForFade, one);
                  }
                  dataAr = mixDataAr;
                  return dataAr;
                  /**************************************************************************************/
                }//if (params.isMixData_From_Markers)
                /**************************************************************************************/
                /**************************************************************************************/
                //иначе - последовательно
                else {
                  Vector dataV = new Vector();

                  int startMarkerMs;
                  int endMarkerMs;
                  int fragmentLenMs;

                  // Each pair is read and kept; a single long-enough range or a sufficient
                  // accumulation returns from inside the loop, as in the static overload.
                  for (int idx = 0; idx < markersV.size(); idx += 2) {
                    startMarkerMs = (Integer) markersV.get(idx);
                    endMarkerMs = (Integer) markersV.get(idx + 1);
                    fragmentLenMs = endMarkerMs - startMarkerMs;
                    int[] betweenData = one.getDataBetweenMarkers(startMarkerMs, endMarkerMs);
                    if (betweenData != null) {
                      dataV.addElement(betweenData);

                      //если длительность текущих данных не меньше
                      //чем получить с нуля(базируемо на длительности волны)
                      if (howLongMs <= fragmentLenMs) {
                        //формируем новые данные как просто текущие
                        dataAr = new int[GroupWaves.get_4_KratnValue(bytesCnt) / 2];
                        for (int j = 0; j < dataAr.length & j < betweenData.length; j++) {
                          dataAr[j] = betweenData[j];
                        }
                        if (msPercForFadeIn > 0) {
                          dataAr = filter.fade(FADE_IN, dataAr, msPercForFadeIn, one);
                        }
                        if (msPercForFade > 0) {
                          dataAr = filter.fade(FADE_OUT, dataAr, msPercForFade, one);
                        }
                        return dataAr;
                      } // ::если длительность текущих данных не меньше
                      else {

                        //если все данные уже из векутора достаточны для получения
                        if (isDataEnough(dataV, one, howLongMs)) {

                          dataAr = new int[GroupWaves.get_4_KratnValue(bytesCnt) / 2];

                          //компоновка по блоковым затуханиям
                          if (params.isRollVector) {

                            dataV = rollVector(dataV);
                          }

                          int intCnt = 0;
                          for (int j = 0; j < dataV.size(); j++) {
                            //получаем новую часть данных
                            int[] partData = (int[]) dataV.get(j);

                            //сколько миллисекунд времени будем затухать(с форт-эфектами)
                            int partsFadeIn = msPercForFade * 2;
                            // Same doubled fade for every range; the start of the first range is
                            // kept and only its end fades.
                            int partsFadeOut = msPercForFade * 2;

                            //считаем сколько отсчетов это будет
                            int fadeBytesLen = (int) ((partsFadeIn / 1000f) * one.getWaveInfo().nAvgBytesPerSec);

                            //еще проверяем на достату данных (если совсем мало
                            //но затухание вне категорий)
                            if (GroupWaves.getDataLenMS(partData, one) > partsFadeIn * 8) {
                              if (j == 0) {
                                //если первый кусок
                                //то начальное заглушение пропускаем
                                //затухаем конец
                                partData = filter.fade(FADE_OUT, partData, partsFadeOut, one);
                              } else {
                                //во всех остальных случаях затухаем все...
                                partData = filter.fade(FADE_BOTH, partData, partsFadeIn, one);
                              }
                            }//:: if( GroupWaves.getDataLenMS(partData,one) >partsFadeIn*8 )..endif

                            //создаем сумму частей по блоковой системе
                            for (int k = 0; k < partData.length & intCnt < dataAr.length; intCnt++, k++) {
                              dataAr[intCnt] = GroupWaves.mix(dataAr[intCnt], partData[k]);
                            }

                            // Steps back fadeBytesLen elements so consecutive ranges overlap
                            // across their fades.
                            if (intCnt - fadeBytesLen > 0) {
                              intCnt -= fadeBytesLen;
                            }

                          }//::for(int j=0;j<dataV.size();j++)

                          if (msPercForFadeIn > 0) {
                            dataAr = filter.fade(FADE_IN, dataAr, msPercForFadeIn, one);
                          }
                          if (msPercForFade > 0) {
                            dataAr = filter.fade(FADE_OUT, dataAr, msPercForFade, one);
                          }
                          return dataAr;
                        } // ::IF( все данные уже из векутора достаточны)
                      } //:: IF если новые данные больше или равно чем size

                    } //IF(по данным между маркерами)


                  } //:: for(int idx=0;idx<markersV.size();idx+=2)
                  /**************************************************************************************/

                  //здесь код после цикла
                  int markesDataLen = GroupWaves.get_4_KratnValue(getDataLen_Int(dataV));
                  // Sized for the summed range lengths; the overlaps leave its tail at zero.
                  int[] markersDataAr = new int[markesDataLen];

                  if (params.isRollVector) {
                    dataV = rollVector(dataV);
                  }
                  //сюда добавляем все куски
                  //получаем данные
                  int intCnt = 0;
                  for (int i = 0; i < dataV.size(); i++) {
                    //получаем новую часть данных
                    int[] partData = (int[]) dataV.get(i);
                    //сколько миллисекунд времени будем затухать(с форт-эфектами)
                    int partsFadeIn = msPercForFadeIn;
                    //считаем сколько отсчетов это будет
                    int fadeBytesLen = (int) ((partsFadeIn / 1000f) * one.getWaveInfo().nAvgBytesPerSec);
                    partData = filter.fade(
                        new Drob(
                        params.drob_fade_delim,
                        params.drob_fade_delitel),
                        partData);
                    //создаем сумму частей по блоковой системе
                    int k;
                    for (k = 0; k < partData.length & intCnt < markersDataAr.length; intCnt++, k++) {
                      markersDataAr[intCnt] = GroupWaves.mix(markersDataAr[intCnt], partData[k]);
                    }

                    // Overlap of fadeBytesLen × 2 elements, derived from the fade-in time rather
                    // than the fade-out time used in the joining route above.
                    if (intCnt - fadeBytesLen * 2 > 0) {
                      intCnt -= fadeBytesLen * 2;
                    }

                  }//::for(int i=0;i<dataV.size();i++)

                  //получаем длительность...
                  int dataLenMS = GroupWaves.getDataLenMS(markersDataAr, one);
                  // Output sized to the request; tiled copies that run past it are cut off.
                  int[] superDataAr = new int[GroupWaves.get_4_KratnValue(bytesCnt) / 2];

                  TreeMap fillTree = getStarts_MS_ToFill(
                      howLongMs,
                      dataLenMS,
                      params.synt_add_cut_cnt);
                  Iterator iterB = fillTree.entrySet().iterator();
                  while (iterB.hasNext()) {
                    Map.Entry me = (Map.Entry) iterB.next();
                    int positionMS = (Integer) me.getValue();
                    int startMSAsShort = (int) ((float) positionMS
                                                / 1000f * one.getWaveInfo().nAvgBytesPerSec / 2f);
                    int counter = 0;
                    for (int i = 0; i < markersDataAr.length &
                         startMSAsShort + counter < superDataAr.length; counter++, i++) {
                      superDataAr[startMSAsShort + counter] = GroupWaves.mix(superDataAr[startMSAsShort + counter], markersDataAr[i]);
                    }
                  }
                  /*****************************************************************************************************/

                  dataAr = superDataAr;
                  return dataAr;


                } //else если встал вопрос блоков по маркерам

                /******************************************************************************************/

              } // :: IF(так = маркеры больше двух + четные)..endif

            } //ELSE если маркеры больше двух
          }
        } // ::ELSE если маркеры есть

      } //ELSE ели НЕ только фэйд

    } catch (Exception er) {
      er.printStackTrace();
    }
    return null;
  }

  /**
   * меняет порядок дата арраев
   * в Вектор на обратный
   */
  public static Vector rollVector(Vector dataArsV) {
    // Returns a new Vector with the same arrays in reverse order; the input Vector is not changed
    // and the arrays are shared, not copied. A null input makes size() throw, and the catch then
    // returns that null.
    Vector vector;
    try {
      vector = new Vector(dataArsV.size());
      for (int i = dataArsV.size() - 1; i >= 0; i--) {
        vector.addElement(dataArsV.get(i));
      }

    } catch (Exception er) {
      er.printStackTrace(); vector = dataArsV;      
    }

    return vector;
  }

  /**
   * возвращает длину всех дата арраев
   * в векторе без учета байтных размеров
   * а просто как элементы int массивов
   */
  public static int getDataLen_Int(Vector dataArsV) {
    // Counts int elements, not bytes or milliseconds; a non-int[] element or a null array makes
    // the whole result 0 instead of a partial sum.
    int sum = 0;
    try {

      for (int i = 0; i < dataArsV.size(); i++) {
        int[] dataAr = (int[]) dataArsV.get(i);
        sum += dataAr.length;
      }

    } catch (Exception er) {
      er.printStackTrace(); sum=0;      
    }

    return sum;
  }

  /**
   * получить стартовые отметки фрагментов в миллисекундах
   * для заполнения общей длительности totalLenMS
   * (разница с нужной длиной - не более 1% от фрагмента)
   *@return - дерево с миллисекундами начала блоков
   *(начиная с нуля)
   */
  public static TreeMap getStarts_MS_ToFill(
      int totalLenMS,
      int oneFragmentLenMS, int plus_fragmCnt) {
    // Spreads cnt + 1 copies of a fragment so the last one ends near totalLenMS, with cnt =
    // totalLenMS / oneFragmentLenMS + plus_fragmCnt. It lowers k from 1 in steps of 0.00001 until
    // cnt × fragment × k + fragment is within 1% of a fragment of totalLenMS, then places copy i
    // at i × fragment × k. Keys run 0..cnt, so lastKey() gives the last start.
    TreeMap map;
    try {

      //еще расчитываем сколько вообще нужно врубить отрезков
      //с наложением...
      int cnt = totalLenMS / oneFragmentLenMS + plus_fragmCnt;

      //допустимая разница в процентах от фрагмента
      final float PRIZNAK_DIF = 1;

      //стартуем с 1 и уменьшаем на 0.00001,
      //пока разница не станет не более 1 процента
      float bestK = -1f;
      for (float k = 1f; k >= 0f; k -= 0.00001f) {
        float testLen = (float) cnt * oneFragmentLenMS * k + oneFragmentLenMS;
        // bestK is overwritten on every pass, so if no k meets the tolerance the loop ends with
        // the last k tried, near 0, stacking all copies at the start; −1 survives only if the loop
        // body never runs.
        bestK = k;
        //проверяем по одному%
        if (Math.abs(totalLenMS - testLen) * 100 / oneFragmentLenMS <= PRIZNAK_DIF) {
          break;
        }
      }

      map = new TreeMap();

      if (bestK != -1) {

        int newStart;

        for (int i = 0; i <= cnt; i++) {
          newStart = (int) (i * (float) oneFragmentLenMS * bestK);

          map.put(new Integer(map.size()), new Integer(newStart));

        } //::for(i...)

      } //:: IF(если получилось сбить процент)


    } catch (Exception er) {
      er.printStackTrace(); map=null;      
    }
    return map;
  }

  /******************************************************************************************************/

  /**
   * по Вектору дата арраев проверяет -
   * хватит ли(получить заданную длину)
   ***************************************************/
  public static boolean isDataEnough(Vector dataArsV, OneWave shablonOne, int howLongMs) {

    // Converts the total element count to milliseconds as elements × 2 bytes / nAvgBytesPerSec ×
    // 1000. Example: 88200 elements at 176400 bytes per second are 176400 bytes, 1000 ms, enough
    // for any howLongMs up to 1000. Any failure, such as a non-array element, counts as not
    // enough.
    int sum = 0;
    try {

      for (int i = 0; i < dataArsV.size(); i++) {
        int[] dataAr = (int[]) dataArsV.get(i);
        sum += dataAr.length;
      }

      //так получаем сколько байт
      int bytesCnt = sum * 2;

      //вычисляем сколько это времени
      int ms_len = (int) ((float) bytesCnt / shablonOne.getWaveInfo().nAvgBytesPerSec * 1000f);

      //если данных достаточно
      if ((howLongMs) <= ms_len) {
        return true;
      }

    } catch (Exception er) {
      er.printStackTrace();
    }
    return false;
  }


  /**
   * получает коэффициент переводной
   * для применения так метода volume
   * параметр - скорост от 0 до 127
   */
  public static float getKoef_fromVelocity(int velValue) {

    // Maps a velocity 0..127 to a gain as (0.01 × velocity)²: 100 gives 1, 50 gives 0.25, 127
    // about 1.61 and 0 silences. Values outside the range give 1, leaving volume() with no change.
    if (velValue <= 127 & velValue >= 0) {

      try {
        double koef = Math.pow((0.01f * (velValue)), 2);
        return (float) koef;
      } catch (Exception er) {
        er.printStackTrace();
      }
    }
    return 1f;
  }

  /**********************************************************************************************************/

  /**
   * возвращает скорость, из коэффициента
   */
  public static int getVelocityFromKoef(float koef) {
    // Inverse of getKoef_fromVelocity as sqrt(koef) / 0.01, so 0.25 gives 50 and 1 gives 100.
    // Results above 127 are capped, and a result of 0, which covers koef 0 and a negative koef
    // whose NaN root casts to 0, becomes 25.
    int velocity;
    try {
      velocity = (int) (Math.sqrt(koef) / 0.01f);
      if (velocity > 127) {
        velocity = 127;
      }
      if (velocity == 0) {
        velocity = 25;
      }

    } catch (Exception er) {
      er.printStackTrace(); velocity = 100;      
    }

    return velocity;
  }

  /****************************************************************************************/
  /**
   * меняет громкость, умножая данные на коэффициент,
   * с ограничением значений по границам
   * koef=1 - 100%
   */
  public int[] volume(int[] dataAr, float koef) {
    // Scales every element in place and clamps to ±32765, just inside the 16-bit range. Example:
    // koef 2 turns 20000 into 40000, clamped to 32765, and −300 into −600.
    try {

      for (int i = 0; i < dataAr.length; i++) {

        int newVal = (int) (dataAr[i] * koef);

        if (newVal < -32765) {
          newVal = -32765;
        }

        if (newVal > 32765) {
          newVal = 32765;
        }

        dataAr[i] = newVal;
      }// :: for
    } catch (Exception er) {
      er.printStackTrace();
    }

    return dataAr;
  }
  /********************************************************/

  public int[] getIntsArrFromBytesArr(byte[] ar) {
    // Reads the bytes as big-endian 16-bit values, as DataInputStream does, and passes each
    // through GroupWaves.getConvertedShort; an odd trailing byte is ignored, and a null array or
    // any failure returns null.
    int[] result;
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(ar);
      DataInputStream data = new DataInputStream(bais);
      result = new int[ar.length / 2];
      for (int i = 0; i < result.length; i++) {
        result[i] = GroupWaves.getConvertedShort(data.readShort());
      }
      data.close();
    } catch (Exception er) {
      result = null;
    }
    return result;
  }

  /*******************************************************************/

  public byte[] getBytesArrFromIntArr(int[] dataAr) {
    // Reverse direction, converting each element with OneWave.getConvertedShort; writeShort keeps
    // the low 16 bits of the result and writes them big-endian. Returns null on failure.
    byte[] bytes;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream data = new DataOutputStream(baos);

      for (int i = 0; i < dataAr.length; i++) {
        data.writeShort(OneWave.getConvertedShort(dataAr[i]));
      }
      data.close();
      bytes = baos.toByteArray();

    } catch (Exception er) {
      bytes = null;
    }
    return bytes;
  }

  /*******************************************************************/
  public static boolean isSoxProgramExist() {
    // Checks that SOX_PROGRAM_PATH names an existing regular file; every SoX helper here runs that
    // path.
    boolean exists;
    try {
      File test = new File(SOX_PROGRAM_PATH);
      exists = test.isFile();
    } catch (Exception er) {
      er.printStackTrace(); exists = false;      
    }
    return exists;
  }

  /*******************************************************************/
  /**
   * -1 - ошибка
   * иначе результат
   * функции реверберации
   */
  public static int getReverb(String inPath, String outPath, float reverberance,
                              float HF_damping, float room_scale, float stereo_depth,
                              float pre_delay, float wet_gain) {
    // Runs SoX with the reverb effect and the six numbers in the order given, waits for it and
    // returns its exit code; −1 if it could not be run or the wait was interrupted.
    int exitValue;
    try {
      String[] args = {
          SOX_PROGRAM_PATH,
          inPath,
          outPath,
          "reverb",
          "" + reverberance,
          "" + HF_damping,
          "" + room_scale,
          "" + stereo_depth,
          "" + pre_delay,
          "" + wet_gain
      };
      // Arguments go to exec as an array, so paths containing spaces stay single arguments; the
      // floats were turned into text by string concatenation.
      Process p = r.exec(args);
      // waitFor blocks the calling thread until SoX exits.
      p.waitFor();
      exitValue = p.exitValue();
    } catch (Exception er) {
      er.printStackTrace();
      exitValue = -1;
    }

    return exitValue;
  }

  /**
   * преобразовать строку
   * в массив строк разделенных пробелами
   */
  public static String[] stringToArray(String str) {
    // Splits on the space character only, dropping empty tokens from repeated spaces; tabs and
    // quotes get no special handling, so one argument cannot contain a space. Example: "rate -h
    // 44100" becomes three elements. A null string throws and yields null.
    String[] retAr;

    try {
      Vector tkV = new Vector();
      StringTokenizer tk = new StringTokenizer(str, " ");

      while (tk.hasMoreTokens()) {
        tkV.addElement(tk.nextToken());
      }

      retAr = new String[tkV.size()];
      for (int i = 0; i < tkV.size(); i++) {
        retAr[i] = (String) tkV.get(i);
      }

    } catch (Exception er) {
      er.printStackTrace();
      retAr = null;
    }
    return retAr;
  }

  /**
   * Генерация профиля шума
   */
  public static int createNoiseredProfil(String noiseExampleFileInPath, String profilOutPath) {
    // Runs SoX on the sample with -n as the output, so no audio is written and noiseprof stores
    // the profile at profilOutPath; returns SoX's exit code, or ERROR_APPLY_EFFECT if it could not
    // be run.
    int exitValue;
    try {
      String[] tryArgs = {SOX_PROGRAM_PATH, noiseExampleFileInPath, "-n",
          "noiseprof", profilOutPath};

      Process p = r.exec(tryArgs);
      p.waitFor();
      exitValue = p.exitValue();
    } catch (Exception er) {
      er.printStackTrace();
      exitValue = Filter.ERROR_APPLY_EFFECT;
    }
    return exitValue;
  }

  /****************************************************************/

  /**
   * Применение профиля и factor к шумной записи
   * @return тмп файл с результатом
   */
  public String applyNoiseredProfil(String noiseFlInPath, String profilePath, float factor) {

    // Writes the cleaned audio to a temp file named clined_ plus the source file name, chosen
    // through getFreeNoRepeat and marked for deletion on exit before SoX runs. Returns that path
    // only if SoX exited with 0 and the file exists; otherwise null, and any partial file is still
    // removed at exit.
    try {
      new File(GroupWaves.TMP_FILES_DIR_PATH).mkdirs();
      String noiseRedPath = free.getFreeNoRepeat(GroupWaves.TMP_FILES_DIR_PATH +
                                                 System.getProperty("file.separator") +
                                                 "clined_" +
                                                 PathAxe.getFileNameWhole(noiseFlInPath));

      File tmpFile = new File(noiseRedPath);
      tmpFile.deleteOnExit();

      String[] tryArgs = {SOX_PROGRAM_PATH, noiseFlInPath, tmpFile.getPath(), "noisered", profilePath, "" + factor};

      Process p = r.exec(tryArgs);
      p.waitFor();

      int exitValue = p.exitValue();
      if (exitValue == 0 & tmpFile.isFile()) {
        return tmpFile.getPath();
      }

    } catch (Exception er) {
      er.printStackTrace();
    }
    return null;
  }

  /****************************************************************/

  /**
   * применить эффект sox к волне
   *
   * ERROR_APPLY_EFFECT - ошибка
   * иначе код завершения sox
   */
  public static int applyEffect(String inPath, String outPath, String effectParamsString) {

    // Builds the command as SoX path, input, output, then the effect string split on spaces.
    // Example: "rate -h 44100 remix 1 1" becomes sox, in, out, rate, -h, 44100, remix, 1, 1.
    // Returns SoX's exit code, or ERROR_APPLY_EFFECT when the string cannot be split or the
    // process fails to run.
    try {

      String[] effArgs = stringToArray(effectParamsString);

      if (effArgs != null) {
        String[] tryArgs = new String[effArgs.length + 3];
        tryArgs[0] = SOX_PROGRAM_PATH;
        tryArgs[1] = inPath;
        tryArgs[2] = outPath;

        for (int i = 0; i < effArgs.length; i++) {
          tryArgs[i + 3] = effArgs[i];
        }

        Process p = r.exec(tryArgs);
        p.waitFor();

        return p.exitValue();
      }
    } catch (Exception er) {
      er.printStackTrace();
    }
    return ERROR_APPLY_EFFECT;
  }

  /******************************************************************/
  /**
   * получить волну из буфера обмена
   * в направленный путь
   */
  public static int getWaveFromClipboard(String trgWavePath, boolean isDelFileOnExit) {
    // Runs the clipboard program with -r to save the clipboard wave to trgWavePath.
    int exitValue;
    try {
      String[] tryArgs = {WAVE_CLP_TO_FILE_UTIL, trgWavePath, "-r"};
      Process p = r.exec(tryArgs);
      p.waitFor();

      exitValue = p.exitValue();
      // Exit code 1 counts as success here and returns 1, optionally marking the file for deletion
      // on exit; any other code is returned as is, and Integer.MIN_VALUE reports a launch failure.
      if (exitValue == 1) {
        if (isDelFileOnExit) {
          File tmpFl = new File(trgWavePath);
          tmpFl.deleteOnExit();
        }
        return 1;
      }
    } catch (Exception er) {
      er.printStackTrace();
      exitValue = Integer.MIN_VALUE;
    }
    return exitValue;
  }

  /******************************************************************/

  /**
   * записать из волны в буфер обмена
   * из указанного пути
   */
  public static int writeWaveToClipboard(String wavePath) {
    // Same program with -w, sending the wave at wavePath to the clipboard; the raw exit code is
    // returned without interpretation, Integer.MIN_VALUE on a launch failure.
    int exitValue;
    try {
      String[] tryArgs = {WAVE_CLP_TO_FILE_UTIL, wavePath, "-w"};
      Process p = r.exec(tryArgs);
      p.waitFor();
      exitValue = p.exitValue();
    } catch (Exception er) {
      er.printStackTrace();
      exitValue = Integer.MIN_VALUE;
    }
    return exitValue;
  }

  /******************************************************************/

  /**
   * запись с использованием SoX
   */
  public static Process recWithSoX(String trgWavePath) {
    // Starts recording into trgWavePath and returns at once without waiting; the caller receives
    // the running Process, or null if it could not be started.
    Process process;
    try {
      String[] tryArgs = {SOX_REC_PROGRAM_PATH, trgWavePath};
      process = r.exec(tryArgs);
    } catch (Exception er) {
      er.printStackTrace();
      process = null;
    }
    return process;
  }

  /********************************************************************/

  /**
   * процесс запись с использованием NAudio для Microsoft
   *
   */
  public static Process nAudioStartRecording(String trgWavePath, int deviceNbr) {
    // Starts naudiorec with the target path, STOP_FILE_PATH_FOR_NAUDIOREC_UTIL, the device number,
    // DEFAULT_BUFFER_MS_NAUDIOREC_UTIL and a final "0", and returns the running Process without
    // waiting; null if it could not be started.
    Process process;
    try {
      String[] tryArgs = {
          NAUDIOREC_UTIL,
          trgWavePath,
          STOP_FILE_PATH_FOR_NAUDIOREC_UTIL,
          "" + deviceNbr,
          "" + DEFAULT_BUFFER_MS_NAUDIOREC_UTIL,
          "0"
      };
      process = r.exec(tryArgs);

    } catch (Exception er) {
      er.printStackTrace();
      process = null;
    }
    return process;
  }

  /********************************************************************/

  public static int monoToStereoWithProjectRate(String srcWavePath, String trgWavePath, int sampleRate, String optionalEffectsChain) {
    //чтобы сделать стерео надо сначала указать частоту
    //затем 1 канал повторить два раза...
    int exitValue = -1;
    // Appends any extra effects after the rate and remix steps so they run in the same SoX pass.
    // Example: 44100 with "gain -3" gives "rate -h 44100 remix 1 1 gain -3".
    try {
      String MONO_to_STEREO_soxParams = "rate -h " + sampleRate + " remix 1 1";
      if (optionalEffectsChain!=null && optionalEffectsChain.trim().length()>0) {
        MONO_to_STEREO_soxParams += " "+optionalEffectsChain;
      }
      exitValue = Filter.applyEffect(srcWavePath, trgWavePath, MONO_to_STEREO_soxParams);
      // Any non-zero result, ERROR_APPLY_EFFECT included, becomes −1, so callers see only 0 or −1.
      if (exitValue != 0) {
        exitValue = -1;
      }
    } catch (Exception e) {
    }
    return exitValue;
  }

  /******************************************************************/

  public static void mp3ToWav(String mp3Path, String wavPath) {
    // Converts with the javazoom Converter; failures are printed and swallowed, and nothing is
    // returned.
    try {
      Converter conv = new Converter();
      conv.convert(mp3Path, wavPath);
    } catch (Exception er) {
      er.printStackTrace();
    }
  }

}
