/*
 * Checks that each of TipsActivity's three link views opens its link with ACTION_VIEW, and that
 * the close button finishes the activity.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

  @Test
  public void eachLinkStartsActionViewAndCloseFinishes() {
    TipsActivity activity = Robolectric.buildActivity(TipsActivity.class).setup().get();
    int[] views = {R.id.buttonLink1, R.id.buttonLink2, R.id.imageViewForPdf};
    String[] links = {TipsActivity.linkForPdfSite, TipsActivity.linkForPdfYD, TipsActivity.linkForPdf};
    for (int i = 0; i < views.length; i++) {
      activity.findViewById(views[i]).performClick();
      // getNextStartedActivity removes each intent it returns, so each pass sees only the intent
      // its own click started.
      Intent started = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, started.getAction());
      // The views and links arrays are paired by position.
      assertEquals(links[i], started.getDataString());
    }
    activity.findViewById(R.id.buttonClose).performClick();
    assertTrue(activity.isFinishing());
  }
}
