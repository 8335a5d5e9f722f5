/*
 * Shows a table of exam types, one row each with an icon and a button, plus two radio buttons for
 * gradual or random mode. The caller passes the type ids, names, the current choice and the mode
 * as extras. Tapping a type button returns its id in "IdFromTypes" and the mode in
 * "gradRndModeInt" with RESULT_OK. The menu close item and Back return the same extras with id -1.
 * The radio buttons only update gradRndMode, and that value goes back with whichever result ends
 * the screen.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.TreeMap;

public class ChooseExamActivity extends Activity
{
    final String LOG_TAG = "myLogs";

    TableLayout tabLayout = null;
    int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
    private int gradRndMode = 0;

    RadioButton rbGrad = null;
    RadioButton rbRnd = null;
    TextView twComment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The mode defaults to 0, which is gradual. The switch below checks one of the two radio
        // buttons for it.
        gradRndMode = intent.getIntExtra ("gradRndModeInt", 0);
        int isLayChanged = intent.getIntExtra("layoutChanged", 0);
        // A value of 1 forces landscape, and -1 or 0 force portrait. Any other value leaves the
        // orientation as it was.
        if ( isLayChanged == 1 )
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if ( (isLayChanged == -1) | (isLayChanged == 0) )
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.setContentView(R.layout.activity_choose_exam);
        rbGrad = (RadioButton) findViewById(R.id.radioGradually);
        rbRnd = (RadioButton) findViewById(R.id.radioRandom);
        // Maps each type id to its icon. Every entry of TypesIds must be a key from 0 to 3,
        // because get returns null for any other id and that null cannot be unboxed for
        // setImageResource.
        TreeMap<Integer, Integer> imgsTree = new TreeMap<Integer, Integer>();
        imgsTree.put(0,R.drawable.phrase);
        imgsTree.put(1,R.drawable.phrverbs);
        imgsTree.put(2,R.drawable.idioms);
        imgsTree.put(3,R.drawable.dictionary);
        tabLayout = (TableLayout) findViewById(R.id.choiceTab);
        tabLayout.removeAllViews();
        lParams.gravity = Gravity.CENTER;
        // curTypeOfSel is compared with the array index, not the id. TypesIds and TypesNames are
        // parallel arrays, and both need at least four entries, since index 3 is read directly.
        int curTypeOfSel = intent.getIntExtra("curTypeOfSel", -1);
        int[] ids = intent.getIntArrayExtra("TypesIds");
        String[] names = intent.getStringArrayExtra("TypesNames");
        ImageView imgView = new ImageView (this);
        // The entry at index 3 always gets the first row. The loop below then adds indices 0 up to
        // length-2, so a four-entry array gives the rows 3, 0, 1, 2.
        imgView.setImageResource(imgsTree.get(ids[3]));
        ButtonObj btnObj = new ButtonObj(this);
        btnObj.setMyId(ids[3]);
        btnObj.setTextObj(names[3]);
        String textAtBtn = names[3];
        // The "-> " prefix marks the currently selected type. setTextObj above keeps the name
        // without the prefix.
        if (curTypeOfSel == 3)
            textAtBtn = "-> " + textAtBtn;
        btnObj.setText(textAtBtn);
        // The id is read back from the clicked view rather than captured. gradRndMode is read at
        // click time, so a radio change made before the tap is included in the result.
        btnObj.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ButtonObj buttonObj = (ButtonObj) v;
                final int typeId = buttonObj.getMyId();
                Intent intent = new Intent();
                intent.putExtra("IdFromTypes", typeId);
                intent.putExtra("gradRndModeInt", gradRndMode);
                setResult(RESULT_OK, intent);
                finish();
            }});
        TableRow tRow = new TableRow(this);
        tRow.addView(imgView); tRow.addView(btnObj);
        tRow.setGravity(Gravity.CENTER);
        tabLayout.addView(tRow);

        // The upper bound skips the last index. With exactly four entries that is index 3, which
        // the first row already shows.
        for (int i=0; i < ids.length-1; i++)
        {
            imgView = new ImageView (this);

            imgView.setImageResource(imgsTree.get(ids[i]));
            btnObj = new ButtonObj(this);
            btnObj.setMyId(ids[i]);
            btnObj.setTextObj(names[i]);
            textAtBtn = names[i];
            if (curTypeOfSel == i)
                textAtBtn = "-> " + textAtBtn;
            btnObj.setText(textAtBtn);
            btnObj.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    ButtonObj buttonObj = (ButtonObj) v;
                    final int typeId = buttonObj.getMyId();
                    Intent intent = new Intent();
                    intent.putExtra("IdFromTypes", typeId);
                    intent.putExtra("gradRndModeInt", gradRndMode);
                    setResult(RESULT_OK, intent);
                    finish();
                }});
            tRow = new TableRow(this);
            tRow.addView(imgView); tRow.addView(btnObj);
            tRow.setGravity(Gravity.CENTER);
            tabLayout.addView(tRow);
        }
        setMyAppearance(rbGrad, R.style.MySlateGray);
        setMyAppearance(rbRnd, R.style.MySlateGray);

        // Only the values 0 and 1 are handled. Any other mode leaves both radio buttons unchecked.
        switch (gradRndMode) {
            case 0:
                rbGrad.setChecked(true);
                break;

            case 1:
                rbRnd.setChecked(true);
                break;
        }

        rbGrad.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gradRndMode = 0;
            }});

        rbRnd.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gradRndMode = 1;
            }});

        twComment = (TextView) findViewById(R.id.textViewMsgForRB);
        setMyAppearance(twComment, R.style.MyFontRusVanilla16);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.itemCloseChActivity)
        {
            // An id of -1 tells the caller that no type was picked.
            Intent intent = new Intent();
            intent.putExtra("IdFromTypes", -1);
            intent.putExtra("gradRndModeInt", gradRndMode);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.choose_exam, menu);
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // The result must be set before super.onBackPressed, because that call finishes the
        // activity.
        Intent intent = new Intent();
        intent.putExtra("IdFromTypes", -1);
        intent.putExtra("gradRndModeInt", gradRndMode);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void setMyAppearance(TextView tv, int styleId)
    {
        TextViewCompat.setTextAppearance(tv, styleId);
    }
}
