/*
 * Checks that BigImageActivity scales a picture passed as PNG bytes to the display size it is
 * given, and that both ways of closing it report the same result. One 40x30 PNG and a 120x60
 * display go in as extras. The second activity is built from a copy of that intent with
 * "layoutChanged" added, which switches the scaling from the width to the height. Each closed
 * activity is checked by one shared helper.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

  /**
   * A finished activity must be finishing, report RESULT_OK, and carry "OnlyCloseMe" = -1001. The
   * default of 0 makes a missing extra fail the check.
   */
  private static void assertClosedWithOnlyCloseMe(Activity activity) {
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals(-1001, shadowOf(activity).getResultIntent().getIntExtra("OnlyCloseMe", 0));
  }

  @Test
  public void scalesPictureToDisplayAndClosesOnButtonAndTap() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // An empty 40x30 RGB image is encoded as real PNG bytes, so the activity decodes a valid
    // picture.
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
    Intent intent = new Intent().putExtra("PicsBytes", png.toByteArray())
        .putExtra("myDisplWidth", 120).putExtra("myDisplHeight", 60);

    // portrait: scaled to the width; the layout's button closes
    Activity portrait = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
    Bitmap shown = ((BitmapDrawable) ((ImageView) portrait.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
    // Portrait scales to the width. The factor is 120 / 40 = 3, so the height is 30 * 3 = 90.
    assertEquals(120, shown.getWidth());
    assertEquals(90, shown.getHeight());
    portrait.findViewById(R.id.okCloseMeBtn).performClick();
    assertClosedWithOnlyCloseMe(portrait);

    // landscape: scaled to the height; a tap on the picture closes
    Activity landscape = Robolectric.buildActivity(BigImageActivity.class, new Intent(intent).putExtra("layoutChanged", 1)).setup().get();
    ImageView view = landscape.findViewById(R.id.imageView1);
    shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
    // Landscape scales to the height. The factor is 60 / 30 = 2, so the width is 40 * 2 = 80.
    assertEquals(80, shown.getWidth());
    assertEquals(60, shown.getHeight());
    view.performClick();
    assertClosedWithOnlyCloseMe(landscape);
  }
}
