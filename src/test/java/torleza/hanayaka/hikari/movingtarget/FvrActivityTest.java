/*
 * Drives FvrActivity as MainActivity opens it, on the sample dictionary and a favourites file
 * listing ids 1, 2 and 54. A media info provider records every data source played and gives it 500
 * ms, and open() idles those 500 ms until the first card shows. Tests step through cards, speak
 * the translation, open the picture and remove cards. A removal is written to the favourites file
 * only at pause, and a failed write is retried at the next pause.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gloria.fso.Unicode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FvrActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File favFl;
	/**
	 * Each media source the activity plays is appended here, so the last entry is the sound of the
	 * current card.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void setUp() throws Exception {
		SampleDictionary.setForMain(tmp.getRoot());
		favFl = new File(tmp.getRoot(), "favourites.txt");
		// One id per CRLF line; the order 1, 2, 54 is the card order.
		Unicode.write(favFl.getPath(), "1\r\n2\r\n54\r\n", Unicode.AS_IS);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
	}

	/** Opens favourites from MainActivity and shows the first card (it comes after 500 ms). */
	private ActivityController<FvrActivity> open(Intent extra) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnFavourites).performClick();
		// Test extras are added to the intent MainActivity started, so they override or extend its
		// extras.
		Intent started = shadowOf(main).getNextStartedActivity().putExtras(extra);
		ActivityController<FvrActivity> fvr = Robolectric.buildActivity(FvrActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return fvr;
	}

	private static String text(FvrActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void remove(FvrActivity a) {
		a.findViewById(R.id.imageViewRemoveF).performClick();
		// Removal needs the confirm dialog's positive button, then an idle for what it posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card shown, its sound played from tmpSndDir, and the counter. */
	private void assertCard(FvrActivity a, String word, String trans, int pos) {
		assertEquals(word, text(a, R.id.textLex));
		assertEquals(trans, text(a, R.id.textLexTrans));
		// The counter reads "<pos> <from> 3", with three favourites.
		assertEquals(pos + " " + a.getString(R.string.txt_from) + " 3", text(a, R.id.textViewCnt));
		// The card's sound is written to tmpSndDir as word.mp3, and that file is the last one
		// played.
		File snd = new File(a.getIntent().getStringExtra("tmpSndDir"), word + ".mp3");
		assertTrue(snd.isFile());
		assertEquals(DataSource.toDataSource(snd.getPath()), played.get(played.size() - 1));
	}

	@Test
	public void stepsSpeaksShowsPictureAndSavesRemoval() {
		ActivityController<FvrActivity> fvr = open(new Intent());
		FvrActivity a = fvr.get();
		assertCard(a, "apple", "яблоко", 1);
		a.findViewById(R.id.imgNext).performClick();
		assertCard(a, "house", "дом", 2);
		a.findViewById(R.id.imgPrev).performClick();
		a.findViewById(R.id.imgPrev).performClick();
		// Two steps back from card 2 wrap round to the last card.
		assertCard(a, "cat", "кошка", 3);

		// the translation is spoken in Russian
		a.findViewById(R.id.textLexTrans).performClick();
		ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("кошка", tts.getLastSpokenText());
		// Tapping the translation speaks it with a Russian locale.
		assertEquals("ru", tts.getCurrentLanguage().getLanguage());

		// the picture opens big
		a.findViewById(R.id.imgMyPic).performClick();
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
		// The picture is handed to BigImageActivity as bytes, with the word as its description.
		assertEquals("cat", big.getStringExtra("PicDescr"));
		assertTrue(big.getByteArrayExtra("PicsBytes").length > 0);

		// removal: the first card takes the last one's place, the file is written at pause
		remove(a);
		assertEquals("apple", text(a, R.id.textLex));
		// After removing card 3 (id 54), card 1 shows and the count drops to 2.
		assertEquals("1 " + a.getString(R.string.txt_from) + " 2", text(a, R.id.textViewCnt));
		fvr.pause();
		// Only ids 1 and 2 remain once pause writes the file.
		assertEquals("1\r\n2\r\n", Unicode.getText(favFl.getPath(), Unicode.AS_IS));

		a.findViewById(R.id.imgRnd).performClick();
		// The random button picks among the remaining cards.
		assertTrue(Arrays.asList("apple", "house").contains(text(a, R.id.textLex)));
	}

	@Test
	public void playsSoundGivenByIndexShowsNoExampleAndRetriesAFailedSave() throws Exception {
		// "colour" has no example, and its sound is Files_F's "color.wav", passed by index
		String dir = tmp.getRoot().getPath() + File.separator;
		SQLiteDatabase lex = SQLiteDatabase.openDatabase(dir + "lexicon_main.s3db", null, 0);
		// Id 1 becomes "colour" with no example, and Files_F gets a sound row 11 named
		// "color.wav".
		lex.execSQL("UPDATE Words SET Word='colour', Example=NULL, ExampleTrans=NULL WHERE Id=1");
		lex.close();
		SQLiteDatabase snd = SQLiteDatabase.openDatabase(dir + "mov_trg_audio.s3db", null, 0);
		snd.execSQL("INSERT INTO Files_F (Id, Name, MyBlob) VALUES (11, 'color.wav', x'00')");
		snd.close();
		// Index "11" in the string list gives the sound for id 1 in the int list.
		ActivityController<FvrActivity> fvr = open(new Intent()
				.putIntegerArrayListExtra("myArrayListInt", new ArrayList<Integer>(Arrays.asList(1)))
				.putStringArrayListExtra("myArrayListString", new ArrayList<String>(Arrays.asList("11"))));
		FvrActivity a = fvr.get();
		assertEquals("colour", text(a, R.id.textLex));
		assertEquals("", text(a, R.id.textExmpl));
		// The played file takes the Files_F name, so it is "color.mp3", not "colour.mp3".
		assertEquals(DataSource.toDataSource(a.getIntent().getStringExtra("tmpSndDir") + "/color.mp3"), played.get(0));

		// a removal that could not be saved is saved at the next pause
		remove(a);
		// Removing card 1 (id 1), then turning the file into a folder, makes the write at this
		// pause fail.
		assertTrue(favFl.delete() && favFl.mkdir());
		fvr.pause();
		assertTrue(favFl.delete());
		fvr.resume().pause();
		// With the folder gone, the next pause writes the removal: ids 2 and 54 remain.
		assertEquals("2\r\n54\r\n", Unicode.getText(favFl.getPath(), Unicode.AS_IS));
	}
}
