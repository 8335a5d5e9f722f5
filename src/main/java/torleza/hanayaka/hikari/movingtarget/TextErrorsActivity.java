/*
 * Shows the text sent in the "MarkedAsErrors" extra and puts the "MarkedAsErrorsCnt" count in the
 * title. Its one menu action returns RESULT_OK with clearTextErrors set to 1 and closes the
 * screen.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class TextErrorsActivity extends Activity
{
	TextView textViewErrShow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_errors);
		textViewErrShow = (TextView)findViewById( R.id.textViewErrs);
		
		Intent intent = getIntent();
		String errsText = intent.getStringExtra("MarkedAsErrors");
		textViewErrShow.setText(errsText);
		// If the count extra is missing, the title shows 0.
		String title = "Отмечены для правки: "+intent.getIntExtra("MarkedAsErrorsCnt", 0);
		this.setTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.text_errors, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.actionClearTextErrs)
		{
 	        Intent intent = new Intent();
 	        // Only this action sets a result, so leaving with Back gives the caller Activity's
 	        // default RESULT_CANCELED.
 	        intent.putExtra( "clearTextErrors", 1);
 			setResult( RESULT_OK, intent);
 	        finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
