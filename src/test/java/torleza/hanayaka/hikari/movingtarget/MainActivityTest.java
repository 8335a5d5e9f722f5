/*
 * Drives MainActivity end to end under Robolectric. Each test starts it over a sample dictionary
 * built in a fresh temporary folder and clicks one of its buttons. It then checks the extras of
 * the intent that was started, and often runs the target activity with that intent and hands the
 * target's result back to MainActivity. State is shared through MainActivity's preferences and
 * through the results database in the work folder, so tests seed or read those directly. The
 * helpers must be called in this order: click to capture the intent, run to build the target, and
 * handBack only after the target has finished.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import gloria.fso.Unicode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A new folder for each test keeps one test's dictionary, results database and text files from
	 * leaking into the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String lexPath;
	private File workDir;

	/**
	 * Runs before every test, so each test starts with the sample dictionary built and already
	 * recorded in the preferences. A test that wants no dictionary has to clear the preferences
	 * itself.
	 */
	@Before
	public void setUp() throws Exception {
		workDir = tmp.getRoot();
		lexPath = SampleDictionary.setForMain(workDir);
	}

	private MainActivity startMain() {
		// setup() takes the activity through create, start and resume. Anything MainActivity does
		// on start, such as creating the results database or starting DbDefineActivity, has
		// therefore happened on return.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the button and returns the intent MainActivity started. */
	private static Intent click(MainActivity main, int btnId) {
		main.findViewById(btnId).performClick();
		// getNextStartedActivity removes the intent it returns from Robolectric's queue, and
		// returns null when the click started nothing. A test whose activity starts something on
		// create must take that intent first, or a later click returns it instead of its own.
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T run(Class<T> cls, Intent started) {
		T activity = Robolectric.buildActivity(cls, started).setup().get();
		// Idling runs the tasks the target posted to the main looper during setup, so its views
		// are filled before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Hands the target's result to MainActivity, as the system does when the target finishes. */
	private static void handBack(MainActivity main, Intent started, Activity target) {
		// Checking isFinishing first makes sure the target really called finish. receiveResult
		// then delivers the target's result code and data to MainActivity's onActivityResult for
		// the intent that started it.
		assertTrue(target.isFinishing());
		shadowOf(main).receiveResult(started, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
	}

	/** MainActivity's getPreferences. */
	private static SharedPreferences prefs() {
		// This is the same file the activity reads. commit writes before returning, so values put
		// here are what MainActivity sees on its next read.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Activity.MODE_PRIVATE);
	}

	private SQLiteDatabase results() {
		// Flags 0 open the database read-write, and the caller must close it. The tests expect
		// MainActivity to keep this file in the work folder, next to the dictionary.
		return SQLiteDatabase.openDatabase(new File(workDir, Params.INTENTS_DB_RESULTS).getPath(), null, 0);
	}

	private static String text(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		// Gives the first column of the first row as text, or null when the query returns no rows.
		// The cursor is closed before returning.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	@Test
	public void createsResultsDatabase() {
		// Starting MainActivity alone must create the results database at version 1, with a SCORE
		// row of zero and the four tables empty.
		startMain();
		SQLiteDatabase db = results();
		assertEquals(1, db.getVersion());
		assertEquals("0", text(db, "SELECT Value FROM MyValues WHERE NameOfParam='SCORE'"));
		for (String table : new String[] {"Results", "AVERAGESPEED", "IndArrays", "SESSION"}) {
			// count(*) is read back through getString, so it compares as the text "0".
			assertEquals("0", text(db, "SELECT count(*) FROM " + table));
		}
		db.close();
	}

	@Test
	public void dictionaryFileFirstWhenNoneIsSetThenKeepsTheChosenOne() {
		// Clearing the preferences removes the dictionary set in setUp. MainActivity then has no
		// dictionary and starts DbDefineActivity on create, with an empty path and the exists flag
		// false.
		prefs().edit().clear().commit();
		MainActivity main = startMain();
		Intent first = shadowOf(main).getNextStartedActivity();
		assertEquals(DbDefineActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("", first.getStringExtra(Params.INTENTS_KEY_DBLEX));
		assertFalse(first.getBooleanExtra(Params.INTENTS_KEY_DBLEX_EXISTS, true));
		// With no dictionary set, a feature button such as crossword also leads to
		// DbDefineActivity.
		assertEquals(DbDefineActivity.class.getName(), click(main, R.id.btnCrossw).getComponent().getClassName());

		// The dictionary is put back only now, after MainActivity was created. The next click's
		// extras therefore show that the path is read from the preferences at click time.
		prefs().edit().putString(Params.INTENTS_KEY_DBLEX, lexPath).commit();
		Intent started = click(main, R.id.btnDbDefine);
		assertEquals(lexPath, started.getStringExtra(Params.INTENTS_KEY_DBLEX));
		assertTrue(started.getBooleanExtra(Params.INTENTS_KEY_DBLEX_EXISTS, false));
		// Clearing again before the target runs means any path found in the preferences afterwards
		// can only have come from DbDefineActivity's result.
		prefs().edit().clear().commit();
		DbDefineActivity dbDefine = run(DbDefineActivity.class, started);
		dbDefine.findViewById(R.id.imageButtonOk).performClick();
		handBack(main, started, dbDefine);
		assertEquals(lexPath, prefs().getString(Params.INTENTS_KEY_DBLEX, null));
		// Accepting a dictionary also creates the results database in the same folder.
		assertTrue(new File(workDir, Params.INTENTS_DB_RESULTS).isFile());
	}

	@Test
	public void exerciseTypeKeepsTypeAndMode() {
		MainActivity main = startMain();
		Intent started = click(main, R.id.btnExamType);
		// A fresh run has exam types 0 to 3 with four names, current type 0, mode 0 and layout
		// flag 0.
		assertArrayEquals(new int[] {0, 1, 2, 3}, started.getIntArrayExtra(Params.INTENTS_KEY_TYPES_IDS_ARR));
		assertEquals(4, started.getStringArrayExtra(Params.INTENTS_KEY_TYPES_NAMES_ARR).length);
		assertEquals(0, started.getIntExtra(Params.INTENTS_CUR_TYPE_OF_SEL_INT, -1));
		assertEquals(0, started.getIntExtra(Params.INTENTS_GRAD_RND_MODE_INT, -1));
		assertEquals(0, started.getIntExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, -1));
		ChooseExamActivity choose = run(ChooseExamActivity.class, started);
		choose.findViewById(R.id.radioRandom).performClick();
		ViewGroup rows = choose.findViewById(R.id.choiceTab);
		// the rows read types 3, 0, 1, 2
		((ViewGroup) rows.getChildAt(3)).getChildAt(1).performClick();
		// Child 3 is therefore type 2, and its second view picks it. With radioRandom checked,
		// type 2 and mode 1 are stored.
		handBack(main, started, choose);
		assertEquals(2, prefs().getInt(Params.INTENTS_CUR_TYPE_OF_SEL_INT, -1));
		assertEquals(1, prefs().getInt(Params.INTENTS_GRAD_RND_MODE_INT, -1));

		// closed without a choice: the type stays, the mode is taken
		started = click(main, R.id.btnExamType);
		// The next intent carries the type stored in the first round.
		assertEquals(2, started.getIntExtra(Params.INTENTS_CUR_TYPE_OF_SEL_INT, -1));
		choose = run(ChooseExamActivity.class, started);
		choose.findViewById(R.id.radioGradually).performClick();
		// Closing through the menu picks no type, yet the mode switched to gradual is still saved,
		// as 0.
		shadowOf(choose).clickMenuItem(R.id.itemCloseChActivity);
		handBack(main, started, choose);
		assertEquals(2, prefs().getInt(Params.INTENTS_CUR_TYPE_OF_SEL_INT, -1));
		assertEquals(0, prefs().getInt(Params.INTENTS_GRAD_RND_MODE_INT, -1));
	}

	@Test
	public void crosswordsAddTheirWordsToTheCustomSession() {
		MainActivity main = startMain();
		// btnLastCrossw sets the open-last flag. That intent is only checked and never run; the
		// crossword run below uses started.
		Intent last = click(main, R.id.btnLastCrossw);
		assertTrue(last.getBooleanExtra(Params.INTENTS_KEY_OPEN_LAST_CRSW_BOOLEAN, false));
		Intent started = click(main, R.id.btnCrossw);
		assertFalse(started.getBooleanExtra(Params.INTENTS_KEY_OPEN_LAST_CRSW_BOOLEAN, true));
		// Both crossword buttons must pass the same extras: the dictionary, the results database
		// and words.txt in the work folder, an existing sound folder, the display width from
		// Params, and layout flag 0.
		for (Intent intent : new Intent[] {last, started}) {
			assertEquals(lexPath, intent.getStringExtra(Params.INTENTS_KEY_DBLEX));
			assertEquals(new File(workDir, Params.INTENTS_DB_RESULTS).getPath(), intent.getStringExtra(Params.INTENTS_DB_RESULTS));
			assertEquals(new File(workDir, "words.txt").getPath(), intent.getStringExtra(Params.INTENTS_KEY_CRWORDS_USED));
			assertTrue(new File(intent.getStringExtra(Params.INTENTS_KEY_SND_DIR)).isDirectory());
			assertEquals(new Params(main).getDisplWidth(), intent.getIntExtra(Params.INTENTS_KEY_DISPLAY_WITDH, -1));
			assertEquals(0, intent.getIntExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, -1));
		}
		CrosswActivity crossw = run(CrosswActivity.class, started);
		shadowOf(crossw).clickMenuItem(R.id.learnWords);
		// The learnWords menu item sets a result listing the ids of the crossword's words. The
		// list must not be empty, or the merge below would check nothing.
		ArrayList<Integer> ids = shadowOf(crossw).getResultIntent().getIntegerArrayListExtra(Params.INTENTS_KEY_ARRY_LIST_INT);
		assertFalse(ids.isEmpty());
		handBack(main, started, crossw);
		// a second crossword with one word of the first and one new
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent()
				.putIntegerArrayListExtra(Params.INTENTS_KEY_ARRY_LIST_INT, new ArrayList<Integer>(Arrays.asList(ids.get(0), 105))));
		// The expected session is the first crossword's ids with duplicates dropped in first-seen
		// order, then 105 once; ids.get(0) is not added again. For example, ids [12, 7] followed
		// by [12, 105] give [12, 7, 105]. This expectation assumes 105 is not among the
		// crossword's own ids.
		ArrayList<Integer> expected = new ArrayList<Integer>(new LinkedHashSet<Integer>(ids));
		expected.add(105);
		SQLiteDatabase db = results();
		Cursor c = db.rawQuery("SELECT IntIndexes FROM SESSION WHERE Id=101", null);
		// Both results must land in the single SESSION row with Id 101, not in new rows.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// IntIndexes holds the ids as a blob, which StringUtils turns back into ints.
		int[] session = StringUtils.getIntegerArFromBytesAr(c.getBlob(0));
		c.close();
		db.close();
		assertEquals(expected.toString(), Arrays.toString(session));
	}

	@Test
	public void favouritesShowTheIdsOfFavouritesTxt() {
		// The favourites file is written before MainActivity starts, with one id per line and CRLF
		// line ends.
		Unicode.write(new File(workDir, Params.FAV_NAME_FL).getPath(), "3\r\n1\r\n", Unicode.AS_IS);
		MainActivity main = startMain();
		Intent started = click(main, R.id.btnFavourites);
		assertEquals(lexPath, started.getStringExtra(Params.INTENTS_KEY_DBLEX));
		assertEquals(new File(workDir, Params.FAV_NAME_FL).getPath(), started.getStringExtra(Params.INTENTS_KEY_FAVPATH_STRING));
		// The ids are passed in file order, 3 then 1, not sorted.
		assertEquals(Arrays.asList(3, 1), started.getIntegerArrayListExtra(Params.INTENTS_KEY_FAV_INT_AR));
		assertEquals(new Params(main).getDisplWidth(), started.getIntExtra(Params.INTENTS_KEY_WIDTH_OF_DISPLAY, -1));
		assertTrue(new File(started.getStringExtra(Params.INTENTS_KEY_SND_DIR)).isDirectory());
		// No current favourite is passed as -1, and playback on show is asked for.
		assertEquals(-1, started.getIntExtra(Params.INTENTS_KEY_FAV_FAV_CUR_ID_INT, 0));
		assertTrue(started.getBooleanExtra(Params.INTENTS_KEY_PLAY_AT_SHOW_BOOLEAN, false));
		FvrActivity fvr = run(FvrActivity.class, started);
		// Advancing the clock one second lets FvrActivity's delayed work show the first favourite,
		// id 3, expected to read "water".
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("water", ((TextView) fvr.findViewById(R.id.textLex)).getText().toString());
		// its sound, taken from mov_trg_audio.s3db
		assertTrue(new File(started.getStringExtra(Params.INTENTS_KEY_SND_DIR), "water.mp3").isFile());
	}

	@Test
	public void dictionaryLooksWordsUp() {
		MainActivity main = startMain();
		Intent started = click(main, R.id.btnDictionary);
		assertEquals(lexPath, started.getStringExtra(Params.INTENTS_KEY_DBLEX));
		// A fresh dictionary window gets an empty title and empty HTML, so it opens on no word.
		assertEquals("", started.getStringExtra(Params.INTENTS_KEY_UNIWVTITLE_STRING));
		assertEquals("", started.getStringExtra(Params.INTENTS_KEY_HTML_FOR_SHOW_STRING));
		assertEquals(0, started.getIntExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, -1));
		UnivWebView dict = run(UnivWebView.class, started);
		((EditText) dict.findViewById(R.id.editTextSW)).setText("sun");
		dict.findViewById(R.id.searchNewWord).performClick();
		// Searching sets the window title to the typed word.
		assertEquals("sun", dict.getTitle().toString());
		String html = shadowOf((WebView) dict.findViewById(R.id.uniWebW)).getLastLoadDataWithBaseURL().data;
		// The HTML must contain the translation and no leftover [trn] markup. The HTML itself is
		// the assertion message, so a failure prints it.
		assertTrue(html, html.contains("солнце") && !html.contains("[trn]"));
	}

	@Test
	public void sameSoundShowsTheWordsSharingTheTypedWordsTranscription() {
		MainActivity main = startMain();
		// With the word field empty, the button starts nothing (click returns null) and shows the
		// enter-word toast.
		assertNull(click(main, R.id.btnSameSound));
		assertEquals(main.getString(R.string.txt_enter_word), ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.editTextWord)).setText(" Sun ");
		Intent started = click(main, R.id.btnSameSound);
		// Surrounding spaces and a capital letter do not stop the lookup: " Sun " still yields ids
		// 52 and 53.
		assertArrayEquals(new int[] {52, 53}, started.getIntArrayExtra(Params.INTENTS_KEY_EQ_TRSCRB_INDS_INT_AR));
		assertEquals(lexPath, started.getStringExtra(Params.INTENTS_KEY_MAIN_DICT_PATH_STRING));
		assertEquals(new Params(main).getDisplWidth(), started.getIntExtra(Params.INTENTS_KEY_WIDTH_OF_DISPLAY, -1));
		assertEquals(0, started.getIntExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, -1));
		TranscribActivity transcrib = run(TranscribActivity.class, started);
		// The table has one row per id in the intent.
		assertEquals(2, ((ViewGroup) transcrib.findViewById(R.id.tableLayoutTranscrib)).getChildCount());
	}

	@Test
	public void resultsCountTheLearnedWordsAndResetTheScore() {
		startMain();
		SQLiteDatabase db = results();
		// Seed data: a score of 250; in Results, type 3 has word ids 1, 1 and 2, and type 0 has
		// word 4.
		db.execSQL("UPDATE MyValues SET Value='250'");
		db.execSQL("INSERT INTO Results (WordsId, MyTime, TypeOfExam) VALUES (1, 5, 3), (1, 6, 3), (2, 7, 3), (4, 8, 0)");
		db.execSQL("INSERT INTO IndArrays (TypeOfExam, IntIndexes) VALUES (3, ?)",
				new Object[] {StringUtils.getBytesArrayFromIntAr(new int[] {7, 8, 9})});
		db.execSQL("INSERT INTO AVERAGESPEED (Id, AverSpeed, MyTime) VALUES (0, 2.5, 100), (1, 4, 300), (2, 1, 200)");
		db.close();
		Unicode.write(new File(workDir, "words.txt").getPath(), "apple#house#", Unicode.AS_IS);
		MainActivity main = startMain();
		Intent started = click(main, R.id.btnResults);
		assertEquals(250, started.getIntExtra(Params.INTENTS_KEY_SCORE_INT, -1));
		// Each per-type count is the number of distinct word ids in Results. Type 0 has {4},
		// giving 1; types 1 and 2 have none, giving 0; type 3 has {1, 2}, giving 2 even though 1
		// appears twice.
		assertEquals(1, started.getIntExtra(Params.INTENTS_KEY_00, -1));
		assertEquals(0, started.getIntExtra(Params.INTENTS_KEY_01, -1));
		assertEquals(0, started.getIntExtra(Params.INTENTS_KEY_02, -1));
		assertEquals(2, started.getIntExtra(Params.INTENTS_KEY_03, -1));
		// Type 3's 5 equals its 2 distinct Results ids plus the 3 ids stored for it in IndArrays.
		// Type 0 has no IndArrays row and stays at 1.
		assertArrayEquals(new int[] {1, 0, 0, 5}, started.getIntArrayExtra(Params.INTENTS_KEY_WRD_IN_DICCNT_INTARRAY));
		assertFalse(started.getBooleanExtra(Params.INTENTS_KEY_ALL_DONE_BOOLEAN, true));
		// 4 is the speed of the AVERAGESPEED row with the largest MyTime, which is 300.
		assertEquals(4f, started.getFloatExtra(Params.INTENTS_KEY_AVERAGE_SPEED_FLOAT, 0), 0);
		assertEquals(3f, started.getFloatExtra(Params.INTENTS_KEY_ACCELERATION_DAYS_FLOAT, 0), 0);
		assertEquals("3", started.getStringExtra(Params.INTENTS_KEY_DRILL_PERIOD_STRING));
		// words.txt separates words with '#', and the trailing '#' adds no empty entry.
		assertEquals(Arrays.asList("apple", "house"), started.getStringArrayListExtra(Params.INTENTS_KEY_ARRY_LIST_STR));
		assertEquals(new File(workDir, Params.ASSOC_NAME_FL).getPath(), started.getStringExtra(Params.INTENTS_KEY_ASSOC_PATH_STRING));
		assertEquals(new File(workDir, Params.FAV_NAME_FL).getPath(), started.getStringExtra(Params.INTENTS_KEY_FAV_PATH_STRING));
		assertEquals(0, started.getIntExtra(Params.INTENTS_KEY_CUR_TYPEOFSEL_INT, -1));
		assertEquals(0, started.getIntExtra(Params.INTENTS_KEY_LAYOUT_CHANGED_INT, -1));
		AwardsActivity awards = run(AwardsActivity.class, started);
		// Reset is a menu item followed by a confirm dialog. Idling lets the reset run before the
		// result is handed back.
		shadowOf(awards).clickMenuItem(R.id.reset_my_score);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		handBack(main, started, awards);
		db = results();
		assertEquals("0", text(db, "SELECT Value FROM MyValues WHERE NameOfParam='SCORE'"));
		// After these rows are added and IndArrays is emptied, every type 0 to 3 has a Results row
		// and no ids remain in IndArrays. A fresh MainActivity then sets the all-done flag.
		db.execSQL("INSERT INTO Results (WordsId, MyTime, TypeOfExam) VALUES (5, 9, 1), (6, 9, 2)");
		db.execSQL("DELETE FROM IndArrays");
		db.close();
		assertTrue(click(startMain(), R.id.btnResults).getBooleanExtra(Params.INTENTS_KEY_ALL_DONE_BOOLEAN, false));
	}

	@Test
	public void syncGetsTheWorkFolder() {
		MainActivity main = startMain();
		Intent started = click(main, R.id.btnSync);
		// SyncActivity receives the test's work folder itself and the same type ids as the exam
		// chooser.
		assertEquals(workDir.getPath(), started.getStringExtra(Params.INTENTS_KEY_WORK_DIR_STRING));
		assertArrayEquals(new int[] {0, 1, 2, 3}, started.getIntArrayExtra(Params.INTENTS_KEY_TYPES_IDS_ARR));
		// Started with these extras, SyncActivity stays open instead of finishing at once.
		assertFalse(run(SyncActivity.class, started).isFinishing());
	}

	@Test
	public void downloadsOpenTips() {
		MainActivity main = startMain();
		Intent started = click(main, R.id.btnDownloads);
		assertEquals(TipsActivity.class.getName(), started.getComponent().getClassName());
		// TipsActivity must stay open when started from MainActivity without extras.
		assertFalse(run(TipsActivity.class, started).isFinishing());
	}

	@Test
	public void markedErrorsAreShownAndCleared() {
		// Marked errors are kept in MainActivity's preferences as one text plus a count.
		prefs().edit().putString(Params.INTENTS_KEY_MARKED_AS_ERRS_STR, "apple: ябло").putInt(Params.INTENTS_KEY_MARK_ERRS_CNT_INT, 1).commit();
		MainActivity main = startMain();
		Intent started = click(main, R.id.btnTextErrors);
		assertEquals("apple: ябло", started.getStringExtra(Params.INTENTS_KEY_MARKED_AS_ERRS_STR));
		assertEquals(1, started.getIntExtra(Params.INTENTS_KEY_MARK_ERRS_CNT_INT, 0));
		TextErrorsActivity errors = run(TextErrorsActivity.class, started);
		assertEquals("apple: ябло", ((TextView) errors.findViewById(R.id.textViewErrs)).getText().toString());
		// Clearing from TextErrorsActivity's menu, once handed back, sets the text to "" and the
		// count to 0; the keys stay in place.
		shadowOf(errors).clickMenuItem(R.id.actionClearTextErrs);
		handBack(main, started, errors);
		assertEquals("", prefs().getString(Params.INTENTS_KEY_MARKED_AS_ERRS_STR, null));
		assertEquals(0, prefs().getInt(Params.INTENTS_KEY_MARK_ERRS_CNT_INT, -1));
	}
}
