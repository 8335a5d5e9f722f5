/*
 * Holds one cue marker's id, its frame position, the other cue chunk fields and a label name, and
 * converts the frame position to bytes, seconds or milliseconds using the OneWave's format.
 */
package wave;

public class CuePoint  {

  OneWave oneWave = null;
  public int     id;
  public int     position;
  public int     dataChunkID;
  public int     chunkStart;
  public int     blockStart;
  public int     sampleOffset;
  public String  myName;

  public CuePoint(OneWave oneWave){
    myName    = "";
    dataChunkID = 0x64617461; //"data"
    chunkStart = 0;
    blockStart = 0;

    this.id = -1;
    this.position = -1;
    this.sampleOffset = -1;

    this.oneWave = oneWave;
  }





  public int getPositionAsBytes(){
    return position * oneWave.getWaveInfo().nBlockAlign;
  }
  public float getPositionAsSec(){
    return (float) position * oneWave.getWaveInfo().nBlockAlign /oneWave.getWaveInfo().nAvgBytesPerSec;
  }
  /**
   * The cast truncates, so 22050 frames at nBlockAlign 2 and 44100 bytes/s gives 1000 ms.
   */
  public int getPositionAsMS(){
    float y = (float) position * oneWave.getWaveInfo().nBlockAlign /oneWave.getWaveInfo().nAvgBytesPerSec * 1000.0f;
    return (int) y;
  }




}
