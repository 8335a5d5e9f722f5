/*
 * Runs CrosswActivity the way MainActivity starts it, on a sample dictionary copied to a temporary
 * work folder. start() clicks a MainActivity button and replays the intent it started, so the
 * crossword gets the real extras. The activity works on its own threads, so every step that may
 * start or post work is followed by settle(). That method drains the main looper, joins the sound
 * and rebuild threads, then drains again. The tests cover a fresh grid, cell taps and typing, the
 * finish dialog, saving at pause, reopening a stored grid with its sounds, and rebuilds.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import gloria.fso.Unicode;
import torleza.hanayaka.hikari.crossw.CrMatrix;
import torleza.hanayaka.hikari.crossw.IntPair;
import wave.OneWave;

/** CrosswActivity as MainActivity starts it, on the sample dictionary. */
@RunWith(RobolectricTestRunner.class)
public class CrosswActivityTest {

	/**
	 * The folder is fresh for each test, so files written at pause or by earlier tests never leak
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The work folder must be prepared before MainActivity is built, because the activity
		// starts against it.
		SampleDictionary.setForMain(tmp.getRoot());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A file of the work folder. */
	private File work(String name) {
		return new File(tmp.getRoot(), name);
	}

	/**
	 * Only the intent MainActivity started is reused; the returned controller lets tests drive
	 * pause and resume later.
	 */
	private ActivityController<CrosswActivity> start(int btnId) {
		main.findViewById(btnId).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		ActivityController<CrosswActivity> c = Robolectric.buildActivity(CrosswActivity.class, started).setup();
		settle(c.get());
		return c;
	}

