/*
 * Shows a table of dictionary entries chosen by id, where each row pairs a scaled picture with a
 * button, and reads tapped text aloud. onCreate takes the orientation flag, display width, id
 * array and database path from the launching Intent, opens the dictionary through the inner
 * SQLiteOpenHelper, then builds the rows with showPics. Clicking a picture puts its word and
 * translation into the two text views. Clicking a button puts its example pair there, and clicking
 * either text view speaks its current text. The speech engine and the database helper are released
 * in onDestroy.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Locale;

public class TranscribActivity extends Activity implements TextToSpeech.OnInitListener{

	final String LOG_TAG = "myLog";	
    final String VIEW_DESCR_EXAMPLE = "EXAMPLE";
    final String VIEW_DESCR_EXAMPLE_TRANS = "EXAMPLE_TRANS";
    
    private int displWidth = Params.DEFAULT_DISPL_WIDTH;
    private int displHeight = Params.DEFAULT_DISPL_HEIGHT;
    
    private TextToSpeech tts;
    
    /**
     * Holds -1 until onCreate reads the Intent. A value of 1 requests landscape, 0 or -1 requests
     * portrait, and any other value leaves orientation unrequested. The scaling code treats
     * everything except 1 as portrait.
     */
    int isLayChanged = -1;
    
    TableLayout tableLayout = null;
    TextView tvExample = null;
    TextView tvExampleTrans = null;
    
    DBHelper dbHelperDict = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Intent intent = getIntent();
		// The extra defaults to 0, so a launch without it requests portrait.
		isLayChanged = intent.getIntExtra("layoutChanged", 0);	
		if (isLayChanged == 1) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if ((isLayChanged == 0) | (isLayChanged == -1)) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		setContentView(R.layout.activity_transcrib);	
		tableLayout = (TableLayout) findViewById(R.id.tableLayoutTranscrib);
		tvExample = (TextView) findViewById(R.id.tvForShowingExample);
		tvExampleTrans = (TextView) findViewById(R.id.tvForShowingExampleTrans);
    	tvExample.setOnClickListener(new OnClickListener() {
 	       	@Override
	       	public void onClick(View v) {
	   			String strExample = tvExample.getText().toString();
	   			speakSomething(StringUtils.noSlash(strExample));
 	       	}       
	   	});
    	tvExampleTrans.setOnClickListener(new OnClickListener() {
 	       	@Override
	       	public void onClick(View v) {
	   			String strExampleTrans = tvExampleTrans.getText().toString();
	   			speakSomething(StringUtils.noSlash(strExampleTrans));
 	       	}       
	   	});
    	// This hint stays until a picture or button click replaces it.
    	tvExample.setText(getString(R.string.txt_tip_click_img)); 
		// Only the width comes from the Intent. displHeight keeps Params.DEFAULT_DISPL_HEIGHT,
		// which is the reference size when scaling in landscape.
		displWidth = intent.getIntExtra("widthOfDisplay", Params.DEFAULT_DISPL_WIDTH);	
		int[] ar = intent.getIntArrayExtra("eqTranscribIndexesIntAr");
		String mainDBpath = intent.getStringExtra("mainDictPathForDBhelpers");
		dbHelperDict = new DBHelper(this, mainDBpath, DBHelper.DB_TYPE_DICT);
		// With no id array the table stays empty, but the database helper and speech engine are
		// still created.
		if (ar != null)
			showPics(ar);
        // The activity is its own OnInitListener, and onInit only reports a failed start with a
        // toast.
        tts = new TextToSpeech(this, this);
	}
	
	private void showPics(int[] ids) {
		// ids - массив с id слов
		// One query and one table row per id, in array order. Ids with no matching row add
		// nothing, but the button number i+1 still counts them. A row that throws is skipped.
		for (int i = 0; i < ids.length; i++) {
			try{
				// Each pass opens a new cursor. After the first call, getReadableDatabase hands
				// back the helper's already-open database.
				Cursor myCursor = dbHelperDict.getReadableDatabase().rawQuery(
						"Select Pic, Word, WordTrans, Example, ExampleTrans from " +
						"Words" + " where " + "Id" + "=" + ids[i]
						, null);
				if (myCursor.moveToFirst()) {
					int picInd = myCursor.getColumnIndex("Pic");
					int wordInd = myCursor.getColumnIndex("Word");
					int wordTransInd = myCursor.getColumnIndex("WordTrans");
					int exampleInd = myCursor.getColumnIndex("Example");
					int exampleTransInd = myCursor.getColumnIndex("ExampleTrans");
				    byte[] jpegAr = myCursor.getBlob(picInd);
				    String word = myCursor.getString(wordInd);
				    String wordTrans = myCursor.getString(wordTransInd);
				    String example = myCursor.getString(exampleInd);
				    // Example columns may be NULL. Turning them into an empty string lets the
				    // isEmpty check below disable the row's button.
				    if (example == null) example = "";
				    String exampleTrans = myCursor.getString(exampleTransInd);
				    if (exampleTrans == null) exampleTrans = "";
				    word = StringUtils.correctQfldString(word);
				    wordTrans = StringUtils.correctQfldString(wordTrans);
				    example = StringUtils.correctQfldString(example);
				    exampleTrans = StringUtils.correctQfldString(exampleTrans);
				    TableRow tRow = new TableRow(this); 
				    
					// PICTURE
					Drawable drawable = null;
		    		// Fallback order: the decoded blob is used first. When the blob is null the
		    		// noimg resource is used. When either path yields null, apppic is used.
		    		if (jpegAr != null) 
		    			drawable = getDrawableFromBytes(jpegAr, word);
			        else 
			        	drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.noimg);
		        	if (drawable == null) 
		        	{  
		        		Resources.Theme theme = getApplicationContext().getTheme();
		        		drawable = getResources().getDrawable(R.drawable.apppic, theme);
		        	}
		        	// With a=1 and b=2 the width becomes half the reference size. For example,
		        	// displWidth 720 in portrait gives 360 px.
		        	drawable = getScalDrawForPartOfDisplay(drawable, 1f, 2f, 1f, 2f);
				    // The picture carries the word and its translation, and its click listener
				    // copies them into the two text views.
				    ImageViewObj imageViewObj = new ImageViewObj(this);
				    imageViewObj.setImageDrawable(drawable);
				    imageViewObj.setTextObj(word);
				    imageViewObj.setTextObjA(wordTrans);
				    imageViewObj.setMyId(ids[i]);				    
				    imageViewObj.setOnClickListener(new OnClickListener() {
		 	            public void onClick(View v) {
			            	ImageViewObj src = (ImageViewObj)v;
			            	tvExample.setText(src.getTextObj());
			            	tvExampleTrans.setText(src.getTextObjA());		            	
		 	            }		            	
				    });
			        // Button with the example
		    		ButtonObjExt btnObjExt = new ButtonObjExt(this);
		    		// The label joins the word with its 1-based position, so the third id with
		    		// word "cat" reads "cat 3".
		    		btnObjExt.setText(word + " " + (i+1));
		    		setMyAppearance(btnObjExt, R.style.MyFontLat4);
		    		btnObjExt.setTextObj(word);
		    		btnObjExt.setTextObjA(wordTrans);
		    		btnObjExt.setTextObjB(example);
		    		btnObjExt.setTextObjC(exampleTrans);
		    		btnObjExt.setMyId(ids[i]);
		    		// The button is disabled when there is no example, so its click can never
		    		// blank the text views.
		    		if (example.isEmpty()) btnObjExt.setEnabled(false);
			        btnObjExt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ButtonObjExt src = (ButtonObjExt)arg0;
			            	tvExample.setText(src.getTextObjB());
			            	tvExampleTrans.setText(src.getTextObjC());
						}
	            	
			        });
			        int padL = 4;
			        imageViewObj.setPadding(padL, padL, padL, padL);
			        btnObjExt.setGravity(Gravity.CENTER);
			        btnObjExt.setPadding(8, 2, 8, 2);
			        tRow.setGravity(Gravity.CENTER);
			        tRow.addView(imageViewObj);
			        tRow.addView(btnObjExt);
			        tableLayout.addView(tRow);
				
				} 
				myCursor.close();			
			} catch (Exception er) {
				// The failure is printed and the loop goes on with the next id.
				er.printStackTrace();
			}
		}
	}
	
	/**
	 * Scales a bitmap drawable so its width becomes aHor/bHor of the reference size for wide or
	 * square pictures, or aVert/bVert for tall ones. The height follows the same factor. The
	 * reference size is displWidth unless isLayChanged is 1, and then it is displHeight. A
	 * drawable that is not a BitmapDrawable fails the cast, and the original is returned after the
	 * stack trace.
	 */
	public Drawable getScalDrawForPartOfDisplay(Drawable drawableOriginal, 
			float aHor, float bHor, float aVert, float bVert) {       
        try{       
            Bitmap bitmap = ((BitmapDrawable) drawableOriginal).getBitmap();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();            
            // Every branch below overwrites this starting value.
            float newWidth = 1.0f * displWidth / 2;
            if (isLayChanged != 1) {
            	// Portrait
        		if (width >= height) 
        			newWidth = (float) displWidth / bHor * aHor;
        		else 
        			newWidth = (float) displWidth / bVert * aVert;
            } else {
            	// Landscape
        		if (width >= height) 
        			newWidth = (float) displHeight / bHor * aHor;
        		else 
        			newWidth = (float) displHeight / bVert * aVert;        		
            };
            // One factor is used for both axes. For example, an 800x600 picture with target 360
            // gives kef 0.45 and a 360x270 result.
            float kef = newWidth / width;           
            // An exact factor of 1 skips making a new bitmap and returns the original drawable.
            if (kef != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(kef, kef);                
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);           
                drawableOriginal = new BitmapDrawable(getResources(), resizedBitmap);               
            };
        } catch(Exception er){      	
        	er.printStackTrace();
        };
        return drawableOriginal;
    }
	
	/**
	 * Decodes the image bytes with Drawable.createFromStream, passing descr as the source name.
	 * Any exception is swallowed and null is returned, and the caller then falls back to apppic.
	 */
	private Drawable getDrawableFromBytes(byte[] jpegBytes, String descr) {
		Drawable drawable = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(jpegBytes);
			DataInputStream data = new DataInputStream(bais);
			drawable = Drawable.createFromStream(data, descr);
			data.close();
		} catch (Exception er) {
		}
		return drawable;
	}
	
    /**
     * Picks UK English when the getLatPerc share is at least the getRusPerc share, ties included,
     * and Russian otherwise. Null or empty text is ignored, and a missing engine only shows a
     * toast.
     */
    private void speakSomething(String stringToSpeak) {  
    	float myPercLat = 0f;
    	float myPercRus = 0f;
    	if (tts != null) {
    		if ((stringToSpeak != null) && (stringToSpeak.length() > 0)) {
    			myPercLat = StringUtils.dlet.getLatPerc(stringToSpeak);	
    			myPercRus = StringUtils.dlet.getRusPerc(stringToSpeak);
    			if (myPercLat >= myPercRus) 
    				tts.setLanguage(Locale.UK);
    			else 
    				tts.setLanguage(ruLocale);	
    			// QUEUE_ADD queues each utterance behind any already speaking, so repeated taps
    			// play in turn instead of cutting each other off.
    			String myUtteranceId = stringToSpeak.hashCode() + "1";
    			tts.speak(stringToSpeak, TextToSpeech.QUEUE_ADD, null, myUtteranceId);
    		}
    	} else Toast.makeText(this, "tts==null", Toast.LENGTH_LONG).show();	
    }
    
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Error occurred while initializing Text-To-Speech engine", Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Закрываем TextToSpeach
        if (tts != null) {
           tts.stop();
           tts.shutdown();
        }
        // The helper is closed without a null check because onCreate always assigns it.
        dbHelperDict.close();
    }	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.transcrib, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.transcrClose)
			finish();
		// After finish the item is still passed to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * This field is initialised when the activity object is constructed, before onCreate or any
     * speech request.
     */
    private Locale ruLocale = new Locale("ru", "RU");
	
	/**
	 * Opens the database file at the given path with schema version 1. The callbacks are empty, so
	 * the helper never creates or alters tables and relies on the file already holding Words. The
	 * type code is only stored and returned by getDbType.
	 */
	class DBHelper extends SQLiteOpenHelper {
		
		// типы БД
		public static final int DB_TYPE_DICT = 0;
		public static final int DB_TYPE_RESULTS = 1;
		public static final int DB_TYPE_SOUND = 2;
		public static final int DB_TYPE_GRAMMAR = 3;
		
		private String dbPath = null;
		private int dbType = DB_TYPE_DICT;

		public DBHelper(Context context, String path, int anyDBtype) {
			// конструктор суперкласса
			super(context, path, null, 1);
			dbPath = path;
			dbType = anyDBtype;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public String getDbPath() {
			return dbPath;
		}

		public int getDbType() {
			return dbType;
		}
		
	}
	
	/**
	 * TextViewCompat applies the style resource through one call that works across API levels.
	 */
	private void setMyAppearance (TextView tv, int androidResStyle) {
        TextViewCompat.setTextAppearance(tv, androidResStyle);
	}

}
