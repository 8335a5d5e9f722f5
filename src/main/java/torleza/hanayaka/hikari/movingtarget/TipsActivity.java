/*
 * A tips screen where two buttons and an image each open a fixed web address with an ACTION_VIEW
 * intent, so whichever app handles the address shows the PDF. A close button and a menu item both
 * finish the activity. Text styles for the two labels are applied through the support library so
 * that one call works on every API level.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class TipsActivity extends Activity
{
	/**
	 * The image view opens this address.
	 */
	public static final String linkForPdf = "https://disk.example/i/pdf-link";
	/**
	 * Button one opens this address.
	 */
	public static final String linkForPdfSite = "http://pdf-site.example/pdf/movtrg166.pdf";
	/**
	 * Button two opens this address.
	 */
	public static final String linkForPdfYD = "https://disk.example/i/pdf-link-yd";
	private Button btnLink1 = null;
	private Button btnLink2 = null;
	private ImageButton btnClose = null;
	private ImageView ivPdf = null;
	private TextView tvTip = null;
	private TextView tvDescr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		
		btnLink1 = (Button)findViewById( R.id.buttonLink1);
		btnLink2 = (Button)findViewById( R.id.buttonLink2);
		btnClose = (ImageButton)findViewById( R.id.buttonClose);
		tvTip = (TextView)findViewById( R.id.textViewTipLoad);
		tvDescr= (TextView)findViewById( R.id.textViewDescr);
		ivPdf = (ImageView)findViewById( R.id.imageViewForPdf);
		// TextViewCompat picks setTextAppearance(int) on newer platforms and the Context form on
		// older ones, where the single-argument form is missing.
		setMyAppearance( tvTip, R.style.MyFontTranscrib);
		setMyAppearance( tvDescr, R.style.MyFontRusGrayMid2);
		btnLink1.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse( linkForPdfSite);
                // The intent names no app, so Android picks the handler for the URI scheme,
                // usually a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }});
		btnLink2.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse( linkForPdfYD);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }});
		btnClose.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	finish();
            }});
		ivPdf.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                Uri uri = Uri.parse( linkForPdf);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		int itemID = menuItem.getItemId();
		// After finish the item still goes to super, which supplies the return value.
		if( itemID == R.id.closeDowloadTips)
		{
			finish();
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// This menu holds the closeDowloadTips item that onOptionsItemSelected checks.
		getMenuInflater().inflate(R.menu.download, menu);
		return true;
	}
	
	private void setMyAppearance( TextView tv, int styleId)
	{
		TextViewCompat.setTextAppearance( tv, styleId);
	}
}
