package gloria.array;

import java.util.Vector;

/**
 * Is Vector to able keep status of current position. In dynamic processing it is might easy using some global
 * variable to return in any position of array. it is current position. You can move position by "Forward" or
 * "Back" inside Vector. In cycle position is not more "Hi" or less "lo" of Vector's size;
 * in begin when position is greater than Vector's size it is set to 0 (first); and when position is less
 * 0 then Vector's size-1 (last). In begin position is being established -1. It is paid attention
 * if Vector is changing and still being adjusted current position.
 */

public class CursorPositioning extends Vector {
    /**
     * -1 means no position, and it holds whenever the vector is empty.
     */
    private int curPos=-1;
    public CursorPositioning(){
        super();
    }
    /**
     *   @return The number of current position
     */
    public int getCurPosition(){return curPos;}
    /**
     * Set new position of cursor. In cycle correct position from up to down. It is means if "newCurPos" is greater
     * than the last index of Vector, position is set to 0; and if "newCurPos" is less 0
     * position is set to size-1.
     * @param newCurPos int value
     */
    public void setCurPosition(int newCurPos){
        // Out-of-range values wrap to the opposite end, not by distance. With 3 elements, 5
        // becomes 0 and -2 becomes 2.
        if (this.size()>0) {
           if ((newCurPos>=0) & (newCurPos<this.size())) {
              curPos = newCurPos;
           }else{
              if (newCurPos>this.size()-1){
                 curPos=0;
              } else if (newCurPos<0){
                 curPos=this.size()-1;
              };
           }
        }else curPos=-1;
    };

    /**
     * Wraps a cursor that has run off either end, and resets it to -1 when the vector is empty.
     * The last index itself is left as is, so next() from index 2 of 3 gives 3, which wraps to 0.
     */
    private void validate(){
        if (this.size()>0){
            if ((curPos>=this.size()-1) | (curPos<0)){
                if (curPos>this.size()-1){
                    curPos=0;
                }else if (curPos<0){
                    curPos=this.size()-1;
                };
            }
        }else curPos=-1;
    }

    /**
     * Move the current position Forward (on next registry)
     */
    public void next(){curPos++;validate();}
    /**
     * Move the current position Back (on prior registry)
     */
    public void previous(){curPos--;validate();}

    /**
     * The cursor holds an index, not an element. Inserting at or before it keeps the number, so it
     * then refers to a different element. The first element added moves the cursor from -1 to 0.
     */
    public void add(int index ,Object element){
        super.add(index,element);
        validate();};
    public synchronized void addElement(Object obj){
        super.addElement(obj);
        validate();
    };
    public synchronized void insertElementAt(Object obj, int index){
        super.insertElementAt(obj,index);
        validate();
    };
    public synchronized void removeAllElements(){
        // Here and in the removals below, exceptions from the base call are caught and not
        // rethrown, so an invalid request leaves contents and cursor unchanged.
        try{
        super.removeAllElements();
        validate();
        }catch(Exception e){}
    };
    public synchronized boolean removeElement(Object obj){
        boolean res=false;
        try{
        res=super.removeElement(obj);
        validate();
        }catch(Exception e){res=false;}
        return res;
    };
    /**
     * With 3 elements and the cursor at 2, removing any element makes the cursor wrap to 0.
     */
    public synchronized void removeElementAt(int index){
        try{
        super.removeElementAt(index);
        validate();
        }catch(Exception e){}
    };
    public synchronized void setElementAt(Object obj, int index){
        try{
        super.setElementAt(obj,index);
        validate();
        }catch(Exception e){}
    };

}
