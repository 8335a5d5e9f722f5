/*
 * Scales a Drawable by one factor on both axes, returning a new BitmapDrawable built on the
 * context's resources, or the input unchanged.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class MyUtils {
    /**
     * A factor of 1 returns the original object as it is; 0.5 on a 200×100 bitmap gives a filtered
     * 100×50 copy. A drawable that is not a BitmapDrawable fails the cast, and the exception is
     * printed and caught, so the original is returned.
     */
    public static Drawable getScaledDrawable(Context context, Drawable drawableOriginal, float scaleKef){

        try {
            if (scaleKef!=1) {

                Bitmap bitmapOrg = ((BitmapDrawable)drawableOriginal).getBitmap();

                int width = bitmapOrg.getWidth();
                int height = bitmapOrg.getHeight();

                // create a matrix for the manipulation
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(scaleKef , scaleKef );

                // recreate the new Bitmap/ /
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                        width, height, matrix, true);
                drawableOriginal = new BitmapDrawable(context.getResources(), resizedBitmap);
            } //if//

        } catch (Exception er){er.printStackTrace();}//try-catch//

        return drawableOriginal;
    } //getScaledDrawable//

}
