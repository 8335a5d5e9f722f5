/*
 * Starts WordsListActivity with three words under the extra key "myArrayListString" and reads its
 * list adapter back. The check shows the list is reversed, with the last word given first. It then
 * checks that the warning toast is shown once the main looper has been advanced.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordsListActivityTest {

  @Test
  public void listsWordsNewestFirstAndShowsTheWarning() {
    Intent intent = new Intent().putStringArrayListExtra("myArrayListString", new ArrayList<>(Arrays.asList("cat", "dog", "owl")));
    WordsListActivity activity = Robolectric.buildActivity(WordsListActivity.class, intent).setup().get();
    ListAdapter list = activity.getListView().getAdapter();
    assertEquals(3, list.getCount());
    assertEquals("owl", list.getItem(0));
    assertEquals("cat", list.getItem(2));

    // The toast is read only after the main looper is advanced one second, so work posted to run
    // within that second has run.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(activity.getString(R.string.warn_crossw_msg), ShadowToast.getTextOfLatestToast());
  }
}
