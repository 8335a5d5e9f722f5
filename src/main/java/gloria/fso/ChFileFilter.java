/*
 * Filters directory entries, accepting a file either by lists of name prefixes and extensions or
 * by one wildcard mask, and in both cases also by a size range, while directories always pass. The
 * isMask flag picks the mode: the mask constructor and setMask turn it on, and the list
 * constructor, addName and addExtension turn it off. FileDirList hands this filter to File.list
 * and walks the directories it gets back, packing the results into an FSOkit. Each call to accept
 * writes its result into the shared field fileOK, so calls on one instance share that field.
 */
package gloria.fso;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class decides acceptance of separate file or directory.
 * Directories are always accepted.
 * It allows doing selection of files in directory for name and extension. Both by usual, both upon creation and allocation of mask.
 *
 * Be recurred of also to classes FSOkit and PathAxe
 */

public class ChFileFilter implements FilenameFilter{

    final String LOG_TAG = "myLogs";

    /**
     * The constructor stores its arguments here, but accept(File) overwrites them in list mode
     * with the last list entry it compared.
     */
    private String name=null;
    private String ext=null;
    private boolean fileOK=true;
    private Vector<String> customExt=new Vector<String>();
    private Vector<String> customName=new Vector<String>();
    private String mask="*.*";
    private String nameMask="*";
    private String extMask="*";
    /**
     * When true, accept uses nameSub and extSub from the parsed mask; when false it uses
     * customName and customExt.
     */
    private boolean isMask=false;
    /**
     * These are the pieces of the name and extension masks between stars. They stay null until the
     * mask constructor or setMask parses a mask.
     */
    private String[] nameSub;
    private String[] extSub;
    /**
     * maxSize -1 means no upper limit; minSize 0 means no lower limit.
     */
    private long maxSize=-1;
    private long minSize=0;


    public ChFileFilter(){};

    /* Constructor with a single name prefix and a single extension.

    @param String name put up the value which is checked with begin of like of file name.
    @param String ext put up the value which is checked with end of like of file name
     */
    public ChFileFilter(String name, String ext){
        this.name=name;
        this.ext=ext;
        if (name!=null) addName(name);
        if (ext!=null) addExtension(ext);
    }

    /**
     * The lowercased mask is split on dots, and only exactly two tokens give separate name and
     * extension masks. For example, "Rep*.t*t" gives nameMask "rep*" and extMask "t*t", so nameSub
     * is ["rep"] and extSub is ["t","t"]. ".txt" or "a.b.c" give both masks "*", whose piece
     * arrays are empty and match anything. this.mask keeps the original case for getDescription.
     */
    public ChFileFilter(String mask){
        isMask=true;
        StringTokenizer st;
        st=new StringTokenizer(mask.toLowerCase(),".");

        this.mask=mask;
        if (st.countTokens()==2) {
            nameMask=st.nextToken();
            extMask=st.nextToken();
        }else{nameMask="*";extMask="*";};
        StringTokenizer nameT= new StringTokenizer(nameMask,"*");
        StringTokenizer extT= new StringTokenizer(extMask,"*");
        nameSub=new String[nameT.countTokens()]; extSub=new String[extT.countTokens()];

        int i=0;
        while (nameT.hasMoreTokens()){
            nameSub[i]=nameT.nextToken();
            i++;
        };
        i=0;
        while (extT.hasMoreTokens()){
            extSub[i]=extT.nextToken();
            i++;
        };
    }

    /**
     * In list mode the lowercased name must start with some prefix and end with "." plus some
     * extension, ignoring case. An empty list skips its check.
     */
    private boolean accept(File f){
        boolean nameOK, extOK;

        if (!isMask){
        nameOK=false; extOK=false;
        String flName=f.getName();
        fileOK=true;

        flName=flName.toLowerCase();

        int i;
        if (customName.size()>0) {
            for (i=0; i<customName.size(); i++){
            name=customName.get(i);
            nameOK=flName.startsWith(name.toLowerCase());
            if (nameOK) break;
            };
            fileOK=fileOK & nameOK;
        };

        if (customExt.size()>0) {
            for (i=0; i<customExt.size(); i++){
               ext=customExt.get(i);
               extOK=flName.endsWith("."+ext.toLowerCase());
               if (extOK) break;
            };
            fileOK=fileOK & extOK;
        };
    }else{fileOK=FileIsOK(f);};
    // The size range is tested for files and directories alike, but the OR on the next line lets
    // every directory through anyway.
    fileOK=fileOK & fileSizeIsOk(f);
    fileOK=fileOK | f.isDirectory();
    return fileOK;
    }

    /**
     * Adds an extension to the accepted list; extensions already present (ignoring case) are skipped.
     *
     * @param ext Extension to add
     */
    public void addExtension(String ext){
        // Adding an extension switches the filter back to list mode even if a mask was set.
        isMask=false;
        String str;
        boolean exist=false;
        for (int i=0; i<customExt.size(); i++){
            str=customExt.get(i);
            if (str.toLowerCase().equals(ext.toLowerCase())){
                exist=true;
                        break;
            }
        }
        if (!exist) customExt.add(ext);
    }

