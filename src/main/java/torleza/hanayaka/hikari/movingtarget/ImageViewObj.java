/*
 * An ImageView that carries two strings, an id and a QFields item, and keeps its own selected
 * flag. While that flag is set, onDraw paints the ok_bird bitmap at offset 4,4 over the normal
 * image.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewObj extends ImageView implements ControlUtils {

    // текст объекта
    private String textObj = "";
    // текст другого языка
    private String textObjA = "";

    private int id = -1;

    /**
     * Item shown by this view; null until setQfld is called.
     */
    private QFields qfld=null;

    private boolean selected = false;

    Paint p;

    public ImageViewObj(Context context) {
        super(context);
    }

    public ImageViewObj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewObj(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is decoded again on every draw while the view is selected.
        if(isSelected()) {

            p = new Paint();
            Bitmap b = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.ok_bird);

            p.setColor(Color.WHITE);

            // Drawn after super.onDraw, so the mark sits on top of the image.
            canvas.drawBitmap(b, 4, 4, p);
        }

    }

    @Override
    public void clearObjectsData() {
        textObj = "";
        textObjA = "";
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
    public int getMyId() {
        return id;
    }

    @Override
    public void setMyId(int id) {
        this.id = id;
    }

    public QFields getQfld() {
        return qfld;
    }

    public void setQfld(QFields qfld) {
        this.qfld = qfld;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Replaces View's selection state with a plain field and does not call the View version, so
     * the mark only shows when the view is next drawn.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
