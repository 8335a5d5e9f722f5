package gloria.array;

import java.io.Serializable;

/**
 * Dens class which realizes pair of string values
 */
public class StringDuet implements Serializable{
    /**
     * Both strings start null when the no-argument constructor is used.
     */
    public String strValue1=null;
    public String strValue2=null;

    public StringDuet(){};
    public StringDuet(String strValue1,String strValue2){
        this.strValue1=strValue1;
        this.strValue2=strValue2;
    }
}
