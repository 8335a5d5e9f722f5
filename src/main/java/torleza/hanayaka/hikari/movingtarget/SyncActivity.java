/*
 * Merges data between a local working folder ("left", passed in the intent) and a folder the user
 * picks ("right", remembered in activity preferences). Four kinds of data can be merged: a SQLite
 * results database, a favourites list, an associations list and a '#'-separated words list.
 * Choosing a folder runs testFilesForSync, which enables and ticks each checkbox whose file exists
 * on the right. The OK button shows a progress image and, 500 ms later, runs performSync.
 * performSync calls the exec method for each ticked box, sums their return codes, and shows either
 * a success dialog that closes the activity or an error report. Each text merge appends left-only
 * entries to the right list and writes that union back to both files.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import gloria.fso.Unicode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class SyncActivity extends Activity implements DialogChooseDirectory.Result {
    final String LOG_TAG = "myLogs";
    /**
     * Preferences private to this activity; they hold only the "lastDirForSync" key, which is read
     * in onCreate and written in onChooseDirectory.
     */
    SharedPreferences sharedPreferences = null;

    /**
     * The left folder, from the "workDirPath" intent extra; every *PathLeft field is built from it
     * once in onCreate.
     */
    private String workDir = "";
    private final String favouriteFlName = "favourites.txt";
    private final String associateFlName = "associate.txt";
    private final String wordsUsedCrswFlName = "words.txt";

    /**
     * Exam type ids from the "TypesIds" intent extra; execSyncResults merges one IndArrays row per
     * entry. If it is null there, the exception is caught and that method returns -2.
     */
    int[] typesAr = null;

    /**
     * Left paths are fixed in onCreate. Right paths are rebuilt from lastDirForSync by
     * testFilesForSync and by each exec method, and performSync quotes both kinds in its error
     * text.
     */
    private String resultsPathLeft = "";
    private String fvrPathLeft = "";
    private String assocPathLeft = "";
    private String resolvedCrswPathLeft = "";
    private String resultsPathRight = "";
    private String fvrPathRight = "";
    private String assocPathRight = "";
    private String resolvedCrswPathRight = "";

    /**
     * The left helper exists only if the left results file existed at onCreate; otherwise
     * execSyncResults returns -5. The right helper is replaced on every results sync, and
     * onDestroy closes both.
     */
    DBHelper dbHelperResultsLeft = null;
    DBHelper dbHelperResultsRight = null;

    /**
     * Field cursors that execSyncResults hands to the query helpers. Each helper closes the cursor
     * it receives and works on a local one of its own, so these fields are reassigned only in
     * execSyncResults.
     */
    Cursor cursorL = null;
    Cursor cursorR = null;

    /**
     * Right folder path, empty until a folder has been chosen or restored from preferences; all
     * four exec methods return -3 while it is empty.
     */
    private String lastDirForSync = "";

    private TextView tvFldComment = null;
    private ImageButton btnOkSync = null;
    private TextView tvFldToSyncr = null;
    private Button btnFldToSyncr = null;
    private TextView tvWhatIsToSyncr = null;
    private CheckBox chbSyncResults = null;
    private CheckBox chbSyncFav = null;
    private CheckBox chbSyncAssoc = null;
    private CheckBox chbSyncCrossw = null;
    private ImageView imgProc = null;
    /**
     * performSync does nothing while this is true. Only showAlertDialog2 resets it, so after a
     * success dialog no further run starts before the activity finishes.
     */
    boolean isProc = false;


    /**
     * One Results-table row, held in memory so rows can be copied from one database to the other.
     */
    private class Results {
        public int wordsId = -1;
        public long myTime = 0;
        public int typeOfExam = -1;


        Results() {
        }

        Results(int wordsId, long myTime, int typeOfExam) {
            this.wordsId = wordsId;
            this.myTime = myTime;
            this.typeOfExam = typeOfExam;
        }
    }

    /**
     * Opens an existing SQLite file by passing its full path as the database name with version 1.
     * onCreate and onUpgrade do nothing, so the queried tables must already exist in the file.
     */
    class DBHelper extends SQLiteOpenHelper {

        private String dbPath = null;

        public DBHelper(Context context, String dbPath) {
            super(context, dbPath, null, 1);
            this.dbPath = dbPath;
        }

        public void onCreate(SQLiteDatabase db) {

        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        public String getDbPath() {
            return this.dbPath;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        sharedPreferences = getPreferences(MODE_PRIVATE);
        tvFldComment = findViewById(R.id.textViewFldComment);
        btnOkSync = findViewById(R.id.imgBtnOkSync);
        tvFldToSyncr = findViewById(R.id.tvFldToSync);
        btnFldToSyncr = findViewById(R.id.btnFldToSync);
        tvWhatIsToSyncr = findViewById(R.id.tvWhatIsToSync);
        chbSyncResults = findViewById(R.id.chbSyncResults);
        chbSyncFav = findViewById(R.id.chbSyncFav);
        chbSyncAssoc = findViewById(R.id.chbSyncAssoc);
        chbSyncCrossw = findViewById(R.id.chbSyncCrossw);
        imgProc = findViewById(R.id.imageViewProc);

        setMyAppearance(tvFldComment, R.style.MyFontRusGrayMid2);
        setMyAppearance(btnFldToSyncr, R.style.MyFontRus);
        setMyAppearance(tvFldToSyncr, R.style.MyFontTranscrib2);
        setMyAppearance(tvWhatIsToSyncr, R.style.MyFontRusGrayMid2);
        setMyAppearance(chbSyncResults, R.style.MyFontRusBl16);
        setMyAppearance(chbSyncFav, R.style.MyFontRusBl16);
        setMyAppearance(chbSyncAssoc, R.style.MyFontRusBl16);
        setMyAppearance(chbSyncCrossw, R.style.MyFontRusBl16);

        // Restores the last folder only if it is still a directory; otherwise every checkbox is
        // unticked and disabled. testFilesForSync uses only right paths, so it can run before
        // workDir is read below.
        String lastPath = sharedPreferences.getString("lastDirForSync","");
        File test = new File(lastPath);
        if(test.isDirectory()){
            lastDirForSync = lastPath;
            testFilesForSync();
        }else{
            setChbStates(false);
        }

        Intent intent = getIntent();
        typesAr = intent.getIntArrayExtra("TypesIds");
        workDir = intent.getStringExtra("workDirPath");
        resultsPathLeft = workDir + System.getProperty("file.separator") + "lexicon_results.s3db";
        fvrPathLeft = workDir + System.getProperty("file.separator") + "favourites.txt";
        assocPathLeft = workDir + System.getProperty("file.separator") + "associate.txt";
        resolvedCrswPathLeft = workDir + System.getProperty("file.separator") + "words.txt";



        // The helper is not created for a missing file, so opening it never creates an empty
        // database here.
        File test1 = new File(resultsPathLeft);
        if(test1.isFile()){
            dbHelperResultsLeft = new DBHelper(this, resultsPathLeft);
        }

        if(!lastDirForSync.isEmpty()){
            tvFldToSyncr.setText(lastDirForSync);
        }

        btnOkSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If nothing is ticked, the dialog offers either to close the activity or to stay.
                if (!hasChecked()){
                    showAlertDialog2(getString(R.string.txt_to_sync_msg10));
                }else {
                    // performSync runs on the main thread. Posting it 500 ms later lets the
                    // progress image that was just made visible be drawn before the sync blocks
                    // the thread.
                    imgProc.setVisibility(View.VISIBLE);

                    Handler h= new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            performSync();
                        }
                    }, 500);

                }

            }
        });


        btnFldToSyncr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chooser starts in the last folder only when that path is still a directory;
                // otherwise it gets null.
                if(lastDirForSync.isEmpty()){
                    new DialogChooseDirectory(SyncActivity.this, SyncActivity.this, null);
                }else{
                    File test = new File(lastDirForSync);
                    if (test.isDirectory()){
                        new DialogChooseDirectory(SyncActivity.this, SyncActivity.this, lastDirForSync);
                    }else{
                        new DialogChooseDirectory(SyncActivity.this, SyncActivity.this, null);
                    }
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dbHelperResultsLeft != null) dbHelperResultsLeft.close();
        if(dbHelperResultsRight != null) dbHelperResultsRight.close();
    }

    /**
     * Only a non-empty path to an existing directory is accepted. Any other value unticks and
     * disables all boxes, while lastDirForSync keeps its old value, so hasChecked stops any sync
     * from starting.
     */
    @Override
    public void onChooseDirectory(String dir) {  // for DialogChooseDirectory

           if(dir != null){
               if(!dir.isEmpty()){
                   File dirFl = new File(dir);

                   if (dirFl.isDirectory()){
                       lastDirForSync = dirFl.getPath();
                       tvFldToSyncr.setText(lastDirForSync);

                       // apply() writes the preference asynchronously; the field above is already
                       // updated for this session.
                       SharedPreferences.Editor ed = sharedPreferences.edit();
                       ed.putString("lastDirForSync", dirFl.getPath());
                       ed.apply();

                       testFilesForSync();
                   }else{
                       setChbStates(false);
                   }

               }else{
                   setChbStates(false);
               }
           }else{
               setChbStates(false);
           }



    }



    /**
     * Merges words.txt on both sides. Returns 0 on success and -11 when unchecked. Returns -1 when
     * neither file exists and -10 when both are empty. Returns -3 for an empty folder path and -4
     * for a path that is not a folder. Returns -2 when an exception is caught or a file is not
     * written.
     */
    private int execSyncCrswWords(){
        // Stays -2 if an exception is thrown or either write returns false.
        int rv = -2;

        try {
            if(!chbSyncCrossw.isChecked()) return -11;

            if(!lastDirForSync.isEmpty()){
                File test = new File(lastDirForSync);
                if(test.isDirectory()){

                    resolvedCrswPathRight = lastDirForSync + System.getProperty("file.separator") + "words.txt";
                    File testR = new File(resolvedCrswPathRight);
                    File testL = new File(resolvedCrswPathLeft);

                    // -1 only when both files are missing. If just one exists, the missing side
                    // reads as an empty list and is created by the writes below.
                    if(!testR.isFile() && !testL.isFile()){
                        return -1;
                    }


                    // readWords already drops duplicates within each file, so the union below has
                    // no repeated words.
                    Vector<String> wordsLeft = readWords(testL.getPath());
                    Vector<String> wordsRight = readWords(testR.getPath());

                    if(wordsLeft.isEmpty() && wordsRight.isEmpty()) return -10;

                    // The right order is kept and left-only words are appended. Example: left [a,
                    // b] and right [b, c] give [b, c, a], and that list is written to both sides.
                    for (String val: wordsLeft){
                        if(!wordsRight.contains(val)){
                            wordsRight.add(val);
                        }
                    }

                    // The single & evaluates both writes even if the first fails, so both files
                    // are always attempted; the result is 0 only if both succeed.
                    if(writeWords(resolvedCrswPathRight, wordsRight) & writeWords(resolvedCrswPathLeft, wordsRight)){
                        rv = 0;
                    }
                }else{
                    rv = -4;   // Directory does not exist
                }
            }else{
                rv = -3;   // Sync directory path is empty
            }

        }catch (Exception e){
        }

        return rv;
    }




    /**
     * Merges associate.txt on both sides, with the same return codes as execSyncCrswWords: -11
     * unticked, -3 empty path, -4 not a folder, -1 neither file, -10 both empty, -2 exception or
     * failed write, 0 success.
     */
    private int execSyncAssoc(){
        int rv = -2;

        try {
            if(!chbSyncAssoc.isChecked()) return -11;

            if(!lastDirForSync.isEmpty()){
                File test = new File(lastDirForSync);
                if(test.isDirectory()){

                    assocPathRight = lastDirForSync + System.getProperty("file.separator") + "associate.txt";
                    File testR = new File(assocPathRight);
                    File testL = new File(assocPathLeft);


                    if(!testR.isFile() && !testL.isFile()){
                        return -1;
                    }



                    // Lines are compared as whole strings. Duplicates already in the right file
                    // stay, and a left line that repeats is appended only once, because after the
                    // first copy contains() finds it.
                    ArrayList<String> assocLeft = readAssoc(testL.getPath());
                    ArrayList<String> assocRight = readAssoc(testR.getPath());

                    if(assocLeft.isEmpty() && assocRight.isEmpty()) return -10;


                    for (String val: assocLeft){
                        if(!assocRight.contains(val)){
                            assocRight.add(val);
                        }
                    }

                    // Both writes run even if one fails; success needs both.
                    if(writeAssoc(assocPathRight, assocRight) & writeAssoc(assocPathLeft, assocRight)){
                        rv = 0;
                    }
                }else{
                    rv = -4;   // Directory does not exist
                }
            }else{
                rv = -3;   // Sync directory path is empty
            }




        }catch (Exception e){
        }

        return rv;
    }




    /**
     * Merges favourites.txt on both sides, with the same return codes as execSyncAssoc. Entries
     * are integers compared by value.
     */
    private int execSyncFavourites(){
        int rv = -2;

        try {
            if(!chbSyncFav.isChecked()) return -11;

            if(!lastDirForSync.isEmpty()){
                File test = new File(lastDirForSync);
                if(test.isDirectory()){

                    fvrPathRight = lastDirForSync + System.getProperty("file.separator") + "favourites.txt";
                    File testR = new File(fvrPathRight);
                    File testL = new File(fvrPathLeft);

                    if(!testR.isFile() && !testL.isFile()){
                        return -1;
                    }

                    // A line that is not an integer ends reading for that file, so only the
                    // entries before it take part in the merge.
                    ArrayList<Integer> favLeft = readFavourites(testL.getPath());
                    ArrayList<Integer> favRight = readFavourites(testR.getPath());

                    if(favLeft.isEmpty() && favRight.isEmpty()) return -10;

                    // contains() on an ArrayList<Integer> compares with equals, so equal ids match
                    // even when they are separate Integer objects.
                    for (int val: favLeft){
                        if(!favRight.contains(val)){
                            favRight.add(val);
                        }
                    }

                    // Both files get the union in the right file's order with left-only ids at the
                    // end; the single & makes sure both writes are attempted.
                    if(writeFav(fvrPathRight, favRight) & writeFav(fvrPathLeft, favRight)){
                        rv = 0;
                    }

                }else{
                    rv = -4;   // Directory does not exist
                }
            }else{
                rv = -3;   // Sync directory path is empty
            }

        }catch (Exception e){
        }

        return rv;
    }



    /**
     * Merges lexicon_results.s3db on both sides: AVERAGESPEED by time, IndArrays per exam type,
     * Results by word id, and the custom SESSION row. It returns -11 unticked, -3 empty path, -4
     * not a folder, -1 no right file, -5 no left helper, -2 on an exception, and 0 otherwise. No
     * transaction is used, so tables written before an exception keep their new contents.
     */
    private int execSyncResults(){
        int rv = -2;

        try {
            if(!chbSyncResults.isChecked()) return -11;

            if(!lastDirForSync.isEmpty()){
                File test = new File(lastDirForSync);
                if(test.isDirectory()){

                    resultsPathRight = lastDirForSync + System.getProperty("file.separator") + "lexicon_results.s3db";
                    File test1 = new File(resultsPathRight);

                    if(!test1.isFile()){
                        return -1;  // resultsPathRight does not exist
                    }

                    // A new helper is created for the right file on every call, after the
                    // previous one is closed.
                    if(dbHelperResultsRight != null) dbHelperResultsRight.close();
                    dbHelperResultsRight = new DBHelper(this, resultsPathRight);   // Right


                    if((dbHelperResultsLeft != null) && (dbHelperResultsRight != null)){
                    }else{
                        return -5;  // databases are null
                    }


                    if(cursorL != null) cursorL.close();
                    TreeMap<Long,Float> averL = new TreeMap<>();
                    // Each side's AVERAGESPEED is loaded into a map keyed by MyTime. If a time
                    // appears twice in one table, the later row wins.
                    cursorL = dbHelperResultsLeft.getWritableDatabase().rawQuery("Select * from AVERAGESPEED", null);
                    while(cursorL.moveToNext()) {
                        int colIndAver = cursorL.getColumnIndex("AverSpeed");
                        int colIndMyTime = cursorL.getColumnIndex("MyTime");
                        float aver = cursorL.getFloat(colIndAver);
                        averL.put(cursorL.getLong(colIndMyTime), aver);
                    }


                    if(cursorR != null) cursorR.close();
                    TreeMap<Long,Float> averR = new TreeMap<>();
                    cursorR = dbHelperResultsRight.getWritableDatabase().rawQuery("Select * from AVERAGESPEED", null);
                    while(cursorR.moveToNext()) {
                        int colIndAver = cursorR.getColumnIndex("AverSpeed");
                        int colIndMyTime = cursorR.getColumnIndex("MyTime");
                        float aver = cursorR.getFloat(colIndAver);
                        averR.put(cursorR.getLong(colIndMyTime), aver);
                    }

                    // Either branch yields the same content, the union of times with the larger
                    // speed for each time; only the map that gets mutated differs. Example: left
                    // {100:2.0, 200:3.0} and right {200:4.0, 300:1.0} give {100:2.0, 200:4.0,
                    // 300:1.0}.
                    if(averL.size() >= averR.size()){
                        Iterator iter = averR.entrySet().iterator();
                        while(iter.hasNext()) {
                            Map.Entry < Long, Float> me = (Map.Entry < Long, Float>) iter.next();
                            long myTimeR = me.getKey();
                            float averRval = me.getValue();

                            if(averL.containsKey(myTimeR)){
                                float averLval = averL.get(myTimeR);
                                if(averLval < averRval){
                                    averL.put(myTimeR, averRval);
                                }
                            }else{
                                averL.put(myTimeR, averRval);
                            }
                        }

                        // Both tables are rewritten from the one merged map, so afterwards they
                        // hold identical rows.
                        syncAverSpeed(dbHelperResultsRight, averL);
                        syncAverSpeed(dbHelperResultsLeft, averL);

                    }else{
                        Iterator iter = averL.entrySet().iterator();
                        while(iter.hasNext()) {
                            Map.Entry < Long, Float> me = (Map.Entry < Long, Float>) iter.next();
                            long myTimeL = me.getKey();
                            float averLval = me.getValue();

                            if(averR.containsKey(myTimeL)){
                                float averRval = averR.get(myTimeL);
                                if(averRval < averLval){
                                    averR.put(myTimeL, averLval);
                                }
                            }else{
                                averR.put(myTimeL, averLval);
                            }
                        }

                        syncAverSpeed(dbHelperResultsRight, averR);
                        syncAverSpeed(dbHelperResultsLeft, averR);
                    }


                    // A type with no IndArrays row on one side yields an empty array for that
                    // side. A type id repeated in typesAr collapses to a single map key.
                    TreeMap<Integer, int[]> typeIndsL = new TreeMap<>();
                    TreeMap<Integer, int[]> typeIndsR = new TreeMap<>();

                    for (int i = 0; i < typesAr.length; i++) {
                        int[] indsL = createIdsArray(dbHelperResultsLeft, cursorL, typesAr[i]);
                        int[] indsR = createIdsArray(dbHelperResultsRight, cursorR, typesAr[i]);
                        typeIndsL.put(typesAr[i], indsL);
                        typeIndsR.put(typesAr[i], indsR);
                    }



                    Iterator iterL = typeIndsL.entrySet().iterator();
                    while(iterL.hasNext()) {  // Left
                        Map.Entry < Integer, int[]> me = (Map.Entry < Integer, int[]>) iterL.next();
                        int type = me.getKey();

                        int[] indsL = me.getValue();
                        int[] indsR = typeIndsR.get(type);

                        TreeMap<Integer, Integer> indsCounterTree = new TreeMap<>();

                        // Counts how often each id occurs across both arrays together; the TreeMap
                        // keeps the ids in ascending order.
                        for (int ind: indsL) {
                            if(indsCounterTree.containsKey(ind)){
                                int valCnt = indsCounterTree.get(ind);
                                valCnt++;
                                indsCounterTree.put(ind, valCnt);
                            }else{
                                indsCounterTree.put(ind, 1);
                            }
                        }

                        for (int ind: indsR) {
                            if(indsCounterTree.containsKey(ind)){
                                int valCnt = indsCounterTree.get(ind);
                                valCnt++;
                                indsCounterTree.put(ind, valCnt);
                            }else{
                                indsCounterTree.put(ind, 1);
                            }
                        }

                        // create new id array
                        Iterator iterAll = indsCounterTree.entrySet().iterator();
                        LinkedList<Integer> newIndsList = new LinkedList<>();
                        while (iterAll.hasNext()){
                            Map.Entry < Integer, Integer> meme = (Map.Entry < Integer, Integer>) iterAll.next();
                            int ind = meme.getKey();
                            int indCnt = meme.getValue();

                            // Count above 1 keeps ids found on both sides, and also ids repeated
                            // inside one array. Example: left [3, 5, 5] and right [3, 7] count
                            // 3:2, 5:2, 7:1, giving [3, 5].
                            if(indCnt > 1){
                                newIndsList.add(ind);
                            }
                        }

                        // Copied in the TreeMap's ascending order. A type with no ids on either
                        // side still gets a row holding the bytes of an empty array.
                        int[] newIndsAr = new int[newIndsList.size()];
                        for (int i = 0; i < newIndsList.size(); i++) {
                            newIndsAr[i] = newIndsList.get(i);
                        }

                        byte[] newIndsBytesAr = StringUtils.getBytesArrayFromIntAr(newIndsAr);

                        // new id array replacement
                        replaceIndsArray(dbHelperResultsLeft, type, newIndsBytesAr);
                        replaceIndsArray(dbHelperResultsRight, type, newIndsBytesAr);
                    }



                    ContentValues cv = null;

                    // Results
                    ArrayList<Results> leftResults = getResults(dbHelperResultsLeft, cursorL);
                    ArrayList<Results> rightResults = getResults(dbHelperResultsRight, cursorR);

                    // Both lists were read before any insert, so rows copied into the right
                    // database are not copied back. A row is copied only if the target has no row
                    // with its WordsId; existing rows are never changed. Example: left ids {1, 2}
                    // and right {2, 3} leave both with {1, 2, 3}, and id 2 keeps each side's own
                    // time and type.
                    for (Results rslt : leftResults) {
                        insertIntoResults(dbHelperResultsRight, cursorR, cv, rslt.wordsId, rslt.myTime, rslt.typeOfExam);
                    }

                    for (Results rslt : rightResults) {
                        insertIntoResults(dbHelperResultsLeft, cursorL, cv, rslt.wordsId, rslt.myTime, rslt.typeOfExam);
                    }


                    // Exceptions in this step are logged inside syncCustomSes and not rethrown, so
                    // they do not change the return code.
                    syncCustomSes(dbHelperResultsLeft, cursorL, dbHelperResultsRight, cursorR);


                    rv = 0;

                }else{
                    rv = -4;   // Directory does not exist
                }
            }else{
                rv = -3;   // Sync directory path is empty
            }

        }catch (Exception e){
        }

        return rv;
    }



    /**
     * Empties AVERAGESPEED and refills it from the map. Rows come out in ascending MyTime order
     * with Id numbered 0, 1, 2, …. getWritableDatabase returns the helper's already open database
     * on each call.
     */
    private void syncAverSpeed(DBHelper helper, TreeMap<Long,Float> averLorR){

        helper.getWritableDatabase().execSQL("DELETE From AVERAGESPEED");

        int cnt = 0;
        Set setT = averLorR.entrySet();
        Iterator iterT = setT.iterator();
        while(iterT.hasNext())
        {
            Map.Entry<Long, Float> me = (Map.Entry<Long, Float>)iterT.next();
            ContentValues cv = new ContentValues();
            cv.put("Id", cnt);
            cv.put("AverSpeed", me.getValue());
            cv.put("MyTime", me.getKey());
            helper.getWritableDatabase().insert("AVERAGESPEED", null, cv);

            cnt++;
        }

    }


    /**
     * Returns the id array stored for one exam type, decoded from the IntIndexes blob of the first
     * matching row, or an empty array if there is none. The passed cursor is closed and a local
     * one is used, so the caller's field is left closed.
     */
    private int[] createIdsArray(DBHelper helper, Cursor cursor, int typeOfSelection){
        int[] inds = new int[0];

        if(cursor != null) cursor.close();
        cursor = helper.getWritableDatabase().rawQuery("Select IntIndexes from IndArrays where TypeOfExam=" + typeOfSelection ,  null);

        if(cursor.moveToFirst()){
            byte[] array = cursor.getBlob(0);
            inds = StringUtils.getIntegerArFromBytesAr(array);
        }
        cursor.close();

        return inds;
    }




    /**
     * Merges the IntIndexes blob of SESSION row 101 between the two databases. A missing row or a
     * null blob counts as an empty array. Left ids come first in their order, then right-only ids.
     * Example: left [4, 2] and right [2, 9] give [4, 2, 9] on both sides.
     */
    private void syncCustomSes(DBHelper helperLeft, Cursor cursorL, DBHelper helperRight, Cursor cursorR){

        try{
            int[] oldarL = null;
            if(cursorL != null) cursorL.close();
            cursorL = helperLeft.getWritableDatabase().rawQuery("SELECT IntIndexes FROM SESSION WHERE Id=101", null);

            if(cursorL.moveToFirst()) {
                byte[] bytesAr = cursorL.getBlob(0);
                if(bytesAr != null){
                    oldarL = StringUtils.getIntegerArFromBytesAr(bytesAr);
                }
            }
            cursorL.close();

            if(oldarL == null){
                oldarL = new int[0];
            }

            int[] oldarR = null;
            if(cursorR != null) cursorR.close();
            cursorR = helperRight.getWritableDatabase().rawQuery("SELECT IntIndexes FROM SESSION WHERE Id=101", null);
            if(cursorR.moveToFirst()) {
                byte[] bytesAr = cursorR.getBlob(0);
                if(bytesAr != null){
                    oldarR = StringUtils.getIntegerArFromBytesAr(bytesAr);
                }
            }
            cursorR.close();

            if(oldarR == null){
                oldarR = new int[0];
            }



            int i;
            ArrayList<Integer> arListL = new ArrayList<>();
            ArrayList<Integer> arListR = new ArrayList<>();
            for(i = 0; i < oldarL.length; i++){
                arListL.add(oldarL[i]);
            }
            for(i = 0; i < oldarR.length; i++){
                arListR.add(oldarR[i]);
            }

            ArrayList<Integer> arListNew = new ArrayList<>();

            // When both sides are empty, nothing is deleted or written.
            if(!((arListL.size() == 0) && (arListR.size() == 0))){

                // arListNew from both arrays
                for(i = 0; i < arListL.size(); i++){
                    if(!arListNew.contains(arListL.get(i))) arListNew.add(arListL.get(i));
                }
                for(i = 0; i < arListR.size(); i++){
                    if(!arListNew.contains(arListR.get(i))) arListNew.add(arListR.get(i));
                }

                // new array
                int[] newAr = new int[arListNew.size()];
                for(i = 0; i < arListNew.size(); i++){
                    newAr[i] = arListNew.get(i);
                }
                byte[] intsasByteArrayNew = StringUtils.getBytesArrayFromIntAr(newAr);



                // ===== Left insert new =====

                helperLeft.getWritableDatabase().execSQL("DELETE FROM SESSION where Id=101");

                ContentValues cv = new ContentValues();
                cv.put("Id", Params.CUSTOM_SES_ID);
                cv.put("IntIndexes", intsasByteArrayNew);
                helperLeft.getWritableDatabase().insert("SESSION", null, cv);




                // ===== Right insert new =====

                helperRight.getWritableDatabase().execSQL("DELETE FROM SESSION where Id=101");

                ContentValues cv1 = new ContentValues();
                cv1.put("Id", Params.CUSTOM_SES_ID);
                cv1.put("IntIndexes", intsasByteArrayNew);
                helperRight.getWritableDatabase().insert("SESSION", null, cv1);
            }

        }catch (Exception er){
            Log.d(LOG_TAG, "--- " + er.getMessage());
        }


    }


    /**
     * Delete-then-insert leaves exactly one IndArrays row for the type, whatever was there before.
     */
    private void replaceIndsArray(DBHelper helper, int whatType, byte[] newIdsArray){
        helper.getWritableDatabase().execSQL("DELETE FROM IndArrays WHERE TypeOfExam=" + whatType);
        ContentValues cv = new ContentValues();
        cv.put("TypeOfExam", whatType);
        cv.put("IntIndexes", newIdsArray);
        helper.getWritableDatabase().insert("IndArrays", null, cv);
    }


    /**
     * True when at least one Results row has this WordsId. Any exception yields false, which makes
     * insertIntoResults insert the row.
     */
    private boolean existsIndexInResultes(DBHelper helper, Cursor cursor, int index){
        boolean rv = false;

        try{
            if(cursor != null) cursor.close();
            cursor = helper.getWritableDatabase().rawQuery("SELECT COUNT(WordsId) FROM Results where WordsId=" + index , null);
            if(cursor.moveToFirst()){
                int cnt = cursor.getInt(0);
                if(cnt > 0){
                    rv = true;
                }
            }
            cursor.close();
        }catch (Exception er){
        }

        return rv;
    }


    /**
     * The check is by WordsId alone; MyTime and TypeOfExam play no part in deciding whether to
     * insert.
     */
    private void insertIntoResults(DBHelper helper, Cursor cursor, ContentValues cv, int wordsId, long curTime, int typeOfExam){

        boolean existsInResults = existsIndexInResultes(helper, cursor, wordsId);

        if(!existsInResults) {

            ContentValues cv1 = new ContentValues();
            cv1.put("WordsId", wordsId);
            cv1.put("MyTime", curTime);
            cv1.put("TypeOfExam", typeOfExam);
            helper.getWritableDatabase().insert("Results", null, cv1);

        }

    }



    /**
     * Reads every Results row into memory. Column indexes are looked up once, before the loop.
     */
    private ArrayList<Results> getResults(DBHelper helper, Cursor cursor){
        if(cursor != null) cursor.close();
        ArrayList<Results> arList = new ArrayList<>();
        cursor = helper.getWritableDatabase().rawQuery("Select * from Results", null);
        int wordsId = -1;
        long myTime = 0;
        int typeOfExam = -1;

        int colWordsId = cursor.getColumnIndex("WordsId");
        int colMyTime = cursor.getColumnIndex("MyTime");
        int colTypeOfExam = cursor.getColumnIndex("TypeOfExam");

        while(cursor.moveToNext()) {
            wordsId = cursor.getInt(colWordsId);
            myTime = cursor.getLong(colMyTime);
            typeOfExam = cursor.getInt(colTypeOfExam);
            arList.add(new Results(wordsId, myTime, typeOfExam));
        }
        cursor.close();

        return arList;
    }




    /**
     * Parses the text Value of the SCORE row as an int. A missing row or a non-numeric value is
     * printed and gives 0.
     */
    private int getScoreFromMyValues(DBHelper helper, Cursor cursor){
        int score = 0;

        try{
            if(cursor != null) cursor.close();
            cursor = helper.getWritableDatabase().rawQuery("SELECT Value FROM MyValues WHERE NameOfParam='SCORE'" , null);
            cursor.moveToFirst();
            String val = cursor.getString(0);
            score = Integer.parseInt(val);

        }catch (Exception er){
            er.printStackTrace();
        }

        return score;
    }


    /**
     * Splits on CR and LF characters, so blank lines produce no token. A missing file gives an
     * empty list. A token that does not parse as an int, including one with spaces, throws; the
     * exception is caught and the entries read before it are returned.
     */
    private ArrayList<Integer> readFavourites(String favPath){
        ArrayList<Integer> favArList = new ArrayList<>();

        try {
            File testFl = new File(favPath);

            if(testFl.isFile()){

                String text = null;
                text = Unicode.getText(favPath, "AS IS");

                StringTokenizer st1 = new StringTokenizer(text, "\r\n");
                while(st1.hasMoreTokens()) {
                    String tk = st1.nextToken();
                    favArList.add(Integer.parseInt(tk));
                }

            }

        }catch (Exception e){
        }

        return favArList;
    }


    /**
     * Writes one id per line, each ending in CRLF, and returns the result of Unicode.write. An
     * exception gives false.
     */
    private boolean writeFav(String favPath, ArrayList<Integer> favArList){
        try{
            StringBuilder sb = new StringBuilder();

            for (int fav: favArList) {
                sb.append("" + fav);
                sb.append("\r\n");
            }

            return Unicode.write(favPath, sb.toString(), "AS IS");

        }catch(Exception e){
            return false;
        }
    }



    /**
     * Returns non-empty lines as strings, unparsed and with duplicates kept; a missing file or an
     * exception gives the lines read so far.
     */
    private ArrayList<String> readAssoc(String assocPath){
        ArrayList<String> assocCurPosArList = new ArrayList<>();

        try {
            File testFl = new File(assocPath);
            if(testFl.isFile()){

                String text = null;
                text = Unicode.getText(assocPath, "AS IS");

                StringTokenizer st1 = new StringTokenizer(text, "\r\n");
                while(st1.hasMoreTokens()) {
                    String tk = st1.nextToken();
                    assocCurPosArList.add(tk);
                }

            }

        }catch (Exception e){
        }

        return assocCurPosArList;
    }


    /**
     * Each entry is followed by CRLF, so readAssoc returns the same list again.
     */
    private boolean writeAssoc(String path, ArrayList<String> assocCurPosArList){
        try{
            StringBuilder sb = new StringBuilder();

            for (String assoc: assocCurPosArList) {
                sb.append(assoc);
                sb.append("\r\n");
            }

            return Unicode.write(path, sb.toString(), "AS IS");


        }catch(Exception e){
            return false;
        }
    }



    /**
     * Splits on '#', skipping empty tokens, and keeps only the first of any repeated words. A
     * missing or empty file gives an empty vector.
     */
    private Vector<String> readWords(String wordsPath){
        Vector<String> wordsV = new Vector<>();

        try {
            File wordsFl = new File(wordsPath);
            if(wordsFl.isFile()){
                String words = Unicode.getText(wordsFl.getPath(), "AS IS");

                if(!words.isEmpty()){
                    StringTokenizer st = new StringTokenizer(words, "#");
                    while (st.hasMoreTokens()){
                        String word = st.nextToken();
                        if(!wordsV.contains(word)){
                            wordsV.addElement(word);
                        }
                    }
                }
            }
        }catch (Exception e){
        }

        return wordsV;
    }



    /**
     * Each word is followed by '#', leaving a trailing separator that readWords ignores. Example:
     * [a, b] is written as "a#b#" and read back as [a, b].
     */
    private boolean writeWords(String path, Vector<String> wordsV){
        try{
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < wordsV.size(); i++) {
                sb.append(wordsV.get(i));
                sb.append("#");
            }

            return Unicode.write(path, sb.toString(), "AS IS");

        }catch(Exception er){
            Log.d(LOG_TAG, "writeWords() " + er.getMessage());
            return false;
        }
    }



    private void showAlertDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        // Confirming the success message also closes the activity, and so does cancelling it.
        builder.setPositiveButton(getString(R.string.congrat_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Used for both the nothing-ticked prompt and the error report. The negative button closes the
     * activity; the positive button only dismisses the dialog, leaving the user on this screen.
     */
    private void showAlertDialog2(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        builder.setNegativeButton(getString(R.string.txt_to_sync_close_me),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton(getString(R.string.txt_to_sync_think),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });


        // Hides the progress image and clears isProc so that a later OK press can run a sync
        // again.
        imgProc.setVisibility(View.INVISIBLE);
        isProc = false;

        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void performSync(){
        if(!isProc) {
            isProc = true;

            // Unticked kinds keep 0, so they do not affect the sum. Every exec method returns 0 or
            // a negative code, so the sum is 0 only when each run returned 0.
            int rv1 = 0;
            int rv2 = 0;
            int rv3 = 0;
            int rv4 = 0;

            if (chbSyncResults.isChecked()) {
                rv1 = execSyncResults();
            }

            if (chbSyncFav.isChecked()) {
                rv2 = execSyncFavourites();
            }

            if (chbSyncAssoc.isChecked()) {
                rv3 = execSyncAssoc();
            }

            if (chbSyncCrossw.isChecked()) {
                rv4 = execSyncCrswWords();
            }

            int rvSum = rv1 + rv2 + rv3 + rv4;

            // The success text differs when the results database was among the merged items.
            if (rvSum == 0) {
                if (chbSyncResults.isChecked()){
                    showAlertDialog(getString(R.string.txt_to_sync_msg9));
                }else {
                    showAlertDialog(getString(R.string.txt_to_sync_inf_ok));

                }
            } else {

                // Only some codes add text. Results reports -1 to -5, while the text merges report
                // only -1. For example, -10 (both files empty) still leads to this dialog, but
                // with just the header line for that item.
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.txt_to_sync_msg1));

                switch (rv1) {
                    case -1:
                        sb.append(getString(R.string.txt_to_sync_msg2) + " " + resultsPathRight + "; ");
                        break;
                    case -3:
                        sb.append(getString(R.string.txt_to_sync_msg5) + "; ");
                        break;
                    case -4:
                        sb.append(getString(R.string.txt_to_sync_msg4) + " " + lastDirForSync + "; ");
                        break;
                    case -5:
                        sb.append(getString(R.string.txt_to_sync_msg3) + "; ");
                        break;
                    case -2:
                        sb.append(getString(R.string.txt_to_sync_msg6) + "; ");
                        break;
                    case -11: // Unchecked
                        break;
                }

                switch (rv2) {
                    case -1:
                        sb.append(getString(R.string.txt_to_sync_msg7) + " " + fvrPathRight + ", " + fvrPathLeft + "; ");
                        break;
                    case -11: // Unchecked
                        break;
                }

                switch (rv3) {
                    case -1:
                        sb.append(getString(R.string.txt_to_sync_msg7) + " " + assocPathRight + ", " + assocPathLeft + "; ");
                        break;
                    case -11: // Unchecked
                        break;
                }

                switch (rv4) {
                    case -1:
                        sb.append(getString(R.string.txt_to_sync_msg7) + " " + resolvedCrswPathRight + ", " + resolvedCrswPathLeft + "; ");
                        break;
                    case -11: // Unchecked
                        break;
                }

                showAlertDialog2(sb.toString());
            }
        }
    }


    /**
     * Checks only the right folder. Each box is ticked and enabled exactly when its right file
     * exists, and its label becomes the file name only when ticked. Left files are checked later
     * by the exec methods.
     */
    private void testFilesForSync(){

        resultsPathRight = lastDirForSync + System.getProperty("file.separator") + "lexicon_results.s3db";
        fvrPathRight = lastDirForSync + System.getProperty("file.separator") + "favourites.txt";
        resolvedCrswPathRight = lastDirForSync + System.getProperty("file.separator") + "words.txt";
        assocPathRight = lastDirForSync + System.getProperty("file.separator") + "associate.txt";


        File test1 = new File(resultsPathRight);
        chbSyncResults.setChecked(test1.isFile());
        chbSyncResults.setEnabled(test1.isFile());
        if(chbSyncResults.isChecked()) chbSyncResults.setText("lexicon_results.s3db");


        File test2 = new File(fvrPathRight);
        chbSyncFav.setChecked(test2.isFile());
        chbSyncFav.setEnabled(test2.isFile());
        if(chbSyncFav.isChecked()) chbSyncFav.setText("favourites.txt");

        File test3 = new File(resolvedCrswPathRight);
        chbSyncCrossw.setChecked(test3.isFile());
        chbSyncCrossw.setEnabled(test3.isFile());
        if(chbSyncCrossw.isChecked()) chbSyncCrossw.setText("words.txt");

        File test4 = new File(assocPathRight);
        chbSyncAssoc.setChecked(test4.isFile());
        chbSyncAssoc.setEnabled(test4.isFile());
        if(chbSyncAssoc.isChecked()) chbSyncAssoc.setText("associate.txt");
    }



    /**
     * Ticks and enables, or unticks and disables, all four boxes together; in this file it is only
     * ever called with false.
     */
    private void setChbStates(boolean state){
        chbSyncResults.setChecked(state);
        chbSyncResults.setEnabled(state);
        chbSyncFav.setChecked(state);
        chbSyncFav.setEnabled(state);
        chbSyncCrossw.setChecked(state);
        chbSyncCrossw.setEnabled(state);
        chbSyncAssoc.setChecked(state);
        chbSyncAssoc.setEnabled(state);
    }


    /**
     * True if any of the four boxes is ticked; the OK button uses it before starting a sync.
     */
    private boolean hasChecked(){

        if(chbSyncResults.isChecked()){
            return true;
        }

        if(chbSyncFav.isChecked()){
            return true;
        }

        if(chbSyncCrossw.isChecked()){
            return true;
        }

        if(chbSyncAssoc.isChecked()){
            return true;
        }

        return false;
    }


    /**
     * TextViewCompat applies the style resource in a way that works on every supported API level.
     */
    private void setMyAppearance(TextView tv, int styleId){
        TextViewCompat.setTextAppearance(tv, styleId);
    }

}
