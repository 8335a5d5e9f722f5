package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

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

    new Receiver().onReceive(context, new Intent());
    assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }
}
