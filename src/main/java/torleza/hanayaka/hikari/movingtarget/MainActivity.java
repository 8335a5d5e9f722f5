/*
 * Routes each home-screen button to its screen and stores what those screens return. The screens
 * receive the dictionary path, work-folder paths and display values as Intent extras. The
 * dictionary path saved in the preferences drives everything: lexPath reads it, workPath resolves
 * files next to it, and openResults creates the results database beside it when that database is
 * missing. When the path names no file, onCreate and every button except Downloads open
 * DbDefineActivity first. Its REQ_DB answer saves the new path and creates the results database
 * straight away. Every method opens and closes its own short-lived database handle.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.StringTokenizer;

import gloria.fso.Unicode;

/**
 * The app's start: one button a screen. Its preferences keep the path of lexicon_main.s3db, the
 * exercise type and mode and the words marked as text errors. The work folder is the folder of
 * lexicon_main.s3db: lexicon_results.s3db, favourites.txt, associate.txt and words.txt live there.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Each value is also used as an array index in awardsIntent, so the values must stay 0 to
	 * length-1 in order.
	 */
	static final int[] TYPES_IDS = {0, 1, 2, 3};
	/**
	 * onActivityResult tells the returning screens apart by these codes, so each code must be
	 * distinct.
	 */
	static final int REQ_TYPE = 1, REQ_CRSW = 2, REQ_AWARDS = 3, REQ_DB = 4, REQ_ERRS = 5;

	private SharedPreferences prefs;
	private Params params;
	/**
	 * Set once in onCreate: 1 in landscape, 0 otherwise. It is sent to most screens.
	 */
	private int layoutChanged;
	/**
	 * Path of the snd folder under the app cache. It is created in onCreate and sent to screens as
	 * their sound folder.
	 */
	private String tmpSndDir;
	private EditText editWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		params = new Params(this);
		layoutChanged = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		EffectSoundPlayer.initSounds(this);
		// getPreferences is private to this activity, so other screens see these values only
		// through the extras sent here.
		prefs = getPreferences(MODE_PRIVATE);
		File sndDir = new File(getCacheDir(), "snd");
		// mkdirs returns false when the folder already exists; the result is not needed, only the
		// path.
		sndDir.mkdirs();
		tmpSndDir = sndDir.getPath();
		editWord = (EditText) findViewById(R.id.editTextWord);
		for (int id : new int[] {R.id.btnExamType, R.id.btnCrossw, R.id.btnLastCrossw, R.id.btnFavourites,
				R.id.btnDictionary, R.id.btnSameSound, R.id.btnResults, R.id.btnSync, R.id.btnDbDefine,
				R.id.btnDownloads, R.id.btnTextErrors}) {
			findViewById(id).setOnClickListener(this);
		}
		// Opening and closing at once makes sure the results database and its tables exist before
		// any screen reads them.
		if (new File(lexPath()).isFile()) {
			openResults().close();
		} else {
			startDbDefine();
		}
	}

	private String lexPath() {
		return prefs.getString(Params.INTENTS_KEY_DBLEX, "");
	}

	private String workPath(String name) {
		// Resolves name in the dictionary's folder. For example, "/sdcard/lex/lexicon_main.s3db"
		// with "a.txt" gives "/sdcard/lex/a.txt".
		return new File(lexPath()).getParent() + File.separator + name;
	}

	private void startDbDefine() {
		// Sends the saved path and whether it names a file. The chosen path comes back under
		// REQ_DB.
		startActivityForResult(new Intent(this, DbDefineActivity.class)
				.putExtra(Params.INTENTS_KEY_DBLEX, lexPath())
				.putExtra(Params.INTENTS_KEY_DBLEX_EXISTS, new File(lexPath()).isFile()), REQ_DB);
	}

	@Override
	public void onClick(View v) {
		// The selected exam type is read once here and used by both the exam-type and results
		// screens. It defaults to 0.
		int type = prefs.getInt(Params.INTENTS_CUR_TYPE_OF_SEL_INT, 0);
		// Without a dictionary the dictionary-file screen comes first, as at the start.
		if (!new File(lexPath()).isFile() && v.getId() != R.id.btnDownloads) {
			startDbDefine();
			return;
		}
		switch (v.getId()) {
		case R.id.btnExamType:
			startActivityForResult(new Intent(this, ChooseExamActivity.class)
					.putExtra(Params.INTENTS_KEY_TYPES_IDS_ARR, TYPES_IDS)
					.putExtra(Params.INTENTS_KEY_TYPES_NAMES_ARR, getResources().getStringArray(R.array.exam_types_names))
					.putExtra(Params.INTENTS_CUR_TYPE_OF_SEL_INT, type)
					.putExtra(Params.INTENTS_GRAD_RND_MODE_INT, prefs.getInt(Params.INTENTS_GRAD_RND_MODE_INT, 0))
					.putExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, layoutChanged), REQ_TYPE);
			break;
		case R.id.btnCrossw:
		// Both buttons open the same screen. The boolean extra tells it whether to reopen the last
		// crossword.
		case R.id.btnLastCrossw:
			startActivityForResult(new Intent(this, CrosswActivity.class)
					.putExtra(Params.INTENTS_KEY_DBLEX, lexPath())
					.putExtra(Params.INTENTS_DB_RESULTS, workPath(Params.INTENTS_DB_RESULTS))
					.putExtra(Params.INTENTS_KEY_CRWORDS_USED, workPath(Params.INTENTS_KEY_CRWORDS_USED))
					.putExtra(Params.INTENTS_KEY_SND_DIR, tmpSndDir)
					.putExtra(Params.INTENTS_KEY_DISPLAY_WITDH, params.getDisplWidth())
					.putExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, layoutChanged)
					.putExtra(Params.INTENTS_KEY_OPEN_LAST_CRSW_BOOLEAN, v.getId() == R.id.btnLastCrossw), REQ_CRSW);
			break;
		case R.id.btnFavourites:
			ArrayList<Integer> favIds = new ArrayList<Integer>();
			// Tokens are split on both CR and LF, so either line ending works. Every token must be
			// a whole number, because parseInt throws otherwise. A missing file gives an empty
			// list.
			for (String id : readTokens(workPath(Params.FAV_NAME_FL), "\r\n")) {
				favIds.add(Integer.parseInt(id));
			}
			startActivity(new Intent(this, FvrActivity.class)
					.putExtra(Params.INTENTS_KEY_DBLEX, lexPath())
					.putExtra(Params.INTENTS_KEY_FAVPATH_STRING, workPath(Params.FAV_NAME_FL))
					.putIntegerArrayListExtra(Params.INTENTS_KEY_FAV_INT_AR, favIds)
					.putExtra(Params.INTENTS_KEY_WIDTH_OF_DISPLAY, params.getDisplWidth())
					.putExtra(Params.INTENTS_KEY_SND_DIR, tmpSndDir)
					.putExtra(Params.INTENTS_KEY_FAV_FAV_CUR_ID_INT, -1)
					.putExtra(Params.INTENTS_KEY_PLAY_AT_SHOW_BOOLEAN, true));
			break;
		case R.id.btnDictionary:
			startActivity(new Intent(this, UnivWebView.class)
					.putExtra(Params.INTENTS_KEY_DBLEX, lexPath())
					.putExtra(Params.INTENTS_KEY_UNIWVTITLE_STRING, "")
					.putExtra(Params.INTENTS_KEY_HTML_FOR_SHOW_STRING, "")
					.putExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, layoutChanged));
			break;
		case R.id.btnSameSound:
			String word = editWord.getText().toString().trim();
			// An empty entry only shows a hint and skips the lookup.
			if (word.isEmpty()) {
				Toast.makeText(this, R.string.txt_enter_word, Toast.LENGTH_SHORT).show();
				break;
			}
			SQLiteDatabase dict = SQLiteDatabase.openDatabase(lexPath(), null, SQLiteDatabase.OPEN_READONLY);
			// Finds every id that shares the Transcrib of the first word matching
			// case-insensitively. If no word matches, the subquery yields NULL, "= NULL" matches
			// no row, and ids is empty.
			int[] ids = queryInts(dict, "SELECT Id FROM Words WHERE Transcrib=(SELECT Transcrib FROM Words"
					+ " WHERE Lower(Word)=Lower(?) LIMIT 1) ORDER BY Id", word);
			dict.close();
			startActivity(new Intent(this, TranscribActivity.class)
					.putExtra(Params.INTENTS_KEY_EQ_TRSCRB_INDS_INT_AR, ids)
					.putExtra(Params.INTENTS_KEY_MAIN_DICT_PATH_STRING, lexPath())
					.putExtra(Params.INTENTS_KEY_WIDTH_OF_DISPLAY, params.getDisplWidth())
					.putExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, layoutChanged));
			break;
		case R.id.btnResults:
			// awardsIntent reads all the figures before the screen starts, so the screen receives
			// a snapshot.
			startActivityForResult(awardsIntent(type), REQ_AWARDS);
			break;
		case R.id.btnSync:
			startActivity(new Intent(this, SyncActivity.class)
					.putExtra(Params.INTENTS_KEY_WORK_DIR_STRING, new File(lexPath()).getParent())
					.putExtra(Params.INTENTS_KEY_TYPES_IDS_ARR, TYPES_IDS));
			break;
		case R.id.btnDbDefine:
			startDbDefine();
			break;
		case R.id.btnDownloads:
			// The only button that works without a dictionary, as the guard above allows.
			startActivity(new Intent(this, TipsActivity.class));
			break;
		case R.id.btnTextErrors:
			startActivityForResult(new Intent(this, TextErrorsActivity.class)
					.putExtra(Params.INTENTS_KEY_MARKED_AS_ERRS_STR, prefs.getString(Params.INTENTS_KEY_MARKED_AS_ERRS_STR, ""))
					.putExtra(Params.INTENTS_KEY_MARK_ERRS_CNT_INT, prefs.getInt(Params.INTENTS_KEY_MARK_ERRS_CNT_INT, 0)), REQ_ERRS);
			break;
		}
	}

	/**
	 * Learned words are the distinct Results.WordsId of a type; the dictionary's count of a type adds
	 * the ids still waiting in its IndArrays row. Speed and acceleration come from the two newest
	 * AVERAGESPEED rows.
	 */
	private Intent awardsIntent(int type) {
		SQLiteDatabase db = openResults();
		int[] learned = new int[TYPES_IDS.length], inDic = new int[TYPES_IDS.length];
		boolean allDone = true;
		for (int t : TYPES_IDS) {
			// COUNT always yields one row, so index 0 exists even for a type with no results.
			learned[t] = queryInts(db, "SELECT COUNT(DISTINCT WordsId) FROM Results WHERE TypeOfExam=?", "" + t)[0];
			// The ids still waiting in this type's IndArrays row; with no row this is 0.
			int left = storedIds(db, "SELECT IntIndexes FROM IndArrays WHERE TypeOfExam=?", t).length;
			// For example, 1 learned and 2 waiting gives 3 in the dictionary.
			inDic[t] = learned[t] + left;
			// Stays true only if every type has at least one word and none waiting; a type with no
			// rows at all makes it false.
			allDone &= inDic[t] > 0 && left == 0;
		}
		Cursor c = db.rawQuery("SELECT AverSpeed FROM AVERAGESPEED ORDER BY MyTime DESC LIMIT 2", null);
		// The newest row gives the speed; no rows give 0.
		float speed = c.moveToNext() ? c.getFloat(0) : 0;
		// Newest minus the one before. For example, 5.0 and 3.5 give 1.5. With fewer than two rows
		// it is 0.
		float acceleration = c.moveToNext() ? speed - c.getFloat(0) : 0;
		c.close();
		// The score query needs the SCORE row, which openResults inserts on creation. The value is
		// stored as TEXT; getInt converts it, so '23456' becomes 23456.
		Intent intent = new Intent(this, AwardsActivity.class)
				.putExtra(Params.INTENTS_KEY_SCORE_INT, queryInts(db, "SELECT Value FROM MyValues WHERE NameOfParam=?",
						Params.NAME_OF_PARAM_SCORE)[0])
				.putExtra(Params.INTENTS_KEY_00, learned[0])
				.putExtra(Params.INTENTS_KEY_01, learned[1])
				.putExtra(Params.INTENTS_KEY_02, learned[2])
				.putExtra(Params.INTENTS_KEY_03, learned[3])
				.putExtra(Params.INTENTS_KEY_WRD_IN_DICCNT_INTARRAY, inDic)
				.putExtra(Params.INTENTS_KEY_ALL_DONE_BOOLEAN, allDone)
				.putExtra(Params.INTENTS_KEY_AVERAGE_SPEED_FLOAT, speed)
				.putExtra(Params.INTENTS_KEY_ACCELERATION_DAYS_FLOAT, acceleration)
				.putExtra(Params.INTENTS_KEY_DRILL_PERIOD_STRING, "" + queryInts(db, "SELECT COUNT(*) FROM AVERAGESPEED")[0])
				.putStringArrayListExtra(Params.INTENTS_KEY_ARRY_LIST_STR, readTokens(workPath(Params.INTENTS_KEY_CRWORDS_USED), "#"))
				.putExtra(Params.INTENTS_KEY_ASSOC_PATH_STRING, workPath(Params.ASSOC_NAME_FL))
				.putExtra(Params.INTENTS_KEY_FAV_PATH_STRING, workPath(Params.FAV_NAME_FL))
				.putExtra(Params.INTENTS_KEY_CUR_TYPEOFSEL_INT, type)
				.putExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, layoutChanged);
		// The database is closed only after the builder chain above has run all its queries.
		db.close();
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results change nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		if (requestCode == REQ_TYPE) {
			int type = data.getIntExtra(Params.INTENTS_KEY_TYPE_INT, -1);
			// A missing type leaves the stored type as it is, but the mode is always overwritten,
			// with 0 when absent.
			if (type != -1) {
				editor.putInt(Params.INTENTS_CUR_TYPE_OF_SEL_INT, type);
			}
			editor.putInt(Params.INTENTS_GRAD_RND_MODE_INT, data.getIntExtra(Params.INTENTS_GRAD_RND_MODE_INT, 0));
		} else if (requestCode == REQ_CRSW) {
			addToCustomSession(data.getIntegerArrayListExtra(Params.INTENTS_KEY_ARRY_LIST_INT));
		} else if (requestCode == REQ_AWARDS && data.getIntExtra(Params.INTENTS_KEY_RESETSCORE_INT, 0) == -1000) {
			SQLiteDatabase db = openResults();
			db.execSQL("UPDATE MyValues SET Value=? WHERE NameOfParam=?", new Object[] {"0", Params.NAME_OF_PARAM_SCORE});
			db.close();
		} else if (requestCode == REQ_DB) {
			editor.putString(Params.INTENTS_KEY_DBLEX, data.getStringExtra(Params.INTENTS_KEY_DBLEX));
		} else if (requestCode == REQ_ERRS && data.getIntExtra(Params.INTENTS_KEY_CLEAR_ERRS_INT, 0) == 1) {
			editor.putString(Params.INTENTS_KEY_MARKED_AS_ERRS_STR, "").putInt(Params.INTENTS_KEY_MARK_ERRS_CNT_INT, 0);
		}
		// The new dictionary path becomes visible to prefs only after commit, so this must run
		// before openResults resolves workPath.
		editor.commit();
		if (requestCode == REQ_DB) {
			// Creates the results database beside the newly chosen dictionary.
			openResults().close();
		}
	}

	/**
	 * The custom session is the SESSION row with Id CUSTOM_SES_ID: its ids stay first, new ones are
	 * added once each in the order given, stored as SyncActivity.syncCustomSes stores them.
	 */
	private void addToCustomSession(ArrayList<Integer> ids) {
		SQLiteDatabase db = openResults();
		// Keeps first-insertion order and drops repeats. For example, stored [5, 7] with new [7,
		// 9, 5] gives [5, 7, 9].
		LinkedHashSet<Integer> session = new LinkedHashSet<Integer>();
		for (int id : storedIds(db, "SELECT IntIndexes FROM SESSION WHERE Id=?", Params.CUSTOM_SES_ID)) {
			session.add(id);
		}
		session.addAll(ids);
		int[] sessionAr = new int[session.size()];
		int i = 0;
		for (int id : session) {
			sessionAr[i++] = id;
		}
		// Deleting before inserting leaves exactly one row for the custom session.
		db.execSQL("DELETE FROM SESSION WHERE Id=?", new Object[] {Params.CUSTOM_SES_ID});
		db.execSQL("INSERT INTO SESSION (Id, IntIndexes) VALUES (?, ?)",
				new Object[] {Params.CUSTOM_SES_ID, StringUtils.getBytesArrayFromIntAr(sessionAr)});
		db.close();
	}

	/**
	 * Opens lexicon_results.s3db of the work folder, first creating it with the tables the screens
	 * read and write when it is missing.
	 */
	private SQLiteDatabase openResults() {
		File resultsFl = new File(workPath(Params.INTENTS_DB_RESULTS));
		// Checked before openOrCreateDatabase, because that call creates the file.
		boolean isNew = !resultsFl.isFile();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(resultsFl, null);
		if (isNew) {
			db.execSQL("CREATE TABLE MyValues (NameOfParam TEXT, Value TEXT)");
			db.execSQL("CREATE TABLE Results (WordsId INTEGER, MyTime INTEGER, TypeOfExam INTEGER)");
			db.execSQL("CREATE TABLE AVERAGESPEED (Id INTEGER, AverSpeed REAL, MyTime INTEGER)");
			db.execSQL("CREATE TABLE IndArrays (TypeOfExam INTEGER, IntIndexes BLOB)");
			db.execSQL("CREATE TABLE SESSION (Id INTEGER, IntIndexes BLOB)");
			// The initial SCORE row gives awardsIntent and the reset in onActivityResult a row to
			// read and update.
			db.execSQL("INSERT INTO MyValues (NameOfParam, Value) VALUES (?, ?)", new Object[] {Params.NAME_OF_PARAM_SCORE, "0"});
			db.setVersion(1);
		}
		return db;
	}

	private static int[] queryInts(SQLiteDatabase db, String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		// The array is sized by row count and filled from the first column. A query returning no
		// rows gives an empty array, so callers that index [0] need a query that always returns a
		// row.
		int[] vals = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			vals[i] = c.getInt(0);
		}
		c.close();
		return vals;
	}

	/**
	 * The ids kept as a blob in the first row found, or none.
	 */
	private static int[] storedIds(SQLiteDatabase db, String sql, int arg) {
		Cursor c = db.rawQuery(sql, new String[] {"" + arg});
		// No row or a NULL blob both give an empty array.
		int[] ids = c.moveToNext() && c.getBlob(0) != null ? StringUtils.getIntegerArFromBytesAr(c.getBlob(0)) : new int[0];
		c.close();
		return ids;
	}

	private static ArrayList<String> readTokens(String path, String delims) {
		ArrayList<String> tokens = new ArrayList<String>();
		// A missing file gives an empty list. delims is a set of characters and empty tokens are
		// skipped, so "cat#dog#" with "#" gives [cat, dog].
		if (new File(path).isFile()) {
			StringTokenizer st = new StringTokenizer(Unicode.getText(path, Unicode.AS_IS), delims);
			while (st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}
		}
		return tokens;
	}
}
