/*
 * Collects app-wide constants, including file names, string keys, session ids and layout defaults,
 * and also per-screen values measured once from the activity's display. The constructor records
 * the display size in pixels and a density factor, densityDpi/90. The getters then scale crossword
 * font sizes and view padding by that factor. They derive button counts per row from width and
 * height, compute them lazily and cache them in fields.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

public class Params  {
    public static final String NAME_OF_PARAM_SCORE = "SCORE";
    public static final String LAST_CRSW_NAME = "lastcrsw.crmatrix";
    public final static String DB_AUDIO_FILES = "mov_trg_audio.s3db";

    public static final String FAV_NAME_FL = "favourites.txt";
    public static final String ASSOC_NAME_FL = "associate.txt";
    public static final int CUSTOM_SES_ID = 101;
    /**
     * The two session ids are distinct sentinels and must not collide with each other.
     */
    public static final int EXCLUDE_SES_ID = 201; //after already studied from custom repeat

    public static final int DEFAULT_ONE_ROW_BUTTONS = 4;
    public static final int DEFAULT_BTN_PAD_TOP = 7;//pixels
    public static final int DEFAULT_BTN_PAD_LEFT = 11;//pixels
    public static final int DEFAULT_BTN_PAD_RIGHT = 11;//pixels
    public static final int DEFAULT_BTN_PAD_BOTTOM = 11;//pixels
    public final static int DEFAULT_BTN_PAD_MAX = 56;
    public final static int DEFAULT_BTN_PAD_STEP = 6; //pixels
    public final static int DEFAULT_ADD_TO_PAD_SMBL_BTN = 8;//pixels, step
    /**
     * A base value in pixels that getViewPadding multiplies by the density factor.
     */
    private final static int DEFAULT_PADDING_FOR_VIEW = 4; //pixels, for every child of view

    public final static String INTENTS_KEY_WORK_DIR_STRING = "workDirPath";
    public final static String INTENTS_DB_RESULTS = "lexicon_results.s3db";
    public final static String INTENTS_KEY_DBLEX_EXISTS = "lexicon_mainExists";
    /**
     * Unlike its neighbours, this holds a database file name, as INTENTS_DB_RESULTS does.
     */
    public final static String INTENTS_KEY_DBLEX = "lexicon_main.s3db";
    /**
     * "favPath" and INTENTS_KEY_FAVPATH_STRING's "favouritesPath" are separate keys, so a value
     * stored under one cannot be read through the other.
     */
    public final static String INTENTS_KEY_FAV_PATH_STRING = "favPath";
    public final static String INTENTS_KEY_MAIN_DICT_PATH_STRING = "mainDictPathForDBhelpers";
    public final static String INTENTS_PATHS_CHANGES = "dbFoderPathsNoChanges";
    public final static String INTENTS_KEY_PERIOD_MONTHS_BOOLEAN = "PeriodIsMonths";
    public final static String INTENTS_KEY_DRILL_PERIOD_STRING = "myTimeOfDrilling";
    public final static String INTENTS_KEY_AVERAGE_SPEED_FLOAT = "AverageSpeedWordsPerDay";
    public final static String INTENTS_KEY_ACCELERATION_AVER_FLOAT = "accelerationAver";
    public final static String INTENTS_KEY_ACCELERATION_DAYS_FLOAT = "accelerationPerDay";
    /**
     * Differs from INTENTS_CUR_TYPE_OF_SEL_INT only in letter case; string keys compare
     * case-sensitively, so the two are distinct.
     */
    public final static String INTENTS_KEY_CUR_TYPEOFSEL_INT = "CurTypeOfSel";
    public final static String INTENTS_KEY_ALL_DONE_BOOLEAN = "AllAllAllAll";
    public final static String INTENTS_KEY_EQ_TRSCRB_INDS_INT_AR = "eqTranscribIndexesIntAr";

    public final static String INTENTS_KEY_CLOSEME_INT = "OnlyCloseMe";
    public final static String INTENTS_KEY_MARK_ERRS_CNT_INT = "MarkedAsErrorsCnt";
    public final static String INTENTS_KEY_CLEAR_ERRS_INT = "clearTextErrors";
    public final static String INTENTS_KEY_SCORE_INT = "MyScore";
    public final static String INTENTS_KEY_GRAMMAR_INT = "ActionAfterClosingOfGrammar";
    public final static String INTENTS_KEY_RESETSCORE_INT = "ResetScore";
    public final static String INTENTS_KEY_MARKED_AS_ERRS_STR = "MarkedAsErrors";
    public final static String INTENTS_KEY_TYPE_INT = "IdFromTypes";
    public final static String INTENTS_KEY_DISPLAY_HEIGHT = "myDisplHeight";
    public final static String INTENTS_KEY_DISPLAY_WITDH = "myDisplWidth";
    public final static String INTENTS_KEY_ARRY_LIST_STR = "myArrayListString";
    public final static String INTENTS_KEY_ARRY_LIST_INT = "myArrayListInt";
    public final static String INTENTS_KEY_PIC_BYTES = "PicsBytes";
    public final static String INTENTS_KEY_PIC_DESCR_STRING = "PicDescr";
    public final static String INTENTS_KEY_HTML_FOR_SHOW_STRING = "htmlForUniWebView";
    public final static String INTENTS_KEY_UNIWVTITLE_STRING = "titleForUniWebView";
    public final static String INTENTS_KEY_TYPES_IDS_ARR = "TypesIds";
    public final static String INTENTS_KEY_TYPES_NAMES_ARR = "TypesNames";
    public final static String INTENTS_KEY_00 = "PhrasesLearned";
    public final static String INTENTS_KEY_01 = "PhrVerbsLearned";
    public final static String INTENTS_KEY_02 = "IdiomsLearned";
    public final static String INTENTS_KEY_03 = "WordsLearned";

    /**
     * Holds a file name, "words.txt", not a key name.
     */
    public final static String INTENTS_KEY_CRWORDS_USED = "words.txt";

    public final static String INTENTS_KEY_ASSOC_PATH_STRING = "assocPath";
    public final static String INTENTS_KEY_FAVPATH_STRING = "favouritesPath";
    public final static String INTENTS_KEY_FAV_FAV_CUR_ID_INT = "favouritesCurIdInt";
    public final static String INTENTS_KEY_FAV_INT_AR = "favouritesIntAr";
    public final static String INTENTS_KEY_PLAY_AT_SHOW_BOOLEAN = "favouritesPlayAtShow";
    public final static String INTENTS_KEY_LAYOUT_CHANGED_INT = "layoutChanged";
    public final static String INTENTS_KEY_WRD_IN_DICCNT_INTARRAY = "WordsInDicCntArray";//the same for crsw activity
    public final static String INTENTS_KEY_WIDTH_OF_DISPLAY = "widthOfDisplay";
    public final static String INTENTS_KEY_DB_DIR = "dbFoderPath";
    public final static String INTENTS_KEY_SND_DIR = "tmpSndDir";
    public final static String INTENTS_GRAD_RND_MODE_INT = "gradRndModeInt";//favrep/crsw etc
    public final static String INTENTS_KEY_OPEN_LAST_CRSW_BOOLEAN = "openLastCrsw";
    public final static String INTENTS_CUR_TYPE_OF_SEL_INT = "curTypeOfSel";//if search/excl..
    public final static String INTENTS_KEY_LAST_DIR_FOR_SNC_STR = "lastDirForSync";

    public final static int DEFAULT_FILTER_BY_FREQ_HARD = 7;
    public final static int DEFAULT_FILTER_BY_FREQ_MID = 16;
    public final static int DEFAULT_FILTER_BY_FREQ_SOFT = 25;

    public final static float DEFAULT_DAYS_AGO_FOR_REPEAT = 20;
    public final static float DEFAULT_DAYS_PERIOD_FOR_REPEAT = 7;
    public final static int DEFAULT_DBLROT_SIZE_A = 10 ;
    public final static int DEFAULT_DBLROT_SIZE = 15;
    public final static int DEFAULT_FROM_CUSTOM_SES_CNT = 10;
    public final static int DEFAULT_CARDS_FOR_REPEAT_CNT = 10; //for fav/weak-reading rp section


    /**
     * Fallbacks until the constructor measures the screen; they match the 480 and 800 divisors in
     * the button getters, so a screen of this size yields the default count of 4.
     */
    public final static int DEFAULT_DISPL_WIDTH = 480;
    public final static int DEFAULT_DISPL_HEIGHT = 800;
    public final static int DEFAULT_LEX_TRANS_EXAM0_ROWS = 3;
    public final static int DEFAULT_LEXTRANS_SMBLS_CNT_EXAM0 = 64;
    public static final int FONT_SIZE_CROSSW_1 = 32;
    public static final int FONT_SIZE_CROSSW_2 = 18;

	final String LOG_TAG = "myLogs";

    /**
     * Density factor, densityDpi/90, which starts at 1 until the constructor sets it.
     */
    private double screenKoef = 1;

    private int fontsCrossw1  = FONT_SIZE_CROSSW_1;
    private int fontsCrossw2  = FONT_SIZE_CROSSW_2;
    private int dblRotSize = DEFAULT_DBLROT_SIZE;

    /**
     * The value 1 marks "not yet computed"; the getters replace it on first use.
     */
    private int oneRowBtnsCountW = 1, oneRowBtnsCountH = 1;
    /**
     * 0 marks "not yet computed" for getViewPadding.
     */
    private int viewPadding = 0;

    private int displWidth = DEFAULT_DISPL_WIDTH;
    private int displHeight = DEFAULT_DISPL_HEIGHT;


	/**
	 * Needs an activity with a window manager; it reads the display size in pixels and then its
	 * density.
	 */
	public Params(MainActivity mainActivity){
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displWidth = size.x;
        displHeight = size.y;

		//проверка размеров экрана//
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int denDPI = dm.densityDpi;
            // The 90. literal forces floating-point division: 240 dpi gives 2.666…, whereas
            // integer division would truncate it to 2.
            screenKoef = denDPI / 90.;
		
	}//constr//

    public int getFontsCrossw1(){
        // The result is truncated: 32 at 240 dpi gives 85.33, which becomes 85.
        return (int)(fontsCrossw1 * screenKoef);
    }//getFontsCrossw1//
    
    public int getFontsCrossw2(){
        return (int)(fontsCrossw2 * screenKoef);
    }//getFontsCrossw2//

    public int getDblRotSize(){
        return dblRotSize;
    }//getDblRotSize//

    public void setDblRotSize(int dblRotSize){
        // Stores the value as given, with no range check.
        this.dblRotSize = dblRotSize;
    }//setDblRotSize//

    /**
     * Upper limit for both button-count getters; larger computed counts are reported as this
     * value.
     */
    private static final int MAX_ONE_ROW_BUTTONS = 8;
    /**
     * The first call computes 4*width/480 and caches it, and counts below 3 are raised to 3. A
     * width of 720 gives 6, 240 gives 2 and then 3, and 1080 gives 9, which is reported as 8 while
     * the field keeps 9.
     */
    public int getOneRowBtnsCountByW(){
        int result = MAX_ONE_ROW_BUTTONS;

        if (oneRowBtnsCountW==1){
            oneRowBtnsCountW = (int)(DEFAULT_ONE_ROW_BUTTONS * displWidth / 480. );
        } //if//

        if (oneRowBtnsCountW<=MAX_ONE_ROW_BUTTONS){
            if (oneRowBtnsCountW<3) {oneRowBtnsCountW = 3;}
            result = oneRowBtnsCountW;
        } //if//

        return result;
    }//getOneRowBtnsCountByW//

    /**
     * Uses the same scheme on height with base 800 and a floor of 4: 1280 gives 6, and 1920 gives
     * 9, which is reported as 8.
     */
    public int getOneRowBtnsCountByH(){
        int result = MAX_ONE_ROW_BUTTONS;

        if (oneRowBtnsCountH==1){ //getting H
            oneRowBtnsCountH = (int)(DEFAULT_ONE_ROW_BUTTONS * displHeight / 800. );
        } //if//

        if (oneRowBtnsCountH<=MAX_ONE_ROW_BUTTONS){
            if (oneRowBtnsCountH<4) {oneRowBtnsCountH = 4;}
            result = oneRowBtnsCountH;
        } //if//

        return result;
    }//getOneRowBtnsCountByH//

    public int getDisplWidth(){
        return displWidth;
    }//getDisplWidth//

    public int getDisplHeight(){
        return displHeight;
    }//getDisplHeight//

    public int getViewPadding(){
        // Computed once as 4 times the density factor, truncated; 240 dpi gives 10.
        if (viewPadding==0){
            viewPadding = (int) (DEFAULT_PADDING_FOR_VIEW*screenKoef);
        } //if//
        return viewPadding;
    }//getViewPadding//

    /**
     * A fixed 28 days, whatever the instance's state.
     */
    public float getDaysAncientShiftForRepeatPeriod() {
        return 28f;
    }//getDaysAncientShiftForRepeatPeriod//
}//Params//
