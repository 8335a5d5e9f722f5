/*
 * Shows dictionary articles as HTML in a WebView, reading them from an SQLite file whose path
 * arrives in the launching intent. A search runs through searchAction. getHtml looks up an exact
 * match and renders its article, while getArtIds collects the Art_Id of every word starting with
 * the text into artIdsCurPos. The previous and next buttons step through that list, loading each
 * article through getWordByArtId and then getHTMLbyArtId. When a Words_R table exists, text for
 * which getRusPerc exceeds getLatPerc is looked up in the _R tables instead of the _F ones. Every
 * query reuses the single cursor3 field, closing the old cursor before opening a new one.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gloria.array.RndCurPosExt;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class UnivWebView extends Activity {
    final String LOG_TAG = "myLogs";

    /**
     * Table names used instead of Words_F and Arts_F only when existRusDct is true and the word or
     * search mode selects them.
     */
    final String WORDS_R = "Words_R";
    final String ARTS_R = "Arts_R";

    int    isLayChanged = -1;
    WebView webView   = null;
    WebSettings webSettingsE   = null;

    LinearLayout linearLayout  = null;
    ImageView ivPrevArt   = null;
    ImageView ivNextArt   = null;
    ImageView eraseImageView = null;
    ImageView searchImageView = null;

    EditText edtSearch = null;

    /**
     * Shared by all query methods; each closes the previous cursor before assigning a new one, and
     * onDestroy closes whichever is left.
     */
    Cursor cursor3 = null;
    private Properties properties               = new Properties();
    /**
     * Key/value pairs from the raw tags resource, sorted by key and handed to
     * StringUtils.getHtmlForContent when an article is rendered.
     */
    private TreeMap<String, String>   tagsDefault     = new TreeMap();

    /**
     * Article ids of the current prefix matches; its current position decides which article the
     * previous and next buttons load.
     */
    private RndCurPosExt   artIdsCurPos          = new RndCurPosExt();
    /**
     * Id of the last article actually rendered, or -1; getHtml resets it to -1 before looking up,
     * so after a miss it stays -1.
     */
    private int            curArtIdAfterSearch   = -1;

    private final int SEARCH_MODE_ENG = 0;
    private final int SEARCH_MODE_RUS = 1;
    /**
     * Set by getArtIds so that getWordByArtId later resolves an id against the same words table
     * the id came from.
     */
    private int       lastSearchMode = SEARCH_MODE_ENG;

    File s3dbDicFl = null;
    DBHelper dbHelperWords = null;
    /**
     * Computed once in onCreate; every switch to the _R tables checks it first, so without a
     * Words_R table all lookups use the _F tables.
     */
    private boolean existRusDct = false;

    private Animation anim1 = null;
    private Animation anim2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_univ_web_view);

        if ( anim1 == null) anim1 = AnimationUtils.loadAnimation(this,R.anim.mytrans2);
        if ( anim2 == null) anim2 = AnimationUtils.loadAnimation(this,R.anim.mytrans3);

        eraseImageView  = (ImageView) findViewById(R.id.closeImgUWV);
        searchImageView = (ImageView) findViewById(R.id.searchNewWord);
        linearLayout = (LinearLayout) findViewById(R.id.linLayNextPrev);
        ivPrevArt    = (ImageView) findViewById(R.id.imageViewPrevArt);
        ivNextArt    = (ImageView) findViewById(R.id.imageViewNextArt);
        edtSearch    = (EditText) findViewById(R.id.editTextSW);

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean  handled = false;
                // Only DONE and NEXT are handled; any other action, or having no focused view,
                // returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  //hide keyboard

                        String word = edtSearch.getText().toString().trim();
                        // Empty text is silently ignored here, unlike the search button, which
                        // passes it on so searchAction can show its prompt.
                        if (! word.isEmpty())  {
                            searchAction(word);
                        }
                        handled = true;
                    }
                }
                return handled;
            }
        });

        eraseImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edtSearch.setText("");
                eraseImageView.startAnimation(anim1);
            }
        });

        searchImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text goes to searchAction even when empty, which then shows the enter-word
                // toast; the button animation plays only for non-empty text.
                String word = edtSearch.getText().toString().trim();
                searchAction(word);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  //hide keyboard
                }
                if (!word.trim().isEmpty())  {
                    searchImageView.startAnimation(anim2);
                }
            }
        });

        ivPrevArt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The word is fetched before the HTML because getHTMLbyArtId chooses the articles
                // table from the word's script.
                artIdsCurPos.previous();

                int    artId    = (int)artIdsCurPos.get(artIdsCurPos.getCurPosition());
                String word     = getWordByArtId(artId);
                String htmlText = getHTMLbyArtId(artId, word);

                webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
                setTitle(word);
            }
        });

        ivNextArt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same sequence as the previous button, after moving the position forward instead
                // of back.
                artIdsCurPos.next();

                int    artId    = (int)artIdsCurPos.get(artIdsCurPos.getCurPosition());
                String word     = getWordByArtId(artId);
                String htmlText = getHTMLbyArtId(artId, word);

                webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
                setTitle(word);
            }
        });

        // Default title, replaced below once the intent's word has been looked up.
        setTitle(getString(R.string.about_my_dics));
        webView      = (WebView) findViewById(R.id.uniWebW);
        webSettingsE = webView.getSettings();
        webSettingsE.setBuiltInZoomControls(true);  //available zoom, "+" "-"

        Intent intent = getIntent();
        String htmlText = intent.getStringExtra("htmlForUniWebView");
        String word     = intent.getStringExtra("titleForUniWebView");

        // The helper opens the database at this path; the file is expected to exist already, since
        // DBHelper creates no tables.
        String dbPath    = intent.getStringExtra("lexicon_main.s3db");
        s3dbDicFl   = new File( dbPath );
        dbHelperWords = new DBHelper(this, s3dbDicFl.getPath());

        // A missing extra defaults to 0, which selects portrait.
        isLayChanged = intent.getIntExtra("layoutChanged", 0);
        /* 1 = landscape mode
           0 or -1 = portrait mode
         */
        if (isLayChanged == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //Switching to Landscape
        }
        else if ( isLayChanged == 0 | isLayChanged == -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Switching to Portrait
        }

        // On a fresh activity the map is always empty, so the tags load here before any article
        // can be rendered.
        if  (tagsDefault.size() == 0)
            readTagsForUlex();
        // Must run before any lookup below, since every table choice depends on it.
        existRusDct = existsRusDic();

        // HTML prepared by the caller is shown as is; the lookups that follow only build the match
        // list and set the title.
        if (htmlText != null)     webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        if (!word.isEmpty()) {
            // Fills the navigator with all prefix matches of the title word, which also sets
            // lastSearchMode for later button presses.
            artIdsCurPos = getArtIds(word);  //выкачиваем artIds для текущего слова

            // With more than one match the navigation bar is shown and the title reads the results
            // text plus the count, e.g. 3 matches gives "<results text> 3". With zero or one match
            // the bar is hidden and the title is the word, or a single space when there is no
            // HTML.
            if ( artIdsCurPos.size() >  1) {
                if (curArtIdAfterSearch != -1) { // move the current position to the last shown article
                    int pos = artIdsCurPos.getPositionByInt(curArtIdAfterSearch);
                    if ( pos != -1 ) {
                        artIdsCurPos.setCurPosition(pos);
                    }
                }
                linearLayout.setVisibility(LinearLayout.VISIBLE);

                setTitle(getString(R.string.txt_results_dic_yes) +" "+ artIdsCurPos.size());
            }
            else {
                linearLayout.setVisibility(LinearLayout.INVISIBLE);

                if (!htmlText.isEmpty()) setTitle(word); else setTitle(" ");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The last query's cursor is closed before the helper closes its database.
        if ( cursor3 != null ) cursor3.close();
        dbHelperWords.close();
    }

    /**
     * Loads the raw tags resource as Java properties and copies each entry into tagsDefault; any
     * failure is swallowed, leaving the map empty or partly filled, which lets getHtml try again.
     */
    private void readTagsForUlex() {
        try  {
            InputStream iFile = getResources().openRawResource(R.raw.tags);
            properties.load(iFile);
            Set<Map.Entry<Object, Object>> set =  properties.entrySet();
            // The raw Iterator cast reads entries as String pairs; Properties.load only stores
            // String keys and values, so the casts hold.
            for (Iterator<Map.Entry<String, String>> iter = (Iterator) set.iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> me = iter.next();
                tagsDefault.put(me.getKey(), me.getValue());
            }
            iFile.close();
        }
        catch (Exception e) { }
    }

    /**
     * Returns the first Word stored for the article id, or "" when no row matches or the query
     * fails.
     */
    private String getWordByArtId(int artId) {
        try {
            if ( cursor3 != null ) cursor3.close();

            //Получаем слово
            String wordsTabName = "Words_F";
            // lastSearchMode can only be RUS after getArtIds found the Words_R table, so ids from
            // a Cyrillic search resolve in Words_R.
            if (existRusDct) if (lastSearchMode == SEARCH_MODE_RUS) wordsTabName = WORDS_R;
            String instrS = "SELECT Word FROM " + wordsTabName + " WHERE Art_Id="+ artId;

            SQLiteDatabase dbWords  = dbHelperWords.getReadableDatabase();
            cursor3   = dbWords.rawQuery(instrS, null);
            int colWord    = cursor3.getColumnIndex("Word");

            if (cursor3.moveToNext()) {
                return  cursor3.getString(colWord);
            }
        }
        catch (Exception e) { }

        return "";
    }

    /**
     * Prefix search: the input is lowercased and "%" appended, so "cat" yields the pattern "cat%"
     * and matches every word starting with it. The _F table compares Lower(Word), while the _R
     * table compares Word as stored. On error the list holds whatever was read so far, and the
     * message is logged.
     */
    private RndCurPosExt getArtIds(String word) {
        RndCurPosExt artIdsRndExt = new RndCurPosExt();
        String instrS;
        try {
            if (cursor3 != null) cursor3.close();

            instrS = "SELECT Art_Id FROM Words_F WHERE Lower(Word) Like ?";

            // Reset on every call so an earlier Cyrillic search does not carry over to a Latin
            // one.
            lastSearchMode = SEARCH_MODE_ENG;
            if (existRusDct) {
                float latPerc = StringUtils.dlet.getLatPerc(word);
                float rusPerc = StringUtils.dlet.getRusPerc(word);
                if (rusPerc > latPerc) {
                    instrS = "SELECT Art_Id FROM " + WORDS_R + " WHERE Word Like ?";
                    lastSearchMode = SEARCH_MODE_RUS;
                }
            }
            SQLiteDatabase dbWords = dbHelperWords.getReadableDatabase();
            cursor3 = dbWords.rawQuery(instrS, new String[] { word.toLowerCase() + "%" });
            int colArt_Id = cursor3.getColumnIndex("Art_Id");
            while (cursor3.moveToNext()) {
                artIdsRndExt.addElement(cursor3.getInt(colArt_Id));
            }
        }
        catch (Exception er) { Log.d(LOG_TAG,  "  getArtIds "+ er.getMessage());}

        return   artIdsRndExt;
    }



    /**
     * Chooses the articles table from the script of the word, not from lastSearchMode, which is
     * why callers pass the word returned by getWordByArtId. Returns "" for id -1, a missing row, a
     * null article or an error; on success the id is recorded in curArtIdAfterSearch.
     */
    private String getHTMLbyArtId(int myArtId, String word) {
        String instr;
        try {
            if ( cursor3 != null ) cursor3.close();

            String artsTabName = "Arts_F";

            if (existRusDct) {
                float latPerc = StringUtils.dlet.getLatPerc(word);
                float rusPerc = StringUtils.dlet.getRusPerc(word);
                if (rusPerc > latPerc) {
                    artsTabName = ARTS_R;
                }
            }

            if (myArtId != -1) {
                //Получаем Артикул
                instr = "SELECT MyArticle FROM " + artsTabName + " WHERE Id=" + myArtId;

                SQLiteDatabase dbArts = dbHelperWords.getReadableDatabase();
                cursor3 = dbArts.rawQuery(instr, null);

                int colMyArticle = cursor3.getColumnIndex("MyArticle");
                if (cursor3.moveToNext()) {
                    String artikleRaw = cursor3.getString(colMyArticle);
                    if ( artikleRaw != null ) {
                        curArtIdAfterSearch = myArtId;
                        return StringUtils.getHtmlForContent(artikleRaw, word, tagsDefault);
                    }
                }
            }
        }
        catch (Exception er) { }

        return "";
    }

    /**
     * Counts sqlite_master entries named Words_R; any error or a zero count gives false, keeping
     * every lookup on the _F tables.
     */
    private boolean existsRusDic() {
        boolean exists = false;
        try {
            String instr = "SELECT count(name) FROM sqlite_master where name = 'Words_R'";
            if ( cursor3 != null ) cursor3.close();

            SQLiteDatabase dbWords = dbHelperWords.getReadableDatabase();
            cursor3 = dbWords.rawQuery(instr, null);

            if (cursor3.moveToNext()) {
                int cnt = cursor3.getInt(0);
                if (cnt > 0)  exists = true;
            }

        }  catch (Exception e) { }
        return exists;
    }

    /**
     * Exact-match lookup: takes the first Art_Id whose Word equals the input, then that id's
     * MyArticle from the matching articles table, and renders it. Returns "" on any miss or error.
     */
    private String getHtml(String word) {
        String instr;
        curArtIdAfterSearch = -1;

        try
        {
            // The tags are loaded again here if an earlier load left the map empty.
            if  (tagsDefault.size() == 0)  readTagsForUlex();
            if ( cursor3 != null ) cursor3.close();

            String wordsTabName = "Words_F";
            String artsTabName  = "Arts_F";

            if (existRusDct) {
                float latPerc = StringUtils.dlet.getLatPerc(word);
                float rusPerc = StringUtils.dlet.getRusPerc(word);
                if (rusPerc > latPerc) {
                    wordsTabName = WORDS_R;
                    artsTabName  = ARTS_R;
                }
            }

            //Получение MyArticle ( HTML )
            //Получаем Art_Id
            instr = "SELECT Art_Id FROM " + wordsTabName + " WHERE Word=?";
            SQLiteDatabase dbWords  = dbHelperWords.getReadableDatabase();
            cursor3 = dbWords.rawQuery(instr, new String[] { word });

            int myArtId = -1;
            int colArt_Id =   cursor3.getColumnIndex("Art_Id");
            boolean found = cursor3.moveToNext();
            if ( found ) myArtId = cursor3.getInt(colArt_Id);
            // Closed here because cursor3 is reassigned for the article query below.
            cursor3.close();

            if ( myArtId != -1 ) {
                //Получаем Артикул
                instr = "SELECT MyArticle FROM "+ artsTabName +" WHERE Id="+ myArtId;
                SQLiteDatabase dbArts = dbHelperWords.getReadableDatabase();
                cursor3  = dbArts.rawQuery(instr, null);
                int colMyArticle   = cursor3.getColumnIndex("MyArticle");
                if (cursor3.moveToNext()) {
                    String  arikleRaw = cursor3.getString(colMyArticle);
                    if ( arikleRaw != null ) {
                        curArtIdAfterSearch = myArtId;
                        return StringUtils.getHtmlForContent( arikleRaw,  word, tagsDefault);
                    }
                }
            }
            // Reached only on the miss paths; after a successful render the cursor stays open
            // until the next query or onDestroy.
            cursor3.close();
        }
        catch (Exception er) { er.printStackTrace(); }

        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only closeDictionary finishes the activity; every item is still passed on to the base
        // class.
        if (item.getItemId() == R.id.closeDictionary) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.univ_web_view, menu);
        return true;
    }

    /**
     * getHtml runs before getArtIds so curArtIdAfterSearch already holds the exact match's id when
     * the navigator is positioned. For example, typing "run" with prefix matches [5, 9, 14] and
     * exact match 9 moves the position to id 9, shows the bar, sets the title to "<results text>
     * 3" and loads article 9.
     */
    private void searchAction(String word) {
        if ( !word.isEmpty() ) {
            // The exact lookup is given the lowercased word; getArtIds lowercases the text itself.
            String htmlText = getHtml(word.toLowerCase());
            artIdsCurPos = getArtIds(word);

            if (artIdsCurPos.size() >  1) {
                if (curArtIdAfterSearch != -1) { // move the current position to the article found by getHtml
                    int pos = artIdsCurPos.getPositionByInt(curArtIdAfterSearch);
                    if (pos != -1) {
                        artIdsCurPos.setCurPosition(pos);
                    }
                }
                linearLayout.setVisibility(LinearLayout.VISIBLE);
                setTitle(getString(R.string.txt_results_dic_yes) +" "+ artIdsCurPos.size());
            }
            else {
                linearLayout.setVisibility(LinearLayout.INVISIBLE);
                if (!htmlText.isEmpty()) setTitle(word); else setTitle(" ");
            }

            webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
            // With no exact match but at least one prefix match, the article at the current
            // position replaces the empty page loaded just above.
            if ( (htmlText.isEmpty()) & (artIdsCurPos.size() > 0) ) {  // no exact match: show the current prefix match
                int     artId     = (int)artIdsCurPos.get(artIdsCurPos.getCurPosition());
                String  word1     = getWordByArtId(artId);
                String  htmlText1 = getHTMLbyArtId(artId, word1);
                webView.loadDataWithBaseURL(null, htmlText1, "text/html", "UTF-8", null);
            }

        } else {
            // Empty input only shows a short centered prompt; the page and the navigator stay as
            // they were.
            String msg = getString(R.string.txt_enter_word);
            Toast toast = Toast.makeText( this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show(); }
    }

    private void setMyAppearance(TextView tv, int styleId) {
        TextViewCompat.setTextAppearance(tv, styleId);
    }

    /**
     * Opens the database file at dbPath as version 1; onCreate and onUpgrade do nothing, so the
     * file must already hold the Words and Arts tables.
     */
    class DBHelper extends SQLiteOpenHelper {
        private String dbPath = null;
        public DBHelper(Context context,  String dbPath) {
            super(context, dbPath, null, 1);
            this.dbPath = dbPath;
        }
        public void onCreate(SQLiteDatabase db) { }
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        public String getDbPath() {
            return dbPath;
        }
    }
}
