/*
 * Runs SyncActivity between a work folder and a second folder, and checks that both end up with
 * the same merged text files and results tables. The helpers write and read UTF-8 files and build
 * a results database with the four tables the merge reads. query flattens a result set into one
 * string, so a whole table compares in a single assertion. The first test picks the second folder
 * through the activity's folder dialog. The second test sets the folder through the activity's
 * stored preference and makes one file unwritable.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static void write(File dir, String name, String text) throws Exception {
    Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private static String read(File dir, String name) throws Exception {
    // Files are compared as UTF-8 bytes, so CRLF line ends and '#' separators must match exactly.
    return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
  }

  /** A results file with the tables SyncActivity merges: speeds (MyTime, AverSpeed), type 0's ids, Results word ids, session 101. */
  private static void results(File dir, long[] times, float[] speeds, int[] ids0, int[] wordIds, int[] session) {
    // The database is created as lexicon_results.s3db in dir, the name the results checkbox is
    // expected to show.
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "lexicon_results.s3db"), null);
    db.execSQL("CREATE TABLE AVERAGESPEED (Id INTEGER, AverSpeed REAL, MyTime INTEGER)");
    db.execSQL("CREATE TABLE IndArrays (TypeOfExam INTEGER, IntIndexes BLOB)");
    db.execSQL("CREATE TABLE Results (WordsId INTEGER, MyTime INTEGER, TypeOfExam INTEGER)");
    db.execSQL("CREATE TABLE SESSION (Id INTEGER, IntIndexes BLOB)");
    // Each speed row gets its index as Id, so times and speeds must have the same length.
    for (int i = 0; i < times.length; i++) {
      db.execSQL("INSERT INTO AVERAGESPEED VALUES (?, ?, ?)", new Object[] {i, speeds[i], times[i]});
    }
    // Only type 0 gets an IndArrays row.
    db.execSQL("INSERT INTO IndArrays VALUES (0, ?)", new Object[] {StringUtils.getBytesArrayFromIntAr(ids0)});
    for (int id : wordIds) {
      // All Results rows are type 0, with MyTime set to ten times the word id.
      db.execSQL("INSERT INTO Results VALUES (?, ?, 0)", new Object[] {id, id * 10});
    }
    db.execSQL("INSERT INTO SESSION VALUES (101, ?)", new Object[] {StringUtils.getBytesArrayFromIntAr(session)});
    db.close();
  }

  private static String query(SQLiteDatabase db, String sql) {
    StringBuilder sb = new StringBuilder();
    Cursor c = db.rawQuery(sql, null);
    while (c.moveToNext()) {
      for (int i = 0; i < c.getColumnCount(); i++) {
        // Blob columns are decoded into int arrays and other columns are read as text. Every value
        // is followed by a space and every row by ';', as in "10 1.5 ;20 2.5 ;".
        sb.append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? java.util.Arrays.toString(StringUtils.getIntegerArFromBytesAr(c.getBlob(i))) : c.getString(i)).append(' ');
      }
      sb.append(';');
    }
    c.close();
    return sb.toString();
  }

  @Test
  public void mergesFilesAndResultsBothWaysWithChosenFolder() throws Exception {
    File left = tmp.newFolder("work");
    // The second folder is placed in external storage because the folder dialog starts there.
    // mkdirs must succeed, so the folder must not exist beforehand.
    File right = new File(Environment.getExternalStorageDirectory(), "sync");
    assertTrue(right.mkdirs());
    write(left, "favourites.txt", "1\r\n2\r\n");
    write(right, "favourites.txt", "2\r\n3\r\n");
    write(left, "words.txt", "a#b#");
    write(right, "words.txt", "b#c#");
    write(left, "associate.txt", "x\r\n");
    write(right, "associate.txt", "y\r\n");
    results(left, new long[] {10, 20}, new float[] {1.5f, 2f}, new int[] {3, 5, 5}, new int[] {100}, new int[] {4, 2});
    results(right, new long[] {20, 30}, new float[] {2.5f, 1f}, new int[] {5, 7}, new int[] {200, 100}, new int[] {2, 9});

    // Only type 0 is passed, matching the single IndArrays row each side has.
    Intent intent = new Intent().putExtra("workDirPath", left.getPath()).putExtra("TypesIds", new int[] {0});
    SyncActivity activity = Robolectric.buildActivity(SyncActivity.class, intent).setup().get();

    // choose the folder: the dialog starts in external storage
    activity.findViewById(R.id.btnFldToSync).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Item 1 of the listing is the sync folder. Clicking it opens a new dialog for that folder,
    // titled with its path, whose positive button chooses it.
    assertEquals("sync/", shadowOf(dialog).getItems()[1].toString());
    shadowOf(dialog).clickOnItem(1);
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(right.getPath(), shadowOf(dialog).getTitle().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Once a folder is chosen, the results checkbox names the results file and crossword sync is
    // checked.
    assertEquals("lexicon_results.s3db", ((CheckBox) activity.findViewById(R.id.chbSyncResults)).getText().toString());
    assertTrue(((CheckBox) activity.findViewById(R.id.chbSyncCrossw)).isChecked());

    activity.findViewById(R.id.imgBtnOkSync).performClick();
    // Advancing the clock one second lets the sync finish and show its last message. msg9 is the
    // one expected when everything merged.
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    assertEquals(activity.getString(R.string.txt_to_sync_msg9), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    // right keeps its order, left-only entries are appended, both sides end up the same
    for (File side : new File[] {left, right}) {
      // Right's 2 and 3 come first, then left's 1; the shared 2 appears once.
      assertEquals("2\r\n3\r\n1\r\n", read(side, "favourites.txt"));
      assertEquals("b#c#a#", read(side, "words.txt"));
      assertEquals("y\r\nx\r\n", read(side, "associate.txt"));
      // Read-only, so checking cannot change the merged file.
      SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(side, "lexicon_results.s3db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
      // speeds: union by MyTime, the larger on a tie; ids: those counted more than once; session: union, left first
      assertEquals("10 1.5 ;20 2.5 ;30 1 ;", query(db, "SELECT MyTime, AverSpeed FROM AVERAGESPEED ORDER BY MyTime"));
      // Across both sides (3, 5, 5 and 5, 7), 5 occurs three times while 3 and 7 occur once each,
      // so only 5 remains.
      assertEquals("[5] ;", query(db, "SELECT IntIndexes FROM IndArrays WHERE TypeOfExam=0"));
      // Word 100 is on both sides and is kept once.
      assertEquals("100 ;200 ;", query(db, "SELECT WordsId FROM Results ORDER BY WordsId"));
      // Left's 4 and 2 come first, then right's 9; the shared 2 is not repeated.
      assertEquals("[4, 2, 9] ;", query(db, "SELECT IntIndexes FROM SESSION WHERE Id=101"));
      db.close();
    }
  }

  @Test
  public void fileThatCannotBeWrittenIsNotReportedAsSynced() throws Exception {
    File left = tmp.newFolder("work");
    File right = tmp.newFolder("sync");
    // the work folder's favourites.txt is a folder, so it cannot be written
    assertTrue(new File(left, "favourites.txt").mkdir());
    write(right, "favourites.txt", "2\r\n");
    // Storing the last folder in SyncActivity's preferences skips the folder dialog. No TypesIds
    // extra is passed here.
    RuntimeEnvironment.getApplication().getSharedPreferences("SyncActivity", Context.MODE_PRIVATE).edit().putString("lastDirForSync", right.getPath()).commit();
    SyncActivity activity = Robolectric.buildActivity(SyncActivity.class, new Intent().putExtra("workDirPath", left.getPath())).setup().get();

    activity.findViewById(R.id.imgBtnOkSync).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    // msg1 rather than msg9 is expected when a file could not be written.
    assertEquals(activity.getString(R.string.txt_to_sync_msg1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
