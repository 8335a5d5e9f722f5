/*
 * Steps through a list of favourite word ids passed in the launching Intent and shows each word's
 * text, transcription, translation, example and picture, loaded from a SQLite dictionary. onCreate
 * reads the extras and opens the dictionary. It also opens an audio source: a separate database
 * file next to the dictionary, or the dictionary itself if it has a Files_F table. It then fills
 * the position list and, after half a second, calls showQfld. showQfld moves the position, reads
 * the Words row, fills the views, scales the picture and may play a pronunciation written out as a
 * file in a temp directory; taps on texts fall back to text-to-speech. Removing an entry marks the
 * list as changed, and onPause writes the ids back to a file, one per line.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.TextViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gloria.array.RndCurPosExt;
import gloria.fso.Unicode;
import gloria.mathproc.MyMath;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The activity is its own TextToSpeech listener: onCreate passes this to the engine, which later
 * calls onInit; an error status only shows a toast.
 */
public class FvrActivity extends Activity implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;

    /**
     * Mode codes for showQfld: PREVIOUS, NEXT and RANDOM move the position, CURRENT leaves it
     * alone, and SEARCH_ID jumps to the entry whose id is curId.
     */
    private final int PREVIOUS=-1;
    private final int NEXT=1;
    private final int RANDOM=0;
    private final int CURRENT=-2;
    private final int SEARCH_ID=-3;

    private final String LOG_TAG = "myLogs";

    private Drawable dr = null;
    /**
     * Prefix that, together with a trailing digit, makes isPhrase treat a word as a phrase and
     * hide its translation line.
     */
    private final String phrase="phrase";
    /**
     * Whether showQfld plays the extracted sound on its own; read from the favouritesPlayAtShow
     * extra, default true.
     */
    private boolean sndAtShow=true;
    /**
     * Set just before a tap on the word asks for sound, so playSpeechSndFromDB plays even when
     * sndAtShow is false; cleared once playback starts or when no file is found.
     */
    private boolean isSndForTv=false;
    /**
     * Shared by getQFields and getPic; each call closes the old cursor before reassigning it, and
     * onDestroy closes the last one.
     */
    private Cursor cursor=null;
    /**
     * Set by removeFromFav and cleared only after Unicode.write reports success, so a failed write
     * is tried again on the next onPause.
     */
    private boolean isFavChanged=false;

    private File s3dbDicFl = null;
    private DBHelper dbHelperWords = null;
    /**
     * Null when there is neither an audio database file nor a Files_F table in the dictionary;
     * both extraction methods then return empty lists.
     */
    DBHelper dbHelperForAudioExtrakt = null;
    File s3dbAudioFl = null;
    /**
     * Holds the same ids as arList in the same order; its current position selects the entry on
     * screen.
     */
    private RndCurPosExt favouritesCurPos = new RndCurPosExt();
    private String dbPath=null;
    private String favPath=null;
    /**
     * The id list that writeFav saves to favPath; removeFromFav keeps it in step with
     * favouritesCurPos.
     */
    private ArrayList<Integer> arList = new ArrayList<Integer> ();

    private ImageView myPic=null;

    private ImageButton closeBtn=null;
    private ImageButton removeBtn=null;

    private ImageButton imgPrev=null;
    private ImageButton imgRnd=null;
    private ImageButton imgNext=null;

    private LinearLayout linLayFvr=null;

    private TextView tvLex = null;
    private TextView tvTranscr = null;
    private TextView tvTrans = null;
    private TextView tvExmpl = null;
    private TextView tvExmplTrans = null;
    private TextView tvCnt = null;

    /**
     * Pixel width used to scale pictures; 800 when the intent carries no widthOfDisplay extra.
     */
    private int displWidth=800;

    private MediaPlayer mediaPlayer = null;
    /**
     * Paths of the sound files found for the last entry passed to playSpeechSndFromDB; only the
     * first is played.
     */
    private RndCurPosExt extractedSndCurPos=null;
    /**
     * Built from two parallel intent lists and keyed by word id; when a word's id is present, its
     * sound rows are looked up by index instead of by name.
     */
    private TreeMap<Integer, String> soundIds=new TreeMap<Integer, String>();
    /**
     * Words for which the database gave no sound; both extraction methods check it first and skip
     * the folder scan and the query for them, for as long as this activity lives.
     */
    private Vector<String> sndNotFoundV = new Vector<String>();
    private File tmpDirSnd=null;
    /**
     * Shared by existsFiles_F and both extraction methods, each of which closes it before running
     * a new query.
     */
    private Cursor cursor3=null;
    /**
     * Entry now on screen; null until the first successful load.
     */
    QFields qfld=null;

    /**
     * Id to open at, from the favouritesCurIdInt extra; -1 means start at the list's current
     * position.
     */
    private int curId=-1;

    /**
     * Used by speakSomething when a text scores higher for Russian than for Latin characters.
     */
    private Locale ruLocale=new Locale("ru", "RU");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fvr);

        linLayFvr = (LinearLayout) findViewById(R.id.LinearLayoutFvr);

        tvLex = (TextView) findViewById(R.id.textLex);
        tvTranscr = (TextView) findViewById(R.id.textTranscr);
        tvTrans = (TextView) findViewById(R.id.textLexTrans);
        tvExmpl = (TextView) findViewById(R.id.textExmpl);
        tvExmplTrans = (TextView) findViewById(R.id.textExmplTrans);
        tvCnt = (TextView) findViewById(R.id.textViewCnt);

        // TextViewCompat applies the style resource on API levels both before and after the
        // platform's own setTextAppearance(int) overload.
        setMyAppearance(tvLex, R.style.MyFontLat2);
        setMyAppearance(tvTrans, R.style.MyFontRus);
        setMyAppearance(tvTranscr, R.style.MyFontTranscrib);
        setMyAppearance(tvExmpl, R.style.MyFontLat3);
        setMyAppearance(tvExmplTrans, R.style.MyFontTranscrib);
        setMyAppearance(tvCnt, R.style.MyFontRusGray);

        closeBtn = (ImageButton) findViewById(R.id.imageViewCloseF);
        removeBtn = (ImageButton) findViewById(R.id.imageViewRemoveF);

        imgPrev =(ImageButton) findViewById(R.id.imgPrev);
        imgNext =(ImageButton) findViewById(R.id.imgNext);
        imgRnd =(ImageButton) findViewById(R.id.imgRnd);

        tvTrans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                speakSomething(StringUtils.noSlash(tvTrans.getText().toString()));
            }
        });

        tvExmplTrans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                speakSomething(StringUtils.noSlash(tvExmplTrans.getText().toString()));
            }
        });

        // A tap on the layout background advances the same way as the Next button.
        linLayFvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQfld(NEXT);
            }
        });

        myPic = (ImageView) findViewById(R.id.imgMyPic);

        myPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-size image only when the entry has a picture; showBigImage reads
                // the blob again by id.
                if (qfld!=null) {
                    if (qfld.getJpegBytes()!=null) {
                        showBigImage(qfld);
                    }
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens a confirmation dialog; the removal itself runs in
                // myClickListenerDelCurFav.
                deleteSomething(1);
            }
        });

        tvExmpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakSomething(tvExmpl.getText().toString());
            }
        });

        tvLex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qfld!=null) {
                    // The flag forces playback even when sndAtShow is false. A return of 0 means
                    // no sound file was found, so the word is spoken by TTS. A return of -1 (an
                    // exception) gets no fallback.
                    isSndForTv=true;
                    int rv=playSpeechSndFromDB(qfld);
                    if (rv==0) {
                        isSndForTv=false;
                        speakSomething(tvLex.getText().toString());
                    }
                }
            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQfld(PREVIOUS);
            }
        });

        imgRnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQfld(RANDOM);
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQfld(NEXT);
            }
        });

        Intent intent = getIntent();
        // dbPath, tmpSndDir and favouritesIntAr are required: new File throws on a null path, and
        // the loop over arList below throws if the list is missing.
        dbPath = intent.getStringExtra("lexicon_main.s3db");
        favPath = intent.getStringExtra("favouritesPath");
        arList = intent.getIntegerArrayListExtra("favouritesIntAr");
        displWidth = intent.getIntExtra("widthOfDisplay", 800);
        sndAtShow = intent.getBooleanExtra("favouritesPlayAtShow", true);
        curId = intent.getIntExtra("favouritesCurIdInt", -1);

        String tmpSndPath = intent.getStringExtra("tmpSndDir");
        tmpDirSnd = new File(tmpSndPath);

        ArrayList<Integer> intVals = intent.getIntegerArrayListExtra("myArrayListInt");
        ArrayList<String> strVals = intent.getStringArrayListExtra("myArrayListString");
        // The id-to-sound map is built only when both parallel lists are present; otherwise
        // soundIds stays empty and every word uses the name-based lookup.
        if ((intVals!=null) & (strVals!=null)) {
            DoubleArList doubleArList=new DoubleArList(intVals, strVals);
            soundIds= StringUtils.getIndsTreeFromDoubleArList(doubleArList);
        }

        s3dbDicFl = new File(dbPath);
        // dbHelperWords must exist before getDbHelperForAudioExtrakt runs, since it may probe that
        // database for Files_F.
        dbHelperWords = new DBHelper(this, s3dbDicFl.getPath());
        dbHelperForAudioExtrakt=getDbHelperForAudioExtrakt();
        favouritesCurPos.clear();

        // Positions follow arList order, so position n shows arList's n-th id.
        for (Integer id: arList) {
            favouritesCurPos.addElement(id);
        }

        // The engine starts asynchronously; onInit reports the result later.
        tts = new TextToSpeech(this, this);

        // The first entry is shown 500 ms later on the main thread: the current position when no
        // curId was passed, otherwise the position of curId if it is in the list.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                if (curId==-1) {
                    showQfld(CURRENT);
                } else {
                    showQfld(SEARCH_ID);
                }
            }
        }, 500);
    }

    /**
     * Removes the id at the current position from both lists. arList.remove(Integer) removes by
     * value, its first equal element, not by index. The index is then kept, so it points at the
     * entry that followed, or wraps to 0 if the last one was removed. Example: 5 entries with
     * position 4 removed leaves 4 entries, and 4 is not below 4, so the position becomes 0.
     */
    private void removeFromFav() {
        if (favouritesCurPos.size()>0) {
            int curPos=favouritesCurPos.getCurPosition();
            if (curPos!=-1) {
                Integer id = (Integer) favouritesCurPos.get(curPos);
                arList.remove(id);
                favouritesCurPos.remove(curPos);

                isFavChanged=true;
                if (favouritesCurPos.size()>0) {
                    if (curPos<favouritesCurPos.size()) {
                        favouritesCurPos.setCurPosition(curPos);
                    } else {
                        favouritesCurPos.setCurPosition(0);
                    }
                }

                EffectSoundPlayer.playSound(getApplicationContext(), R.raw.erase);
            }
        }
    }

    /**
     * Writes every remaining id on its own line with CRLF, e.g. [12, 7] becomes "12\r\n7\r\n". Any
     * exception is swallowed and leaves isFavChanged set.
     */
    private void writeFav() {
        try {
            if (isFavChanged==true) {
                StringBuilder sb=new StringBuilder();
                for (Integer fav: arList) {
                    sb.append(""+fav.intValue());
                    sb.append("\r\n");
                }
                if (Unicode.write(favPath, sb.toString(), "AS IS")) isFavChanged=false;
            }
        } catch (Exception e) {

        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause also covers finish(), since onPause runs before the activity is
        // destroyed.
        writeFav();
    }

    /**
     * Returns null when Words has no row with this id. Text fields pass through correctQfldString;
     * Example and ExampleTrans are replaced by "" when null before processing. The Pic blob may be
     * null.
     */
    private QFields getQFields(int wordId) {
        QFields fields;
        String instr="Select Word,Transcrib,WordTrans,Example,ExampleTrans,Pic from Words where Id=?";
        String[] param={""+wordId};
        // Closes the cursor left by getQFields or getPic before the shared field is reassigned.
        if (cursor!=null) cursor.close();
        cursor = dbHelperWords.getReadableDatabase().rawQuery(instr, param);
        if (cursor.moveToNext()==true) {
            fields = new QFields();

            fields.setId(wordId);

            String word = cursor.getString(cursor.getColumnIndex("Word"));
            word = StringUtils.correctQfldString(word);
            fields.setLex(word);

            fields.setTranskrib(cursor.getString(cursor.getColumnIndex("Transcrib")));

            String wordTrans = cursor.getString(cursor.getColumnIndex("WordTrans"));
            wordTrans = StringUtils.correctQfldString(wordTrans);
            fields.setLex_trans(wordTrans);

            String example = cursor.getString(cursor.getColumnIndex("Example"));
            if (example == null) example = "";
            example = StringUtils.getWithoutOneDotAtEnd(example);
            example = StringUtils.correctQfldString(example);
            fields.setLex_exmpl(example);

            String exmplTrans = cursor.getString(cursor.getColumnIndex("ExampleTrans"));
            if (exmplTrans == null) exmplTrans = "";
            exmplTrans = StringUtils.correctQfldString(exmplTrans);
            fields.setLex_exmpl_trans(exmplTrans);
            fields.setJpegBytes(cursor.getBlob(cursor.getColumnIndex("Pic")));
            // Closed here only when a row was found; otherwise it stays open until the next query
            // or onDestroy.
            cursor.close();
        } else {
            fields =null;
        }
        return (fields);
    }

    @Override
    protected void onDestroy() {
        // Releases everything the activity opened: both cursors, the media player, the database
        // helpers and the TTS engine.
        super.onDestroy();
        if (cursor!=null) cursor.close();
        if (cursor3!=null) cursor3.close();
        if (mediaPlayer!=null) mediaPlayer.release();
        dbHelperWords.close();
        if (dbHelperForAudioExtrakt!=null) dbHelperForAudioExtrakt.close();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    private void showQfld(int mode) {
        // With an empty list there is no position to read, so the call does nothing.
        if (favouritesCurPos.size()==0) {
            return;
        }

        // CURRENT falls to default, so the position is left as it is.
        switch (mode) {
            case SEARCH_ID:
                // If curId is not in the list, the position stays where it was.
                if (curId!=-1) {
                    int pos=favouritesCurPos.getPositionByInt(curId);
                    if (pos!=-1) {
                        favouritesCurPos.setCurPosition(pos);
                    }
                }
                break;
            case PREVIOUS:
                favouritesCurPos.previous();
                break;
            case RANDOM:
                favouritesCurPos.setRandomPosition();
                break;
            case NEXT:
                favouritesCurPos.next();
                break;
            default:
        }
        // Reads the id at the position just set; if getQFields returns null, the views keep
        // showing the previous entry.
        Integer id = (Integer) favouritesCurPos.get(favouritesCurPos.getCurPosition());
        qfld = getQFields(id);
        if (qfld != null) {
            tvLex.setText(qfld.getLex());
            tvTranscr.setText(qfld.getTranskrib());
            tvTrans.setText(qfld.getLex_trans());
            // Phrase entries hide the translation; INVISIBLE keeps the line's space in the layout.
            if (isPhrase(qfld.getLex())) {
                tvTrans.setVisibility(View.INVISIBLE);
            } else {
                tvTrans.setVisibility(View.VISIBLE);
            }
            tvExmpl.setText(qfld.getLex_exmpl());
            tvExmplTrans.setText(qfld.getLex_exmpl_trans());
            if (qfld.getJpegBytes() != null) {
                // Landscape pictures are scaled to half the display width and portrait ones to a
                // third; at 800 px a landscape picture becomes 400 px wide.
                dr = getDrawableFromQFields(qfld, 1f, 2, 1f, 3);
                if (dr != null) {
                    myPic.setImageDrawable(dr);
                } else {
                    myPic.setImageResource(R.drawable.gray_q);
                }
            } else {
                myPic.setImageResource(R.drawable.gray_q);
            }
            // Runs on every showing; whether it actually plays depends on sndAtShow.
            playSpeechSndFromDB(qfld);
            // The counter is 1-based: position 2 in a list of 10 shows "3 <txt_from> 10".
            tvCnt.setText(""+(favouritesCurPos.getCurPosition()+1)+" "+getString(R.string.txt_from)+" "+favouritesCurPos.size());
        }
    }

    /**
     * Returns null when there are no bytes or decoding fails. A null from createFromStream makes
     * the scaler's cast throw; that exception is caught there and null is returned.
     */
    private Drawable getDrawableFromQFields(QFields qfld, float horizontalA, float horizontalB, float verticalA, float verticalB) {
        Drawable retVal=null;
        try {
            if (qfld.getJpegBytes()!=null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(qfld.getJpegBytes());
                DataInputStream data = new DataInputStream(bais);
                retVal = Drawable.createFromStream(data, qfld.getLex());
                data.close();
                retVal = getScalDrawForPartOfDisplay(retVal, horizontalA, horizontalB, verticalA, verticalB);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        return(retVal);
    }

    /**
     * The target width is displWidth / b * a, with the horizontal pair used when width >= height
     * and the vertical pair otherwise. scaleKef = target / bitmap width and is applied to both
     * axes, so the aspect ratio is kept. Example: display 800, portrait 300x600, aVert 1, bVert 3
     * gives 266.7 / 300 = 0.889, about 267x533. A drawable that is not a BitmapDrawable throws at
     * the cast, and it is returned unscaled.
     */
    public Drawable getScalDrawForPartOfDisplay(Drawable drawableOriginal, float aHor, float bHor, float aVert, float bVert) {
        try {
            Bitmap bitmap = ((BitmapDrawable) drawableOriginal).getBitmap();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float dispPart;
            if (width >= height) {
                dispPart = (displWidth / bHor) * aHor;
            } else {
                dispPart = (displWidth / bVert) * aVert;
            }

            float scaleKef = dispPart / width;

            // With a factor of exactly 1, the original bitmap is reused without copying.
            if (scaleKef != 1) {
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(scaleKef, scaleKef);

                Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                        height, matrix, true);
                drawableOriginal = new BitmapDrawable(getResources(), resizedBitmap);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        return (drawableOriginal);
    }

    /**
     * True only when the text starts with the prefix and MyMath.isNumber accepts its last
     * character, e.g. "phrase12". Empty text fails startsWith, so the last-character read is never
     * reached.
     */
    private boolean isPhrase(String text) {
        if (text.startsWith(this.phrase) == true) {
            char[] chars = text.toCharArray();
            String lastSmbl = "" + chars[chars.length - 1];
            if (MyMath.isNumber(lastSmbl) == true) {
                return(true);
            }
        }
        return(false);
    }

    /**
     * Returns the number of sound files found, 0 when there are none, or -1 on an exception. The
     * index-based lookup is used when soundIds has the word's id and yields a non-empty index
     * list; otherwise the lowercase word text is looked up by name.
     */
    private int playSpeechSndFromDB(QFields qfld){
        int sndCnt=0;
        if (qfld!=null){
            try {
                if (this.soundIds.containsKey(qfld.getId())){
                    ArrayList<Integer> inds=StringUtils.getSndIndsByWordIndex(this.soundIds, qfld.getId());
                    if (inds!=null){
                        if (inds.size()>0) {
                            extractedSndCurPos = extractSoundToTmpDir(qfld.getLex().toLowerCase(), inds);
                        } else {
                            extractedSndCurPos = extractSoundToTmpDir(qfld.getLex().toLowerCase());
                        }
                    } else {
                        extractedSndCurPos = extractSoundToTmpDir(qfld.getLex().toLowerCase());
                    }
                } else {
                    extractedSndCurPos = extractSoundToTmpDir(qfld.getLex().toLowerCase());
                }
                if (extractedSndCurPos.size()!=0) {
                    if (this.sndAtShow | this.isSndForTv) {
                        // The player is created once and reset for reuse; prepare is synchronous,
                        // so a missing or bad file throws into the catch and yields -1.
                        if (mediaPlayer==null)
                            mediaPlayer=new MediaPlayer();
                        else
                            mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource((String) extractedSndCurPos.get(0));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        this.isSndForTv=false;
                    }
                    sndCnt=extractedSndCurPos.size();
                }
            } catch (Exception er) {
                er.printStackTrace();
                sndCnt=-1;
            }
        }
        return(sndCnt);
    }

    private DBHelper getDbHelperForAudioExtrakt() {
        // Looks for mov_trg_audio.s3db in the dictionary's folder. If it is absent, the dictionary
        // is reused when it has a Files_F table; otherwise there is no audio source.
        String dbAudioFilesPath = s3dbDicFl.getParent() + System.getProperty("file.separator") + "mov_trg_audio.s3db";
        DBHelper retV=null;
        s3dbAudioFl = new File(dbAudioFilesPath);
        if (s3dbAudioFl.isFile()) {
            retV=new DBHelper(this, s3dbAudioFl.getPath());
        } else {
            if(this.existsFiles_F()==true) retV=dbHelperWords;
        }
        return(retV);
    }

    /**
     * Counts sqlite_master entries named Files_F; any query error counts as not found.
     */
    private boolean existsFiles_F(){
        boolean exists=false;
        try {
            String instr="SELECT count(name) FROM sqlite_master where name = 'Files_F'";
            if (cursor3!=null) cursor3.close();
            cursor3 = dbHelperWords.getReadableDatabase().rawQuery(instr, null);
            if (cursor3.moveToNext()==true) {
                int cnt = cursor3.getInt(0);
                if (cnt>0) exists=true;
            }
        } catch (Exception er){
        }
        return(exists);
    }

    /**
     * Two stages. First the temp folder is scanned for cached files: the exact name word.mp3, or a
     * name starting with word_ that is 5 or 6 characters longer than the word (e.g. "cat_1.mp3"
     * for "cat", 6 longer). In the condition, & binds tighter than |, so it reads (length match
     * and prefix) or exact name. Any match returns without touching the database.
     */
    private RndCurPosExt extractSoundToTmpDir(String word){
        RndCurPosExt retV=new RndCurPosExt();
        if (dbHelperForAudioExtrakt!=null && sndNotFoundV.contains(word)==false) {
            try {
                String name;
                File[] listFls = tmpDirSnd.listFiles();
                for (int i = 0; i < listFls.length; i++) {
                    name = listFls[i].getName().toLowerCase();
                    int nameLenDif=name.length()-word.length();
                    boolean equals=(name.toLowerCase().equals(word.toLowerCase()+".mp3")==true);
                    if (((nameLenDif==6)|(nameLenDif==5)) & name.toLowerCase().startsWith(word.toLowerCase()+"_")==true | (equals==true)){
                        retV.addElement(listFls[i].getPath());
                    }
                }
                if (retV.size()>0) return(retV);
            } catch(Exception er) {er.printStackTrace();}
            // Second stage: words are looked up in Files_F and phrases in Files_S, as "<word>.wav"
            // or "<word>_1.wav". For text with spaces, the second name becomes the hyphenated form
            // instead, e.g. "ice cream" is looked up as "ice cream.wav" or "ice-cream.wav".
            try {
                if (cursor3!=null) {
                    cursor3.close();
                }
                String instr="SELECT Name, MyBlob FROM Files_F WHERE Name=? OR Name=?";
                String[] args={word.toLowerCase()+".wav", word.toLowerCase()+"_1.wav"};
                if (word.contains(" ")==true) {
                    String  replWord=StringUtils.replSomething(word.toLowerCase(), " ", "-");
                    args=new String[]{word.toLowerCase()+".wav", replWord+".wav"};
                }
                if (StringUtils.isPhrase(word)==false) {
                    cursor3 = dbHelperForAudioExtrakt.getReadableDatabase().rawQuery(instr, args);
                } else {
                    String instr2="SELECT Name, MyBlob FROM Files_S WHERE Name=? OR Name=?";
                    String[] args2={word.toLowerCase()+".wav", word.toLowerCase()+"_1.wav"};
                    if (word.contains(" ")==true) {
                        String  replWord=StringUtils.replSomething(word.toLowerCase(), " ", "-");
                        args2=new String[]{word.toLowerCase()+".wav", replWord+".wav"};
                    }
                    cursor3 = dbHelperForAudioExtrakt.getReadableDatabase().rawQuery(instr2, args2);
                }
                String myword;
                int colIndName=cursor3.getColumnIndex("Name");
                int colIndMyBlob=cursor3.getColumnIndex("MyBlob");
                while(cursor3.moveToNext()){
                    byte[] soundBytes=cursor3.getBlob(colIndMyBlob);
                    if (soundBytes!=null) {
                        myword=cursor3.getString(colIndName);
                        // Rows without a .wav name or with a null blob are skipped. Each blob is
                        // saved as "<name>.mp3" in the temp folder unless that file already
                        // exists, so the first stage finds it on the next call.
                        int pos=myword.lastIndexOf(".wav");
                        if (pos!=-1){
                            myword=myword.substring(0, pos);
                            String path=tmpDirSnd.getPath()+System.getProperty("file.separator")+myword+".mp3";
                            File f=new File(path);
                            if (f.isFile()==false) {
                                FileOutputStream fos = new FileOutputStream(path);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);
                                DataOutputStream data = new DataOutputStream(bos);
                                data.write(soundBytes);
                                data.close();
                            }
                            retV.addElement(path);
                        }
                    }
                }
                // An empty result puts the word in sndNotFoundV, so later calls skip both stages;
                // exceptions here are swallowed and return whatever was collected.
                if (retV.size()==0 && sndNotFoundV.contains(word)==false) {
                    sndNotFoundV.addElement(word);
                }
            } catch (Exception er){}
        }
        return(retV);
    }

    /**
     * Same cache scan and write-out as the name-based overload, but the query is built by
     * getInstrForSnd from the sound indices. A null or empty index list returns an empty result at
     * once.
     */
    private RndCurPosExt extractSoundToTmpDir(String word, ArrayList<Integer> inds){
        RndCurPosExt retV=new RndCurPosExt();
        if (dbHelperForAudioExtrakt!=null) {
            if ((inds==null)||(inds.size()==0) || sndNotFoundV.contains(word)==true) return(retV);
            try {
                String name;
                File[] listFls = tmpDirSnd.listFiles();
                for (int i = 0; i < listFls.length; i++) {
                    name = listFls[i].getName().toLowerCase();
                    int nameLenDif=name.length()-word.length();
                    boolean equals=(name.toLowerCase().equals(word.toLowerCase()+".mp3")==true);
                    if (((nameLenDif==6)|(nameLenDif==5)) & name.toLowerCase().startsWith(word.toLowerCase()+"_")==true | (equals==true)){
                        retV.addElement(listFls[i].getPath());
                    }
                }
                if (retV.size()>0) return(retV);
            } catch(Exception er) {er.printStackTrace();}
            try {
                if (cursor3!=null) {
                    cursor3.close();
                }
                String instr = StringUtils.getInstrForSnd(inds);
                cursor3 = dbHelperForAudioExtrakt.getReadableDatabase().rawQuery(instr, null);
                String myword;
                int colIndName=cursor3.getColumnIndex("Name");
                int colIndMyBlob=cursor3.getColumnIndex("MyBlob");
                while(cursor3.moveToNext()){
                    byte[] soundBytes=cursor3.getBlob(colIndMyBlob);
                    if (soundBytes!=null) {
                        myword=cursor3.getString(colIndName);
                        int pos=myword.lastIndexOf(".wav");
                        if (pos!=-1){
                            myword=myword.substring(0, pos);
                            String path=tmpDirSnd.getPath()+System.getProperty("file.separator")+myword+".mp3";
                            File f=new File(path);
                            if (f.isFile()==false) {
                                FileOutputStream fos = new FileOutputStream(path);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);
                                DataOutputStream data = new DataOutputStream(bos);
                                data.write(soundBytes);
                                data.close();
                            }
                            retV.addElement(path);
                        }
                    }
                }
                if (retV.size()==0 && sndNotFoundV.contains(word)==false)  sndNotFoundV.addElement(word);
            } catch (Exception er){

            }
        }
        return(retV);
    }

    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Error occurred while initializing Text-To-Speech engine", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * TTS language is chosen by comparing the Latin and Russian shares of the text, and ties go to
     * UK English. QUEUE_ADD makes repeated taps queue up rather than cut each other off. This
     * four-argument speak overload needs API level 21 or later.
     */
    private void speakSomething(String text) {
        if (tts!=null) {
            if (text != null && text.length() > 0) {
                float latPerc= StringUtils.dlet.getLatPerc(text);
                float rusPerc= StringUtils.dlet.getRusPerc(text);
                if (latPerc>=rusPerc) {
                    tts.setLanguage(Locale.UK);
                } else {
                    tts.setLanguage(ruLocale);
                }
                String utteranceId=String.valueOf(text.hashCode()) + "1";
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
            }
        } else {
            Toast.makeText(this, "tts==null", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Only code 1 is handled. Both dialog buttons share one listener, which acts only on the
     * positive button.
     */
    private void deleteSomething(int what) {
        AlertDialog.Builder adb=new AlertDialog.Builder(this);
        adb.setTitle(R.string.alert_title);
        adb.setIcon(R.drawable.cleara);
        switch(what){
            case 1:
                adb.setMessage(R.string.txt_del_curfav_links_q);
                adb.setPositiveButton(R.string.reset_score_yes, myClickListenerDelCurFav);
                adb.setNegativeButton(R.string.reset_score_no, myClickListenerDelCurFav);
                adb.create();
                adb.show();
                break;
            default:
        }
    }

    /**
     * After a confirmed removal, the entry that moved into the current position is shown; when the
     * list becomes empty the screen closes, and onPause then saves the now-empty list.
     */
    DialogInterface.OnClickListener myClickListenerDelCurFav=new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
            switch(which){
                case DialogInterface.BUTTON_POSITIVE:
                    removeFromFav();
                    if (favouritesCurPos.size()>0){
                        showQfld(CURRENT);
                    } else {
                        finish();
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Closes the shared cursor, which getPic then reopens. The bytes, caption and display width go
     * to BigImageActivity as extras.
     */
    private void showBigImage(QFields myqfld) {
        if (cursor!=null) cursor.close();
        byte[]ar=getPic(myqfld.getId());
        if (ar!=null) {
            Intent intent = new Intent(this, BigImageActivity.class);
            intent.putExtra("PicsBytes", ar);
            intent.putExtra("PicDescr", myqfld.getLex());
            intent.putExtra("myDisplWidth", displWidth);
            startActivity(intent);
        }
    }

    /**
     * Returns null when the id has no row or the query fails; the cursor stays open until the next
     * query closes it or onDestroy.
     */
    public byte[]getPic(int Id) {
        try {
            String instr="Select Pic from Words where Id=?";
            String[] params={""+Id};
            cursor = dbHelperWords.getReadableDatabase().rawQuery(instr, params);
            if (cursor.moveToFirst()==true) return(cursor.getBlob(cursor.getColumnIndex("Pic")));
        } catch(Exception er) {er.printStackTrace();}
        return(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id==R.id.itemCloseFav){
            finish();
            return(super.onOptionsItemSelected(item));
        }
        return super.onOptionsItemSelected(item);
    }

    private void setMyAppearance(TextView tv, int styleId) {
        TextViewCompat.setTextAppearance(tv, styleId);
    }

    /**
     * Opens an existing database file by its full path at version 1. onCreate and onUpgrade do
     * nothing, so the helper never builds or migrates a schema and relies on the tables already in
     * the file.
     */
    class DBHelper extends SQLiteOpenHelper {

        private String dbPath=null;

        public DBHelper(Context context, String dbPath) {
            super(context, dbPath, null, 1);
            this.dbPath=dbPath;
        }

        @Override
        public void onCreate(SQLiteDatabase db)  {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public String getDbPath() {
            return(this.dbPath);
        }
    }
}
