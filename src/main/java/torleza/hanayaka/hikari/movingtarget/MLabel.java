/*
 * A TextView that draws four edge lines over its text, one per Border in the borders array. init
 * gives each edge the color gray and width 4. onDraw copies each border's color and width into one
 * shared Paint and picks the edge by matching getStyle against the BORDER_ constants.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class MLabel extends TextView implements ControlUtils {

    /**
     * Distinct bit values, but onDraw compares a style with ==, so a style combining bits matches
     * no edge and draws nothing.
     */
    public static final int BORDER_LEFT = 8;
    public static final int BORDER_BOTTOM = 4;
    public static final int BORDER_RIGHT = 2;
    public static final int BORDER_TOP = 1;

    private String textObj = "";
    private String textObjA = "";

    private int myId = -1;

    private QFields qfld=null;

    private Paint paint=new Paint();

    /**
     * One Border per edge, set up in init; replacing it through setBorders changes what onDraw
     * draws, and null turns the borders off.
     */
    private Border[] borders=new Border[4];

    public MLabel(Context context) {

        super(context);

        init();

    }

    private void init() {

        // Index order is top, right, bottom, left, though onDraw goes by each border's style
        // rather than its index.
        borders[0]=new Border(BORDER_TOP);
        borders[0].setColor(Color.GRAY);
        borders[0].setWidth(4);

        borders[1]=new Border(BORDER_RIGHT);
        borders[1].setColor(Color.GRAY);
        borders[1].setWidth(4);

        borders[2]=new Border(BORDER_BOTTOM);
        borders[2].setColor(Color.GRAY);
        borders[2].setWidth(4);

        borders[3]=new Border(BORDER_LEFT);
        borders[3].setColor(Color.GRAY);
        borders[3].setWidth(4);

        // STROKE style; the width set here is overwritten per border in onDraw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Borders are drawn after the text, so they sit on top of it.
        super.onDraw(canvas);

        if(borders!=null){
            for(Border border:borders){

                paint.setColor(border.getColor());
                paint.setStrokeWidth(border.getWidth());

                if(border.getStyle()==BORDER_TOP){
                    // Each line runs along an edge with the stroke centered on it, so half its
                    // width lies outside the view; with width 4, about 2 pixels show.
                    canvas.drawLine(0, 0, getWidth(),0, paint);
                }else if(border.getStyle()==BORDER_RIGHT){
                    canvas.drawLine(getWidth(),0, getWidth(),getHeight(), paint);
                }else if(border.getStyle()==BORDER_BOTTOM){
                    canvas.drawLine(0,getHeight(), getWidth(),getHeight(), paint);
                }else if(border.getStyle()==BORDER_LEFT){
                    canvas.drawLine(0,0, 0,getHeight(), paint);
                }

            }

        }

    }

    public Border[] getBorders() {
        return borders;
    }

    public void setBorders(Border[] borders) {
        this.borders = borders;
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

    @Override
    public void clearObjectsData(){
        textObj="";
        textObjA="";
    }

    @Override
    public int getMyId() {
        return myId;
    }

    @Override
    public void setMyId(int myId) {
        this.myId = myId;
    }

    public QFields getQfld() {
        return qfld;
    }

    public void setQfld(QFields qfld) {
        this.qfld = qfld;
    }
}
