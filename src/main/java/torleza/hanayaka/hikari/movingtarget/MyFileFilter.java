/*
 * Decides which files pass a filename filter, working in one of two modes chosen by the flag
 * isMask. In list mode, a file passes if its lower-cased name starts with any stored name prefix
 * and ends with "." plus any stored extension. In mask mode, a "name.ext" pattern is cut at the
 * dot, and each half is cut at '*' into pieces that must appear in order. The mask constructor and
 * setMask enter mask mode, while the two-string constructor, addName and addExtension enter list
 * mode. accept builds a File from dir and name and hands it to myaccept. myaccept applies the
 * active mode, then the size bounds, then lets any directory through; it keeps its working verdict
 * in the field fileOK, which each call overwrites.
 */
package torleza.hanayaka.hikari.movingtarget;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

public class MyFileFilter implements FilenameFilter {

    //class - my impl. of FileFilter. Moving target App.

    private String name = null;
    private String ext = null;
    private boolean fileOK = true;
    /**
     * Extensions for list mode, stored as given and without the dot; addExtension keeps out
     * entries that differ only in case.
     */
    private Vector customExt = new Vector();
    /**
     * Name prefixes for list mode; addName keeps out entries that differ only in case.
     */
    private Vector customName = new Vector();

    private String mask = "*.*";
    private String nameMask = "*";
    private String extMask = "*";
    private boolean isMask = false;
    /**
     * -1 means there is no upper size limit; fileSizeIsOk tests for it explicitly.
     */
    private long maxSize = -1;
    private long minSize = 0;
    /**
     * Pieces of nameMask between '*' characters, for example {"ab","cd"} for "ab*cd"; these stay
     * null until a mask has been parsed.
     */
    private String[] nameSub;
    private String[] extSub;

    public MyFileFilter() {

    }

    public MyFileFilter(String mask){
        isMask = true; //work by full MASK //
        // StringTokenizer skips empty tokens, so only a mask that has exactly two non-empty parts
        // around dots sets both halves. "*.txt" gives "*" and "txt", but "txt" or "a.b.c" falls
        // back to "*" and "*", which lets every name through.
        StringTokenizer st = new StringTokenizer(mask.toLowerCase(),".");

        this.mask = mask;

        if (st.countTokens()==2){
            nameMask = st.nextToken();
            extMask = st.nextToken();
        } else {
            nameMask = "*";
            extMask = "*";
        }
        // A half made only of '*' produces zero pieces, and FileIsOK treats an empty piece array
        // as matching anything.
        StringTokenizer nameT = new StringTokenizer(nameMask,"*");
        StringTokenizer extT = new StringTokenizer(extMask,"*");
        nameSub = new String[nameT.countTokens()];
        extSub = new String[extT.countTokens()];
        int cnt = 0;
        while (nameT.hasMoreTokens()){
            nameSub[cnt]=nameT.nextToken();
            cnt++;
        }
        int cnt1 = 0;
        while (extT.hasMoreTokens()){
            extSub[cnt1] = extT.nextToken();
            cnt1++;
        }
    }

    /**
     * Either argument may be null and is then skipped; a non-null one becomes the first list
     * entry.
     */
    public MyFileFilter(String name, String ext) {
        this.name = name;
        this.ext = ext;
        if (name!=null){
            addName(name);
        }

        if (ext!=null){
            addExtension(ext);
        }
    }

    public boolean myaccept(File f) {

        if (!isMask) {

            boolean extOK = false;
            boolean nameOK = false;

            String flName = f.getName();
            int i;
            fileOK = true;
            flName = flName.toLowerCase();

            // The file passes the name test if it starts with any one prefix. The break stops at
            // the first hit; if none hits, nameOK stays false and the following &= fails the file.
            // An empty list skips the test entirely.
            if ((customName.size() > 0)) {
                for (i = 0; i < customName.size(); i++) {
                    this.name = (String) customName.get(i);
                    nameOK = (flName.startsWith(this.name.toLowerCase())); // start from//
                    if (nameOK) {
                        fileOK &= nameOK;
                        break;
                    }//if//
                }//for//
                fileOK &= nameOK;
            }

            if (customExt.size() > 0) {
                for (i = 0; i < customExt.size(); i++) {
                    this.ext= (String) customExt.get(i);
                    // The dot is required, so ext "txt" accepts "Report.TXT" but not "mytxt".
                    extOK = flName.endsWith("." + ext.toLowerCase());
                    if (extOK) {
                        fileOK &= extOK;
                        break;
                    }//if//
                }//for//
                fileOK &= extOK;
            }
        } else {
            fileOK = FileIsOK(f);
        }

        //check on file size
        fileOK &= fileSizeIsOk(f);
        //add check on directory //
        fileOK = fileOK | f.isDirectory();
        return fileOK;
    }//myaccept//

