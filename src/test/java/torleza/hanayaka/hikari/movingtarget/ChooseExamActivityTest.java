/*
 * Checks that ChooseExamActivity lists the exam types it is given as buttons in a table, marks the
 * current type, and returns the picked type id with the chosen mode. Both tests build the activity
 * through start() with four type ids, the names from resources, current type 1 and mode 0. The
 * result intent is then read back through Robolectric's shadow.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseExamActivityTest {

  private ChooseExamActivity start() {
    // The ids 0 to 3 pair by index with the names array; type 1 is the current one and mode 0 is
    // the starting mode.
    Intent intent = new Intent()
        .putExtra("TypesIds", new int[] {0, 1, 2, 3})
        .putExtra("TypesNames", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.exam_types_names))
        .putExtra("curTypeOfSel", 1)
        .putExtra("gradRndModeInt", 0);
    return Robolectric.buildActivity(ChooseExamActivity.class, intent).setup().get();
  }

  private static Button button(Activity activity, int row) {
    // Every row of choiceTab holds its button as child 1, so a row index reaches a type's button
    // directly.
    return (Button) ((TableRow) ((TableLayout) activity.findViewById(R.id.choiceTab)).getChildAt(row)).getChildAt(1);
  }

  @Test
  public void returnsPickedTypeAndMode() {
    ChooseExamActivity activity = start();
    // rows: type 3 first, then 0, 1, 2; the current type is marked
    assertEquals("Слова словаря", button(activity, 0).getText().toString());
    // Row 2 shows type 1, the current type, so its label carries the "-> " mark.
    assertEquals("-> Фразовые глаголы", button(activity, 2).getText().toString());

    activity.findViewById(R.id.radioRandom).performClick();
    // Row 3 holds type 2, so the result is IdFromTypes = 2. The radioRandom click before it turns
    // the mode into 1.
    button(activity, 3).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("IdFromTypes", 0));
    assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("gradRndModeInt", 0));
  }

  @Test
  public void menuCloseReturnsNoTypeWithTheMode() {
    ChooseExamActivity activity = start();
    shadowOf(activity).clickMenuItem(R.id.itemCloseChActivity);
    // Closing from the menu picks no type (-1). The default of 9 makes sure the mode extra is
    // really present and still 0.
    assertEquals(-1, shadowOf(activity).getResultIntent().getIntExtra("IdFromTypes", 0));
    assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("gradRndModeInt", 9));
  }
}
