package torleza.hanayaka.hikari.movingtarget;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

// Класс BroadcastReceiver и его унаследованные классы - одни из ключевых компонентов, которые должны быть указаны в файле AndroidManifest.xml приложения.
// Существует два способа создания этого класса - в исходном коде или же в файле
// AndroidManifest.xml с помощью специального элемента <receiver>

// При получении сообщения очищает буфер обмена
public class Receiver extends BroadcastReceiver
{
    /**
     * Both fields are overwritten on each onReceive and hold only the last call's objects.
     */
    ClipboardManager clipboard = null;
    ClipData clpData = null;
    final String LOG_TAG=  "myLogs";

    public Receiver()
    {
    }

    @Override
    public void onReceive(Context ctx, Intent intent)
    {
        // Every broadcast delivered here empties the clipboard: the intent's action and extras are
        // never read, and the primary clip becomes an empty plain-text clip.
        clipboard = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
            clpData = ClipData.newPlainText("text", "");
            clipboard.setPrimaryClip(clpData);
    }
}//class Receiver