	/** Runs what is posted, waits for the activity's worker threads, then runs what they posted. */
	private static void settle(CrosswActivity a) {
		// The first idle runs posted work that may start the threads. The second runs what those
		// threads posted back to the UI.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			for (Thread t : new Thread[] {a.crSoundTh, a.recrChaoticThread}) {
				if (t != null) {
					// The threads are joined only if they exist, with up to 60 s each so a hung
					// thread fails the test rather than blocking it.
					t.join(60000);
				}
			}
		} catch (InterruptedException e) {
			// Interruption is rethrown unchecked so the test fails instead of continuing with
			// half-finished work.
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int opened(CrosswActivity a) {
		int n = 0;
		for (CrLabel lb : a.crLabels.values()) {
			// A cell counts as opened when it holds a letter that is no longer hidden.
			n += lb.hasSmbl && !lb.isHiddenSmbl() ? 1 : 0;
		}
		return n;
	}

	private static int letters(CrosswActivity a) {
		int n = 0;
		for (CrLabel lb : a.crLabels.values()) {
			n += lb.hasSmbl ? 1 : 0;
		}
		return n;
	}

	private static CrLabel firstStart(CrosswActivity a) {
		for (CrLabel lb : a.crLabels.values()) {
			// Returns the first start cell in the map's iteration order. A grid without one fails
			// the test.
			if (lb.isStartForWord()) {
				return lb;
			}
		}
		throw new AssertionError("no start cell");
	}

	private static void type(CrosswActivity a, String word) {
		((EditText) a.findViewById(R.id.edTextInputWord)).setText(word);
		// Setting the text is the whole input step; settle lets any sound or grid work it triggers
		// finish before the test checks.
		settle(a);
	}

	private String query(String db, String sql) {
		// Flag 0 opens the file read-write. Only the first column of the first row is returned, or
		// null when there are no rows.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(work(db).getPath(), null, 0);
		Cursor c = d.rawQuery(sql, null);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		d.close();
		return s;
	}

	/** Every placed word is a line word#id of res/raw/crossword and stands in the grid's cells. */
	private static void assertGrid(CrosswActivity a, int size) {
		// The "\\A" delimiter makes Scanner return the whole raw file as one token.
		String list = new Scanner(a.getResources().openRawResource(R.raw.crossword), "UTF-8").useDelimiter("\\A").next();
		assertEquals(size * size, a.crLabels.size());
		assertTrue(a.crMatrix.getIdsV().size() > 0);
		for (IntPair p : a.crMatrix.getIdsV()) {
			// Matching up to "\n" ties the word to a whole line of the list, not just a prefix of
			// a longer word.
			assertTrue(p.word, list.contains(p.word + "#" + p.id + "\n"));
			// The cells read from the word's start in its direction must begin with the word
			// itself.
			String run = p.loc == IntPair.LOC_HOR ? a.crMatrix.getHorStringAt(p.row, p.col) : a.crMatrix.getVertStringAt(p.row, p.col);
			assertTrue(run.startsWith(p.word));
		}
		// A new grid shows no letters.
		assertEquals(0, opened(a));
	}

	private static AlertDialog clickMenu(CrosswActivity a, int itemId) {
		shadowOf(a).clickMenuItem(itemId);
		// Assumes the menu item opened an AlertDialog; the latest one is returned for the caller
		// to press.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void newGridTapLongPressTypeToTheFinish() {
		CrosswActivity a = start(R.id.btnCrossw).get();
		assertGrid(a, 9);
		TextView descr = (TextView) a.findViewById(R.id.tvForWordDescr);
		assertTrue(descr.getText().toString().startsWith(a.getString(R.string.txt_lb_comment1)));

		CrLabel startCell = firstStart(a);
		startCell.performClick();
		// Tapping a start cell puts the translation of every word starting there into the
		// description, looked up by id in the lexicon.
		for (IntPair p : a.crMatrix.getStrings(startCell.getRow(), startCell.getCol())) {
			String trans = query(Params.INTENTS_KEY_DBLEX, "SELECT WordTrans FROM Words WHERE Id=" + p.id);
			assertTrue(descr.getText().toString(), descr.getText().toString().contains(trans));
		}

		CrLabel letter = null;
		for (CrLabel lb : a.crLabels.values()) {
			// Keeps the last non-start letter cell, so the opened letter cannot be the start cell
			// tapped above.
			if (lb.hasSmbl && !lb.isStartForWord()) {
				letter = lb;
			}
		}
		letter.performLongClick();
		letter.performClick(); // the click a long press is followed by
		assertFalse(letter.isHiddenSmbl());
		// The long press opens just that one letter.
		assertEquals(1, opened(a));

		SoundPool pool = ReflectionHelpers.getStaticField(EffectSoundPlayer.class, "soundPool");
		IntPair first = a.crMatrix.getStrings(startCell.getRow(), startCell.getCol()).get(0);
		// The word is typed in upper case, so a match ignores case. It plays the stepler sound,
		// opens all the word's cells and clears the input.
		type(a, first.word.toUpperCase());
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.stepler));
		for (Object o : first.getAllCoords()) {
			IntPair cell = (IntPair) o;
			assertFalse(a.crLabels.get(CrMatrix.getHashCode(cell.row, cell.col)).isHiddenSmbl());
		}
		assertEquals("", ((EditText) a.findViewById(R.id.edTextInputWord)).getText().toString());

		// The ids list is copied before the loop, which taps each word's start cell and types its
		// word until the whole grid is open.
		for (IntPair p : new ArrayList<IntPair>(a.crMatrix.getIdsV())) {
			a.crLabels.get(CrMatrix.getHashCode(p.row, p.col)).performClick();
			type(a, p.word);
		}
		int n = letters(a);
		assertEquals(n, opened(a));
		AlertDialog finish = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(finish.isShowing());
		// One letter was opened by the long press, so only n - 1 letters count. For n = 20 this is
		// 95.0% and a score of 190.
		assertEquals(a.getString(R.string.txt_perc) + " " + (n - 1) * 100f / n + "%",
				((TextView) finish.findViewById(R.id.textViewPercInfo)).getText().toString());
		assertEquals(a.getString(R.string.txt_score) + " " + (n - 1) * 10,
				((TextView) finish.findViewById(R.id.textViewScore)).getText().toString());
	}

	/** The path overload plays the file once its sample has loaded. */
	@Test
	public void effectSoundOfAPathPlaysOnceItsSampleHasLoaded() {
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(EffectSoundPlayer.class, "soundPool"));
		String path = work("a.wav").getPath();
		// The path overload only queues the file; nothing plays before the pool reports the sample
		// loaded.
		EffectSoundPlayer.playSound(main, path);
		assertFalse(pool.wasPathPlayed(path));
		pool.notifyPathLoaded(path, true);
		assertTrue(pool.wasPathPlayed(path));
	}

	@Test
	public void pauseSavesScoreWordsAndGridOnceThenBackAsksFirst() {
		ActivityController<CrosswActivity> c = start(R.id.btnCrossw);
		CrosswActivity a = c.get();
		CrLabel startCell = firstStart(a);
		startCell.performClick();
		String word = a.crMatrix.getStrings(startCell.getRow(), startCell.getCol()).get(0).word;
		type(a, word);
		// The score is 10 per letter, so a 4-letter word gives "40".
		String score = "" + word.length() * 10;

		c.pause();
		// Pause stores the score in the results database, appends the word with "#" to the
		// used-words file, and serializes the grid.
		assertEquals(score, query(Params.INTENTS_DB_RESULTS, "SELECT Value FROM MyValues WHERE NameOfParam='SCORE'"));
		assertEquals(word + "#", Unicode.getText(work(Params.INTENTS_KEY_CRWORDS_USED).getPath(), "AS IS"));
		assertTrue(work("lastcrsw.crmatrix").isFile());
		c.resume();
		c.pause();
		// A second pause without new words leaves the score unchanged, so a score is not saved
		// twice.
		assertEquals(score, query(Params.INTENTS_DB_RESULTS, "SELECT Value FROM MyValues WHERE NameOfParam='SCORE'"));
		c.resume();

		// Back only asks at first. The activity finishes after the positive button and the idle
		// that runs what it posted.
		a.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(a.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void reopensLastGridShowsAllWithSoundsAndLearnsItsIds() throws Exception {
		// A 9x9 grid is stored by hand: "sun" and "sea" share the start (0,0), and "cat" starts at
		// (4,0). btnLastCrossw reopens this file.
		CrMatrix grid = new CrMatrix(9, 9, ' ');
		grid.setHorStringAt(0, 0, "sun", 52, "test");
		grid.setVertStringAt(0, 0, "sea", 50, "test");
		grid.setHorStringAt(4, 0, "cat", 54, "test");
		grid.recreateOrders();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(work("lastcrsw.crmatrix")));
		out.writeObject(grid);
		out.close();

		ActivityController<CrosswActivity> c = start(R.id.btnLastCrossw);
		CrosswActivity a = c.get();
		// The grid's hash lists the horizontal words first, then the vertical one, each followed
		// by "#".
		assertEquals("sun#cat#sea#", a.crMatrix.getHashCode());
		assertEquals(0, opened(a));

		assertTrue(clickMenu(a, R.id.showAllWords).isShowing());
		// Showing all words opens every letter and builds the word sounds on the sound thread,
		// which settle waits for.
		settle(a);
		assertEquals(letters(a), opened(a));
		File snd = new File(c.getIntent().getStringExtra(Params.INTENTS_KEY_SND_DIR));
		// The two words starting at (0,0) get one joined file named after both.
		File both = new File(snd, "sun#sea#.wav");
		assertTrue(both.isFile());
		int sun = new OneWave(new File(snd, "sun.wav").getPath()).getWaveLength_MS();
		int sea = new OneWave(new File(snd, "sea.wav").getPath()).getWaveLength_MS();
		assertTrue(sun > 0 && sea > 0);
		OneWave mix = new OneWave(both.getPath());
		// The 1024 spare bytes are turned into ms at the file's byte rate; at 16000 bytes/s they
		// add 64 ms.
		int pad = 1024 * 1000 / mix.getWaveInfo().nAvgBytesPerSec; // GroupWaves' 1024 spare bytes
		// The joined sound is sun, a 500 ms gap, sea and the pad, within 2 ms.
		assertEquals(sun + 500 + sea + pad, mix.getWaveLength_MS(), 2);
		assertTrue(new File(snd, "cat#.wav").isFile());
		assertEquals(both.getPath(), a.crLabels.get(CrMatrix.getHashCode(0, 0)).getPlaySndPath());

		shadowOf(a).clickMenuItem(R.id.learnWords);
		assertTrue(a.isFinishing());
		// learnWords finishes and returns the grid's word ids in the list "myArrayListInt".
		assertEquals(Arrays.asList(52, 50, 54), shadowOf(a).getResultIntent().getIntegerArrayListExtra("myArrayListInt"));
	}

	@Test
	public void rebuildsSimpleThenHybridWithNothingSelected() {
		CrosswActivity a = start(R.id.btnCrossw).get();
		CrMatrix old = a.crMatrix;
		CrLabel startCell = firstStart(a);
		startCell.performClick();
		String word = a.crMatrix.getStrings(startCell.getRow(), startCell.getCol()).get(0).word;

		// The rebuild runs only after its dialog is confirmed, and it replaces the matrix object.
		clickMenu(a, R.id.reCreateSimple).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(a);
		assertNotSame(old, a.crMatrix);
		assertGrid(a, 9);
		type(a, word);
		// A rebuild leaves no cell selected, so typing a word opens nothing.
		assertEquals(0, opened(a));

		clickMenu(a, R.id.reCreateHybr).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(a);
		// The hybrid rebuild gives a 10x10 grid.
		assertEquals(10, a.crMatrix.getRowsCnt());
		assertGrid(a, 10);
	}
}