    /**
     * Returns the filter's own vector, so changes the caller makes to it change the filter.
     */
    public Vector<String> getExtensionsV(){
        return customExt;
    }

    /**
     * Works like addExtension: a case-insensitive duplicate is skipped, and list mode is switched
     * on.
     */
    public void addName(String name){
        isMask=false;
        boolean exist=false;
        String str;
        for (int i=0; i<customName.size(); i++){
            str=customName.get(i);
            if (str.toLowerCase().equals(name.toLowerCase())){
                exist=true;
                        break;
            }
        }
        if (!exist) customName.add(name);
    }
    /**
     * Do formally represents description of state of files and catalogs considered
     * @return "String" of representation
     */
    public String getDescription(){
        // For names ["rep"] and extensions ["txt"] this gives "NAME:  rep*    EXT:  *.txt", with a
        // double space because each entry starts with a space. With both lists empty it gives "".
        // In mask mode it returns the mask text as set.
        String allName="", allExt="";
        if (!isMask) {
        for (int i=0; i<customName.size();i++){
            String str=customName.get(i);
            allName+=(" "+str+"*");
        };
        for (int i=0; i<customExt.size();i++){
            String str=customExt.get(i);
            allExt+=(" *."+str);
        };
        if ((customName.size()>0) & (customExt.size()>0)) allName="NAME: "+allName+"    EXT: "+allExt;
        else if (customName.size()>0) allName="NAME: "+allName;
        else if (customExt.size()>0) allName="EXT: "+allExt;
        }else allName=getMask();
        return allName;
    }

    // Checks that the mask parts occur in myStr one after another
    private boolean esGibt(String[] myAr, String myStr){
        // isOK holds the last found position, and any miss makes it negative and ends the loop.
        // Each part is searched from just after the previous one: parts ["ab","cd"] in "xabycd"
        // are found at 1 and 4, giving true. An empty part list matches anything.
        boolean result=true; int isOK=1; int pos=0;
        String str=myStr;
        try {
            str=str.toLowerCase();
            if (myAr.length>0){
                for (int i=0; i<myAr.length;i++){
                    isOK=str.indexOf(myAr[i].toLowerCase(),pos);
                    pos=str.indexOf(myAr[i].toLowerCase(),pos)+myAr[i].length();
                    if (isOK==0) isOK=1;
                    if (isOK<0) break;
                };
            }else isOK=1;
            if (isOK<0) result=false;
        }catch (Exception er){er.printStackTrace();};
        return result;
    }

    /**
     * Re-parses the mask and switches to mask mode. The name and extension lists are kept but
     * ignored until addName or addExtension is called.
     */
    public void setMask(String mask){
        this.mask=mask;
        callConstruct();
    }

    private String getMask(){ return mask;}




    /**
     * Splits at the last dot, so "report.tar.gz" gives name "report.tar" and extension "gz". The
     * pieces must occur in order, and a side of the mask without a star anchors its first or last
     * piece. With the mask "rep*.txt", the name must start with "rep" and the extension must start
     * and end with "txt".
     */
    private boolean FileIsOK(File f){
        String flName,flExt=null;
        if (f.getName().lastIndexOf(".")!=-1){
           flExt=f.getName().substring(f.getName().lastIndexOf(".")+1);
           flName=f.getName().substring(0,f.getName().lastIndexOf("."));
        }else{flName=f.getName();};

        fileOK=true;

        flName=flName.toLowerCase();
        // The extension is lowercased to match the mask pieces, which come from the lowercased
        // mask.
        if (!f.isDirectory() & f.getName().lastIndexOf(".")!=-1){
        if (flExt!=null) {
            flExt=flExt.toLowerCase();
            };
        };
        fileOK=fileOK & esGibt(nameSub, flName);
        if (!nameMask.startsWith("*") & nameSub.length>0) fileOK=fileOK & flName.startsWith(nameSub[0]);
        if (!nameMask.endsWith("*") & nameSub.length>0) fileOK=fileOK & flName.endsWith(nameSub[nameSub.length-1]);

        if (flExt!=null) {
           fileOK=fileOK & esGibt(extSub, flExt);

            if (!extMask.startsWith("*") & extSub.length>0) fileOK=fileOK & flExt.startsWith(extSub[0]);
            if (!extMask.endsWith("*") & extSub.length>0) fileOK=fileOK & flExt.endsWith(extSub[extSub.length-1]);
        }else{
            // A name with no dot passes only when the extension mask has no pieces, as with "*".
            if (extSub.length!=0) fileOK=false;
        };
        fileOK=fileOK | f.isDirectory();

        return fileOK;
    }


    public Vector<String> getCustomExt(){ return customExt;};

