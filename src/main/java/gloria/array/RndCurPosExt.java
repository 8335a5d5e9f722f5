package gloria.array;

/**
 * Expanded version of java.util.vector on semantic value. Contains more profitable methods of search.
 * As well preservation of information about the current registry.
 *
 */
public class RndCurPosExt extends RndCurPos{

    /**
     * Do search registry in allow Vector for interline.
     * @param str String value
     * @param caseSens If to form a dependence against operating upper and lower case
     * @return number of Registry
     */
    public int getPositionByString(String str, boolean caseSens){
    // Returns the first matching index, ignoring case when caseSens is false. A null or non-String
    // element reached before a match ends the search with -1, and a null str also gives -1.
    String nextStr;
    try {
        if (!caseSens)
        {
          for (int i=0; i<this.size();i++){
            nextStr=(String)this.get(i);
            if (nextStr.toLowerCase().equals(str.toLowerCase())) return i;
          };
          return -1;
        }else{
           for (int i=0; i<this.size();i++){
            nextStr=(String)this.get(i);
            if (nextStr.equals(str)) return i;
           };
        };
    }catch (Exception e){};
    return -1;
    }

    /**
     * Do search registry in allow Vector for Integer number;
     * @param val int value
     * @return Int number of registry
     */
    public int getPositionByInt(int val){
    // The first element reached that is null or not an Integer ends the search with -1.
    Integer intVal;
        try {
         for (int i=0; i<this.size();i++){
            intVal=(Integer)this.get(i);
            if (intVal.intValue() == val) return i;
         };
        }catch (Exception e){};
        return -1;
    }

    /**
     * Redeclares parent setCurPosition

     * @param newCurPos
     */
    public void setCurPosition(int newCurPos){
        // Only delegates, so wrapping and empty-vector rules are those of CursorPositioning.
        super.setCurPosition(newCurPos);
    };

    /**
     * Redeclares parent next()
     */
    public void next(){super.next();}
    /**
     * Redeclares parent previous()
     */
    public void previous(){super.previous();}
}
