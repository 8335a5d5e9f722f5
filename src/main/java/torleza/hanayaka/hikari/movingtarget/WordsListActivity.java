/*
 * Shows the strings from the "myArrayListString" intent extra, with the last one at the top, in a
 * plain one-line-per-row list. One second after start it also shows a long, centered warning
 * toast.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class WordsListActivity extends ListActivity {
    final String LOG_TAG = "myLogs";
    ArrayList<String> usedWords = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ArrayList<String>  arlist = intent.getStringArrayListExtra("myArrayListString");
        // Copies the list in reverse, so an extra of [a, b, c] is displayed as c, b, a.
        for (int i = arlist.size()-1; i >= 0; i--) {
            usedWords.add(arlist.get(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, usedWords);
        setListAdapter(adapter);

        // Show the warning one second after start
        Handler h0 = new Handler();
        // The Handler is created on the main thread in onCreate, so the toast is shown there after
        // a 1000 ms delay.
        h0.postDelayed(new Runnable() {
            public void run() {
                // set message.
                String msg =  getString(R.string.warn_crossw_msg);
                Toast toast = Toast.makeText(WordsListActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }, 1000);     // time in milliseconds

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
}
