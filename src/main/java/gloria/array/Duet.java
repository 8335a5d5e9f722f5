package gloria.array;

import java.io.Serializable;

/**
 * Derives class which provides universal set of two objects.
 */
public class Duet implements Serializable {
    /**
     * Both fields start null. The pair serializes only if both held objects do.
     */
    public Object Object_1=null;
    public Object Object_2=null;

    public Duet(){};

    public Duet(Object Object_1, Object Object_2){
        this.Object_1=Object_1;
        this.Object_2=Object_2;
    }

}
