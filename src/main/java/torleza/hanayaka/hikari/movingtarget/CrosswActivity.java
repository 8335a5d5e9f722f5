/*
 * Runs one crossword session: it builds a letter grid from a word list, shows each word's
 * description and lets the user type answers, and returns the ids of the grid's words to the
 * caller. onCreate reads database, file and folder paths from the intent, loads the raw word list
 * into two parallel lists and hands them to the two builders. recreateCrossw then builds a
 * CrMatrix, and updateCells makes one CrLabel per cell, stored in crLabels under
 * CrMatrix.getHashCode(row, col). Clicking a start cell fills curSelPairs; typing a matching word
 * reveals its cells and, once the selection is solved, a worker thread joins the word's audio into
 * one wav. Worker threads report back only through handlerForCrSoundTh. onPause saves the matrix,
 * the score gained and the newly solved words.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import gloria.array.RndCurPosExt;
import gloria.array.StringDuet;
import gloria.fso.PathAxe;
import gloria.fso.SimpleData;
import gloria.fso.Unicode;
import gloria.mathproc.MyMath;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import torleza.hanayaka.hikari.CreateSoundThread;
import torleza.hanayaka.hikari.crossw.CrMatrix;
import torleza.hanayaka.hikari.crossw.HybridBuilder;
import torleza.hanayaka.hikari.crossw.IntPair;
import torleza.hanayaka.hikari.crossw.SimpleBuilder;

import wave.Filter;
import wave.GroupWaves;
import wave.OneWave;

public class CrosswActivity extends Activity {

	/**
	 * Dialog ids. createDialog and prepareDialog switch on them to choose the layout field whose
	 * views are filled.
	 */
	private static final int IDD_AT_FINISH = 0, IDD_AT_BREAKING = 1,
			IDD_AT_SHOW_ALL = 2;

	/**
	 * Holds RECREATE_SIMPLE or RECREATE_HYBR as set from the menu. RECREATE_READ_FROM_FL is only
	 * passed straight to recreateCrossw and is never stored here.
	 */
	private int typeOfCrossword = 0;
	static final int RECREATE_SIMPLE = 0, RECREATE_HYBR = 1, RECREATE_READ_FROM_FL = 2;

	/**
	 * Fade animation played on the clicked start cell. It is loaded once at the end of onCreate.
	 */
	private Animation anim4 = null;

	/**
	 * Maps a word id to the sound index data built from the intent's two parallel lists. When an
	 * id is present, createSound looks up that word's audio by index instead of by its file name.
	 */
	private TreeMap<Integer, String> soundIds = new TreeMap<Integer, String>();

	/**
	 * Set by showAll and cleared by updateCells, so a grid can be fully revealed only once.
	 */
	private boolean allShown = false;

	/**
	 * Created on first use by playPath and reset before each later use. onDestroy releases it.
	 */
	MediaPlayer mediaPlayer=null;

	ProgressBar progressBar=null;

	/**
	 * Audio pulled from the database is stored with the mp3 extension. Database names and the
	 * merged output use the wav extension.
	 */
	final String MP3_EXTENSION = ".mp3", WAV_EXTENSION = ".wav";

	/**
	 * Codes carried in Message.arg1 to handlerForCrSoundTh. Only their distinctness matters.
	 */
	static final int SHOWPROGR_MSG=778, SOUND_CREATED_MSG=779, SOUND_CREATED_MSG_ALL=780, RECR_CHAOTIC=781,
			SHOWPROGR_MSG2=782;

	/**
	 * The most recent sound worker. Its pairs slot carries the words to voice.
	 */
	CreateSoundThread crSoundTh=null;
	/**
	 * Set true at the start of a sound worker's run and false at its end. While it is true, both
	 * runThreadForSound methods start nothing.
	 */
	boolean isRunningCrSoundTh=false;

	/**
	 * Built on the thread that constructs the activity, so every message from the workers is
	 * handled there, and views are only touched from that thread.
	 */
	private Handler handlerForCrSoundTh = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Acts only once the single-selection worker has cleared its flag. It puts the sound
			// icon on the label at the first pair's start cell if that worker stored a playable
			// path on it.
			if (msg.arg1 == SOUND_CREATED_MSG) {
				if (!isRunningCrSoundTh) {
					if (crSoundTh!=null) {
						if (crSoundTh.getPairs()!=null && crSoundTh.getPairs().size()>0) {
							String hashCode = CrMatrix.getHashCode(crSoundTh.getPairs().get(0).row,
									crSoundTh.getPairs().get(0).col);
							CrLabel crLabel = crLabels.get(hashCode);
							if (crLabel!=null && !crLabel.getPlaySndPath().isEmpty()) {
								crLabel.setImageDrawable(tileSndDr);
								crLabel.invalidate();
							}
						}
					}
				}
			}

			// Sent when the show-all worker ends. Each start-cell label that received a sound path
			// gets the sound tile, and then the progress bar is hidden.
			if (msg.arg1 == SOUND_CREATED_MSG_ALL) {
				Collection<CrLabel> col = crLabels.values();
				Iterator<CrLabel> iter = col.iterator();
				ArrayList<String> lbHashAr = new ArrayList<String>();
				while (iter.hasNext()) {
					CrLabel crLabel = iter.next();
					if (crLabel.isStartForWord()) {
						String hashCodeLb = crLabel.getHashCode();
						if (!lbHashAr.contains(hashCodeLb)) {
							lbHashAr.add(hashCodeLb);
							if (!crLabel.getPlaySndPath().isEmpty()) {
								crLabel.setImageDrawable(tileSndDr);
								crLabel.invalidate();
							}
						}
					}
				}
				progressBar.setProgress(100);
				progressBar.setVisibility(ProgressBar.INVISIBLE);
			}

			if (msg.arg1 == SHOWPROGR_MSG) {
				progressBar.setProgress(0);
				progressBar.setVisibility(ProgressBar.VISIBLE);
			}
			// Sent before a hybrid build runs off the UI thread, so the old grid disappears while
			// the new one is being made.
			if (msg.arg1 == SHOWPROGR_MSG2) {
				progressBar.setProgress(0);
				progressBar.setVisibility(ProgressBar.VISIBLE);
				tabLay.removeAllViews();
			}

			// The worker has already replaced crMatrix, so the labels are rebuilt here on the UI
			// thread.
			if (msg.arg1 == RECR_CHAOTIC) {
				progressBar.setProgress(100);
				progressBar.setVisibility(ProgressBar.INVISIBLE);
				int cnt=updateCells();
				if (cnt>0) {
					showDefaultComment();
				}
			}
		}
	};

	Thread recrChaoticThread=null;
	/**
	 * Set and cleared inside the hybrid-build thread, so a second menu request during a build
	 * starts nothing.
	 */
	boolean isRunningRecrChTh=false;

	File s3dbDicFl = null, s3dbResultsFl = null, wordsFl = null;

	/**
	 * dbHelperWords serves the dictionary and dbHelperResults the MyValues score table. The audio
	 * helper may be a separate audio file, the dictionary helper itself, or null, which turns
	 * sound off.
	 */
	DBHelper dbHelperWords = null, dbHelperResults =null;
	DBHelper dbHelperForAudioExtrakt =null;
	File s3dbAudioFl=null;
	/**
	 * cursor3 is shared by getRusDescrById, existsFiles_F and both extractSoundToTmpDir methods.
	 * Each one closes the previous cursor before it opens its own.
	 */
	Cursor cursor3 = null , cursor2=null;

	/**
	 * Words whose database lookup found no audio. Later extractions for them return at once
	 * without querying.
	 */
	private Vector<String> sndNotFoundV=new Vector<String>();

	/**
	 * Holds the extracted mp3 files and the converted and merged wav files. onCreate empties it.
	 */
	File tmpDirSnd=null;

	Random rnd = new Random();

	TableLayout tabLay = null;

	EditText editText = null;

	Button learnBtn = null;

	TextView tvWordDescr=null;

	final String LOG_TAG = "myLogs";

	/**
	 * Grid side length for the simple builder, and the tile count across the screen used in
	 * recreateDrawable.
	 */
	final int DEFAULT_SIZE_SIMPLE_CR=9;
	final int DEFAULT_SIZE_HYBRID_CR=10;

	CrMatrix crMatrix = null;
	SimpleBuilder simpleBuilder=null;
	HybridBuilder hybridBuilder=null;

	/**
	 * One label per grid cell, keyed by the cell hash. updateCells clears and refills it for every
	 * new grid, and the lookups in getResolved and showWord depend on the same key scheme.
	 */
	TreeMap<String, CrLabel> crLabels = new TreeMap<String, CrLabel>();
	/**
	 * Score per puzzle, keyed by the matrix hash. Repeated puts for the same puzzle overwrite the
	 * earlier value instead of adding to it. Each pause adds to the database what the map's sum
	 * gained since the pause before, kept in treeScoreSaved.
	 */
	TreeMap<String, Integer> matrixHashScore = new TreeMap<String, Integer>();
	int treeScoreSaved = 0;

	/**
	 * Parallel lists read from the raw word resource: the word at index i has the id at index i.
	 */
	ArrayList<String> arListWords = new ArrayList<String>();
	ArrayList<Integer> arListId = new ArrayList<Integer>();

	/**
	 * Words solved with no letter opened by force, gathered across every grid of the session.
	 * Duplicates are skipped, and writeWords merges the list into the words file.
	 */
	ArrayList<String> arListResolved = new ArrayList<String>();

	int displWidth=Params.DEFAULT_DISPL_WIDTH;

	int isLayChanged = -1;

	/**
	 * Tile textures. recreateDrawable picks one at random for each new grid.
	 */
	private ArrayList<Integer> drIds = new ArrayList<Integer>();
	private Drawable tileDr = null, tileSndDr=null;

	/**
	 * Words that start at the last clicked start cell. Set to null on every rebuild, so typing
	 * before a new click matches nothing.
	 */
	ArrayList<IntPair> curSelPairs=null;

	/**
	 * Number of cells holding a letter in the current grid. It is the denominator in getPercent
	 * and the target count in allOpened.
	 */
	private int smblsCnt = 0;

	/**
	 * Kept so prepareDialog can reach the percent and score views of the layout that createDialog
	 * just inflated.
	 */
	private View layoutDialog1 = null, layoutDialog2 = null,
			layoutDialog3 = null;

	/**
	 * onLongClick returns false, so the normal click still fires afterwards. This flag lets the
	 * click listener skip that one click.
	 */
	boolean isLongClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Seven textures, so rnd.nextInt(7) in recreateDrawable can return any of the indexes 0 to
		// 6.
		drIds.add(R.drawable.tex01);
		drIds.add(R.drawable.tex02);
		drIds.add(R.drawable.tex03);
		drIds.add(R.drawable.tex04);
		drIds.add(R.drawable.tex05);
		drIds.add(R.drawable.tex06);
		drIds.add(R.drawable.tex07);

		// The extras are keyed by file names, but each holds a full path.
		String dbPathLexMain = intent.getStringExtra("lexicon_main.s3db");
		String dbResults = intent.getStringExtra("lexicon_results.s3db");
		String wordsPath = intent.getStringExtra("words.txt");

		String tmpSndPath=intent.getStringExtra("tmpSndDir");

		boolean isOpenLast=intent.getBooleanExtra("openLastCrsw", false);

		// soundIds is replaced only when both parallel lists were sent. Otherwise it stays empty
		// and all sound lookups go by word name.
		ArrayList<Integer> intVals = getIntent().getIntegerArrayListExtra(
				"myArrayListInt");
		ArrayList<String> strVals = intent
				.getStringArrayListExtra("myArrayListString");

		if (intVals != null && strVals != null) {
			DoubleArList doubleArList = new DoubleArList(intVals, strVals);
			soundIds = StringUtils.getIndsTreeFromDoubleArList(doubleArList);
		}

		// Deletes the previous session's extracted and merged sounds, so the cache checks in
		// createSound and extractSoundToTmpDir start from an empty folder.
		tmpDirSnd=new File(tmpSndPath);
		File[] listFls=tmpDirSnd.listFiles();
		for (int i=0; i<listFls.length; i++) {
			listFls[i].delete();
		}

		s3dbDicFl = new File(dbPathLexMain);
		dbHelperWords = new DBHelper(this, s3dbDicFl.getPath());

		s3dbResultsFl = new File(dbResults);
		dbHelperResults = new DBHelper(this, s3dbResultsFl.getPath());

		// Must follow the creation of dbHelperWords, because the fallback checks the dictionary
		// for a Files_F table and may reuse that helper.
		dbHelperForAudioExtrakt=getDbHelperForAudioExtrakt();

		isLayChanged = intent.getIntExtra("layoutChanged", 0);
		// 1 - горизонтально, 0 и -1 - вертикально
		if (isLayChanged == 1) {
			// The requested orientation decides the tile width chosen later in recreateDrawable.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (isLayChanged == 0 | isLayChanged == -1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		wordsFl = new File(wordsPath);


		setContentView(R.layout.activity_crossw);

		progressBar = (ProgressBar)findViewById(R.id.progressBarCr);
		progressBar.setIndeterminate(true);

		editText = (EditText) findViewById(R.id.edTextInputWord);
		learnBtn = (Button) findViewById(R.id.btnInputText);
		tvWordDescr=(TextView) findViewById(R.id.tvForWordDescr);

		setMyAppearance(tvWordDescr, R.style.MyFontRusForLongest2);

		displWidth = intent.getIntExtra("myDisplWidth", Params.DEFAULT_DISPL_WIDTH);

		tabLay = (TableLayout) findViewById(R.id.tabLayForCrossw);

		// Tapping the grid background clears the input and opens the keyboard for a new answer.
		tabLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// The raw list must be loaded first, because both builders are given these lists when they
		// are created.
		readWordsList();

		// The words already stored as solved are passed to the simple builder. recreateCrossw
		// passes them again before each build.
		simpleBuilder=new SimpleBuilder(arListWords, arListId);
		Vector<String> wordsV=readWords();
		if (wordsV!=null) {
			simpleBuilder.setWordsV(wordsV);
		}

		hybridBuilder=new HybridBuilder(arListWords, arListId);


		// With openLastCrsw set, the grid serialized at the last pause is restored. A simple grid
		// is built if none can be read.
		if (isOpenLast) {
			recreateCrossw(RECREATE_READ_FROM_FL);
		} else {
			recreateCrossw(this.typeOfCrossword);
		}

		learnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				learn();
			}
		});

		// After every edit, the whole input is compared with each selected word. A match reveals
		// every selected pair with that spelling, then clears the input; the empty text from that
		// reset matches nothing.
		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (curSelPairs!=null) {
					String text = editText.getText().toString();
					boolean isRight;
					boolean isOK=false;
					for (int i=0; i<curSelPairs.size(); i++) {
						IntPair pair=curSelPairs.get(i);
						isRight = answerValidate(text, pair.word);
						if (isRight) {
							showWord(pair);
						}
						isOK = isOK | isRight;
					}
					if (isOK) {
						editText.setText("");

						EffectSoundPlayer.playSound(getApplicationContext(),
								R.raw.stepler);

						View view = CrosswActivity.this.getCurrentFocus();

						if (view != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									view.getWindowToken(), 0);

							// A sound is built only when every selected word counts as solved
							// under getResolved(false). Letters opened by force do not stop a word
							// from counting here.
							if (areCurSelPairsResolved(false)) {
								runThreadForSoundCreating(curSelPairs);
							}
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		if (anim4==null) {
			anim4 = AnimationUtils.loadAnimation(this, R.anim.myalpha);
		}
	}

	private void learn() {
		// Collects the id of each word placed in the current grid. These ids replace the intent's
		// int list and go back to the caller.
		ArrayList<IntPair> pairs = crMatrix.getIdsV();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (IntPair p : pairs) {
			ids.add(p.id);
		}
		getIntent().putIntegerArrayListExtra("myArrayListInt", ids);
		// не кончаем работу, а посылаем ids обратно: setResult()
		// После этого кончаем работу методом finish()
		setResult(RESULT_OK, getIntent());
		finish();
	}

	private boolean answerValidate(String text, String rightWord) {
		// Case-insensitive comparison using the default locale. For example, "Cat" matches the
		// word "cat".
		return text.toLowerCase().equals(rightWord.toLowerCase());
	}

	private void recreateDrawable() {
		// Tile width is the screen width divided by the tile count, and by 1.8 more in landscape.
		// For example, a width of 720 with 9 tiles gives 80 px in portrait and about 44.4 px in
		// landscape; a 160 px texture is then scaled by 0.5 in portrait. Any other orientation
		// value leaves the width at 0.
		float cnt = DEFAULT_SIZE_SIMPLE_CR; // по умолчанию
		switch (typeOfCrossword) {
			case RECREATE_SIMPLE :
				cnt = DEFAULT_SIZE_SIMPLE_CR;
				break;
			case RECREATE_HYBR :
				cnt = DEFAULT_SIZE_HYBRID_CR;
				break;
		}
		float oneTileWidth = 0;
		if (isLayChanged == 1) {
			oneTileWidth = displWidth / 1.8f / cnt;
		} else if (isLayChanged == 0 | isLayChanged == -1) {
			oneTileWidth = displWidth / cnt;
		}

		Drawable origTileDr = getResources().getDrawable(
				drIds.get(rnd.nextInt(drIds.size())),
				getApplicationContext().getTheme());

		float scaleKef = oneTileWidth
				/ (float) origTileDr.getIntrinsicWidth();

		tileDr = MyUtils.getScaledDrawable(this, origTileDr, scaleKef);

		// The sound icon is scaled to the same tile width, so swapping tileDr for tileSndDr keeps
		// the cell size.
		Drawable origTileDrSnd = getResources().getDrawable(
				R.drawable.sound, getApplicationContext().getTheme());

		float scaleKef2 = oneTileWidth
				/ (float) origTileDrSnd.getIntrinsicWidth();

		tileSndDr = MyUtils.getScaledDrawable(this, origTileDrSnd, scaleKef2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.crossw, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.reCreateSimple || id == R.id.reCreateHybr) {
			// The type is set before the dialog, so its recreate button builds the chosen crossword.
			setTypeOfCrossword(id == R.id.reCreateHybr ? RECREATE_HYBR : RECREATE_SIMPLE);
			// Confirmation is asked only while some letter is still hidden. A fully opened grid is
			// rebuilt at once.
			if (!allOpened()) {
				createDialog(IDD_AT_BREAKING).show();
			} else {
				recreateCrossw(typeOfCrossword);
			}
			return true;
		}
		if (id == R.id.showAllWords) {
	         showAll();
			return true;
		}
		if (id == R.id.learnWords) {
			learn();
			return true;
		}
		if (id == R.id.closeCrsw) {
			closeCrsw();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void readWordsList() {
		try {
			arListWords.clear();
			arListId.clear();
			InputStream iFile = getResources().openRawResource(
					R.raw.crossword);
			DataInputStream dataIO = new DataInputStream(iFile);
			// available() is taken as the full length of the raw resource, which is then read in
			// one call and decoded as UTF-8.
			byte b[] = new byte[dataIO.available()];
			dataIO.read(b);
			String words = Unicode.getText(b, "UTF-8");
			StringTokenizer st = new StringTokenizer(words, "\r\n");
			while (st.hasMoreTokens()) {
				String str = st.nextToken();
				// Each line is "word#id". A line without '#' makes substring throw, the catch ends
				// the read, and the lists keep the lines read before it.
				int pos = str.indexOf("#");
				String word = str.substring(0, pos);
				String idStr = str.substring(pos + 1);
				arListWords.add(word);
				arListId.add(Integer.parseInt(idStr));
			}

			Log.d(LOG_TAG, "" + arListWords.size() + " слов");

			dataIO.close();
			iFile.close();
		} catch (Exception e) {
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	private int updateCells() {
		try {
			// A new grid resets the show-all guard, the labels, the texture and the letter count,
			// which are all rebuilt below.
			allShown = false;
			crLabels.clear();
			recreateDrawable();
			tabLay.removeAllViews();

			smblsCnt = 0;

			for (int i = 0; i < crMatrix.getRowsCnt(); i++) {
				TableRow tRow = new TableRow(this);
				tRow.setGravity(Gravity.CENTER);
				for (int j = 0; j < crMatrix.getColsCnt(); j++) {

					char ch = crMatrix.getChar(i, j);
					// Cells holding the matrix fill symbol become blank labels with hasSmbl false.
					// They are not counted in smblsCnt and cannot be revealed.
					if (ch == crMatrix.getFillSmbl()) {
						ch = ' ';
					}

					boolean isStartForWord=crMatrix.isStartForWord(i, j);

					boolean hasSmbl = false;
					String text = ch + "";
					if (text.trim().length() > 0) {
						hasSmbl = true;
					}

					CrLabel mLabel =
							new CrLabel(crMatrix, this, i, j, text,  tileDr, isStartForWord,
									hasSmbl);

					if (hasSmbl) {
						smblsCnt++;
					}

					mLabel.setPadding(0, 0, 0, 0);

					// Only start cells react to a click. The selection becomes the words that
					// begin there, their descriptions are shown, and the cell is highlighted.
					mLabel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (isLongClick) {
								isLongClick=false;
							} else {
								CrLabel src = (CrLabel) arg0;
								if (src.isStartForWord()) {
									curSelPairs = crMatrix.getStrings(src.getRow(), src.getCol());
									if (curSelPairs!=null && curSelPairs.size()>0) {
										crLabelClick(src, curSelPairs, true);
									}
									// анимированно выделяем данную ячейку
									if (src.isStartForWord()) {
										setSelectedCell(src, src.isStartForWord());
										src.startAnimation(anim4);
									}
								}
							}
						}
					});

					// A long click forces one hidden letter open. Such letters are left out of the
					// percent and score, and they stop their words from counting in
					// updateResolved.
					mLabel.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							isLongClick=true;
							CrLabel crLb = (CrLabel) arg0;
							// подобная реализация onClick, но только теперь буква
							// открывается насильно (длительное нажатие) - ищем данную надпись
							// в crLabels
							if (crLb.isHiddenSmbl()) {
								unveil(crLb, true);
							}
							return false;
						}
					});

					crLabels.put(mLabel.getHashCode(), mLabel);
					tRow.addView(mLabel);
				}
				tabLay.addView(tRow);
			}

		} catch (Exception er) {
			Log.d(LOG_TAG, "updateCells " + er.getMessage());
		}
		// Returns 0 if building the labels failed before any were added, for example when crMatrix
		// is null. Callers then keep the old description text.
		return crLabels.size();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor2 != null) {
			cursor2.close();
		}
		if (cursor3 != null) {
			cursor3.close();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// The two main helpers are always created in onCreate. The audio helper may be null.
		dbHelperWords.close();
		dbHelperResults.close();
		if (dbHelperForAudioExtrakt != null) {
			dbHelperForAudioExtrakt.close();
		}
	}

	private void recreateCrossw(int whatType) {
		// The old grid's score and solved words are recorded first, so writeWords stores them.
		// Each build then gets the updated word list through readWords.
		curSelPairs=null;
		if (crMatrix!=null) {
			matrixHashScore.put(crMatrix.getHashCode(), getScore());
			updateResolved();
		}

		writeWords();

		switch (whatType) {
			case RECREATE_SIMPLE:
				simpleBuilder.setWordsV(readWords());
				crMatrix = simpleBuilder.build(DEFAULT_SIZE_SIMPLE_CR, DEFAULT_SIZE_SIMPLE_CR);
				int cnt=updateCells();
				if (cnt>0) {
					showDefaultComment();
				}
				break;

			case RECREATE_HYBR:
				hybridBuilder.setWordsV(readWords());
				// The hybrid build runs on a worker thread. crMatrix is replaced there, and the
				// labels are built when RECR_CHAOTIC arrives.
				runThreadForRecrChaotic();
				break;

			case RECREATE_READ_FROM_FL:
				crMatrix=readLastCrsw();
				if (crMatrix==null) {
					simpleBuilder.setWordsV(readWords());
					crMatrix = simpleBuilder.build(DEFAULT_SIZE_SIMPLE_CR,
							DEFAULT_SIZE_SIMPLE_CR);
				}
				int cnt2 = updateCells();
				if (cnt2 > 0) {
					showDefaultComment();
				}
				break;
		}
	}

	private boolean isPairResolved(ArrayList<IntPair> pairs) {
		// Returns true only when every word in the list counts as solved under getResolved(false).
		// An empty list also gives true.
		boolean allResolved=false;
		ArrayList<String> resolved = getResolved(false);
		for (IntPair p : pairs) {
			if (!resolved.contains(p.word)) {
				return allResolved;
			}
		}
		allResolved=true;
		return allResolved;
	}

	private void crLabelClick(CrLabel crLabel, ArrayList<IntPair> pairs, boolean playSound) {
		StringBuilder sb=new StringBuilder();
		StringBuilder trSb=new StringBuilder();
		// Builds one HTML line per word: its order number, a bold horizontal or vertical label
		// taken from loc, and the description. The text view is reset on every pass, so the last
		// pass shows all the lines.
		for (int i=0; i<pairs.size(); i++) {
			int loc = pairs.get(i).loc;
			int order = crMatrix.getOrderForCell(pairs.get(i).row, pairs.get(i).col);
			int id = pairs.get(i).id;

			StringDuet stringDuet=getRusDescrById(id);
			String rusDescr = stringDuet.strValue1;
			String transcrib = stringDuet.strValue2;
			trSb.append(transcrib);
			trSb.append("  ");

			boolean isDoubleOrient = crMatrix.isDoubleOrient(pairs.get(i).row, pairs.get(i).col);
			if (isDoubleOrient) {
				if (loc == 0) {
					sb.append(order + ". " + "<b>"+getString(R.string.txt_horiz_descr)+"</b>: "+rusDescr);
					sb.append("<br>");
				}
				if (loc == 1) {
					sb.append(order + ". "+"<b>"+getString(R.string.txt_vert_descr)+"</b>: "+rusDescr);
					sb.append("<br>");
				}
			} else {
				if (loc == 0) {
					sb.append(order + ". "+"<b>"+getString(R.string.txt_horiz_descr)+"</b>: "+rusDescr);
					sb.append("<br>");
				} else if (loc == 1) {
					sb.append(order + ". "+"<b>"+getString(R.string.txt_vert_descr)+"</b>: "+rusDescr);
					sb.append("<br>");
				}
			}

			String s=sb.toString();

			// Every entry ends with "<br>", so removing the last four characters drops only the
			// final break.
			int pos=s.lastIndexOf("<br>");
			if (pos!=-1) {
				s = s.substring(0, s.length() - 4);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				tvWordDescr.setText(Html.fromHtml(s, 0));
			} else {
				tvWordDescr.setText(Html.fromHtml(s));
			}
		}
		// Transcriptions are joined with two spaces and trimmed. They are shown as a toast only
		// once all the selected words count as solved.
		crLabel.setTranscrib(trSb.toString().trim());
		if (playSound) {
			String pathToPlay = crLabel.getPlaySndPath();
			if (!pathToPlay.isEmpty()) {
				playPath(pathToPlay);
			}
			if (isPairResolved(pairs) && !crLabel.getTranscrib().isEmpty()) {
				Toast toast=Toast.makeText(CrosswActivity.this, crLabel.getTranscrib(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	private String createSound(ArrayList<IntPair> pairs) {
		try {
			// Gathers the mp3 paths for every pair, either by sound index when soundIds has the id
			// or by word name.
			RndCurPosExt allExtracted = new RndCurPosExt();
			for (int i=0; i<pairs.size(); i++) {
				RndCurPosExt curPos = null;
				if (soundIds.containsKey(pairs.get(i).id)) {
					curPos = extractSoundToTmpDir(pairs.get(i).word.toLowerCase(),
							StringUtils.getSndIndsByWordIndex(soundIds, pairs.get(i).id));
				} else {
					curPos = extractSoundToTmpDir(pairs.get(i).word.toLowerCase());
				}
				allExtracted.addAll(curPos);
			}
			int cnt=allExtracted.size();
			for (int i=0; i<allExtracted.size(); i++) {
				Log.d("myLogs", "allExtracted: "+allExtracted.get(i));
			}
			Log.d("myLogs", "--");
			if (cnt>0) {
				GroupWaves groupWaves = new GroupWaves();
				int start=0;
				int delay=500;
				StringBuilder sb=new StringBuilder();
				for (int i=0; i<cnt; i++) {
					String path=(String) allExtracted.get(i);
					String nameOnly = PathAxe.getFileNameOnly(path, false);
					sb.append(nameOnly);
					sb.append("#");
				}
				// The merged file is named after its parts joined by '#'. For example, cat.mp3 and
				// dog_1.mp3 give "cat#dog_1#.wav". If that file already exists, it is reused
				// without converting anything.
				String wavePathResult=tmpDirSnd.getPath()+System.getProperty("file.separator")+sb.toString()+WAV_EXTENSION;
				File testResult=new File(wavePathResult);
				if (testResult.isFile()) {
					return testResult.getPath();
				}

				ArrayList<String> hashArList=new ArrayList<String>();
				for (int i=0; i<cnt; i++) {
					String path=(String) allExtracted.get(i);
					String nameOnly = PathAxe.getFileNameOnly(path, false);
					String wavPath=tmpDirSnd.getPath()+System.getProperty("file.separator")+nameOnly+WAV_EXTENSION;
					// Each mp3 is converted to a wav with the same base name. Parts whose hash
					// from path and length was already added are skipped.
					Filter.mp3ToWav(path, wavPath);
					File test=new File(wavPath);
					if (test.isFile()) {
						OneWave onewave=new OneWave(test.getPath());
						if (hashArList.contains(onewave.getHashFromPathAndMS())) {
							Log.d("myLogs", "Пропуск: "+test.getPath());
							continue;
						}
						groupWaves.addWave(test.getPath(), start, 1.5f, -1);
						// Parts are laid end to end with 500 ms of silence between them. For
						// example, an 800 ms first part at 0 puts the next one at 1300 ms.
						start = onewave.getWaveLength_MS() + start + delay;
						hashArList.add(onewave.getHashFromPathAndMS());
					}
				}

				if (groupWaves.getWavesV().size()>0) {
					groupWaves.createWave(wavePathResult);
					File testResult2=new File(wavePathResult);
					if (testResult2.isFile()) {
						return testResult2.getPath();
					}
				}
			}
		} catch (Exception er) {
			Log.d("myLogs", "createSound "+er.getMessage());
		}
		// Returns an empty string when no audio was found, nothing could be merged, or any step
		// threw.
		return "";
	}

	private StringDuet getRusDescrById(int id) {
		StringDuet stringDuet=new StringDuet();
		try {
			if (cursor3 != null) {
				cursor3.close();
			}
			// The id is put straight into the SQL text, and only the first row is read. On any
			// error the duet is returned as it was constructed.
			String instr = "Select WordTrans, Transcrib from WORDS where Id="+id;
			cursor3 = dbHelperWords.getReadableDatabase().rawQuery(
					instr, null);
			int wordTransId = cursor3.getColumnIndex("WordTrans");
			int transcribsId = cursor3.getColumnIndex("Transcrib");
			while (cursor3.moveToNext()) {
				stringDuet.strValue1=cursor3.getString(wordTransId);
				stringDuet.strValue2=cursor3.getString(transcribsId);
				break;
			}
			cursor3.close();

		} catch (Exception er) {

		}
		return stringDuet;
	}

	private void showDefaultComment() {
		String str1=getResources().getString(R.string.txt_lb_comment1);
		String str2=getResources().getString(R.string.txt_lb_comment2);
		// On API 24 and above, flag 0 is legacy HTML mode. Older versions use the one-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			tvWordDescr.setText(Html.fromHtml("<b>"+str1+"</b><br><i>"+str2+"</i>",
					0));
		} else {
			tvWordDescr.setText(Html.fromHtml("<b>"+str1+"</b><br><i>"+str2+"</i>"));
		}
	}

	private void unveil(CrLabel crLabel, boolean byforce) {
		// The label is looked up again through the map, so the instance in crLabels is the one
		// changed. Blank cells are skipped.
		CrLabel lb=crLabels.get(crLabel.getHashCode());
		if (lb!=null && lb.hasSmbl) {
			lb.setHiddenSmbl(false);
			lb.setByForceOpened(byforce);
			lb.invalidate();
			getPercent();
		}
	}

	private void showWord(IntPair pair) {
		// loc 0 walks right from the start cell and loc 1 walks down, one cell per letter of the
		// word. Cells missing from the map are skipped.
		if (pair.loc==0) {
			for (int i=0; i<pair.word.length(); i++) {
				int row=pair.row;
				int col=pair.col+i;
				CrLabel crLabel=getCrLabel(row, col);
				if (crLabel!=null) {
					crLabel.setHiddenSmbl(false);
					crLabel.invalidate();
				}
			}
		}
		if (pair.loc==1) {
			for (int i=0; i<pair.word.length(); i++) {
				int row=pair.row+i;
				int col=pair.col;
				CrLabel crLabel=getCrLabel(row, col);
				if (crLabel!=null) {
					crLabel.setHiddenSmbl(false);
					crLabel.invalidate();
				}
			}
		}
		getPercent();
		// When this word opens the last hidden letter, the solved words are saved and the finish
		// dialog shows the percent and score.
		if (allOpened()) {
			updateResolved();
			createDialog(IDD_AT_FINISH).show();
			matrixHashScore.put(crMatrix.getHashCode(), this.getScore());
		}
	}

	private void updateResolved() {
		// Passing true treats forced letters as hidden, so only words solved entirely by typing
		// are added.
		ArrayList<String> arList = getResolved(true);
		for (int i = 0; i < arList.size(); i++) {
			if (!arListResolved.contains(arList.get(i))) {
				arListResolved.add(arList.get(i));
			}
		}
	}

	private CrLabel getCrLabel(int row, int col) {
		// Same key scheme as updateCells, so any cell outside the grid gives null.
		return crLabels.get(CrMatrix.getHashCode(row, col));
	}

	private void setSelectedCell(CrLabel crLabel, boolean isSel) {
		try {
			// Only the given cell is marked selected, every other label is cleared, and all of
			// them are redrawn.
			Set<Map.Entry<String, CrLabel>> set = crLabels.entrySet();
			Iterator<Map.Entry<String, CrLabel>> iter = set.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, CrLabel> me = iter.next();
				String hashCode=me.getKey();
				CrLabel val=me.getValue();
				if (hashCode.equals(crLabel.getHashCode())) {
					val.setSelected(isSel);
				} else {
					val.setSelected(false);
				}
				val.invalidate();
			}
		} catch (Exception er) {

		}
	}

	private void showAll() {
		if (!allShown) {
			try {
				Set<Map.Entry<String, CrLabel>> set = crLabels.entrySet();
				Iterator<Map.Entry<String, CrLabel>> iter = set.iterator();

				while (iter.hasNext()) {
					Map.Entry<String, CrLabel> me = iter.next();
					CrLabel val=me.getValue();
					// Every hidden letter is opened and marked as forced. The percent and score
					// therefore keep counting only typed letters, and these words are not added by
					// updateResolved.
					if (val.hasSmbl) {
						if (val.isHiddenSmbl()) {
							val.setHiddenSmbl(false);
							val.setByForceOpened(true);
						}
					}
					val.invalidate();
				}

				// Builds sounds for every start cell in the background while the dialog is shown.
				runThreadForSoundCreatingAll();

				updateResolved();
				createDialog(IDD_AT_SHOW_ALL).show();
				matrixHashScore.put(crMatrix.getHashCode(), this.getScore());
				allShown = true;
			} catch (Exception er) {
				Log.d(LOG_TAG, "showAll() " + er.getMessage());
			}
		}
	}

	private ArrayList<String> getUnresolved() {
		ArrayList<String> unresolved = new ArrayList<String>();
		try {
			Set<Map.Entry<String, CrLabel>> set = crLabels.entrySet();
			Iterator<Map.Entry<String, CrLabel>> iter = set.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, CrLabel> me = iter.next();
				CrLabel val=me.getValue();
				if (val.isStartForWord()) {
					int row = val.getRow();
					int col = val.getCol();

					if (crMatrix.isDoubleOrient(row, col)) {
						String horW = crMatrix.getHorStringAt(row, col);
						String vertW = crMatrix.getVertStringAt(row, col);

						// Mirrors getResolved(true): a word is listed when any of its letters is
						// still hidden or was opened by force.
						boolean isAnyHiddenSmbl = true;
						for (int i=0; i<horW.length(); i++) {
							String hash=CrMatrix.getHashCode(row, col+i);
							CrLabel testLb=crLabels.get(hash);
							isAnyHiddenSmbl=testLb.isHiddenSmbl() | testLb.isByForceOpened();
							if (isAnyHiddenSmbl) {
								break;
							}
						}

						if (isAnyHiddenSmbl) {
							unresolved.add(horW);
						}

						isAnyHiddenSmbl = true;
						for (int i=0; i<vertW.length(); i++) {
							String hash=CrMatrix.getHashCode(row+i, col);
							CrLabel testLb=crLabels.get(hash);
							isAnyHiddenSmbl=testLb.isHiddenSmbl() | testLb.isByForceOpened();
							if (isAnyHiddenSmbl) {
								break;
							}
						}

						if (isAnyHiddenSmbl) {
							unresolved.add(vertW);
						}
					} else {
						// A start cell with a single direction has its direction read from the
						// word list. Cells with no entry there are skipped.
						IntPair pair = search(row, col);
						if (pair == null) {
							continue;
						}
						if (pair.loc == 0) {
							String horW = crMatrix.getHorStringAt(row, col);
							boolean isAnyHiddenSmbl = true;
							for (int i=0; i<horW.length(); i++) {
								String hash=CrMatrix.getHashCode(row, col+i);
								CrLabel testLb=crLabels.get(hash);
								isAnyHiddenSmbl=testLb.isHiddenSmbl() | testLb.isByForceOpened();
								if (isAnyHiddenSmbl) {
									break;
								}
							}
							if (isAnyHiddenSmbl) {
								unresolved.add(horW);
							}
						} else if (pair.loc == 1) {
							String vertW = crMatrix.getVertStringAt(row, col);
							boolean isAnyHiddenSmbl = true;
							for (int i=0; i<vertW.length(); i++) {
								String hash=CrMatrix.getHashCode(row+i, col);
								CrLabel testLb=crLabels.get(hash);
								isAnyHiddenSmbl=testLb.isHiddenSmbl() | testLb.isByForceOpened();
								if (isAnyHiddenSmbl) {
									break;
								}
							}
							if (isAnyHiddenSmbl) {
								unresolved.add(vertW);
							}
						}
					}

				}
			}
		} catch (Exception er) {
			Log.d("myLogs", "getUnresolved() " + er.getMessage());
		}
		return unresolved;
	}

	private boolean areCurSelPairsResolved(boolean allowIsByForceOpened) {
		// Returns false when nothing is selected. Otherwise it is true only if every selected word
		// is in the solved list.
		boolean allResolved=false;
		if (curSelPairs!=null && curSelPairs.size()>0) {
			ArrayList<String> resolved = getResolved(allowIsByForceOpened);
			allResolved=true;
			for (IntPair p : curSelPairs) {
				allResolved= allResolved &  resolved.contains(p.word);
			}
		}
		return allResolved;
	}

	/**
	 * When allowIsByForceOpened is true, a forced letter counts as hidden, so a word with any
	 * forced letter is left out. When false, only letters that are still hidden keep a word out.
	 */
	private ArrayList<String> getResolved(boolean allowIsByForceOpened) {
		ArrayList<String> resolved = new ArrayList<String>();
		try {
			Set<Map.Entry<String, CrLabel>> set = crLabels.entrySet();
			Iterator<Map.Entry<String, CrLabel>> iter = set.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, CrLabel> me = iter.next();
				CrLabel val = me.getValue();
				if (val.isStartForWord()) {
					int row = val.getRow();
					int col = val.getCol();

					if (crMatrix.isDoubleOrient(row, col)) {
						String horW = crMatrix.getHorStringAt(row, col);
						String vertW = crMatrix.getVertStringAt(row, col);

						// Starts true so an empty word is never counted as solved. A word counts
						// only when the loop finishes with its last letter shown.
						boolean isAnyHiddenSmbl = true;
						for (int i = 0; i < horW.length(); i++) {
							String hash = CrMatrix.getHashCode(row, col + i);
							CrLabel testLb = crLabels.get(hash);
							if (allowIsByForceOpened) {
								isAnyHiddenSmbl = testLb.isHiddenSmbl() | testLb.isByForceOpened();
							} else {
								isAnyHiddenSmbl = testLb.isHiddenSmbl();
							}
							if (isAnyHiddenSmbl) {
								break;
							}
						}
						if (!isAnyHiddenSmbl) {
							resolved.add(horW);
						}

						isAnyHiddenSmbl = true;
						for (int i = 0; i < vertW.length(); i++) {
							String hash = CrMatrix.getHashCode(row + i, col);
							CrLabel testLb = crLabels.get(hash);
							if (allowIsByForceOpened) {
								isAnyHiddenSmbl = testLb.isHiddenSmbl() | testLb.isByForceOpened();
							} else {
								isAnyHiddenSmbl = testLb.isHiddenSmbl();
							}
							if (isAnyHiddenSmbl) {
								break;
							}
						}
						if (!isAnyHiddenSmbl) {
							resolved.add(vertW);
						}
					} else {
						// The direction comes from the matrix word list. A start cell that is not
						// in the list is skipped.
						IntPair pair = search(row, col);
						if (pair == null) {
							continue;
						}
						if (pair.loc == 0) {
							String horW = crMatrix.getHorStringAt(row, col);
							boolean isAnyHiddenSmbl = true;
							for (int i = 0; i < horW.length(); i++) {
								String hash = CrMatrix.getHashCode(row, col + i);
								CrLabel testLb = crLabels.get(hash);
								if (allowIsByForceOpened) {
									isAnyHiddenSmbl = testLb.isHiddenSmbl() | testLb.isByForceOpened();
								} else {
									isAnyHiddenSmbl = testLb.isHiddenSmbl();
								}
								if (isAnyHiddenSmbl) {
									break;
								}
							}
							if (!isAnyHiddenSmbl) {
								resolved.add(horW);
							}
						} else if (pair.loc == 1) {
							String vertW = crMatrix.getVertStringAt(row, col);
							boolean isAnyHiddenSmbl = true;
							for (int i = 0; i < vertW.length(); i++) {
								String hash = CrMatrix.getHashCode(row + i, col);
								CrLabel testLb = crLabels.get(hash);
								if (allowIsByForceOpened) {
									isAnyHiddenSmbl = testLb.isHiddenSmbl() | testLb.isByForceOpened();
								} else {
									isAnyHiddenSmbl = testLb.isHiddenSmbl();
								}
								if (isAnyHiddenSmbl) {
									break;
								}
							}
							if (!isAnyHiddenSmbl) {
								resolved.add(vertW);
							}
						}
					}
				}
			}
		} catch (Exception er) {
			Log.d("myLogs", "getResolved() " + er.getMessage());
		}
		return resolved;
	}

	private IntPair search(int row, int col) {
		// Linear scan of the matrix word list. It returns the first word that starts at this cell,
		// or null.
		IntPair pair;
		for (int i=0; i<crMatrix.getIdsV().size(); i++) {
			pair=crMatrix.getIdsV().get(i);
			if (pair.row==row && pair.col==col) {
				return pair;
			}
		}
		return null;
	}

	private boolean allOpened() {
		// Counts revealed letter cells, forced ones included, against smblsCnt. An empty grid
		// gives 0 == 0, so it counts as opened. Any exception gives false.
		int unraveled=0;
		try {

			Set<Map.Entry<String, CrLabel>> set = crLabels.entrySet();
			Iterator<Map.Entry<String, CrLabel>> iter = set.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, CrLabel> me = iter.next();
				CrLabel val=me.getValue();
				if (val.hasSmbl) {
					if (!val.isHiddenSmbl()) {
						unraveled++;
					}
				}
			}

			if (unraveled==smblsCnt) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * True when no letter cell has been revealed.
	 */
	private boolean nothingOpened() {
		try {
			int unraveled=0;

			Set<Map.Entry<String, CrLabel>> set = crLabels.entrySet();
			Iterator<Map.Entry<String, CrLabel>> iter = set.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, CrLabel> me = iter.next();
				CrLabel val=me.getValue();
				if (val.hasSmbl) {
					if (!val.isHiddenSmbl()) {
						unraveled++;
					}
				}
			}

			if (unraveled==0) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	private float getPercent() {
		float percent;
		try {
			int byForceOpenedCnt = 0, unraveled = 0 ;
			Set<Map.Entry<String, CrLabel>> set = crLabels.entrySet();
			Iterator<Map.Entry<String, CrLabel>> iter = set.iterator();

			while (iter.hasNext()) {
				Map.Entry<String, CrLabel> me = iter.next();
				CrLabel val = me.getValue();
				if (val.isByForceOpened()) {
					byForceOpenedCnt++;
				}
				if (!val.isHiddenSmbl()) {
					unraveled++;
				}
			}
			// Letters opened by force are taken away from the revealed count. For example, 30
			// revealed with 5 forced out of 40 gives 25 * 100 / 40 = 62.5. With smblsCnt 0 this
			// float division gives NaN or Infinity instead of throwing.
			percent = (float) (unraveled - byForceOpenedCnt) * 100f / (float) smblsCnt;
		} catch (Exception er) {
			percent = 0f;
			Log.d("myLogs", "er " + er.getMessage());
		}
		return percent;
	}

	private int getScore() {
		int score = 0;
		try {
			float perc = getPercent();
			// The product of smblsCnt/100 and the percent gives back the number of typed letters,
			// which is rounded, cast to int and then multiplied by 10. For example, 40 letters at
			// 62.5 percent gives 25, so 250 points.
			float val = smblsCnt / 100f;
			final int SCORE_MULT = 10;
			score = (int) MyMath.getRoundFloat(val * perc, 2)*SCORE_MULT;
		} catch (Exception e) {
		}
		return score;
	}

	protected Dialog createDialog(int id) {
		AlertDialog.Builder builder;
		LayoutInflater inflater = getLayoutInflater();
		AlertDialog dialog = null;

		// All three cases inflate the same layout and keep it in their own field. prepareDialog
		// writes the percent and score into that view, which the dialog returned here shows.
		switch (id) {
		case IDD_AT_FINISH:
			layoutDialog1 = inflater.inflate(R.layout.dialog_layout1,
					(ViewGroup) findViewById(R.id.linLayCustomDialog1));

			builder = new AlertDialog.Builder(this);
			builder.setView(layoutDialog1);
			builder.setMessage(getResources().getString(R.string.txt_msg_results));
			builder.setPositiveButton(getResources().getString(R.string.txt_crossw_recreate),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Rebuilds with the stored type. The menu handler sets that type
							// before it opens this dialog.
							recreateCrossw(typeOfCrossword);
						}
					});

			builder.setNegativeButton(getResources().getString(R.string.txt_crossw_end),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
			builder.setCancelable(true);
			dialog = builder.create();
			prepareDialog(id, dialog);
			dialog = builder.create();
			break;

		case IDD_AT_BREAKING:
			layoutDialog2 = inflater.inflate(R.layout.dialog_layout1,
					(ViewGroup) findViewById(R.id.linLayCustomDialog1));
			TextView tvPerc = (TextView) layoutDialog2.findViewById(R.id.textViewPercInfo);

			// Only the confirmation shown before rebuilding an unfinished grid gets the
			// question-mark icon on its percent line.
			tvPerc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_mark, 0, 0, 0);

			builder = new AlertDialog.Builder(this);
			builder.setView(layoutDialog2);
			builder.setMessage(getResources().getString(R.string.txt_msg_results));
			builder.setPositiveButton(getResources().getString(R.string.txt_crossw_recreate),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							recreateCrossw(typeOfCrossword);
						}
					});

			builder.setNegativeButton(getResources().getString(R.string.txt_crossw_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			builder.setCancelable(true);

			dialog = builder.create();
			prepareDialog(id, dialog);
			dialog = builder.create();
			break;

		case IDD_AT_SHOW_ALL:
			layoutDialog3 = inflater.inflate(R.layout.dialog_layout1,
					(ViewGroup) findViewById(R.id.linLayCustomDialog1));

			builder = new AlertDialog.Builder(this);
			builder.setView(layoutDialog3);
			builder.setMessage(getResources().getString(R.string.txt_msg_results));
			builder.setPositiveButton(getResources().getString(R.string.congrat_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			dialog = builder.create();
			prepareDialog(id, dialog);
			builder.setCancelable(true);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Sum of the scores recorded for each puzzle in this session.
	 */
	private int getScoreFromTree() {
		// An empty map gives 0.
		int cnt = 0;
		Set<Map.Entry<String, Integer>> set = matrixHashScore.entrySet();
		Iterator<Map.Entry<String, Integer>> iter = set.iterator();

		while (iter.hasNext()) {
			Map.Entry<String, Integer> me = iter.next();
			cnt += me.getValue();
		}

		return cnt;
	}

	@Override
	protected void onPause() {
		// Saving runs before super.onPause.
		onPauseAction();
		super.onPause();
		Log.d(LOG_TAG, "Crossw onPause()");
	}

	/**
	 * Order matters. The current puzzle's score and resolved words are collected before writeScore
	 * and writeWords persist them.
	 */
	private void onPauseAction() {
		if (crMatrix!=null) {
			// Serializing the grid lets a later launch with openLastCrsw restore it through
			// readLastCrsw.
			writeLastCrsw();
			matrixHashScore.put(crMatrix.getHashCode(), getScore());
			updateResolved();
		}
		writeScore();
		writeWords();
	}

	protected void prepareDialog(int id, Dialog dialog) {
		// Every case expects createDialog to have inflated the matching layout field first,
		// otherwise findViewById is called on null.
		TextView tvPerc;
		TextView tvScore;
		switch (id) {
		case IDD_AT_FINISH:
			tvPerc = (TextView) layoutDialog1
					.findViewById(R.id.textViewPercInfo);
			tvScore = (TextView) layoutDialog1
					.findViewById(R.id.textViewScore);
			tvPerc.setText(getResources().getString(R.string.txt_perc)+" " + getPercent() + "%");
			tvScore.setText(getResources().getString(R.string.txt_score)+" " + getScore());
			break;

		case IDD_AT_BREAKING:
			tvPerc = (TextView) layoutDialog2
					.findViewById(R.id.textViewPercInfo);
			tvScore = (TextView) layoutDialog2
					.findViewById(R.id.textViewScore);
			tvPerc.setText(getResources().getString(R.string.txt_perc)+" " + getPercent() + "%");
			tvScore.setText(getResources().getString(R.string.txt_score)+" " + getScore());
			break;

		case IDD_AT_SHOW_ALL:

			tvPerc = (TextView) layoutDialog3
					.findViewById(R.id.textViewPercInfo);
			tvScore = (TextView) layoutDialog3
					.findViewById(R.id.textViewScore);
			tvPerc.setText(getResources().getString(R.string.txt_perc)+" " + getPercent() + "%");
			tvScore.setText(getResources().getString(R.string.txt_score)+" " + getScore());
			break;
		}
	}

	private void logResolved() {
		// Logs the words that count as solved when forced letters are allowed.
		ArrayList<String> resolved = getResolved(false);
		for (int i = 0; i < resolved.size(); i++) {
			Log.d("myLogs", "" + resolved.get(i));
		}
	}

	private void writeScore() {
		// Adds to the stored total only what the puzzles of this session earned since the last
		// pause, so the same puzzle's score is not added a second time.
		int scoreSaved=getScoreFromMyValues()+getScoreFromTree()-treeScoreSaved;
		treeScoreSaved=getScoreFromTree();
		Log.d(LOG_TAG, "-scoreSaved "+scoreSaved);
		// UPDATE changes an existing row only, so MyValues must already hold a SCORE row. The
		// value is written as quoted text.
		dbHelperResults.getWritableDatabase().execSQL("UPDATE MyValues SET Value='"+
				scoreSaved+"' WHERE NameOfParam='SCORE'");
	}

	private int getScoreFromMyValues() {
		int score=0;
		try {
			if (cursor2 != null) {
				cursor2.close();
			}
			// A missing row or a value that is not a number throws, the error is caught, and the
			// method returns 0.
			cursor2 = dbHelperResults.getWritableDatabase().rawQuery(
					"SELECT Value FROM MyValues WHERE NameOfParam='SCORE'",
					null);
			cursor2.moveToFirst();
			String val=cursor2.getString(0);
			score=Integer.parseInt(val);
		} catch (Exception er) {
			er.printStackTrace();
		}
		return score;
	}

	private Vector<String> readWords() {
		Vector<String> wordsV=new Vector<String>();
		try {
			// The file holds words separated by '#'. Repeats are dropped and the first order is
			// kept. A missing file or any error gives an empty vector.
			if (simpleBuilder!=null & wordsFl.isFile()) {
				String words=Unicode.getText(wordsFl.getPath(), "AS IS");
				if (!words.isEmpty()) {
					StringTokenizer st=new StringTokenizer(words, "#");
					while (st.hasMoreTokens()) {
					    String word=st.nextToken();
					    if (!wordsV.contains(word)) {
						    wordsV.addElement(word);
                        }
					}
				}
			}
		} catch (Exception e) {

		}
	   return wordsV;
	}

	private void writeWords() {
		try {
			Vector<String> storedWords = readWords();
			// Merges the stored words with the session's solved words and rewrites the whole file.
			// For example, "cat#dog#" plus [dog, sun] gives "cat#dog#sun#".
			for (int i = 0; i < arListResolved.size(); i++) {
				if (!storedWords.contains(arListResolved.get(i))) {
					storedWords.add(arListResolved.get(i));
				}
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < storedWords.size(); i++) {
				sb.append(storedWords.get(i));
				sb.append("#");
			}

			Unicode.write(wordsFl.getPath(), sb.toString(), "AS IS");
		} catch (Exception er) {
			Log.d(LOG_TAG, "writeWords() " + er.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving without a question is allowed only when all letters are open. A "yes" calls the
		// parent handler so this check is not repeated.
		if (allOpened()) {
			super.onBackPressed();
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.txt_question)
					.setMessage(R.string.txt_on_back_pressed)

					.setNegativeButton(android.R.string.no, null)
					.setPositiveButton(android.R.string.yes,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									CrosswActivity.super.onBackPressed();
								}
							}).create().show();
		}
	}

	private RndCurPosExt extractSoundToTmpDir(String word, ArrayList<Integer> inds) {
		RndCurPosExt retV=new RndCurPosExt();

		if (dbHelperForAudioExtrakt==null) {
			return retV;
		}

		// Nothing is returned when there is no audio database, no index list, or the word already
		// failed once.
		if (inds==null || inds.size()==0) {
			return retV;
		}

		if (sndNotFoundV.contains(word)) {
			return retV;
		}

		try {
			File[] listFls=tmpDirSnd.listFiles();
			for (int i=0; i<listFls.length; i++) {
				String name=listFls[i].getName().toLowerCase();
				int nameLenDif= name.length()-word.length();
				boolean equals=name.toLowerCase().equals(
						word.toLowerCase()+MP3_EXTENSION
				);

				// Because & binds tighter than |, this reads as (a length gap of 5 or 6 and the
				// prefix word + "_") or an exact word + ".mp3". For example, with "cat",
				// "cat_1.mp3" (gap 6) and "cat.mp3" match, but "cat_12.mp3" (gap 7) does not.
				if ((nameLenDif==6 | nameLenDif==5)  &
						name.toLowerCase().startsWith(word.toLowerCase()+"_")
					|
					equals
				) {
					retV.addElement(listFls[i].getPath());
				}
			}
			// Files already in the folder are returned without querying the database.
			if (retV.size()>0) {
				return retV;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (cursor3 != null) {
				cursor3.close();
			}

			// The query text is built from the index list by StringUtils. Its rows must provide
			// Name and MyBlob columns.
			String instr=StringUtils.getInstrForSnd(inds);

			cursor3 = dbHelperForAudioExtrakt.getReadableDatabase().rawQuery(
					instr, null);
			int colIndName = cursor3.getColumnIndex("Name");
			int colIndMyBlob = cursor3.getColumnIndex("MyBlob");
			while (cursor3.moveToNext()) {
				byte[] soundBytes = cursor3.getBlob(colIndMyBlob);
				if (soundBytes != null) {
					String myword=cursor3.getString(colIndName);
					// The text before the last ".wav" in the stored name becomes the file name
					// with an mp3 extension. For example, "cat_1.wav" is written as cat_1.mp3, and
					// a file that already exists is not written again.
					int pos=myword.lastIndexOf(WAV_EXTENSION);
					if (pos!=-1) {
						myword=myword.substring(0, pos);
						String path=tmpDirSnd.getPath()+ System.getProperty("file.separator")+
								myword+MP3_EXTENSION;
						File test=new File(path);
						if (!test.isFile()) {
							FileOutputStream fos=new FileOutputStream(path);
							BufferedOutputStream bos=new BufferedOutputStream(fos);
							DataOutputStream data=new DataOutputStream(bos);
							data.write(soundBytes);
							data.close();
						}
						retV.addElement(path);
					}
				}
			}

			// If the query found no audio, the word is recorded so later calls skip the database.
			if (retV.size()==0) {
				if (!sndNotFoundV.contains(word)) {
					sndNotFoundV.addElement(word);
				}
			}

		} catch (Exception e) {

		}

		return retV;
	}

	private DBHelper getDbHelperForAudioExtrakt() {
		DBHelper helper=null;
		// Looks for the audio database next to the dictionary. Without it, the dictionary is used
		// if it has a Files_F table; otherwise null turns sound off.
		String dbAudioFilesPath=s3dbDicFl.getParent()+System.getProperty("file.separator")+
				"mov_trg_audio.s3db";
		s3dbAudioFl=new File(dbAudioFilesPath);
		if (s3dbAudioFl.isFile()) {
			helper = new DBHelper(this, s3dbAudioFl.getPath());
		} else {
			if (existsFiles_F()) {
				helper=dbHelperWords;
			}
		}
		return helper;
	}

	private boolean existsFiles_F() {
		try {
			// Counts objects named Files_F in the schema table. Any count above zero means the
			// table exists.
			String instr="SELECT count(name) FROM sqlite_master where name = 'Files_F'";

			if (cursor3 != null) {
				cursor3.close();
			}
			cursor3 = dbHelperWords.getReadableDatabase().rawQuery(
					instr, null);

			if (cursor3.moveToNext()) {
				int cnt=cursor3.getInt(0);
				if (cnt>0) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	private RndCurPosExt extractSoundToTmpDir(String word) {
		RndCurPosExt retV=new RndCurPosExt();

		if (dbHelperForAudioExtrakt==null) {
			return retV;
		}

		if (sndNotFoundV.contains(word)) {
			return retV;
		}

		try {
			File[] listFls=tmpDirSnd.listFiles();
			for (int i=0; i<listFls.length; i++) {
				String name=listFls[i].getName().toLowerCase();
				int nameLenDif= name.length()-word.length();
				boolean equals=name.toLowerCase().equals(
						word.toLowerCase()+MP3_EXTENSION
				);

				if ((nameLenDif==6 | nameLenDif==5)  &
						name.toLowerCase().startsWith(word.toLowerCase()+"_")
						|
						equals
                    ) {
					retV.addElement(listFls[i].getPath());
				}
			}
			if (retV.size()>0) {
				return retV;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (cursor3 != null) {
				cursor3.close();
			}

			// Looks for word.wav or word_1.wav with bound parameters. A word with spaces instead
			// tries its hyphenated form, for example "ice cream.wav" or "ice-cream.wav".
			String instr="SELECT Name, MyBlob FROM Files_F WHERE Name=? OR Name=?";
			String[] args=new String[] {word.toLowerCase()+".wav",
					word.toLowerCase()+"_1.wav"};

			if (word.contains(" ")) {
				String replWord=StringUtils.replSomething(word.toLowerCase(), " ", "-");
				args=new String[] {word.toLowerCase()+".wav",
						replWord+".wav"};
			}

			cursor3 = dbHelperForAudioExtrakt.getReadableDatabase().rawQuery(
					instr, args);
			int colIndName = cursor3.getColumnIndex("Name");
			int colIndMyBlob = cursor3.getColumnIndex("MyBlob");
			while (cursor3.moveToNext()) {
				byte[] soundBytes = cursor3.getBlob(colIndMyBlob);
				if (soundBytes != null) {
					String myword=cursor3.getString(colIndName);
					int pos=myword.lastIndexOf(WAV_EXTENSION);
					if (pos!=-1) {
						myword=myword.substring(0, pos);
						String path=tmpDirSnd.getPath()+ System.getProperty("file.separator")+
								myword+MP3_EXTENSION;
						File test=new File(path);
						if (!test.isFile()) {
							FileOutputStream fos=new FileOutputStream(path);
							BufferedOutputStream bos=new BufferedOutputStream(fos);
							DataOutputStream data=new DataOutputStream(bos);
							data.write(soundBytes);
							data.close();
						}
						retV.addElement(path);
					}
				}
			}

			if (retV.size()==0) {
				if (!sndNotFoundV.contains(word)) {
					sndNotFoundV.addElement(word);
				}
			}

		} catch (Exception e) {

		}

		return retV;
	}

	private void playPath(String path) {
		try {
			// The single player is reset so it can take a new source. prepare is synchronous, so
			// start follows at once.
			if (mediaPlayer==null) {
				mediaPlayer = new MediaPlayer();
			} else {
				mediaPlayer.reset();
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception er) {
			Log.d("myLogs", "playPath er " + er.getMessage());
		}
	}

	private void runThreadForRecrChaotic() {
		if (!isRunningRecrChTh) {
			recrChaoticThread=new Thread() {
				public void run() {
					isRunningRecrChTh=true;
					try {
						Message msgStart = handlerForCrSoundTh.obtainMessage();
						// Sent first so the old grid is cleared and the bar shown before the slow
						// build. If the build throws, no RECR_CHAOTIC follows and the bar stays
						// visible.
						msgStart.arg1 = SHOWPROGR_MSG2;
						handlerForCrSoundTh.sendMessage(msgStart);

						crMatrix = hybridBuilder.build(DEFAULT_SIZE_HYBRID_CR, DEFAULT_SIZE_HYBRID_CR);

						Message msgComplete = handlerForCrSoundTh.obtainMessage();
						msgComplete.arg1=RECR_CHAOTIC;
						handlerForCrSoundTh.sendMessage(msgComplete);

					} catch (Exception er) {
						Log.d("myLogs", "runThreadForRecrChaotic "+er.getMessage());
					}
					isRunningRecrChTh=false;
				}
			};
			recrChaoticThread.start();
		}
	}

	private void runThreadForSoundCreating(ArrayList<IntPair> pairs) {
		try {
			if (!isRunningCrSoundTh) {
				// The worker reads this copy, so a rebuild on the UI thread meanwhile leaves it whole.
				final TreeMap<String, CrLabel> labels = new TreeMap<String, CrLabel>(crLabels);
				crSoundTh=new CreateSoundThread() {
					public void run() {
						try {
							isRunningCrSoundTh = true;
							if (crSoundTh.getPairs()!=null) {
								String pathToPlay = createSound(crSoundTh.getPairs());
								if (!pathToPlay.isEmpty()) {
									ArrayList<IntPair> myPairs = crSoundTh.getPairs();
									for (IntPair p : myPairs) {
										String hashCode = CrMatrix.getHashCode(p.row, p.col);
										CrLabel crLabel = labels.get(hashCode);
										crLabel.setPlaySndPath(pathToPlay);
									}
								}
							}
							// The flag is cleared before the message is sent, because the handler
							// acts on SOUND_CREATED_MSG only when no worker is running.
							isRunningCrSoundTh = false;
							Message msgComplete = handlerForCrSoundTh.obtainMessage();
							msgComplete.arg1=SOUND_CREATED_MSG;
							handlerForCrSoundTh.sendMessage(msgComplete);
						} catch (Exception er) {
							Log.d("myLogs", "runThreadForSoundCreating run er " + er.getMessage());
						}
						isRunningCrSoundTh = false;
					}
				};
				// The pairs must be set before start, because run reads them from the worker's own
				// slot.
				crSoundTh.setPairs(pairs);
				crSoundTh.start();
			}
		} catch (Exception er) {
			Log.d("myLogs", "runThreadForSoundCreating er " + er.getMessage());
		}
	}

	private void runThreadForSoundCreatingAll() {
		try {
			if (!isRunningCrSoundTh) {
				// The worker reads these copies, so a rebuild on the UI thread meanwhile leaves them whole.
				final TreeMap<String, CrLabel> labels = new TreeMap<String, CrLabel>(crLabels);
				// Each start cell is handled once. Its words come from the copied matrix, and each
				// merged path is stored on every label that begins one of those words.
				final CrMatrix matrix = crMatrix;
				crSoundTh=new CreateSoundThread() {
					public void run() {
						try {
							isRunningCrSoundTh = true;
							Message msgStart = handlerForCrSoundTh.obtainMessage();
							msgStart.arg1 = SHOWPROGR_MSG;
							handlerForCrSoundTh.sendMessage(msgStart);
							Collection<CrLabel> col = labels.values();
							Iterator<CrLabel> iter = col.iterator();
							ArrayList<String> lbHashAr = new ArrayList<String>();
							while (iter.hasNext()) {
								CrLabel crLbel = iter.next();
								if (crLbel.isStartForWord()) {
									String hashCodeLb = crLbel.getHashCode();
									if (!lbHashAr.contains(hashCodeLb)) {
										lbHashAr.add(hashCodeLb);
										ArrayList<IntPair> pairs = matrix.getStrings(crLbel.getRow(),
												crLbel.getCol());
										if (!pairs.isEmpty()) {
											crSoundTh.setPairs(pairs);
											String pathToPlay = createSound(crSoundTh.getPairs());
											if (!pathToPlay.isEmpty()) {
												ArrayList<IntPair> myPairs = crSoundTh.getPairs();
												for (IntPair p : myPairs) {
													String hashCode = CrMatrix.getHashCode(p.row, p.col);
													CrLabel crLabel = labels.get(hashCode);
													crLabel.setPlaySndPath(pathToPlay);
												}
											}
										}
									}
								}
							}

							Message msgComplete = handlerForCrSoundTh.obtainMessage();
							msgComplete.arg1 = SOUND_CREATED_MSG_ALL;
							handlerForCrSoundTh.sendMessage(msgComplete);
						} catch (Exception er) {
							Log.d("myLogs", "runThreadForSoundCreatingAll run er " + er.getMessage());
						}
						isRunningCrSoundTh = false;
					}
				};
				crSoundTh.start();
			}
		} catch (Exception er) {
			Log.d("myLogs", "runThreadForSoundCreating er " + er.getMessage());
		}
	}

	public void setTypeOfCrossword(int typeOfCrossword) {
		this.typeOfCrossword = typeOfCrossword;
	}

	private String getLastSerCrswPath() {
		// The saved grid lives in the same folder as the words file.
		return wordsFl.getParent()+ System.getProperty("file.separator")+
				"lastcrsw.crmatrix";
	}

	private void writeLastCrsw() {
		try {
			if (crMatrix!=null) {
				DataOutputStream data = SimpleData
						.getDataOutputStream(getLastSerCrswPath());

				ObjectOutputStream oos = new ObjectOutputStream(data);
				// Standard Java serialization, so CrMatrix and everything it holds must be
				// serializable or writeObject throws.
				oos.writeObject(crMatrix);
				oos.close();
				data.close();
			}
		} catch (Exception er) {
			Log.d("myLogs", "writeLastCrsw er "+er.getMessage());
		}
	}

	/**
	 * Returns null when no file exists or reading or casting fails. The caller then builds a
	 * simple grid.
	 */
	private CrMatrix readLastCrsw() {
		try {
			File test=new File(getLastSerCrswPath());
			if (test.isFile()) {
				DataInputStream data=SimpleData.getDataInputStream(getLastSerCrswPath());
				ObjectInputStream ois=new ObjectInputStream(data);
				Object obj=ois.readObject();
				ois.close();
				data.close();
				return (CrMatrix) obj;
			}
		} catch (Exception er) {
			Log.d("myLogs", "readLastCrsw er "+er.getMessage());
		}
		return null;
	}

	private void closeCrsw() {
		// Same confirmation as the back key, but a "yes" finishes the activity.
		if (allOpened()) {
			finish();
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.txt_question)
					.setMessage(R.string.txt_on_back_pressed)
					.setNegativeButton(android.R.string.no, null)
					.setPositiveButton(android.R.string.yes,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface arg0,
													int arg1) {
									finish();
								}
							}).create().show();
		}
	}

	private void setMyAppearance(TextView tv, int styleId) {
		// TextViewCompat applies the style across API levels.
		TextViewCompat.setTextAppearance(tv, styleId);
	}

	/**
	 * Opens a database file by its full path with version 1. onCreate and onUpgrade are empty, so
	 * no tables are made or changed.
	 */
	class DBHelper extends SQLiteOpenHelper {
	
		private String dbPath = null;
	
		public DBHelper(Context context, String dbPath) {
			super(context, dbPath, null, 1);
			this.dbPath = dbPath;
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
	}
}
