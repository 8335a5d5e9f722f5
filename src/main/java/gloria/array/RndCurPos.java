package gloria.array;

import java.util.Random;
import java.util.Vector;

/**
 * Derived class from CursorPositioning. Feature of this class is that current position could be set randomly,
 * without relation to the current position. Every position is drawn once before the set of draws starts over.
 */

public class RndCurPos extends CursorPositioning {

    Random rnd= new Random();
    /**
     * Integer indices already drawn in the current round. When its size reaches the vector's size
     * (or passes it, after elements were removed), the round is over.
     */
    Vector possV= new Vector();

    public void clearpossV() {
        this.possV.clear();
    }

    public RndCurPos(){
        super();
    }
    public static void main(String[] args) {
        new RndCurPos();
    }
    /**
     * Set current position randomly with verifications suitability of possibility of all set of combinations repetition exit.
     * @return true if there was possibility of reset all set of combinations for position of Vector setting
     */
    public boolean setRandomPosition(){
        // True only on the call that starts a new round. The index picked then is the first of
        // that round.
        boolean isClear=false;
        try {
            if (this.size()>0) {
                // All positions were drawn: start a new round
                 if (possV.size()>=this.size()) {possV.clear(); isClear=true;};
                 Integer intPos= new Integer(rnd.nextInt(this.size()));
                 // Draws again until an undrawn index appears; one exists because the round is not
                 // full. With 4 elements and 3 drawn, about 4 draws are needed on average.
                 if (possV.contains(intPos)) {
                    Integer intPos1;
                    do {
                        intPos1= new Integer(rnd.nextInt(this.size()));
                    }while ( (possV.contains(intPos1)) );
                    setCurPosition(intPos1.intValue());
                    possV.addElement(intPos1);
                 }else {
                    setCurPosition(intPos.intValue());
                    possV.addElement(intPos);
                 };
            }
        }catch(Exception er){
            er.printStackTrace();
        }

        return isClear;
    }

    /**
     * @return True if every position has already been drawn in the current round
     */
    public boolean isTopVector(){
        // Also true when both the vector and the drawn set are empty.
        return possV.size()>=this.size();
    }

    /**
     * Clearing the elements also restarts the round, so old indices are not counted against new
     * contents.
     */
    public void clear(){
        super.clear();
        possV.clear();
    }
}
