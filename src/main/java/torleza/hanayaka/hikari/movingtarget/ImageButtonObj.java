/*
 * An ImageButton that carries two strings, an id, a mode set to BTN_SEARCH or BTN_CLEAR, and a
 * boolean flag, reading and writing them through the ControlUtils methods.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.widget.ImageButton;

public class ImageButtonObj extends ImageButton implements ControlUtils {

    public static final int BTN_SEARCH=0;
    public static final int BTN_CLEAR=1;

    private String textObj = "";
    // текст другого языка
    private String textObjA = "";
    /**
     * Stays -1 until setMyId is called.
     */
    private int id = -1;
    private int myMode=BTN_SEARCH;
    /**
     * Defaults to true and is only stored here.
     */
    private boolean eng=true;

    public ImageButtonObj(Context context) {
        super(context);
    }

    @Override
    public String getTextObj() {
        return textObj;
    }

    @Override
    public void setTextObj(String textObj){
        this.textObj = textObj;
    }

    @Override
    public String getTextObjA() {
        return textObjA;
    }

    @Override
    public void setTextObjA(String textObjA) {
        this.textObjA=textObjA;
    }

    public int getMyMode() {
        return myMode;
    }

    public void setMyMode(int myMode) {
        this.myMode = myMode;
    }

    public boolean isEng() {
        return eng;
    }

    public void setEng(boolean eng) {
        this.eng = eng;
    }

    /**
     * Case-sensitive comparison of the two strings; true after clearObjectsData, since both are
     * then empty.
     */
    public boolean areObjectsEqual(){
        return textObj.equals(textObjA);
    }

    @Override
    public void clearObjectsData() {
        textObj = "";
        textObjA = "";
    }

    @Override
    public int getMyId() {
        return id;
    }

    @Override
    public void setMyId(int id) {
        this.id = id;
    }


}
