/*
 * Screen for locating the lexicon_main.s3db database file. It starts from a path passed in the
 * intent, and the user can change it by picking a file in a dialog or by an automatic search of
 * /storage and then /sdcard. Two buttons open download pages in a browser. The text of tvPath1
 * holds the current choice: allExist checks it, setInfoAtTV overwrites it, and the OK button
 * returns it with its parent folder. currentPath remembers the last folder for the next dialog.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import gloria.fso.ChFileFilter;

import java.io.File;
import java.util.Vector;

public class DbDefineActivity extends Activity  {
	final String LOG_TAG = "myLogs";
	private TextView tvDBadj = null;
	private Button btnLink1 = null;
	private Button btnLink2 = null;

	private TextView tvWarn = null;
	
	/**
	 * Pages opened through ACTION_VIEW by the two link buttons.
	 */
	public static final String link1 = "https://files.example/d/lexicon-part1";
	public static final String link2 = "https://files.example/d/lexicon-part2";
	private TextView tvPath1 = null;
	private TextView tvInf1 = null;
	
	private ImageButton btnOk = null;
	private Button btnSearch = null;
	/**
	 * Starting folder for the file dialog; replaced by the parent folder of each selected or found
	 * file.
	 */
	private String currentPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Path received at start, compared on OK to tell whether the choice changed.
	 */
	private String allPathsAsKey = ""; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_db_define);
		
		Intent intent = getIntent();
		// The path arrives under an extra keyed by the file name itself. lexicon_mainExists
		// decides whether it is shown as found or the bare file name is shown.
		String path1 = intent.getStringExtra("lexicon_main.s3db");
		boolean path1Exists = intent.getBooleanExtra("lexicon_mainExists",false);
		allPathsAsKey = path1;
		tvDBadj = (TextView) findViewById(R.id.textViewDBAdj);
		
		btnLink1 = (Button) findViewById(R.id.buttonLink1);
		btnLink2 = (Button) findViewById(R.id.buttonLink2);
		tvWarn = (TextView) findViewById(R.id.textViewWarn);
		tvPath1 = (TextView) findViewById(R.id.textViewPath1);
		setMyAppearance(tvPath1, R.style.MyFontRusVanilla16);
		tvInf1 = (TextView) findViewById(R.id.textViewInf1);
		setMyAppearance(tvInf1, R.style.MyFontLat);

		Button btnPath1 = (Button) findViewById(R.id.buttonPath1);
		setMyAppearance(btnPath1, R.style.MyFontLat);
		
		btnOk = (ImageButton) findViewById(R.id.imageButtonOk);
		
		btnLink1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipMessageAfterLinkClick();
				Uri uri = Uri.parse(link1);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}  
		});
		btnLink2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipMessageAfterLinkClick();
				Uri uri = Uri.parse(link2);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} 
		});
		setMyAppearance(tvDBadj, R.style.MyFontRusGrayMid2);
		setMyAppearance(tvWarn, R.style.MyFontRusGrayMid2);
		setMyAppearance(btnLink2, R.style.MyFontLat);
		setMyAppearance(btnLink1, R.style.MyFontLat);
		if (path1Exists) {
			tvInf1.setText(getString(R.string.path_ok));
			tvInf1.setBackgroundColor(ContextCompat.getColor(this,R.color.bg_color_green_for_list));
			tvPath1.setText(path1);
		} else {
			tvInf1.setText(getString(R.string.file_not_found));
			tvPath1.setText("lexicon_main.s3db");
		}
		btnPath1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showOpenDBFileDlg();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean changed = false;
				// Only an existing file ends with RESULT_OK carrying the path and its folder;
				// otherwise the screen closes with RESULT_CANCELED.
				boolean exists = allExist();
					if (exists) {
						Intent intent = new Intent();
						intent.putExtra("lexicon_main.s3db", tvPath1.getText().toString());
						intent.putExtra("dbFoderPath",new File(tvPath1.getText().toString()).getParent() );
						String allPathsAsKeyNew = tvPath1.getText().toString();
						// True when the chosen path differs from the one received in onCreate.
						intent.putExtra("dbFoderPathsNoChanges",!allPathsAsKey.equals(allPathsAsKeyNew)?changed=true:false);
						setResult(RESULT_OK, intent);
						finish();
						return;
					}
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		// The OK icon starts as ok_bird only if the received path already names an existing file.
		if (allExist()) {
			btnOk.setImageResource(R.drawable.ok_bird);			
		}	
		btnSearch = (Button) findViewById(R.id.searchBtn1);
		setMyAppearance(btnSearch, R.style.MyFontLat);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChFileFilter chFilter = new ChFileFilter();
		    	chFilter.addExtension("s3db");
		    	chFilter.addName("lexicon_main.s3db");
		    	// The /sdcard fallback runs only when /storage yields an empty vector; a null
		    	// result is just logged. Each found path goes through autoSearchResults, so the
		    	// last matching path ends up displayed.
		    	Vector<String> result = chFilter.getFilesAsPathsVector("/storage", true);
		    	if (result != null) {
		    		if (result.size() == 0) 
		    			result = chFilter.getFilesAsPathsVector("/sdcard", true);
					if (result != null) {
						for (int i = 0; i < result.size(); i++) {
							autoSearchResults(result.get(i));
							
						}
					}
				} else Log.d(LOG_TAG, "result null");
			}
		});
		
	};
	private void showOpenDBFileDlg () {		
		try {
			OpenFileDialog fileDialog = new OpenFileDialog(this);
			
			Log.d(LOG_TAG, "Environment.getExternalStorageState() = "+Environment.getExternalStorageState());
			File storage = Environment.getExternalStorageDirectory();
			Log.d(LOG_TAG, "storage "+storage.getPath()+" "+storage.isDirectory());
			
			fileDialog.setCurrentPath(currentPath);
			String dbExt = "s3db";
			fileDialog.setFilter(".*\\."+dbExt);
			fileDialog.setOpenDialogListener(new OpenFileDialog.OpenDialogListener() {
				
				@Override
				public void OnSelectedFile(String filePath) {
					Log.d(LOG_TAG,"filePath  "+filePath);
					// Only a path ending in the database name, case-insensitively, updates the
					// display, but any picked file still moves currentPath.
					if (filePath.toLowerCase().endsWith("lexicon_main.s3db".toLowerCase())) {
						tvInf1.setBackgroundColor(ContextCompat.getColor(DbDefineActivity.this,R.color.btn_bgcolor_plain));
						setInfoAtTV(tvPath1,tvInf1,"lexicon_main.s3db", filePath);	
					}
					currentPath = new File(filePath).getParent();
		         }
			});		
			fileDialog.show();
		} catch (Exception er) {
			Log.d(LOG_TAG,"showOpenDBFileDlg er.getMessage() "+er.getMessage());
		}		
	}
	/**
	 * Treats the tvPath1 text as the chosen path; true only when it names an existing regular
	 * file.
	 */
	private boolean allExist() {
		File file = new File(tvPath1.getText().toString());
		return file.isFile();
	}
	/**
	 * Does nothing unless curTextFilePath ends with dbFlName, ignoring case. On a match it marks
	 * the info view green, shows the path, and switches the OK icon between ok_bird and close
	 * according to allExist.
	 */
	private void setInfoAtTV(TextView tvPath, TextView tvInfOk, String dbFlName, String curTextFilePath) {

		if (curTextFilePath.toLowerCase().endsWith(dbFlName.toLowerCase())) {
			tvInfOk.setText(getString(R.string.path_ok));
			tvInfOk.setBackgroundColor(ContextCompat.getColor(DbDefineActivity.this,R.color.bg_color_green_for_list));
			tvPath.setText(curTextFilePath);	
				if (allExist()) {
					btnOk.setImageResource(R.drawable.ok_bird);			
				} else {
					btnOk.setImageResource(R.drawable.close);
				}
			
		}
	}
	
	private void autoSearchResults(String filePath) {

		// Skips matches whose path contains "recycle" in any case.
		if (filePath.toLowerCase().endsWith("lexicon_main.s3db".toLowerCase()) && !filePath.toLowerCase().contains("recycle")) {
			tvInf1.setBackgroundColor(ContextCompat.getColor(DbDefineActivity.this,R.color.btn_bgcolor_plain));
			setInfoAtTV(tvPath1,tvInf1,"lexicon_main.s3db", filePath);	
		}
		// Runs for every search result, matching or not.
		currentPath = new File(filePath).getParent();
	}
	
	private void tipMessageAfterLinkClick() {
		tvDBadj.setText(R.string.txt_tip_after_dwnld);
		setMyAppearance(tvDBadj,R.style.MyFontBlue);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Closing from the menu cancels, just like OK without a valid file.
		case R.id.itemCloseDbDefine:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.db_define, menu);
		return true;
	}
	/**
	 * Uses TextViewCompat so the style can be applied on older API levels too.
	 */
	private void setMyAppearance(TextView tv, int styleId) {
		TextViewCompat.setTextAppearance(tv, styleId);
	};
}
