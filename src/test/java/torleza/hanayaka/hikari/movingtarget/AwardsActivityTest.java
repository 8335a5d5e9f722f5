/*
 * Drives AwardsActivity through MainActivity's Results button under Robolectric. The dictionary
 * and results database sit in a temporary folder. setUp seeds Results, IndArrays and the score and
 * writes the three work files. open then clicks the button and starts the captured intent, so the
 * screen shows exactly what awardsIntent computed. The tests check text views, the level dialog's
 * message and the enabled state of the menu items.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import gloria.fso.Unicode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AwardsActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainActivity main;
	private AwardsActivity a;

	/**
	 * Learned (and left in IndArrays): phrases 1 (2), phrasal verbs 1 (0), idioms none, words 782 (2);
	 * 784 learned in all make level 2.3, 57 words short of 2.4. Score 23456 is 234 pounds: 2 rubies and 34 pounds.
	 */
	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built, so that onCreate finds a dictionary and creates
		// lexicon_results.s3db in the temporary folder, where setWordsLearned opens it.
		SampleDictionary.setForMain(tmp.getRoot());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SQLiteDatabase db = setWordsLearned(782);
		// One phrase (type 0) and one phrasal verb (type 1), so 782 + 1 + 1 = 784 words are
		// learned in all.
		db.execSQL("INSERT INTO Results (WordsId, MyTime, TypeOfExam) VALUES (105, 0, 0), (200, 0, 1)");
		// Types 0 and 3 get two waiting ids each. Phrases are then 1 of 3, 33.33%; words are 782
		// of 784, 99.74%; phrasal verbs are 1 of 1, 100%.
		for (int type : new int[] {0, 3}) {
			db.execSQL("INSERT INTO IndArrays (TypeOfExam, IntIndexes) VALUES (?, ?)",
					new Object[] {type, StringUtils.getBytesArrayFromIntAr(new int[] {101, 102})});
		}
		db.execSQL("UPDATE MyValues SET Value='23456' WHERE NameOfParam='SCORE'");
		db.close();
		for (String fl : new String[] {"words.txt", "associate.txt", "favourites.txt"}) {
			// "cat#dog#" splits into cat and dog for the crossword list. The files' presence keeps
			// both delete menu items enabled at the start.
			Unicode.write(work(fl), "cat#dog#", Unicode.AS_IS);
		}
		open();
	}

	/** Sets the learned dictionary words (type 3) to ids 1..n; the database stays open for the caller. */
	private SQLiteDatabase setWordsLearned(int n) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(work("lexicon_results.s3db"), null, 0);
		db.execSQL("DELETE FROM Results WHERE TypeOfExam=3");
		// A recursive CTE generates ids 1 to n, with n bound as a parameter.
		db.execSQL("INSERT INTO Results (WordsId, MyTime, TypeOfExam) WITH RECURSIVE c(x) AS (SELECT 1 UNION ALL "
				+ "SELECT x+1 FROM c WHERE x<?) SELECT x, 0, 3 FROM c", new Object[] {n});
		return db;
	}

	private void open() {
		main.findViewById(R.id.btnResults).performClick();
		// The intent MainActivity started is replayed, so the screen depends on awardsIntent's
		// figures.
		a = Robolectric.buildActivity(AwardsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Runs the work posted to the main looper before the test reads any view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String levelDialog() {
		a.findViewById(R.id.imageButtonForLevel).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String work(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCountsLevelAwardsAndCrosswordWords() {
		assertEquals(a.getString(R.string.txt_phrase_pl_g) + " 1 (33.33%)", text(R.id.textView00));
		assertEquals(a.getString(R.string.phrverb_learned) + " 1 (100.0%)", text(R.id.textView01));
		assertEquals(a.getString(R.string.informal_learned) + " 0 (00%)", text(R.id.textView02));
		assertEquals(a.getString(R.string.words_learned) + " 782 (99.74%)", text(R.id.textView03));
		assertEquals(a.getString(R.string.my_level) + ": 2.3", text(R.id.textViewLevel));
		assertEquals(a.getString(R.string.rubys_award) + ": 2", text(R.id.textViewPounds));
		assertEquals(a.getString(R.string.pound_award) + ": 34", text(R.id.textViewPoundsAdd));
		assertEquals(View.VISIBLE, a.findViewById(R.id.textViewPoundsAdd).getVisibility());

		String msg = levelDialog();
		assertTrue(msg, msg.startsWith(a.getString(R.string.txt_lex_to_learn) + " 57, "
				+ a.getString(R.string.to_stady_comment) + " 2.4 "));

		assertEquals(a.getString(R.string.txt_score_for_crossw) + " 2", text(R.id.textViewCrossw));
		a.findViewById(R.id.imageBtnCrossw).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(WordsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(Arrays.asList("cat", "dog"), list.getStringArrayListExtra("myArrayListString"));
	}

	/** 20 words (level 0) are 16 short of level 0.1, 35 words 1; 11025 words make level 10 exactly. */
	@Test
	public void levelCountsWholeWordsAndShowsTen() {
		// 18 dictionary words plus the phrase and the phrasal verb give 20 in all.
		setWordsLearned(18).close();
		open();
		String low = levelDialog();
		assertTrue(low, low.startsWith(a.getString(R.string.txt_lex_to_learn) + " 16, " + a.getString(R.string.to_stady_comment) + " 0.1 "));
		// 33 + 2 = 35 learned in all.
		setWordsLearned(33).close();
		open();
		String msg = levelDialog();
		assertTrue(msg, msg.startsWith(a.getString(R.string.txt_lex_to_learn) + " 1, " + a.getString(R.string.to_stady_comment) + " 0.1 "));
		// 11023 + 2 = 11025 learned in all, exactly level 10.
		setWordsLearned(11023).close();
		open();
		assertEquals(a.getString(R.string.my_level) + ": 10.0", text(R.id.textViewLevel));
	}

	@Test
	public void deletesAssociationsAndFavourites() {
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Each item must be enabled while its file exists and disabled once the deletion is
		// confirmed.
		for (int item : new int[] {R.id.delete_assoc, R.id.delete_fav}) {
			a.onPrepareOptionsMenu(menu);
			assertTrue(menu.findItem(item).isEnabled());
			shadowOf(a).clickMenuItem(item);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			a.onPrepareOptionsMenu(menu);
			assertFalse(menu.findItem(item).isEnabled());
		}
		assertFalse(new File(work("associate.txt")).exists() || new File(work("favourites.txt")).exists());
	}
}
