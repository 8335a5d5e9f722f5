/*
 * Checks TextErrorsActivity on its own. It shows the marked text from its intent and puts the
 * count into its title. Its clear menu item sets RESULT_OK with clearTextErrors set to 1, the
 * result MainActivity turns into empty marked errors.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextErrorsActivityTest {

  @Test
  public void showsMarkedTextAndReturnsClearTextErrors() {
    Intent intent = new Intent().putExtra("MarkedAsErrors", "colour, honour").putExtra("MarkedAsErrorsCnt", 2);
    TextErrorsActivity activity = Robolectric.buildActivity(TextErrorsActivity.class, intent).setup().get();
    assertEquals("colour, honour", ((TextView) activity.findViewById(R.id.textViewErrs)).getText().toString());
    assertEquals("Отмечены для правки: 2", activity.getTitle().toString());

    shadowOf(activity).clickMenuItem(R.id.actionClearTextErrs);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The default of 0 makes a missing extra fail the check.
    assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("clearTextErrors", 0));
  }
}