    public void addExtension(String ext) {
        // Any later call switches back to list mode; the mask fields are left as they were, but
        // they are no longer consulted.
        isMask = false;
        boolean exist = false;
        // Comparison ignores case, and the spelling added first is the one kept.
        for (int i = 0; i < customExt.size(); i++) {
            String item = (String) customExt.get(i);
            if (item.toLowerCase().equals(ext.toLowerCase())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            customExt.add(ext);
        }
    }

    /**
     * Returns the internal Vector itself, the same object that getCustomExt returns, so a caller's
     * changes alter the filter.
     */
    public Vector getExtensionsV() {
        return customExt;
    }

    public void addName(String name) {
        // Switches to list mode and skips a prefix that is already present in another case.
        isMask = false;
        boolean exist = false;
        for (int i = 0; i < customName.size(); i++) {
            String item = (String)customName.get(i);
            if (item.toLowerCase().equals(name.toLowerCase())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            customName.add(name);
        }
    }

    /**
     * Builds display text: names {"img"} and extensions {"jpg","png"} give "NAME:  img*    EXT:
     * *.jpg *.png". If both lists are empty, the result is an empty string; in mask mode, the mask
     * text is returned.
     */
    public String getDescription() {

        String allName = "";
        String allExt = "";

        if (!isMask) {
            int j;
            for (j = 0; j < customName.size(); j++) {
                String item = (String) customName.get(j);
                allName += " " + item + "*";
            }
            for (j = 0; j < customExt.size(); j++) {
                String item = (String) customExt.get(j);
                allExt += " *." + item;
            }
            if ((customName.size() > 0) & (customExt.size() > 0)) {
                allName = "NAME: " + allName + "    EXT: " + allExt;
            } else if (customName.size() > 0) {
                allName = "NAME: " + allName;
            } else if (customExt.size() > 0) {
                allName = "EXT: " + allExt;
            }
        } else {
            allName = getMask();
        }
        return allName;
    }

    //anylize canse sensitiv only by sets
    private boolean esGibt(String[] myAr, String myStr, boolean CaseSens) {
        // Tells whether all pieces occur in text in the given order, with each search starting
        // just after the previous match. FileIsOK only uses the case-insensitive branch. With
        // pieces {"ab","cd"}, "xabycd" finds "ab" at 1, moves pos to 3, then finds "cd" at 4 and
        // returns true. "cdab" finds "ab" at 2, moves pos to 4, finds no "cd" and returns false.
        boolean result = true;
        int isOK = 1;
        int pos = 0;
        String[] subs = myAr;
        String text = myStr;
        try {
            if (CaseSens) {

                if (subs.length > 0) {
                    for (int i = 0; i < subs.length; i++) {
                        isOK *= text.indexOf(subs[i], pos);
                        pos = text.indexOf(subs[i].toLowerCase(), pos) + subs[i].length() - 1;
                        pos = text.indexOf(subs[i].toLowerCase(), pos) + subs[i].length();
                        if (isOK == 0) {
                            isOK = 1;
                        }
                        if (isOK < 0) {
                            break;
                        }
                    }
                } else {
                    isOK = 1;
                }//if//

            } else {
                text = text.toLowerCase();
                if (subs.length > 0) {
                    for (int i = 0; i < subs.length; i++) {

                        isOK = text.indexOf(subs[i].toLowerCase(), pos);
                        pos = text.indexOf(subs[i].toLowerCase(), pos) + subs[i].length();
                        // Index 0 is a hit at the very start; it is turned into 1 so that only a
                        // negative value stands for a miss.
                        if (isOK == 0) {
                            isOK = 1;
                        }

                        if (isOK < 0) {
                            break;
                        }
                    }
                } else {
                    isOK = 1;
                }//if//
            }//if//
            if (isOK < 0) {
                result = false;
            }
        } catch (Exception er) {er.printStackTrace();}//catch//

        return result;

    }//esGibt//

    //************work with MASK***************//
    public void setMask(String mask){
        // Stores the new mask and reparses it, which turns mask mode on; list entries are kept but
        // ignored.
        this.mask = mask;
        callConstruct();
    } //setMask//
    
    public String getMask(){
        return mask;    
    } //getMask//

    public boolean accept(File dir, String name) {
        // Joins dir and name with the platform separator, so myaccept sees the full path for its
        // isDirectory and length checks.
        File fl = new File(dir.getPath()+System.getProperty("file.separator")+name);
        return myaccept(fl);
    } //accept//
    
    /**
     * Splits at the last dot, so "photo.backup.JPG" gives the name "photo.backup" and the
     * extension "JPG". With the mask "img*.jpg", "IMG_01.JPG" passes: "img_01" holds "img" and
     * starts with it because the mask does not open with '*', and "jpg" ends with "jpg". A name
     * with no dot has a null extension and passes only if the extension half of the mask yields no
     * pieces.
     */
    private boolean FileIsOK(File f){
        boolean result = false;
        String flExt = null; 
        String flName;
        if (f.getName().lastIndexOf(".") != -1) {
            flExt = f.getName().substring(f.getName().lastIndexOf(".") + 1);
            flName = f.getName().substring(0, f.getName().lastIndexOf("."));
        } else {
            flName = f.getName();
        }
       
        fileOK = true;
        flName = flName.toLowerCase();

        if (!f.isDirectory() & f.getName().lastIndexOf(".") != -1) {
            flExt = flExt.toLowerCase();
        }
        if (flName!= null) {
            fileOK &= esGibt(nameSub, flName, false);
            // A mask half that does not begin with '*' anchors its first piece at the start, and
            // one that does not end with '*' anchors its last piece at the end; "ab*" therefore
            // rejects "xab".
            if (!nameMask.startsWith("*") & nameSub.length > 0) {
                fileOK &= (flName.startsWith(nameSub[0]));
            }
            if (!nameMask.endsWith("*") & nameSub.length > 0) {
                fileOK &= (flName.endsWith(nameSub[nameSub.length - 1]));
            }
        }
        if (flExt!= null) {
            fileOK &= esGibt(extSub, flExt, false);
            if (!extMask.startsWith("*") & extSub.length > 0) {
                fileOK &= (flExt.startsWith(extSub[0]));
            }
            if (!extMask.endsWith("*") & extSub.length > 0) {
                fileOK &= (flExt.endsWith(extSub[extSub.length - 1]));
            }
        } else {
            if (extSub.length == 0) {

            } else {
                fileOK = false;
            }
        }
            result = result | fileOK;
            result = result | f.isDirectory();
        
        return result;
    }//FileIsOK//
    
    public Vector getCustomExt(){
        return customExt;    
    } //getCustomExt//
    //^^^^^^^^^^^^^^^^work with Mask ^^^^^^^^^^^^^^^^^^^^^//
    
    private void callConstruct(){
        // Repeats the mask constructor's parsing for a mask set later; the two must stay alike so
        // that both ways of entering mask mode behave the same.
        isMask = true;
        StringTokenizer st = new StringTokenizer(mask.toLowerCase(),".");
        if (st.countTokens()==2){
            nameMask = st.nextToken();
            extMask = st.nextToken();
        } else {
            nameMask = "*";
            extMask = "*";
        }
        StringTokenizer nameT = new StringTokenizer(nameMask,"*");
        StringTokenizer extT = new StringTokenizer(extMask,"*");
        nameSub = new String[nameT.countTokens()];
        extSub = new String[extT.countTokens()];
        int cnt = 0;
        while (nameT.hasMoreTokens()){
            nameSub[cnt]=nameT.nextToken();
            cnt++;
        }
        int cnt1 = 0;
        while (extT.hasMoreTokens()){
            extSub[cnt1] = extT.nextToken();
            cnt1++;
        }
    } //callConstruct//
    
    public void clearCustomExt(){
        // Clears only the list. If both lists are empty in list mode, only the size check and the
        // directory rule still decide.
        customExt.clear();
    } //clearCustomExt//

    public void clearCustomName(){
        customName.clear();
    } //clearCustomName//

    private boolean fileSizeIsOk(File f){
        boolean result = false;
        
        // Passes when length is at least minSize and either at most maxSize or maxSize is -1. With
        // minSize 100 and no maximum, a 50-byte file fails and a 5000-byte file passes; with
        // maxSize 1000, the 5000-byte file fails.
        result = ( (f.length()>=minSize ) & (f.length() <= maxSize)) | ((f.length()>=minSize )& (maxSize==-1) );
        
        return result;
    } //fileSizeIsOk//

    public void setMaxSize(long newMaxSize){
        try {
            // Values below -1 are stored as -1, which means no limit; 0 lets only empty files
            // through while minSize is 0.
            if (newMaxSize>=-1){
                maxSize = newMaxSize; 
            } else {
                maxSize = -1; 
            }
            
        } catch (Exception e) {
            maxSize = -1;            
        } //try-catch//
    } //setMaxSize//

    public long getMaxSize(){
        return maxSize;
    } //getMaxSize//

    public void setMinSize(long newMinSize){
        try {
            // Negative values are stored as 0, which is no lower bound because lengths are never
            // negative.
            if (newMinSize>=0){
                minSize = newMinSize; 
            } else {
                minSize = 0; 
            }
            
        } catch (Exception e) {
            minSize = 0;            
        } //try-catch//
    } //setMinSize//

    public long getMinSize(){
        return minSize;
    } //getMinSize//
    

} // class MyFileFilter//
