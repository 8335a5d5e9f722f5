/*
 * Static helpers that reshape article text and HTML, serialize number lists, and build SQL and
 * page markup. The main pipeline is getHtmlForContent: it substitutes bracketed tags from a
 * replacement map, runs removeFiles, createBoldByRefs, replSqBrs, replLangId and replBackSlash in
 * that order, and then wraps the article in a page. Most text rewrites go through replSomething, a
 * left-to-right replace-all whose search resumes after each inserted text. All callers share the
 * static state: the letter maps and the Random used by garbageFilling, the digit list used by the
 * phrase checks, and the dlet object used by getRusOnly and isEng. Most methods catch their own
 * exceptions and return the input, an empty value or null instead of throwing.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.util.Log;

import gloria.array.Duet;
import gloria.array.RndCurPosExt;
import gloria.array.Trio;
import gloria.mathproc.MyMath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class StringUtils {

    /**
     * Tag passed to Log.d by replSomething and getTextForBigMsg.
     */
    static final String LOG_TAG = "myLogs";

    /**
     * Character with code 180; cleanWord deletes every occurrence of it from a word.
     */
    public static final char RUS_DIC_UDARENIJE_CHAR = 180;

    public static final String NBR_SEP = "#";
    public static final String DA = "\r\n";

    /**
     * Appended by getTrancated to mark that text was cut.
     */
    public static final String TRANC_END_STR = "_";

    /**
     * Prefix checked by isPhrase and getNumberOfPhrase; a phrase word is this prefix followed only
     * by digits.
     */
    public static final String PHRASE_PREF = "phrase";

    public static final String C_BLUE = "[c blue]";

    /**
     * Passed as the hash argument to createBoldByRefs from getHtmlForContent.
     */
    public static final String HASH_REPL = "xxx_";

    /**
     * Table name used both in the SELECT built by getInstrForSnd and in the link targets built by
     * createFilesLinksForSnd.
     */
    public static final String FIRST_FILES_TABLE = "Files_F";

    /**
     * Maps a letter to three look-alike replacements. garbageFilling picks one at random, so a
     * repeated entry doubles its chance; for example, "a" yields "o" two times in three.
     */
    public static final TreeMap<String, Trio> lexTrio = new TreeMap<String, Trio>();
    /**
     * Maps a letter to two look-alike replacements, each picked with even chance by
     * garbageFilling.
     */
    public static final TreeMap<String, Duet> lexDuet = new TreeMap<String, Duet>();
    /**
     * One Random shared by garbageFilling and getRandomDate.
     */
    public static Random rnd = new Random();
    /**
     * Holds the digit strings "0" to "9", filled once by the static block; isPhrase and
     * getNumberOfPhrase test each character against it.
     */
    public static LinkedList<String> numbers = new LinkedList<String>();
    /**
     * Supplies isRus, isLat and smblOnlyV to getRusOnly and isEng.
     */
    static DERUSletters dlet = new DERUSletters();

    public static final String KEY_CONTENT_BG_COLOR = "contentBgColor";
    public static final String KEY_WORD_BG_COLOR = "wordBgColor";

    static {
        // Each letter key gets a fresh Trio; reusing one instance would make every key share the
        // last values set.
        Trio tr = new Trio();
        tr.Object_1 = "o";
        tr.Object_2 = "u";
        tr.Object_3 = "o";
        lexTrio.put("a", tr);

        tr = new Trio();
        tr.Object_1 = "a";
        tr.Object_2 = "u";
        tr.Object_3 = "a";
        lexTrio.put("o", tr);

        tr = new Trio();
        tr.Object_1 = "a";
        tr.Object_2 = "o";
        tr.Object_3 = "a";
        lexTrio.put("u", tr);

        tr = new Trio();
        tr.Object_1 = "a";
        tr.Object_2 = "o";
        tr.Object_3 = "u";
        lexTrio.put("w", tr);


        // Each of "e", "i" and "y" maps to the other two.
        lexDuet.put("e", new Duet("i", "y"));
        lexDuet.put("i", new Duet("e", "y"));
        lexDuet.put("y", new Duet("i", "e"));

        // The contains check keeps each digit once, even if the list was already filled.
        for (int i = 0; i <= 9; i++) {
            if (numbers.contains("" + i) == false) {
                numbers.add("" + i);
            }
        }
    }

    public static final String KEY_IS_TEST_HYPERLINKS_IN_HTML = "isTestHyperLinksInHtml";

    //==========================================================

    public static String getWithoutOneDotAtEnd(String text) {
        // Drops one trailing dot unless the text ends with three dots. "end." gives "end" and
        // "wait..." is kept; "a.." gives "a." because it does not end with three dots. A null text
        // throws inside the try, the exception is printed, and null is returned.
        try {
            if (text.endsWith(".") & (text.endsWith("...") == false)) {
                text = text.substring(0, text.length() - 1);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        return text;
    }


    /**
     * Builds a SELECT of Name and MyBlob from the files table for the given row ids; null or empty
     * ids give an empty string.
     */
    public static String getInstrForSnd(ArrayList<Integer> inds) {
        String retVal = "";

        if (inds == null) {
            retVal = "";
        } else if (inds.size() == 0) {
            retVal = "";
        } else {

            String str = "SELECT " + "" +
                    "Name, MyBlob" +
                    " FROM " + FIRST_FILES_TABLE + " WHERE ";

            String idStr = "Id=";

            // Each id adds a trailing " OR Id=". For [3, 5] the string is "Id=3 OR Id=5 OR Id=",
            // and cutting at the last "OR" and trimming leaves "Id=3 OR Id=5".
            for (int ind : inds) {
                idStr += ind + " OR " + "Id=";
            }

            idStr = idStr.substring(0, idStr.lastIndexOf("OR")).trim();

            retVal = str + idStr;

        }

        return retVal;
    }


    /**
     * Splits the map into two parallel lists, keys in intArList and values in strArList at the
     * same index. Since the map is a TreeMap, both come out in ascending key order;
     * getIndsTreeFromDoubleArList rebuilds the map from them.
     */
    public static DoubleArList getDoubleArList(TreeMap<Integer, String> indsTree) {
        DoubleArList doubleArList = new DoubleArList();

        Set<Map.Entry<Integer, String>> set = indsTree.entrySet();
        Iterator<Map.Entry<Integer, String>> iter = set.iterator();


        Map.Entry<Integer, String> me;
        while (iter.hasNext()) {
            me = iter.next();
            doubleArList.intArList.add(me.getKey());
            doubleArList.strArList.add(me.getValue());
        }


        return doubleArList;

    }


    /**
     * Pairs intArList and strArList by index only when isCorrect allows it; otherwise an empty map
     * is returned.
     */
    public static TreeMap<Integer, String> getIndsTreeFromDoubleArList(DoubleArList doubleArList) {
        TreeMap<Integer, String> retVal = new TreeMap<Integer, String>();

        if (doubleArList.isCorrect()) {
            for (int i = 0; i < doubleArList.intArList.size(); i++) {
                retVal.put(doubleArList.intArList.get(i), doubleArList.strArList.get(i));
            }
        }


        return retVal;
    }

    /**
     * Looks up the space-separated id list stored for one word index and parses it. A null or
     * empty map or a missing key gives null, not an empty list.
     */
    public static ArrayList<Integer> getSndIndsByWordIndex(TreeMap<Integer, String> indsTree, int indForWord) {
        ArrayList<Integer> inds = null;
        if (indsTree != null) {
            if (indsTree.size() != 0) {
                String soundIdsStr = indsTree.get(indForWord);
                if (soundIdsStr != null) {


                    StringTokenizer stk = new StringTokenizer(soundIdsStr, " ");
                    inds = new ArrayList<Integer>();
                    while (stk.hasMoreTokens()) {
                        // Tokens that are not integers are skipped one by one, so "12 x 7" yields
                        // [12, 7].
                        try {
                            inds.add(Integer.parseInt(stk.nextToken()));

                        } catch (Exception er) {
                        }
                    }
                }
            }
        }

        return inds;
    }

    public static String getTrancated(String text, int maxLen) {

        // Trimming happens before the try, so a null text throws to the caller. Only trimmed text
        // longer than maxLen is cut: "  hello world  " with maxLen 5 gives "hello_". Shorter text
        // comes back untrimmed, as passed in.
        String str = text.trim();

        try {
            if (str.length() > maxLen) {
                text = str.substring(0, maxLen) + TRANC_END_STR;

            }

        } catch (Exception er) {
            er.printStackTrace();
        }

        return text;

    }

    /**
     * Writes the array with Java object serialization; getIntegerArFromBytesAr reads the same
     * format back. On failure an empty byte array is returned.
     */
    public static byte[] getBytesArrayFromIntAr(int[] intArray) {

        byte[] retVal = new byte[0];

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(intArray);
            oos.close();

            retVal = baos.toByteArray();

        } catch (Exception er) {
            er.printStackTrace();
        }
        return retVal;

    }



    /**
     * Reverses getBytesArrayFromIntAr. Null input, or bytes that are not a serialized int array,
     * end in the catch, and an empty array is returned.
     */
    public static int[] getIntegerArFromBytesAr(byte[] arWithInts) {
        int[] ar = new int[0];
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(arWithInts);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();

            if (obj != null) {
                ois.close();

                ar = (int[]) obj;

            }

        } catch (Exception er) {
            er.printStackTrace();
        }

        return ar;
    }


    public static int[] getIntArray(Vector<Integer> intsV) {
        // converting vector into array of integers
        int[] ar = new int[0];
        if (intsV != null) {
            try {
                // cnt always equals i, so each element lands at its own index. A null element
                // throws, the catch swallows it, and the rest of the array stays zero.
                ar = new int[intsV.size()];
                int cnt = 0;
                for (int i = 0; i < intsV.size(); i++) {
                    ar[cnt] = intsV.get(i).intValue();
                    cnt++;
                }

            } catch (Exception er) {
            }
        }

        return ar;

    }


    /**
     * Возвращает дату, отстоящую на указанное количество дней.
     */
    public static long getDaysDfrnt(double daysDfrnt) {
        Date date = new Date();
        long curTimeMs = date.getTime();
        // Converts days to milliseconds: 1.5 days is 24 * 1.5 * 3600 * 1000 = 129600000 ms before
        // now. A negative value gives a time in the future.
        long dfrntMs = (long) (24. * daysDfrnt * 3600. * 1000.);
        return (curTimeMs - dfrntMs);
    }


    /**
     * Возвращает дату, СЛУЧАЙНУЮ, но расположенную в определенном диапазоне.
     */
    public static long getRandomDate(double daysDfrnt, double daysDiap) {
        // The window runs from daysDfrnt + daysDiap days ago up to, but not including, daysDfrnt
        // days ago; with 2 and 1 the result lies between now minus 3 days and now minus 2 days.
        // daysDiap must give a positive millisecond count, since nextInt rejects a bound of zero
        // or less.
        long dateBottom = getDaysDfrnt(daysDfrnt + daysDiap);
        int dif = (int) (24. * daysDiap * 3600. * 1000.);
        return (rnd.nextInt(dif) + dateBottom);
    }


    /**
     * Метод возвращает вектор с числовыми кодами, рвзделенные пропуском
     */
    public static Vector<Integer> getNumbersFromString(String str) {

        Vector<Integer> retAr = new Vector<Integer>();
        try {
            String tk;
            // A null str throws here, and an empty vector is returned.
            if (str.trim().length() > 0) {
                StringTokenizer st = new StringTokenizer(str, " ");
                Vector<String> v = new Vector<String>();
                while (st.hasMoreTokens()) {
                    //udalit' povtoryathisja
                    tk = st.nextToken();
                    if (MyMath.isNumber(tk)) {
                        // Numeric tokens are kept once each, compared as strings and in first-seen
                        // order, so "5 3 5 12" gives [5, 3, 12].
                        if (v.contains(tk) == false) {
                            v.addElement(tk);
                        }
                    }
                }

                if (v.size() > 0) {
                    int val;
                    for (int i = 0; i < v.size(); i++) {
                        // A token that passed isNumber but does not parse as an int ends in the
                        // catch, leaving only the values added before it.
                        val = Integer.parseInt(v.get(i));
                        retAr.addElement(val);
                    }

                }
            }

        } catch (Exception er) {
        }

        return retAr;
    }


    /**
     * Возвращает строку, составленную из номеров, разделенных пробелом
     */
    public static String writeIntsVectorToString(Vector<Integer> intValues) {
        String str = "";
        try {
            // A null vector throws here and "" is returned; otherwise [5, 3, 12] becomes "5 3 12",
            // the trim dropping the last space.
            if (intValues.size() == 0) {
                str = "";
            } else {

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < intValues.size(); i++) {
                    sb.append(intValues.get(i).intValue());
                    sb.append(" ");
                }

                str = sb.toString().trim();

            }

        } catch (Exception er) {
        }
        return str;
    }


    /**
     * Нужно удалить знаки препинания.
     */
    public static String removePunkts(String text) {

        // Removes only the six marks . , ; : ! ? through replSomething; quotes and brackets stay.
        // On failure the input is returned unchanged.
        String txt = text;
        try {
            txt = replSomething(txt, ".", "");
            txt = replSomething(txt, ",", "");
            txt = replSomething(txt, ";", "");
            txt = replSomething(txt, ":", "");
            txt = replSomething(txt, "!", "");
            txt = replSomething(txt, "?", "");

        } catch (Exception exc) {
            txt = text;
        }


        return txt;

    }//end removePunkts

    /**
     * Заменяет слэши на точки с запятой и убирает пробел перед точкой с запятой
     */
    public static String noSlash(String text) {
        StringBuffer sb = new StringBuffer(text);
        // Every slash becomes a semicolon; the search resumes one past the last change.
        if (text.indexOf("/") != -1) {
            int pos = -1;
            while (true) {
                pos = sb.indexOf("/", pos + 1);
                if (pos == -1) {
                    break;
                }
                sb.replace(pos, pos + 1, ";");
            }
        }

        // Each " ;" loses its space, so "a / b" becomes "a ; b" and then "a; b". The search
        // resumes past each change, so "a  ;" with two spaces ends as "a ;".
        if (sb.indexOf(" ;") != -1) {
            int pos = -1;
            while (true) {
                pos = sb.indexOf(" ;", pos + 1);
                if (pos == -1) {
                    break;
                }
                sb.replace(pos, pos + 2, ";");
            }

        }

        return sb.toString();
    }


    /**
     * Функция дополняет список букв (разбивших исходное слово) случайными
     * похожими буквами из трио и дуэтов, но не больше maxBallastToAdd.
     */
    public static void garbageFilling(RndCurPosExt rndCurPosExt, int maxBallastToAdd) {
        String smbl;
        Vector<String> garbageV = new Vector<String>();
        int i;
        // Collects one random look-alike for each symbol that has a trio or duet entry; other
        // symbols add nothing. For "a", "e" and "t" the candidates might be "o" and "y".
        for (i = 0; i < rndCurPosExt.size(); i++) {
            smbl = (String) rndCurPosExt.get(i);

            if (lexTrio.containsKey(smbl)) {
                String[] ar = new String[]{(String) lexTrio.get(smbl).Object_1, (String) lexTrio.get(smbl).Object_2, (String) lexTrio.get(smbl).Object_3};
                garbageV.addElement(ar[rnd.nextInt(ar.length)]);
            } else if (lexDuet.containsKey(smbl)) {
                String[] ar = new String[]{(String) lexDuet.get(smbl).Object_1, (String) lexDuet.get(smbl).Object_2};
                garbageV.addElement(ar[rnd.nextInt(ar.length)]);
            }
        }

        // The cap is measured from the size before any additions.
        int startSize = rndCurPosExt.size();


        if (garbageV.isEmpty() == false) {

            for (i = 0; i < garbageV.size(); i++) {
                // A candidate already in the list is skipped, and added ones join the list, so
                // duplicates in garbageV go in once. The size is checked after each addition, and
                // the method ends once it reaches startSize + maxBallastToAdd.
                if (rndCurPosExt.contains(garbageV.get(i)) == false) {
                    rndCurPosExt.addElement(garbageV.get(i));
                    if (rndCurPosExt.size() >= startSize + maxBallastToAdd) {
                        return;
                    }
                }
            }
        }

    }


    /**
     * Replaces every occurrence of toRepl with newCut, left to right. The search resumes right
     * after the inserted text, so inserted text is never rescanned: replacing "a" with "aa" in
     * "aa" gives "aaaa" and stops. Any exception returns the input unchanged.
     */
    public static String replSomething(String text, String toRepl, String newCut) {

        try {
            StringBuilder sb = new StringBuilder(text);
            // Starting at minus newCut's length makes the first search begin at index 0.
            int pos = -1 * newCut.length();
            int exitCnt = 0;
            while (true) {
                pos = sb.indexOf(toRepl, pos + newCut.length());
                if (pos == -1) {
                    break;
                }
                sb.replace(pos, pos + toRepl.length(), newCut);
                exitCnt++;
                // Stops after more than 10000 replacements and logs it; the text changed so far is
                // kept.
                if (exitCnt > 10000) {
                    Log.d(LOG_TAG, "Emergency1 (exitCnt>10000)");
                    break;
                }
            }

            text = sb.toString();

        } catch (Exception er) {
        }
        return text;

    }


    public static String correctQfldString(String str) {
        if (str.indexOf("\n") != -1) {
            str = replSomething(str, "\n", " ");
        }
        // One replSomething pass does not collapse every run: "a    b" with four spaces becomes "a
        // b". So passes repeat while a double space remains, at most 26 times.
        int cnt = 0;
        while (str.indexOf("  ") != -1) {
            str = replSomething(str, "  ", " ");
            cnt++;
            if (cnt > 25) {
                break;
            }
        }
        return str;
    }

    /**
     * Returns the path from the last file separator onward, separator included; with "/" as
     * separator, "/a/b.mp3" gives "/b.mp3". A path without a separator, or a null one, comes back
     * as passed.
     */
    public static String getFlName( String flPath){
        try{
            String sep = System.getProperty("file.separator");
            int pos = flPath.lastIndexOf(sep);
            if(pos != -1){
                return flPath.substring(pos);
            }
        } catch(Exception er){}
        return flPath;
    }

    /**
     * Joins getLex_trans, getLex in square brackets and getTranskrib in braces; a null argument
     * gives "".
     */
    public static String getLextransLex(QFields qfld){
        if(qfld==null){
            return "";
        } else{
            return qfld.getLex_trans()+" ["+qfld.getLex()+"] "+"{"+qfld.getTranskrib()+"}";
        }
    }

    /**
     * Same as getFlName but drops the separator, so "/a/b.mp3" gives "b.mp3".
     */
    public static String getFlName2( String flPath){
        try{
            String sep = System.getProperty("file.separator");
            int pos = flPath.lastIndexOf(sep);
            if(pos != -1){
                return flPath.substring(pos+1);
            }
        } catch(Exception er){}
        return flPath;
    }

    /**
     * Splits milliseconds into "min:sec,ms" without padding: 75250 gives "1:15,250" and 61005
     * gives "1:1,5". Negative input gives "".
     */
    public static String getNormTimeAsStr(int pos ) {
        if(pos>=0){
            try{
                int min = pos/(60*1000);
                int ost = pos - min*60*1000;
                int sec = ost/1000;
                ost = ost - sec*1000;
                return min+":"+sec+","+ost;
            } catch(Exception er){}
        }
        return "";
    } //end f-n



    /*
    It returns a more right float number than one that was received as param of the f-n.
    It finds a minimal number above that was received.
     */
    public static double getNearerValueIncr( double value ){
        //1.123 should return 1.2, and 2.3 gives 2.4 (1e-9 keeps 2.3's fraction, 2.999..., at 3)

        int intpart = (int)value;
        // The cast truncates, so for non-negative values fracpart lies in [0, 1). A value already
        // on a tenth still rises: 1.2 has fraction 0.1999..., which becomes 2 with the nudge and
        // then 3, giving 1.3.
        double fracpart = value - intpart;
        double newVal = fracpart*10 + 1e-9;
        int fracpartNewVal = (int)newVal;
        fracpartNewVal++;
        return intpart + fracpartNewVal/10.;
    }

    /**
     * Sets the page background by rewriting the body tag, found case-insensitively through a
     * lowercased copy. color is given without "#"; for example, "FFFFFF" yields bgcolor="#FFFFFF".
     */
    public static String addColorToBody(String htmlText, String color) {
        try{
            String body = "<body>";
            String toLowerTxt = htmlText.toLowerCase();
            StringBuilder sb = new StringBuilder(htmlText);
            int pos = toLowerTxt.indexOf(body);
            if(pos != -1){
                sb.replace(pos, pos+body.length(), "<body bgcolor=\"#"+color+"\">");
                htmlText = sb.toString();
            }else {
                // A body tag with attributes is replaced up to its ">", so its existing attributes
                // are dropped. Text with no body tag is returned unchanged.
                body = "<body";
                pos = toLowerTxt.indexOf(body);
                if(pos != -1){
                    int pos1 = toLowerTxt.indexOf(">", pos);
                    if(pos1 != -1){
                        sb.replace(pos, pos1+1, "<body bgcolor=\"#"+color+"\">");
                        htmlText = sb.toString();
                    }


                }

            }
        }catch(Exception er){}

        return htmlText;
    } //end f-n

