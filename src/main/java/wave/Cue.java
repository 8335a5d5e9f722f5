/*
 * Keeps a WAV file's cue markers in a TreeMap keyed by position in milliseconds, adds and removes
 * markers, and writes them back into the file as a cue chunk followed by a LIST adtl chunk of
 * labels. The OneWave gives the format values used to turn milliseconds into frames and the
 * offsets used when writing. Every add or remove renumbers the markers 1..n in ascending
 * millisecond order, and writeCue emits them in that same order, so each label's id matches its
 * cue point. writeCue rewrites everything after the data chunk from the tree alone.
 */
package wave;

import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class Cue {
    public static final int CHUNK_ID = 0x63756520;
    public static final int SEARCH_MODE_STARTS = 0;
    public static final int SEARCH_MODE_ENDS = 1;
    public static final int SEARCH_MODE_INDEXOF =2;
    OneWave oneWave = null;
    protected int chunkId = -1;
    protected int chunkDataSize = -1;
    protected int numCuePoints = -1;
    protected ChunkList chunkList=null;
    protected ChunkLabl[] chunkLabls = null;
    protected CuePoint[] cuePoints = null;
    /**
     * Keys are Integer milliseconds and values are CuePoint objects, and the ascending key order
     * decides both the ids and the write order. The getters, the remove methods and writeCue read
     * only this tree; chunkList, chunkLabls and cuePoints are set only by readCue.
     */
    protected TreeMap pointsMS_PointTree = new TreeMap();


    public Cue(OneWave oneWave){
        this.oneWave = oneWave;
    }


    /**
     * Takes every field from the Cue returned by oneWave.getCue(), sharing its tree and arrays
     * rather than copying them, so later edits here also change that object. When getCue() returns
     * null the fields keep their values, and any exception is printed and swallowed.
     */
    public void readCue(){
        try{
            Cue cue=oneWave.getCue();

          if (cue != null) {
            chunkId         = cue.chunkId;
            chunkDataSize   = cue.chunkDataSize;
            numCuePoints    = cue.numCuePoints;
            chunkList       = cue.chunkList;
            chunkLabls      = cue.chunkLabls;
            cuePoints       = cue.cuePoints;
            pointsMS_PointTree = cue.pointsMS_PointTree;


          }


        }
        catch (Exception er){
          er.printStackTrace();
        }
    }
    /**
     * Returns a new array in ascending millisecond order, holding the same CuePoint objects as the
     * tree.
     */
    public CuePoint[] getCuePoint(){
      return (CuePoint[]) pointsMS_PointTree.values().toArray(new CuePoint[0]);
    }
    public int getPointsCount(){
      return pointsMS_PointTree.size();
    }
    /**
     * Returns the live tree, so a caller's direct changes skip the id renumbering done by the add
     * and remove methods.
     */
    public TreeMap getPointsMS_TreeMap(){
      return pointsMS_PointTree;
    }
    /**
     * Returns true once the marker is stored; a marker already at the same millisecond key is
     * replaced, since TreeMap.put overwrites it. Both position and sampleOffset get the frame
     * count, and the other CuePoint fields keep their constructor defaults.
     */
    public boolean addMarker_ToTree(int positionMS, String markerName){
      boolean ok = false;
      try{
        CuePoint cp = new CuePoint(oneWave);

        // Dividing bytes by nBlockAlign gives frames. For example, 1500 ms at 176400 bytes/s with
        // 4-byte frames gives 1.5*176400/4 = 66150. getPositionAsMS converts back the same way.
        int pos = (int) (positionMS / 1000.0f * oneWave.getWaveInfo().nAvgBytesPerSec / oneWave.getWaveInfo().nBlockAlign);
        cp.position = pos;
        cp.sampleOffset = pos;

        cp.myName    = markerName;
        pointsMS_PointTree.put(new Integer(positionMS) , cp);

        Set set = pointsMS_PointTree.entrySet();
        Iterator iter = set.iterator();
        // Ids restart at 1 in key order, so adding 1000 ms between markers at 500 and 2000 ms
        // moves the 2000 ms marker from id 2 to id 3.
        int curId = 1;
        while (iter.hasNext()) {
          Map.Entry me = (Map.Entry) iter.next();
          CuePoint val = (CuePoint) (me.getValue());
          val.id = curId;
          curId++;
        }


        ok = true;

      }
      catch (Exception er){
        er.printStackTrace();
        ok = false;
      }

      return ok;
    }
    /**
     * Compares trimmed names, lowercasing both when isCaseSens is false. With vse_Takije false
     * only the first match in ascending millisecond order is removed, and with true every match is
     * removed.
     */
    public void removeMarker(String markerName, boolean vse_Takije, boolean isCaseSens){
      try{
        Set set = pointsMS_PointTree.entrySet();
        Iterator iter = set.iterator();

        // Keys are collected first and removed after the loop, because removing from the TreeMap
        // while its entry iterator is running would make the next iterator call throw
        // ConcurrentModificationException.
        Vector delV = new Vector();

        out:
        while (iter.hasNext()) {
          Map.Entry me = (Map.Entry) iter.next();
          Object key = me.getKey();
          CuePoint val = (CuePoint) (me.getValue());

          if (isCaseSens){
            if (val.myName.trim().equals(markerName.trim())) {
              delV.addElement(key);
              if (vse_Takije);
              else break out;
            }
          }
          else{
            if (val.myName.toLowerCase().trim().equals(markerName.toLowerCase().trim())) {
              delV.addElement(key);
              if (vse_Takije);
              else break out;
            }
          }

        }


        for (int i =0; i < delV.size(); i++)
          pointsMS_PointTree.remove(delV.get(i));

        if (delV.size()>0){
          iter = pointsMS_PointTree.entrySet().iterator();
          int curId=1;
          while (iter.hasNext()) {
            Map.Entry me = (Map.Entry) iter.next();
            CuePoint val = (CuePoint) (me.getValue());
            val.id = curId;
            curId++;
          }
        }

      }
      catch (Exception er){
        er.printStackTrace();
      }
    }









    /**
     * Matches only the exact key, so a marker at 1500 ms is not found by 1499. Returns false when
     * the key is absent or an exception occurs.
     */
    public boolean removeMarker(int posMS){
      boolean ok = true;
      try{
        Integer key = new Integer(posMS);
        if (pointsMS_PointTree.containsKey( key) ){
          pointsMS_PointTree.remove(key);
          Set set = pointsMS_PointTree.entrySet();
          Iterator iter = set.iterator();
          int curId=1;
          while (iter.hasNext()) {
            Map.Entry me = (Map.Entry) iter.next();
            CuePoint val = (CuePoint) (me.getValue());
            val.id = curId;
            curId++;
          }

          ok = true;
        }
        else {
          ok = false;
        }

      }
      catch (Exception er){
        er.printStackTrace();
        ok = false;
      }

      return ok;
    }


  /**
   * Removes every marker whose trimmed name starts with, ends with or contains the trimmed
   * cut_of_markerName, as search_mode selects, and a mode other than the three SEARCH_MODE
   * constants matches nothing. With isCaseSens false, both strings are lowercased before
   * comparing.
   */
  public void removeMarker(String cut_of_markerName, int search_mode, boolean isCaseSens){
      try{
        Set set = pointsMS_PointTree.entrySet();
        Iterator iter = set.iterator();

        Vector delV = new Vector();

        while (iter.hasNext()) {
          Map.Entry me   = (Map.Entry) iter.next();
          Object   key   = me.getKey();
          CuePoint val   = (CuePoint) (me.getValue());
          if (isCaseSens){
            boolean isOK = false;
            if (search_mode ==SEARCH_MODE_STARTS) isOK = val.myName.trim().startsWith( cut_of_markerName.trim() );
            else if (search_mode ==SEARCH_MODE_ENDS)      isOK = val.myName.trim().endsWith(   cut_of_markerName.trim() );
            else if (search_mode ==SEARCH_MODE_INDEXOF){
              if (val.myName.trim().indexOf(cut_of_markerName.trim() ) != -1){
                isOK = true;
              }
              else{
                isOK = false;
              }
            }
            if (isOK) delV.addElement(key);
          }
          else{
            boolean isOK = false;
            if (search_mode ==SEARCH_MODE_STARTS)      isOK = val.myName.trim().toLowerCase().startsWith( cut_of_markerName.trim().toLowerCase() );
            else if (search_mode ==SEARCH_MODE_ENDS) isOK = val.myName.trim().toLowerCase().endsWith(   cut_of_markerName.trim().toLowerCase() );
            else if (search_mode ==SEARCH_MODE_INDEXOF){
              if (val.myName.trim().toLowerCase().indexOf(cut_of_markerName.trim().toLowerCase() ) != -1){
                isOK = true;
              }
              else{
                isOK = false;
              }
            }
            if (isOK) delV.addElement(key);
          }
        }

        for (int i =0; i < delV.size(); i++)
          pointsMS_PointTree.remove(delV.get(i) );

        if (delV.size() >0){
          iter = pointsMS_PointTree.entrySet().iterator();
          int curId=1;
          while (iter.hasNext()){
            Map.Entry me = (Map.Entry) iter.next();
            CuePoint val = (CuePoint) (me.getValue());
            val.id = curId;
            curId++;
          }
        }

      }
      catch (Exception er){
        er.printStackTrace();
      }
    }




    /**
     * Writes the tree into the file at oneWave.getWavePath(), replacing everything past the data
     * chunk, and only prints any error.
     */
    public void writeCue(){
        try{
          RandomAccessFile raf = new RandomAccessFile(oneWave.getWavePath(), "rw");
          int toSkeep = -1;
          // The offset is the RIFF header (8), "WAVE" (4), the fmt chunk (8 + its size, extension
          // bytes included), and the data header (8). For example, 1000 data bytes with a 16-byte
          // fmt chunk gives an offset of 1044.
          toSkeep = oneWave.getDataSize() + 8 + 4 + 8 + oneWave.getWaveInfo().FmtChunk_Size + 8;
          // With no markers, the file is truncated to the end of the data chunk, and the size
          // field at offset 4 is rewritten as the file length less 8.
          if (pointsMS_PointTree.size() == 0){
             raf.setLength(toSkeep);
             raf.seek(4);
             raf.writeInt(OneWave.getConvertedInt(toSkeep-8));
             raf.close();
          }
          else{
            // The cue chunk is 12 bytes of id, size and count, then six 4-byte fields per marker,
            // which is why its size field is 4 + 24 per marker, 76 for three markers.
            raf.seek(toSkeep);
            int bCounter=0;
            // Chunk ids go straight through writeInt, which stores the most significant byte
            // first, while numeric fields pass through OneWave.getConvertedInt.
            raf.writeInt(Cue.CHUNK_ID);//"cue "
            bCounter+= 4;
            raf.writeInt(OneWave.getConvertedInt(4 + pointsMS_PointTree.size() * 24));
            bCounter+= 4;
            raf.writeInt(OneWave.getConvertedInt(pointsMS_PointTree.size()));
            bCounter+= 4;
            Set set = pointsMS_PointTree.entrySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()){
              Map.Entry me = (Map.Entry) iter.next();
              CuePoint cuePoint = (CuePoint) (me.getValue() );
              raf.writeInt(OneWave.getConvertedInt(cuePoint.id));
              bCounter+= 4;
              raf.writeInt(OneWave.getConvertedInt(cuePoint.position));
              bCounter+= 4;
              raf.writeInt(cuePoint.dataChunkID);
              bCounter+= 4;
              raf.writeInt(OneWave.getConvertedInt(cuePoint.chunkStart));
              bCounter+= 4;
              raf.writeInt(OneWave.getConvertedInt(cuePoint.blockStart));
              bCounter+= 4;
              raf.writeInt(OneWave.getConvertedInt(cuePoint.sampleOffset));
              bCounter+= 4;
            }

            //-----  LIST List ----
             //- LIST List chunk header [12]
             //"LIST"
             raf.writeInt(ChunkList.LIST_CHUNK_ID); bCounter+= 4;
             //write list size [4]
             raf.writeInt(OneWave.getConvertedInt(getSizeForLIST())); bCounter+= 4;
             //"adtl"
             raf.writeInt(0x6164746c); bCounter+= 4;
            //----  :LIST List ----
             iter = pointsMS_PointTree.entrySet().iterator();
             // Labels follow the same key order as the cue points, so each labl carries the id its
             // cue point was just given.
             while (iter.hasNext()){
                Map.Entry me = (Map.Entry) iter.next();
                CuePoint cuePoint = (CuePoint) (me.getValue() );

               //- labl chunk header
               //"labl"
               raf.writeInt(0x6c61626c); bCounter+= 4;
               //write labl size [4]
               boolean isChotn = false;
               int nameSize = -1;
               // Each label body is padded to an even length: an even-length name gets two zero
               // bytes and an odd-length name gets one. For "ab" the size field is 7 and 8 bytes
               // follow it, and for "abc" the size field is also 7 and 8 bytes follow.
               if ( (cuePoint.myName).length() % 2 == 0){
                 nameSize = 4 + (cuePoint.myName).length() + 1;
                 isChotn = true;
               }
               else{
                 nameSize = 4 + (cuePoint.myName).length();
                 isChotn = false;
               }
               raf.writeInt(OneWave.getConvertedInt(nameSize));
               bCounter+= 4;
               raf.writeInt(OneWave.getConvertedInt(cuePoint.id));
               bCounter+= 4;
               // writeByte keeps only the low eight bits of each char, so one byte goes out per
               // char and the count matches length().
               for (int i=0; i<(cuePoint.myName).toCharArray().length; i++){
                   raf.writeByte((cuePoint.myName).toCharArray()[i]);
               }
               bCounter+= (cuePoint.myName).length();
                if (isChotn)  { raf.writeByte(0);raf.writeByte(0);bCounter+=2;}
                else          { raf.writeByte(0);bCounter+=1;}
             }





            // bCounter holds every byte written after toSkeep. setLength trims bytes left over
            // from a longer earlier tail, and offset 4 gets the new length minus 8. One marker
            // named "ab" gives 36 + 12 + 16 = 64 bytes, so with toSkeep 1044 the file is 1108
            // bytes and the size field is 1100.
            raf.setLength(toSkeep+bCounter);
            raf.seek(4);
            raf.writeInt(OneWave.getConvertedInt(toSkeep+bCounter - 8));

            raf.close();
          }

        }
        catch (Exception er){
          er.printStackTrace();

        }

    }


    /**
     * Adds 4 for the adtl type and, per marker, 12 bytes for the labl id, its size field and the
     * cue id, plus the padded name: length + 2 when even, length + 1 when odd. This matches what
     * writeCue emits, so names "ab" and "abc" give 4 + 16 + 16 = 36. Returns -1 if iteration
     * fails.
     */
    protected int getSizeForLIST(){
      int size = -1;
      try{
              Set set = pointsMS_PointTree.entrySet();
              Iterator iter = set.iterator();
              size = 4;
              while (iter.hasNext()){
                 Map.Entry me = (Map.Entry) iter.next();
                 CuePoint cuePoint = (CuePoint) (me.getValue() );
                 int textLen = 0;
                 if ((cuePoint.myName).length() % 2 == 0){
                   textLen = 2 + (cuePoint.myName).length();
                 }
                 else{
                   textLen = 1 + (cuePoint.myName).length();
                 }
                 size = size + 12 + textLen;
              }
      }
      catch (Exception er){
         er.printStackTrace();
         size = -1;
      }
      return size;
    }







}
