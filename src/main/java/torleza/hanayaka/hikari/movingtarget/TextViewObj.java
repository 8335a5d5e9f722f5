/*
 * A TextView that carries data beside the text it displays: two strings, an integer id and a
 * QFields pair. The accessors required by ControlUtils read and write these fields directly.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewObj extends TextView implements ControlUtils
{
	private String textObj = "";
	private String textObjA = "";
	/**
	 * Stays -1 until setMyId is called.
	 */
	private int myId = -1;
	/**
	 * Stays null until setQfld is called.
	 */
	private QFields qfld =  null;
	
	public TextViewObj(Context context)
	{
		super(context);
	}

	public TextViewObj(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewObj(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public String getTextObj()
	{
		return textObj;
	}

	@Override
	public void setTextObj( String textObj)
	{
		this.textObj = textObj;
	}

	@Override
	public String getTextObjA()
	{
		return textObjA;
	}

	@Override
	public void setTextObjA( String textObjA)
	{
		this.textObjA = textObjA;
	}

	@Override
	public void clearObjectsData()
	{
		// Only the two strings are reset, so myId and qfld keep their values.
		textObj = "";
		textObjA = "";
	}

	@Override
	public int getMyId()
	{
		return myId;
	}

	@Override
	public void setMyId( int myId)
	{
		this.myId = myId;
	}

	public QFields getQfld()
	{
		return qfld;
	}

	public void setQfld(QFields qfld)
	{
		this.qfld = qfld;
	}
	
}
