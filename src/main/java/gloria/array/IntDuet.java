package gloria.array;

import java.io.Serializable;

/**
 * Derived class specially is required for completing of set two int values.
 */
public class IntDuet implements Serializable {
    /**
     * Both values default to 0 when the no-argument constructor is used.
     */
    public int value1=0;
    public int value2=0;

    public IntDuet(){};

    public IntDuet(int value1, int value2){
        this.value1=value1;
        this.value2=value2;
    }
}
