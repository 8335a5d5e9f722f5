package gloria.array;

import java.io.Serializable;

/**
 * Is derivd universal class which gives the set constants from three objects
 */

public class Trio extends Duet implements Serializable{
    /**
     * Third object, null by default. The first two come from Duet.
     */
    public Object Object_3=null;
}
