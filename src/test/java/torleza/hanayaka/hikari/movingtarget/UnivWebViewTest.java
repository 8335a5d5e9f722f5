/*
 * Drives the dictionary screen end to end under Robolectric. A sample dictionary is placed in a
 * temporary folder, and the main screen's dictionary button yields the intent that opens
 * UnivWebView. Searches are then typed and submitted through the same views a user touches. The
 * helpers search and assertShown both read the field a, so every check applies to the activity
 * built most recently; the second build reassigns it, and the checks after it see only the new
 * activity.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnivWebViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UnivWebView a;

	/**
	 * Fills the search box and clicks the search button, so the lookup runs through the activity's
	 * own click handler rather than a direct call.
	 */
	private void search(String word) {
		((EditText) a.findViewById(R.id.editTextSW)).setText(word);
		a.findViewById(R.id.searchNewWord).performClick();
	}

	/** Asserts the title, the arrows and that the page shown holds the text. */
	private void assertShown(String title, int arrows, String text) {
		assertEquals(title, a.getTitle().toString());
		assertEquals(arrows, a.findViewById(R.id.linLayNextPrev).getVisibility());
		// The page is the last HTML handed to loadDataWithBaseURL, as recorded by the WebView
		// shadow, so the check covers what was loaded rather than what was drawn; an empty text
		// matches any page.
		String page = shadowOf((WebView) a.findViewById(R.id.uniWebW)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains(text));
	}

	@Test
	public void looksUpPrefixesPagesThemAndRussianWords() throws Exception {
		SampleDictionary.setForMain(tmp.getRoot());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnDictionary).performClick();
		// The intent is taken from the shadow instead of being started, so it can be passed to
		// buildActivity here and copied with an extra title further down.
		Intent open = shadowOf(main).getNextStartedActivity();
		a = Robolectric.buildActivity(UnivWebView.class, open).setup().get();
		assertEquals(a.getString(R.string.about_my_dics), a.getTitle().toString());

		// A search of two spaces gets the enter-word toast instead of a lookup.
		search("  ");
		assertEquals(a.getString(R.string.txt_enter_word), ShadowToast.getTextOfLatestToast());

		// "su": no article of its own, three that start so; the first is shown and the arrows page them
		String found = a.getString(R.string.txt_results_dic_yes) + " 3";
		search("su");
		assertShown(found, View.VISIBLE, "солнце");
		// From the count page the first click shows summer, not the sun article already on screen,
		// so the arrows walk summer, sugar, sun, and the previous arrow steps back one.
		a.findViewById(R.id.imageViewNextArt).performClick();
		assertShown("summer", View.VISIBLE, "лето");
		a.findViewById(R.id.imageViewNextArt).performClick();
		assertShown("sugar", View.VISIBLE, "сахар");
		a.findViewById(R.id.imageViewNextArt).performClick();
		assertShown("sun", View.VISIBLE, "солнце");
		a.findViewById(R.id.imageViewPrevArt).performClick();
		assertShown("sugar", View.VISIBLE, "сахар");

		// Russian words are looked up in Words_R and Arts_R
		search("сын");
		// A single match hides the arrows with INVISIBLE, not GONE.
		assertShown("сын", View.INVISIBLE, "Their son is ten.");

		// Opened on a Russian word, it pages the articles of Words_R that start so
		a = Robolectric.buildActivity(UnivWebView.class, new Intent(open).putExtra(Params.INTENTS_KEY_UNIWVTITLE_STRING, "с"))
				.setup().get();
		// The empty text passes whatever page is shown; only the title with its count of 2 and the
		// visible arrows are checked here.
		assertShown(a.getString(R.string.txt_results_dic_yes) + " 2", View.VISIBLE, "");
		a.findViewById(R.id.imageViewNextArt).performClick();
		assertShown("сын", View.VISIBLE, "Their son is ten.");
	}
}
