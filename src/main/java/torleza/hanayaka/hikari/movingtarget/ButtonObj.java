/*
 * A Button that also carries two strings and an integer id through the ControlUtils methods, so
 * callers can check whether the two strings match.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.widget.Button;

public class ButtonObj extends Button implements ControlUtils {
    private String textObj = "";
    private String textObjA = "";
	private int id = -1;

	public ButtonObj(Context context) {
		super(context);
	}

	@Override
	public String getTextObj() {
		return textObj;
	}

	@Override
	public void setTextObj(String textObj) {
		this.textObj = textObj;
		
	}

	@Override
	public String getTextObjA() {
		return textObjA;
	}

	@Override
	public void setTextObjA(String textObjA) {
		this.textObjA = textObjA;
	}

	/**
	 * Empties both strings but keeps the id.
	 */
	@Override
	public void clearObjectsData() {
		textObj = "";
		textObjA = "";
		
	}

	/**
	 * An exact, case-sensitive match, which is also true after clearObjectsData, since both
	 * strings are then "".
	 */
	public boolean areObjectsEqual() {
		return textObj.equals(textObjA);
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