    /**
     * Repeats the mask constructor's parsing on the current mask field.
     */
    private void callConstruct(){
        isMask=true;
        StringTokenizer st;

        st=new StringTokenizer(mask.toLowerCase(),".");
        if (st.countTokens()==2) {
            nameMask=st.nextToken();
            extMask=st.nextToken();
        }else{nameMask="*";extMask="*";};

        StringTokenizer nameT= new StringTokenizer(nameMask,"*");
        StringTokenizer extT= new StringTokenizer(extMask,"*");

        nameSub=new String[nameT.countTokens()]; extSub=new String[extT.countTokens()];

        int i=0;

        while (nameT.hasMoreTokens()){
            nameSub[i]=nameT.nextToken();
            i++;
        };
        i=0;
        while (extT.hasMoreTokens()){
            extSub[i]=extT.nextToken();
            i++;
        };
    }

    public void clearCustomExt(){ customExt.clear();};
    public void clearCustomName(){ customName.clear();};

    private boolean fileSizeIsOk(File f){
        // With minSize 10 and maxSize -1, any length of at least 10 passes. With maxSize 100, only
        // lengths 10 to 100 inclusive pass.
        return (f.length()>=minSize & maxSize==-1) | (f.length()>=minSize & f.length()<=maxSize);
    }

    /**
     * Values below -1 become -1, which means no upper limit.
     */
    public void setMaxSize(long newMaxSize){
        try {
           if (newMaxSize>=-1) maxSize=newMaxSize;
           else maxSize=-1;
        }catch(Exception e){maxSize=-1;}
    }
    public long getMaxSize(){return maxSize;};

    /**
     * Negative values become 0.
     */
    public void setMinSize(long newMinSize){
        try {
            if (newMinSize>=0) minSize=newMinSize;
            else minSize=0;
        }catch(Exception e){minSize=0;}
    }

    public long getMinSize(){return minSize;};

    /**
     * Called by File.list for each entry. It joins the normalized directory path and the entry
     * name into a File and applies the filter to it.
     */
    public boolean accept(File dir, String name) {
        File fl=new File(PathAxe.pathNormal(dir.getPath())+name);
        return this.accept(fl);
    }

    /**
     * Returns the Files vector of FileDirList, or null if building it throws.
     */
    public Vector<String> getFilesAsPathsVector(String dirPath, boolean SubDirectory){
        FSOkit kit; Vector vector=null;
        try{
          kit =FileDirList(dirPath, SubDirectory);
          vector=kit.Files;
        }catch(Exception e){};
        return vector;
    }

    /**
     * dirV works as a stack: the last directory is popped and listed through this filter. Accepted
     * files go to fileV, and subdirectories, which the filter always accepts, are pushed for a
     * depth-first walk. If listing a directory throws, including when dir.list returns null, its
     * path goes to dropped. In recursive mode the loop runs until dirV is empty, so Dirs comes
     * back empty. With SubDirectory false it stops after the first directory, leaving that
     * directory's subdirectories in Dirs.
     */
    public FSOkit FileDirList(String dirPath, boolean SubDirectory){

        Vector<String> fileV=new Vector<String>();
        Vector<String> dirV=new Vector<String>();
        Vector<String> dropped=new Vector<String>();
        String myPath="";
        dirV.addElement(dirPath);

        while (dirV.size()>0){
          try{
            myPath=dirV.get(dirV.size()-1);
            dirV.remove(dirV.size()-1);

            File dir=new File(myPath);
            String myList[]=dir.list(this);

            try{
                for (int i=0; i<myList.length; i++){
                  File testF=new File( PathAxe.pathNormal(myPath) + myList[i]);
                  if (testF.isFile()) fileV.addElement(testF.getPath());
                  else if (testF.isDirectory()) dirV.addElement(testF.getPath());
                };
                // Stopping here leaves the first level's subdirectories unvisited in dirV, and
                // they are returned as Dirs.
                if (!SubDirectory) {
                    Log.d(LOG_TAG, "break");
                    break;
                }
            }catch(Exception e){dropped.addElement(myPath);};

          }catch(Exception e){dropped.addElement(myPath);};
        };
        return new FSOkit(fileV,dirV,dropped);
    }

    /* That inner class is execution envelope as well for completing of getting of values of method
    FileDirList
     */
    public class FSOkit {
        public static final int ALL = 0;
        public static final int FILES_ONLY = 1;
        public static final int DIRS_ONLY = 2;

        public Vector Files = new Vector();
        public Vector Dirs = new Vector();
        public Vector Droppeds = new Vector();

        public String fCom = "Files:";
        public String dCom = "Dirs:";
        public String drCom = "Droppeds:";

        FSOkit(Vector Files, Vector Dirs, Vector Droppeds) {
            this.Files = Files;
            this.Dirs = Dirs;
            this.Droppeds = Droppeds;
        }


        /**
         * Returns "" when the vector is null or the index is out of range; getDir and getDropped
         * do the same.
         */
        public String getFile(int Number){
            String res="";
            try {if (Files!=null) res=(String)Files.get(Number);} catch (Exception e) {};
            return res;
        }
        public String getDir(int Number){
            String res="";
            try {if (Dirs!=null) res=(String)Dirs.get(Number);} catch (Exception e) {};
            return res;
        }

        public String getDropped(int Number){
            String res="";
            try {if (Droppeds!=null) res=(String)Droppeds.get(Number);} catch (Exception e) {};
            return res;
        }
    };



}
