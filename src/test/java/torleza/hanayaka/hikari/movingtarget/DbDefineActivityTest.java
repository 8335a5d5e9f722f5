/*
 * Walks DbDefineActivity's file dialog in Robolectric's external storage to pick a lexicon, then
 * checks what the OK button returns. The activity starts with a path that does not exist, marked
 * as missing. The dialog lists folders with a trailing "/" and .s3db files only. Clicking a folder
 * opens a new dialog, and clicking a file selects it.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DbDefineActivityTest {

  /**
   * Turns the dialog's CharSequence items into strings so they can be compared with plain arrays.
   */
  static String[] items(AlertDialog dialog) {
    CharSequence[] items = shadowOf(dialog).getItems();
    String[] texts = new String[items.length];
    for (int i = 0; i < items.length; i++) texts[i] = items[i].toString();
    return texts;
  }

  @Test
  public void picksLexiconThroughOpenFileDialogAndReturnsPathAndFolder() throws Exception {
    File dict = new File(Environment.getExternalStorageDirectory(), "dict");
    assertTrue(dict.mkdirs());
    File lexicon = new File(dict, "lexicon_main.s3db");
    assertTrue(lexicon.createNewFile());
    // A .txt file sits next to the lexicon to show that the dialog filters it out.
    assertTrue(new File(dict, "notes.txt").createNewFile());

    // The extras hold a lexicon path that does not exist and a false exists flag.
    Intent intent = new Intent().putExtra("lexicon_main.s3db", "/gone/lexicon_main.s3db").putExtra("lexicon_mainExists", false);
    DbDefineActivity activity = Robolectric.buildActivity(DbDefineActivity.class, intent).setup().get();

    // the dialog starts in external storage, lists folders and .s3db files only
    activity.findViewById(R.id.buttonPath1).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("dict/", items(dialog)[1]);
    shadowOf(dialog).clickOnItem(1);
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Inside the folder only ".." and the .s3db file remain; notes.txt is hidden.
    assertArrayEquals(new String[] {"..", "lexicon_main.s3db"}, items(dialog));
    shadowOf(dialog).clickOnItem(1);

    activity.findViewById(R.id.imageButtonOk).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals(lexicon.getPath(), result.getStringExtra("lexicon_main.s3db"));
    // The folder of the picked file comes back as "dbFoderPath", and "dbFoderPathsNoChanges" comes
    // back true.
    assertEquals(dict.getPath(), result.getStringExtra("dbFoderPath"));
    assertTrue(result.getBooleanExtra("dbFoderPathsNoChanges", false));
  }
}