/*
    Function cuts punctuation from start and end of a word.
 */
    public static String cleanWord(String word) {
        // A null word throws before the try, to the caller.
        String retVal = word.trim();
        try {
            // At most one mark is cut from each end, the first in this list that matches, and the
            // end is handled first. "(word)," loses "," at the end and "(" at the start, leaving
            // "word)".
            String[] smbls = new String[]{".", ",", ";", ":", "?", "!", "'", ")", "(", "[", "]", "{", "}"};

            int i;
            for (i = 0; i < smbls.length; i++) {
                if (retVal.endsWith(smbls[i])) {
                    retVal = retVal.substring(0, retVal.length() - 1);
                    break;
                }
            }

            for (i = 0; i < smbls.length; i++) {
                if (retVal.startsWith(smbls[i])) {
                    retVal = retVal.substring(1);
                    break;
                }
            }

            // Every code-180 character is then removed from anywhere in the word.
            if (retVal.indexOf(RUS_DIC_UDARENIJE_CHAR) != -1) {
                retVal = StringUtils.replSomething(retVal, RUS_DIC_UDARENIJE_CHAR + "", "");
            }

        } catch (Exception er) {
            retVal = word.trim();
        }

        return retVal;
    }

    /**
     * For month and day below 100 the result equals year * 10000 + month1 * 100 + dayOfMonth; year
     * 12, month 3, day 7 gives "120307", parsed as 120307. A string beyond int range makes
     * parseInt throw to the caller.
     */
    public static int getSynthDate(int year, int month1, int dayOfMonth){
        String strM = month1+"";
        if(month1<10){
            strM = "0"+month1;
        }

        String strD = dayOfMonth+"";
        if(dayOfMonth<10){
            strD = "0"+dayOfMonth;
        }
        String synthStr = year+strM+strD;
        return  Integer.parseInt(synthStr);
    }

    /*
Function cuts gram tags like <br> [ref dict="LingvoGrammar (En-Ru)"] at the
end of all definitions. To cut we know that it then ends with </font>
 */
    public static String removeGramLinks(String htmlText) {
        try{
            String gram = "<br><b>Gram:</b>";
            int gramPos = htmlText.indexOf(gram);
            // Nothing changes unless the Gram marker appears; when it does, the marker is removed
            // first.
            if(gramPos != -1 ){
                htmlText = replSomething(htmlText, gram, "");
                StringBuffer sb = new StringBuffer(htmlText);
                String startSearch = "<br> [ref dict=\"LingvoGrammar (En-Ru)\"]";
                String endSearch = "</font>";
                int pos1, pos2, cnt=0;
                // Each pass deletes from the first reference block through the next "</font>". A
                // block with no "</font>" after it stays and is found again on each pass, so the
                // 50-pass count is what ends the loop then.
                while(true){
                    pos1 = sb.indexOf(startSearch, 0);
                    if(pos1 != -1){
                        cnt++;
                        pos2 = sb.indexOf(endSearch, pos1);
                        if(pos2 != -1){
                            sb.replace(pos1, pos2+endSearch.length(), "");
                        }
                    } else{
                        break;
                    }
                    if(cnt > 50){
                        break;
                    }
                }
                htmlText = sb.toString();

            }
        } catch(Exception er){ }

        return htmlText;
    }// end  removeGramLinks

    /*
    * Добавляет теги в текст
    * @param text - Текст для обрамления
    * @return - HTML текст
    * **/
    public static  String getHtml(String text, String mytitle){
        String s = "";
        try{

            String enter = DA;
            // Wraps text in a full page with the given title, a UTF-8 meta tag and a fixed body
            // style, lines joined by DA.
            s= "<html>" + enter +
                    "<head>"+ enter +
                    "<title>"+ mytitle +"</title>"+ enter +
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" + enter+
                    "<style>"+ enter +
                    "BODY { font-family: \"Arial Unicode MS\"; font-size: 16pt; background-color: #EEE5DE }"
                    + enter +
                    "</style>" + enter +
                    "</head>" + enter + enter +
                    "<body>" +  enter +
                    text + enter +
                    "</body>" + enter +
                    "</html>";

        } catch(Exception er){}
        return s;
    } //end f-n

    /*
    * Removes "[" and "]" with symbols between them.
    * */
    public static String cutBracketBlocks_1(String text) {
        try{

            // Repeatedly deletes from the first "[" through the next "]" after it, so "a [x] b
            // [y]" gives "a  b ". With nesting, "[a[b]c]" loses "[a[b]" and keeps "c]". When no
            // "[" remains the loop ends; more than 100 deletions returns "" instead.
            StringBuffer sb = new StringBuffer(text);
            String specOpen = "[";
            String specClose = "]";
            boolean hasOpen, hasClose ;
            int pos1, pos2, cnt = 0;
            while(true){
                pos1 = sb.indexOf(specOpen);
                hasOpen = pos1 != -1;
                pos2 = sb.indexOf(specClose, pos1);
                hasClose = pos2 != -1;
                if(hasOpen & hasClose){
                    cnt++;
                    if(pos2+1 > pos1){
                        sb.delete(pos1, pos2+1);
                    }
                } else{
                    text =  sb.toString();
                    break;
                }

                if(cnt > 100){
                    text =  "";
                    break;
                }
            }
        } catch(Exception er){
            er.printStackTrace();
        }

        return text;
    }

    /*
    * If the pattern is found the function returns true.
    * The kind of word is phrase51
    * */
    public static boolean isPhrase(String word){
        boolean result = false;

        try{
            // "phrase51" is true; "phrase" alone, "phrase5a" or a word with another prefix is
            // false. Null gives false through the catch.
            if(word.startsWith(PHRASE_PREF) && word.length()>PHRASE_PREF.length()){
                String cut = word.substring(PHRASE_PREF.length());
                char[] smbls =  cut.toCharArray();
                for(int i=0; i<smbls.length;i++){
                    if(numbers.contains(""+smbls[i]) == false){
                        return result;
                    }
                }
                return true; // if all correct
            }

        } catch(Exception er){}

        return result;
    }

    /*
    * The kind of word is phrase51
    * It returns its number
    *
    * */
    public static String getNumberOfPhrase( String word){

        try{
            // Same test as isPhrase, but returns the digits, "51" for "phrase51", or "" when the
            // test fails.
            if(word.startsWith(PHRASE_PREF) && word.length()>PHRASE_PREF.length()){
                String s = word.substring(PHRASE_PREF.length());
                char[] smbls =  s.toCharArray();
                for(int i=0; i<smbls.length;i++){
                    if(numbers.contains(""+smbls[i]) == false){
                        return "";
                    }
                }
                return s; // if all correct
            }

        } catch(Exception er){}

        return "";
    }

    /*
    * Function builds an HTML page for an article.
    * */
    public static String getHtmlForContent(String rawArt, String word, TreeMap<String, String> replTags) {
        // Returns null for a null rawArt, and also when any later step throws, for example with a
        // null replTags.
        if(rawArt == null){
            return null;
        }

        try{
            // Only keys that begin with "[" are replaced in the article, in ascending key order
            // since replTags is a TreeMap. Earlier replacements can create text that later keys
            // match.
            Set<Map.Entry<String, String>> set = replTags.entrySet();
            Iterator<Map.Entry<String, String>> iter = set.iterator();
            Map.Entry<String, String> me;
            String key;
            while (iter.hasNext()) {
                me = iter.next();
                key = me.getKey();
                if (key.startsWith("[")) {
                    rawArt = StringUtils.replSomething(rawArt, key, me.getValue());
                }
            }

            boolean isSmblToUCase = false;
            // The page font is cut from the "[m1]" value by extractFontWithTags; without a usable
            // font tag the fixed Verdana tag is used.
            String mainFont =replTags.get("[m1]");
            boolean cutWord = false;
            String extractedFont = extractFontWithTags(mainFont);
            mainFont="<FONT size=\"+1\" face=\"Verdana\">";
            if(extractedFont!=null && (!extractedFont.isEmpty())){
                mainFont = extractedFont;
            }

            // The background defaults to white and gains a "#" if it lacks one, so "EEE5DE"
            // becomes "#EEE5DE".
            String bgColor = replTags.get(KEY_CONTENT_BG_COLOR);
            if(bgColor==null){
                bgColor = "#FFFFFF";
            }
            if(!bgColor.startsWith("#")){
                bgColor = "#"+bgColor;
            }

            // Sound blocks go first, then references become bold text while an escaped "\[ref"
            // still carries its backslash. Only after that are escaped brackets restored, lang
            // tags dropped and remaining backslashes removed; unescaping earlier would let escaped
            // refs turn bold.
            rawArt = StringUtils.removeFiles(rawArt);
            rawArt = StringUtils.replBackSlash(StringUtils.replLangId(StringUtils.replSqBrs(StringUtils.createBoldByRefs(rawArt, replTags, StringUtils.HASH_REPL))));

            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append(DA);
            sb.append("<head>");
            sb.append(DA);
            sb.append("<meta charset=\"UTF-8\">");
            sb.append(DA);
            sb.append("<title>");
            sb.append(DA);
            sb.append(word);
            sb.append(DA);
            sb.append("</title>");
            sb.append(DA);
            sb.append("</head>");

            sb.append(DA);
            String bodyColorStr = "<body bgcolor=\""+bgColor+"\">";
            sb.append(bodyColorStr);
            sb.append(DA);
            sb.append(mainFont);

            sb.append(DA);
            // make pageHdr
            String wordForHeader = word;

            if(isSmblToUCase){
                wordForHeader = wordForHeader.toUpperCase(Locale.ROOT);
            }

            if(!cutWord){
                sb.append("<b>"+wordForHeader+"</b><br>");
            }

            sb.append(DA);

            sb.append(rawArt);

            sb.append(DA);

            sb.append("</FONT>");
            sb.append(DA);

            sb.append("</body>");
            sb.append(DA);
            sb.append("</html>");

            return sb.toString();

        } catch(Exception er){}

        return null;
    }

    public static String removeHyperLinksForExport( String htmlText){
        try{

            // Deletes each opening "<a href=...>" tag through its ">", then every "</a>", so the
            // link text stays and an anchor around "cat" gives "cat". An opening tag with no ">"
            // is found again on each pass until the 10000 cap ends the loop.
            StringBuilder sb = new StringBuilder(htmlText);
            String aHref = "<a href=";
            String closeA = "</a>";
            int exitCnt = 0;

            int pos, pos2;
            while(true){
                pos = sb.indexOf(aHref, 0);
                if(pos == -1){
                    break;
                }
                pos2 = sb.indexOf(">", pos);
                if(pos2 != -1){
                    sb.delete(pos, pos2+1);
                }
                exitCnt++;
                if(exitCnt > 10000) {
                    System.out.println("Emergency1 (exitCnt>10000)");
                    break;
                }
            }


            htmlText = replSomething(sb.toString(), closeA, "");


        } catch(Exception er){
            er.printStackTrace();
        }

        return htmlText;
    }

    public static String createFilesLinksForSnd(String htmlText, String hashFlag_HashCode) {
        try{
            String tabName = FIRST_FILES_TABLE;
            // Turns each "[s]name[/s]" into a link to the files table, with the row name after
            // "#". With hash "H", "[s]a.wav[/s]" becomes an anchor with href "HFiles_F#a.wav", the
            // fixed italic label as its text, and a trailing non-breaking space.
            StringBuffer sb = new StringBuffer(htmlText);

            String hrefStart = "<a href=\"";
            String hrefEnd = "</a>";
            String sp = "&nbsp;";

            String startFlag = "[s]";
            String endFlag = "[/s]";

            int pos, pos2;
            // escaped flags before this position are left as they are
            int from = 0;
            String soundTxt = "<i>(слушать)</i>";
            while(true){
                pos = sb.indexOf(startFlag, from);
                if(pos == -1){
                    break;
                }
                    if(pos-1 >=0){
                        // A "[s]" preceded by a backslash is skipped by moving from past it; the
                        // backslash itself is left for later steps.
                        if(sb.substring(pos-1, pos).equals("\\")){
                            from = pos + 1;
                            continue;
                        }
                    } else{
                        // At index 0 there is no preceding character, so the block end is searched
                        // from the start of the text.
                        pos2 = sb.indexOf(endFlag);
                        if(pos2 != -1){
                            String flName = sb.substring(pos + startFlag.length(),
                                    pos2);
                            String newStr = hrefStart + hashFlag_HashCode +
                                    tabName+"#"+ flName + "\">" + soundTxt + hrefEnd + sp;
                            sb.replace( pos,pos2 + endFlag.length(),
                                    newStr);
                        } else{
                            break;
                        }
                        continue;
                    }

                // Each search restarts at from, which moves only past escaped flags. A "[s]" with
                // no "[/s]" after it ends the loop.
                pos2 = sb.indexOf(endFlag, pos);
                if(pos2 != -1){
                    String flName = sb.substring(pos + startFlag.length(),
                            pos2);
                    String newStr = hrefStart + hashFlag_HashCode +
                            tabName+"#"+ flName + "\">" + soundTxt + hrefEnd + sp;
                    sb.replace( pos,pos2 + endFlag.length(),
                            newStr);
                } else{
                    break;
                }
            }

            htmlText = sb.toString();

        } catch(Exception er){
            er.printStackTrace();
        }
        return htmlText;
    }//end f-n

    /**
     * Returns the text from the first "<font" (any case) through the last ">" in the whole string,
     * so trailing tags are included: "<b><FONT color=red>" gives "<FONT color=red>". Null input,
     * no "<font" or no ">" gives null.
     */
    private static String extractFontWithTags(String str){
        try{
            String text = str.toLowerCase();
            int pos = text.indexOf("<font");

            if(pos != -1){
                int pos2 = text.lastIndexOf(">");
                if(pos2 != -1){
                    return (str.substring(pos, pos2+1));
                }
            }
        } catch(Exception er){}

        return null;
    }

    public static String removeFiles(String htmlText) {
        try{

            // Deletes each "[s]...[/s]" block together with its file name, using the same escape
            // skipping and index-0 handling as createFilesLinksForSnd; getHtmlForContent calls it
            // so that sound markers never reach the page.
            StringBuffer sb = new StringBuffer(htmlText);

            String startFlag = "[s]";
            String endFlag = "[/s]";

            int pos, pos2;
            // escaped flags before this position are left as they are
            int from = 0;
            while(true){
                pos = sb.indexOf(startFlag, from);
                if(pos == -1){
                    break;
                }
                if(pos-1 >=0){
                    if(sb.substring(pos-1, pos).equals("\\")){
                        from = pos + 1;
                        continue;
                    }
                } else{
                    pos2 = sb.indexOf(endFlag);
                    if(pos2 != -1){
                        sb.delete( pos,pos2 + endFlag.length());
                    } else{
                        break;
                    }
                    continue;
                }

                pos2 = sb.indexOf(endFlag, pos);
                if(pos2 != -1){
                    sb.delete( pos,pos2 + endFlag.length());
                } else{
                    break;
                }
            }

            htmlText = sb.toString();

        } catch(Exception er){
            er.printStackTrace();
        }
        return htmlText;
    }//end f-n

    /**
     * Replaces [ref ...]word[/ref] blocks with hyperlinks to the word.
     */
    public static String createLinksFromRefs(String text, TreeMap<String, String> replTags, String hashFlag_HashCode) {

        StringBuilder sb = new StringBuilder(text);
        try {

            String ref = "[ref";
            String refClosed = "[/ref]";

            String hrefStart = "<a href=\"";
            String hrefEnd = "</a>";
            int pos = -1, posOfClosed, posOfRefClosed;

            int exitCnt = 0;
            while (true) {
                // Searching from pos + 1 passes over an escaped "\[ref" and over a block left as
                // it is for lack of "]" or "[/ref]"; after a replacement the search resumes inside
                // the new text.
                pos = sb.indexOf(ref, pos + 1);
                if (pos == -1) {
                    break;
                }

                if (pos == 0 || !sb.substring(pos - 1, pos).equals("\\")) {
                    posOfClosed = sb.indexOf("]", pos);
                    if (posOfClosed != -1) {
                        posOfRefClosed = sb.indexOf(refClosed, posOfClosed + 1);
                        if (posOfRefClosed != -1) {
                            //get sent
                            String sent = sb.substring(posOfClosed + 1, posOfRefClosed);

                            // With hash "H", "[ref dict=x]cat[/ref]" becomes "&nbsp;", an anchor
                            // with href "Hcat" and text "cat", then "&nbsp;"; the ref attributes
                            // are dropped.
                            String repl = "&nbsp;" + hrefStart + hashFlag_HashCode + sent + "\">"
                                    + sent + hrefEnd + "&nbsp;";


                            sb.replace(pos, posOfRefClosed + refClosed.length(), repl);

                        }
                    }
                }

                // Counts every "[ref" found, replaced or not, so at most 10001 are handled.
                exitCnt++;
                if (exitCnt > 10000) {
                    System.out.println("Emergency1 (exitCnt>10000)");
                    break;
                }
            } //end while with ref
        } catch (Exception er) {
        }

        text = sb.toString();
        return text;
    }

    /**
     * Turns each "[ref ...]text[/ref]" into "&nbsp;<b>text</b>&nbsp;", dropping the ref
     * attributes. Each search goes on from just after the last "[ref" found, so an escaped
     * "\\[ref" is passed over; the 10000 cap ends the loop.
     */
    public static String createBoldByRefs(String text, TreeMap<String, String> replTags, String hashFlag_HashCode) {

        StringBuilder sb = new StringBuilder(text);
        try {

            String ref = "[ref";
            String refClosed = "[/ref]";

            String boldStart = "<b>";
            String boldEnd = "</b>";
            int pos = -1, posOfClosed, posOfRefClosed;

            int exitCnt = 0;
            while (true) {
                pos = sb.indexOf(ref, pos + 1);
                if (pos == -1) {
                    break;
                }

                // A "[ref" missing its "]" or "[/ref]" stays in the text unchanged.
                if (pos == 0 || !sb.substring(pos - 1, pos).equals("\\")) {
                    posOfClosed = sb.indexOf("]", pos);
                    if (posOfClosed != -1) {
                        posOfRefClosed = sb.indexOf(refClosed, posOfClosed + 1);
                        if (posOfRefClosed != -1) {
                            //get sent
                            String sent = sb.substring(posOfClosed + 1, posOfRefClosed);

                            String repl = "&nbsp;" +  boldStart  + sent + boldEnd  + "&nbsp;";


                            sb.replace(pos, posOfRefClosed + refClosed.length(), repl);

                        }
                    }
                }

                exitCnt++;
                if (exitCnt > 10000) {
                    System.out.println("Emergency1 (exitCnt>10000)");
                    break;
                }
            } //end while with ref
        } catch (Exception er) {
        }

        text = sb.toString();
        return text;
    }

    public static String replBackSlash(String text) {
        String retVal = text;
        try {

            // Removes every backslash, so escape marks left by earlier steps disappear too.
            retVal = replSomething(text, "\\", "");

        } catch (Exception er) {
        }

        return retVal;
    }

    //[lang id=1033]
    //[/lang]
    public static String replLangId(String text) {
        // Deletes each opening "[lang ...]" tag through its "]", always searching from the start.
        // Then the "[/lang]" closers and the "{{slnk}}" markers go, so a tagged "cat" comes out as
        // "cat". An opening tag without "]" is found again on each pass until the 10000 cap.
        StringBuilder sb = new StringBuilder(text);
        try {
            String langId = "[lang ";
            String langIdClosed = "[/lang]";

            int pos, pos2;
            int exitCnt = 0;
            while (true) {
                pos = sb.indexOf(langId, 0);
                if (pos != -1) {
                    pos2 = sb.indexOf("]", pos);
                    if (pos2 != -1) {
                        sb.delete(pos, pos2 + 1);
                    }

                    exitCnt++;
                    if (exitCnt > 10000) {
                        System.out.println("Emergency1 (exitCnt>10000)");
                        break;
                    }
                } else break;
            }

            text = replSomething(sb.toString(), langIdClosed, "");

            text = replSomething(text, "{{slnk}}", "");
            text = replSomething(text, "{{/slnk}}", "");

        } catch (Exception er) {
            // On failure the text with the openers removed so far is returned.
            text = sb.toString();
        }


        return text;
    }


    public static String replSqBrs(String text) {
        String retVal = text;
        try {

            // Turns escaped brackets back into plain ones: the Java literal "\\[" is a backslash
            // followed by "[".
            retVal = replSomething(text, "\\[", "[");
            retVal = replSomething(retVal, "\\]", "]");


        } catch (Exception er) {
        }

        return retVal;
    }

    /*
* Functions return a string that contain "1), 2), 3)  ..."
* */
    public static String getTextForBigMsg(QFieldsCurPoses qFieldsCurPoses) {
        try {
            StringBuilder sb = new StringBuilder();
            ArrayList<String> values = new ArrayList<>(); // just of different translations
            String value;
            // Collects distinct trimmed translations in first-seen order.
            for (int i = 0; i < qFieldsCurPoses.lex_trans_CurPos.size(); i++) {
                value = (String) qFieldsCurPoses.lex_trans_CurPos.get(i);
                if (values.contains(value.trim()) == false) {
                    values.add(value.trim());
                }
            }

            // Numbers each as "n) text. " and stops once the built text passes 300 characters, so
            // the last item can push it beyond 300. The final ". " is cut, so ["cat", " cat",
            // "dog"] gives "1) cat. 2) dog".
            int cnt = 1;
            for (String str : values) {
                sb.append(cnt + ")" + " ");
                sb.append(str);
                sb.append(". ");
                cnt++;
                if (sb.length() > 300) {
                    break;
                }

            }

            int pos = sb.lastIndexOf(". ");
            return pos != -1 ? sb.substring(0, pos) : sb.toString();

        } catch (Exception er) {
            // Any failure, such as a null entry, is logged and "" is returned.
            Log.d(StringUtils.LOG_TAG, "---" + er.getMessage());

        }

        return "";
    }

    /**
     * Every character that is neither Russian nor in smblOnlyV becomes a space. Bracket spaces and
     * runs of spaces are then collapsed before the abbreviated "-л" forms are expanded; a full
     * "-либо" form, expanded again by that, is then set back.
     */
    public static String getRusOnly(String text) {

        try {
            // A null text throws inside the try, and null is returned.
            char[] chars = text.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                if (dlet.isRus("" + chars[i]) || dlet.smblOnlyV.contains("" + chars[i])) {
                } else {
                    chars[i] = ' ';
                }
                sb.append("" + chars[i]);
            }

            text = sb.toString();
            // A single replace pass shortens a run of spaces but may not collapse it, so the 4-,
            // 3- and 2-space passes run in turn.
            text = replSomething(text, "( ", " ");
            text = replSomething(text, " )", " ");
            text = replSomething(text, "    ", " ");
            text = replSomething(text, "   ", " ");
            text = replSomething(text, "  ", " ");

            // Full forms are matched too: "кого-либо" becomes "кого-либоибо", which the last
            // replacement turns back into "кого-либо".
            text = replSomething(text, "кого-л", "кого-либо");
            text = replSomething(text, "чего-л", "чего-либо");
            text = replSomething(text, "кем-л", "кем-либо");
            text = replSomething(text, "чем-л", "чем-либо");
            text = replSomething(text, "что-л", "что-либо");
            text = replSomething(text, "кто-л", "кто-либо");
            text = replSomething(text, "где-л", "где-либо");
            text = replSomething(text, "когда-л", "когда-либо");
            text = replSomething(text, "-либоибо", "-либо").trim();

        } catch (Exception er) {
        }

        return text;
    }

    /**
     * True only for non-empty text made entirely of Latin letters, spaces and non-letter symbols
     * as judged by dlet. Null and empty give false.
     */
    public static boolean isEng(String text){
        boolean result = false;
        try{
            if(text.isEmpty() == false ){
                char[] smbls = text.toCharArray();
                for(int i=0;i<smbls.length;i++){
                    String smb = ""+smbls[i];
                    if(dlet.isLat(smb) || smb.equals(" ") || (dlet.smblOnlyV.contains(smb)) ){

                    } else{
                        // The first character that fails all three tests ends the check with
                        // false.
                        return result;
                    }
                }
                return true;
            }

        } catch(Exception er){}
        return result;
    }
}//end StringUtils
