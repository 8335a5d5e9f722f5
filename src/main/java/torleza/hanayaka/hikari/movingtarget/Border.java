/*
 * Holds one side's border settings: the style is fixed when the object is built, while colour and
 * width start at zero and can be changed later through their setters.
 */
package torleza.hanayaka.hikari.movingtarget;

/**
 * One side's border line of MLabel and CrLabel: its side (one of their BORDER_* values), colour and width.
 */
public class Border
{
	private int style;
	private int color;
	private int width;

	public Border(int style)
	{
		this.style = style;
	}

	public int getStyle()
	{
		return style;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}
}
