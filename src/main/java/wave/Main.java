/*
 * Converts three MP3 files to WAV with Filter.mp3ToWav, then places the WAV files one after
 * another on a GroupWaves timeline with a 500 ms gap between them and has createWave write the
 * result to one file.
 */
package wave;

public class Main {
  public static void main(String[] args) {
    GroupWaves groupWaves1 = new GroupWaves();
            String path1 =                "D:\\tmp\\01.mp3";
            String path2 =                "D:\\tmp\\02.mp3";
            String path3 =                "D:\\tmp\\03.mp3";

            String path1a =                "D:\\tmp\\01.wav";
            String path2a =                "D:\\tmp\\02.wav";
            String path3a =                "D:\\tmp\\03.wav";
            String pathR =                 "D:\\tmp\\result.wav";

            Filter.mp3ToWav(path1,path1a);
            Filter.mp3ToWav(path2,path2a);
            Filter.mp3ToWav(path3,path3a);

            OneWave oneWave1 = new OneWave(path1a);
            OneWave oneWave2 = new OneWave(path2a);
            OneWave oneWave3 = new OneWave(path3a);

            int interv = 500;

            int start = 0;
            groupWaves1.addWave(oneWave1.getWavePath(),start, 1.0f, -1);
            // Each start is the previous start plus that wave's length and the gap, so if the
            // first wave lasts 3000 ms the second starts at 3500.
            start = start + oneWave1.getWaveLength_MS() + interv;

            groupWaves1.addWave(oneWave2.getWavePath(),start, 1.0f, -1);
            start = start + oneWave2.getWaveLength_MS() + interv;

            groupWaves1.addWave(oneWave3.getWavePath(),start, 1.0f, -1);

            groupWaves1.createWave(pathR);
  }
}
