/*
 * Builds the sample dictionary and removes one word's example. It then goes through MainActivity's
 * same-sound button to get an intent and runs TranscribActivity with it. The test checks each
 * row's picture and button, what tapping them shows, and that tapping the shown texts speaks them
 * in English or Russian.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TranscribActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rowsShowWordAndExampleAndSpeakThem() throws Exception {
		// "son" sounds as "sun" and has no example here
		SQLiteDatabase lex = SQLiteDatabase.openDatabase(SampleDictionary.setForMain(tmp.getRoot()), null, 0);
		// With this example cleared, that word's row gets a disabled button below.
		lex.execSQL("UPDATE Words SET Example=NULL WHERE Id=53");
		// The database is closed before the activities open the same file.
		lex.close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.editTextWord)).setText("sun");
		main.findViewById(R.id.btnSameSound).performClick();
		TranscribActivity a = Robolectric.buildActivity(TranscribActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TableLayout table = a.findViewById(R.id.tableLayoutTranscrib);
		// Rows follow the order of the ids in the intent.
		TableRow sun = (TableRow) table.getChildAt(0);
		TableRow son = (TableRow) table.getChildAt(1);
		TextView example = a.findViewById(R.id.tvForShowingExample);
		TextView exampleTrans = a.findViewById(R.id.tvForShowingExampleTrans);

		// the picture, at half the display's width, shows the word; the button its example
		ImageView pic = (ImageView) sun.getChildAt(0);
		// The width is the value MainActivity put in the intent. The bitmap is expected at half of
		// it, within 1 pixel for rounding.
		int width = a.getIntent().getIntExtra("widthOfDisplay", 0);
		assertEquals(width / 2, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth(), 1);
		// Tapping the picture shows the word and its translation in the two example views.
		pic.performClick();
		assertEquals("sun", example.getText().toString());
		assertEquals("солнце", exampleTrans.getText().toString());
		Button btn = (Button) sun.getChildAt(1);
		assertEquals("sun 1", btn.getText().toString());
		// Tapping the button replaces them with the example sentence and its translation.
		btn.performClick();
		assertEquals("The sun is shining.", example.getText().toString());
		assertEquals("Светит солнце.", exampleTrans.getText().toString());
		assertEquals("son 2", ((Button) son.getChildAt(1)).getText().toString());
		// The row without an example has a disabled button, while the row with one stays enabled.
		assertFalse(son.getChildAt(1).isEnabled());
		assertTrue(btn.isEnabled());

		// tapping them speaks them, each in its language
		ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Each tap sets the TextToSpeech language before speaking: English for the example,
		// Russian for its translation. Both are read back from the last instance created.
		example.performClick();
		assertEquals("The sun is shining.", tts.getLastSpokenText());
		assertEquals("en", tts.getCurrentLanguage().getLanguage());
		exampleTrans.performClick();
		assertEquals("Светит солнце.", tts.getLastSpokenText());
		assertEquals("ru", tts.getCurrentLanguage().getLanguage());
	}
}
