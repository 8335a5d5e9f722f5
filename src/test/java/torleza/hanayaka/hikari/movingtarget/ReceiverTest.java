/*
 * Checks that a broadcast delivered to Receiver replaces the clipboard's contents with empty text.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

  @Test
  public void emptiesTheClipboard() {
    Context context = RuntimeEnvironment.getApplication();
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText("text", "a copied answer"));

    // The intent names Receiver explicitly, so no action or filter is needed. Idling the main
    // looper delivers it before the clipboard is read.
    context.sendBroadcast(new Intent().setComponent(new ComponentName(context, Receiver.class)));
    shadowOf(Looper.getMainLooper()).idle();
    // A clip is still present afterwards; only its text is empty.
    assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }
}
