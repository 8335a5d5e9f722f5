/*
 * Shows one picture, passed as bytes in the Intent, scaled to the display width in portrait or the
 * display height in landscape. Both axes get the same factor, so the aspect ratio is kept.
 * onCreate decodes the bytes, picks the scaling method from the orientation extra and fits the
 * picture to the display size given by two more extras. Tapping the image or calling closeMe
 * returns a result and finishes.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class BigImageActivity extends Activity {

	ImageView myImage = null;
	Button closeBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		int isLayChanged = intent.getIntExtra("layoutChanged",0);
		// Landscape fits by height, and any other layoutChanged value fits by width; only 1, 0 and
		// -1 also request an orientation.
		boolean byWidth = true;
		if (isLayChanged == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        byWidth = false;
		}
		else if ((isLayChanged == -1) | (isLayChanged == 0)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.activity_big_image);
		setTitle(getString(R.string.big_image_title_actv));
		closeBtn = (Button) findViewById(R.id.okCloseMeBtn);
		this.setMyAppearance(this.closeBtn, R.style.MyFontRusVanilla);
		
		myImage = (ImageView) findViewById(R.id.imageView1);

		int displWidth = intent.getIntExtra("myDisplWidth", Params.DEFAULT_DISPL_WIDTH);
		int displHeight = intent.getIntExtra("myDisplHeight", Params.DEFAULT_DISPL_HEIGHT);

		byte [] imgBytes = intent.getByteArrayExtra("PicsBytes");
		// Used as the source name for Drawable.createFromStream; a missing description becomes "".
		String descrLex = intent.getStringExtra("PicDescr");
		if (descrLex == null) {
			descrLex = "";
		}

		// Without image bytes the view keeps its layout content and gets no tap listener, so only
		// closeMe closes the screen.
		if (imgBytes != null) {
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(imgBytes);
				DataInputStream data = new DataInputStream(bais);
				Drawable retVal = Drawable.createFromStream(data, descrLex);
				if (byWidth) {
					retVal = this.getDrawableByWidth(retVal, displWidth);
				}
				else {
					retVal = this.getDrawableByHeight(retVal, displHeight);
				}
				myImage.setImageDrawable(retVal);
				data.close();
				
				myImage.setOnClickListener(new OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	closeMePlease();
				    }
				});
			}
			catch (Exception er) {
				er.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes a View so it matches the click-handler signature; it does the same as tapping the
	 * image.
	 */
	public void closeMe(View v) {
		this.closeMePlease();
	}

	/**
	 * The caller receives RESULT_OK with OnlyCloseMe = -1001.
	 */
	private void closeMePlease() {
		Intent intent = new Intent();
	    intent.putExtra("OnlyCloseMe", -1001);
	    setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Scales both axes by displWidth / width, so a 400x300 image on a display 800 wide becomes
	 * 800x600, and an exact fit returns the original. If the drawable is not a BitmapDrawable the
	 * cast fails, the stack trace is printed and the original is returned.
	 */
	public Drawable getDrawableByWidth(Drawable drawableOriginal, int displWidth) {
		Drawable drawable = drawableOriginal; 
		try {
	        Bitmap bitmap = ((BitmapDrawable)drawableOriginal).getBitmap();
		    
		    int width = bitmap.getWidth();
		    int height = bitmap.getHeight();
		    float scaleWidth = (float) displWidth / width;
	
		    // создаем матрицу для изменения
		    if (scaleWidth != 1) {
			    Matrix matrix = new Matrix();
			    // изменяем размер bitmap
			    matrix.postScale(scaleWidth, scaleWidth);
	
			    // With filter set to true, the scaled pixels are smoothed rather than copied
			    // nearest-neighbour.
			    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
				            height, matrix, true);
			    drawable = new BitmapDrawable(this.getResources(), resizedBitmap);
		    }
	    }
	    catch (Exception er) {
	    	er.printStackTrace();
	    }
	    
	    return drawable;
	}
	
	/**
	 * Works like getDrawableByWidth, but the factor is displHeight / height: a 400x300 image on a
	 * display 600 high becomes 800x600.
	 */
	public Drawable getDrawableByHeight(Drawable drawableOriginal, int displHeight) {
		Drawable drawable = drawableOriginal; 
		try {
	        Bitmap bitmap = ((BitmapDrawable)drawableOriginal).getBitmap();

		    int width = bitmap.getWidth();
		    int height = bitmap.getHeight();
		    float scaleHeight = (float) displHeight / height;
		    
		    // создаем матрицу для изменения
		    if (scaleHeight != 1) {
			    Matrix matrix = new Matrix();
			    // изменяем размер bitmap
			    matrix.postScale(scaleHeight, scaleHeight);
	
			    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
				            height, matrix, true);
			    drawable = new BitmapDrawable(this.getResources(), resizedBitmap);
		    }
	    }
	    catch (Exception er) {
	    	er.printStackTrace();
	    }
	    
	    return drawable;
	}

	
	private void setMyAppearance(TextView tv, int styleId) {
		TextViewCompat.setTextAppearance(tv, styleId);
	}	

}
