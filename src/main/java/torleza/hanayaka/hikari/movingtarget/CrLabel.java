/*
 * Draws one crossword cell as an ImageView. A cell without a symbol is filled with the background
 * colour. A hidden cell that starts a word shows only its clue number, which it gets from crMatrix
 * by row and column. A revealed cell draws its symbol with the cached number in a smaller size
 * below it. Word-start cells get a frame on all four sides, red when selected and dark gray
 * otherwise.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import torleza.hanayaka.hikari.crossw.CrMatrix;

public class CrLabel extends ImageView {
	final String LOG_TAG = "myLogs";

	/**
	 * The side constants are distinct bit values, and drawBorders compares them one at a time.
	 */
	public static final int BORDER_TOP = 1;
	public static final int BORDER_RIGHT = 2;
	public static final int BORDER_BOTTOM = 4;
	public static final int BORDER_LEFT = 8;

	private Paint fontPaint = new Paint();
	private Paint borderPaint = new Paint();
	/**
	 * row and col locate the cell in crMatrix. They feed getOrderForCell and getHashCode.
	 */
	private int row = -1; 									// индекс в матрице
	private int col = -1;
	int fontSize = Params.FONT_SIZE_CROSSW_1; 				// размер шрифта в пикселях
	int fontSizeS = Params.FONT_SIZE_CROSSW_2; 				// размер поменьше
	/**
	 * widths is measured once in initMe from the smblTxt given to the constructor. setSmblTxt does
	 * not measure it again.
	 */
	float[] widths = null;
	// массив ширин каждого символа
	float[] widthsNbrs = null;
	// массив ширин каждого символа номеров
	float width = 0; 										// ширина надписи (она будет одна)

	private String smblTxt = "";
	private String nbrTxt = "";
	private String playSndPath = "";
	private String transcrib = "";
	private boolean isStartForWord = false;
	private boolean selected = false;
	private boolean hiddenSmbl = true;
	protected boolean hasSmbl = false;
	private boolean byForceOpened = false;

	/**
	 * Holds one Border for each side, in the order top, right, bottom, left. drawBorders walks
	 * this array.
	 */
	private Border[] borders = new Border[4];

	CrMatrix crMatrix = null;
	Context context = null;

	public CrLabel(CrMatrix crMatrix, Context context, int row, int col,
			String smblTxt, Drawable smblImg, boolean isStartForWord, boolean hasSmbl) {
		super(context) ;
		this.crMatrix = crMatrix;
		this.context = context;
		this.row = row;
		this.col = col;
		this.smblTxt = smblTxt;
		this.isStartForWord = isStartForWord;
		this.hasSmbl = hasSmbl;
		if (hasSmbl)
			this.setImageDrawable(smblImg);
		initMe();
	}

	private void initMe()
	{
		borders[0] = new Border(BORDER_TOP);
		borders[0].setWidth(6);
		borders[1] = new Border(BORDER_RIGHT);
		borders[1].setWidth(6);
		borders[2] = new Border(BORDER_BOTTOM);
		borders[2].setWidth(6);
		borders[3] = new Border(BORDER_LEFT);
		borders[3].setWidth(6);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.DKGRAY);
		borderPaint.setStrokeWidth(8);

		// Replaces the default Paint with an anti-aliased one. Because of the STROKE style, text
		// is drawn as outlines.
		fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fontPaint.setTextSize(fontSize);
		fontPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD ));
		fontPaint.setStyle(Paint.Style.STROKE);

		width = fontPaint.measureText(smblTxt);
		widths = new float[smblTxt.length()];
		fontPaint.getTextWidths(smblTxt, widths);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ( hasSmbl )
		{
			if (hiddenSmbl) {
				if (isStartForWord) {
					// The order is looked up on every draw and stored in nbrTxt. The revealed
					// branch reuses that stored number, so a cell never drawn while hidden shows
					// no number.
					int order = crMatrix.getOrderForCell(row, col);
					if (order != -1) {
						nbrTxt = "" + order ;
						widthsNbrs = new float[nbrTxt.length()];
						fontPaint.getTextWidths(nbrTxt, widthsNbrs);
						float sumW = 0f;
						for (float w: widthsNbrs) sumW += w;

						if (selected)
							borderPaint.setColor(Color.RED);
						else
							borderPaint.setColor(Color.DKGRAY);
						drawBorders(borderPaint, canvas);
						// Centres the number across the cell width using the sum of its glyph
						// widths, with the baseline 40 px down. For example, a 100 px cell with a
						// 20 px number starts the text at x = 40.
						canvas.translate((this.getWidth() - sumW)/2f, 40);
						fontPaint.setColor(Color.BLACK);
						canvas.drawText(nbrTxt, 0, 0, fontPaint);
					}
				}
			} else {
				if (isStartForWord) {
					if (selected)
						borderPaint.setColor(Color.RED);
					else
						borderPaint.setColor(Color.DKGRAY);
					drawBorders(borderPaint, canvas);
				}
				// Centres by the width of the first character plus 4 px. The translate calls add
				// up, so the next one moves relative to this point.
				canvas.translate((this.getWidth() - widths[0])/2f + 4, 40);
				fontPaint.setColor(Color.BLACK);
				canvas.drawText(smblTxt, 0, 0, fontPaint);
				// The number is drawn smaller, 16 px left and 8 px below the symbol's baseline.
				// The font size is then restored so the next draw starts at fontSize again.
				fontPaint.setTextSize(fontSizeS);
				canvas.translate(-16f , 8);
				canvas.drawText(nbrTxt, 0, 0, fontPaint);
				fontPaint.setTextSize(fontSize);
			}
		}
		else
			canvas.drawColor(ContextCompat.getColor(context, R.color.bgcolor_crossword));
	}

	public String getSmblTxt() {
		return smblTxt;
	}

	public void setSmblTxt(String smblTxt) {
		this.smblTxt = smblTxt;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public boolean isHiddenSmbl() {
		return hiddenSmbl;
	}

	public void setHiddenSmbl(boolean isHidden) {
		this.hiddenSmbl = isHidden;
	}

	/**
	 * The key is built from row and col only, so it does not change when setRow or setCol are not
	 * called.
	 */
	public String getHashCode() {
		return CrMatrix.getHashCode(row, col);
	}

	public boolean isByForceOpened() {
		return byForceOpened;
	}

	public void setByForceOpened(boolean byForceOpened) {
		this.byForceOpened = byForceOpened;
	}

	/**
	 * Each Border picks one edge line along the view bounds. All four edges are drawn with the
	 * same paint, whose colour the caller sets beforehand.
	 */
	private void drawBorders(Paint paint, Canvas canvas)
	{
		for (Border border: borders)
		{
			if (border.getStyle() == BORDER_TOP)
				canvas.drawLine(0, 0, this.getWidth(), 0, paint);
			else if (border.getStyle() == BORDER_RIGHT)
				canvas.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight(), paint);
			else if (border.getStyle() == BORDER_BOTTOM)
				canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(), paint);
			else if (border.getStyle() == BORDER_LEFT)
				canvas.drawLine(0, 0, 0, this.getHeight(), paint);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}

	public boolean isStartForWord() {
		return isStartForWord;
	}

	public void setStartForWord(boolean isStartForWord) {
		this.isStartForWord = isStartForWord;
	}

	public String getPlaySndPath() {
		return playSndPath;
	}

	public void setPlaySndPath(String playSndPath) {
		this.playSndPath = playSndPath;
	}

	public String getTranscrib() {
		return transcrib;
	}

	public void setTranscrib(String transcrib) {
		this.transcrib = transcrib;
	}


}
