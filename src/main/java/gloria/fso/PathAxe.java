package gloria.fso;

import java.io.File;
import java.util.StringTokenizer;

 /**  Разбор путей и имён файлов
  *
  */
public class PathAxe {

    /** Берем размер файла,
     *  включая  файлы, имя которых начинается с NAME_LOGA_ и т.д.
     *  если такие есть.
     *
     * @param jdsPath         String - путь к jds-файлу
     * @return                long - размер всех jds-файлов, входящих в группу, или -1
     *
     */
   public static  long getJDSSize(String jdsPath) {
      // Sums the file and every sibling whose upper-cased name starts with the upper-cased base
      // name plus "_LOGA_". With A.jds at 100 bytes and a_loga_1 at 50, the result is 150. Any
      // exception, for example an unlistable directory, gives -1.
      long l;

    	// Берем размер самого jds-файла и остальные....
    	try {
        File test = new File(jdsPath);
        if(!test.isFile()) return -1;
        else {
         long t = 0L;
    	   PathAxe pth = new PathAxe();
    	   String whole = pth.getFileNameOnly(jdsPath,false);
    	   long sizeJDS = test.length();
    	   t = t + sizeJDS;
    	   // Перебираем файлы той же папки; если имя подходит - добавляем его размер.
    	   whole = whole.toUpperCase();
    	   File dir = test.getAbsoluteFile().getParentFile();
          String[] list = dir.list();
      for(int i=0; i<list.length; i++) {
     if(list[i].toUpperCase().startsWith(whole+"_LOGA_")) {
      //Берем размер
       File logaFl = new File(dir.getPath()+System.getProperty("file.separator")+list[i]);
       long sizeLoga = logaFl.length();
       t = t + sizeLoga;
     }//logs files
     else {
        if(list[i].toUpperCase().startsWith(whole+"_LOGA_ANCHOR")) {
          //Берем размер
          File logaAncFl = new File(dir.getPath()+System.getProperty("file.separator")+list[i]);
          long sizeLogaAnchor = logaAncFl.length();
          t = t + sizeLogaAnchor;
     }//anchor files
   }
      }//for
       l = t;
    	}
    	} catch(java.lang.Exception e) {l = -1L;}
      return l;
    }

  /** Возвращает родительский адрес файла без корня и без конечного разделителя.
    * @param flPath
    * @return путь или null при ошибке
    */
   public static String getRelativeParent2(String flPath) {
    String s = null;
    try {
   StringTokenizer st;
   String myParent = getDir(flPath, false);
       // Splitting on ':' as well turns a drive letter into a plain component: C:\a\b\f.txt gives
       // C\a\b.
       st = new StringTokenizer(myParent, ":"+System.getProperty("file.separator"));
       String cut = "";

       while (st.hasMoreTokens()) {
    	   	cut = cut + st.nextToken()+ System.getProperty("file.separator");
          }//while

       // An empty parent leaves cut empty; substring(0,-1) then throws and null is returned.
       s = cut.substring(0,cut.length()-1);

    } catch(Exception er) {er.printStackTrace(); s = null;}
    return s;
    }

  /** Возвращает последние amount частей родительского адреса файла.
    * @param flPath
    * @param amount
    * @return путь или null при ошибке
    */
   public static String getRelativeParent(String flPath, int amount) {
    String s = null;

    try {
   StringTokenizer st;
   String myParent = getDir(flPath, false);
       st = new StringTokenizer(myParent, ":"+System.getProperty("file.separator"));
       String cut = "";

       while (st.hasMoreTokens()) {
    	   	// Parts are joined with '#' and split again, so a '#' inside a folder name splits it
    	   	// into two parts.
    	   	cut = cut + st.nextToken()+ "#";
          }//while
       String[] ar = (cut.substring(0,cut.length()-1)).split("#");
      s = "";
      // Last amount parts, each followed by a separator: /x/y/z/f.txt with 2 gives y/z/. An amount
      // above the part count gives a negative index, and null is returned.
      for(int i=ar.length-amount; i<ar.length; i++) {
    	  s = s + ar[i]+System.getProperty("file.separator");
       }

    } catch(Exception er) {er.printStackTrace(); s = null;}
    return s;
    }

  /** Возвращает родительский адрес файла
    * @param flPath
    * @return путь или null при ошибке
    */
   public static String getRelativeParent(String flPath) {
    String s = null;

    try {
   StringTokenizer st;
   String myParent = getDir(flPath, false);
       st = new StringTokenizer(myParent, ":"+System.getProperty("file.separator"));
       // The result always starts and ends with a separator, and the colon is dropped: C:\a\f
       // gives \C\a\.
       s = System.getProperty("file.separator");
       while (st.hasMoreTokens()) {s += st.nextToken()+ System.getProperty("file.separator");
          }//while
    } catch(Exception er) {er.printStackTrace(); s = null;}
    return s;
    }

 /** Возвращает полное имя файла - имя+точка[.]+расширение.
    * Если расширения нет, то возвращается только имя
    * @param flPath
    * @return
    */
   public static String getFileNameWhole(String flPath) {
    String rv;
    if(getFileExt(flPath, false).length()>0) {
       rv = getFileNameOnly(flPath, false)+"."+getFileExt(flPath, false);
         } else rv = getFileNameOnly(flPath, false);
    return rv;
   }

 /** Возвращает наименование ВОЗМОЖНО родительского каталога в строке - убрав
 * то, что похоже на имя файла
 *
 */
public static String getDir(String flPath, boolean isDirControl) {
String rv;
String str = System.getProperty("file.separator");


File fl = new File(flPath);
if(isDirControl) {
 boolean isDir = fl.isDirectory();
 // With the check on, an existing directory is returned unchanged rather than cut.
 if(isDir) return flPath;
 }
try {
 if(flPath=="") rv = "";
 else {  int pos = flPath.lastIndexOf(str);
	     if(pos != -1) rv = flPath.substring(0, pos);
	     else {
	      	pos = flPath.lastIndexOf("/");
		    if(pos != -1) rv = flPath.substring(0, pos);
       	    else rv = "";
	     }//else
	}// else если flPath не ""
 } catch (Exception e) {rv = "";}
 return rv;

}


 /** Возвращает путь с конечным разделителем,
 * типа /dir1/dir2/dir3/
 *
 */
public static String pathNormal(String evalPath) {

 String str = System.getProperty("file.separator");

int bs=0;
// Keeps the separator style already in the path: a/b becomes a/b/ even on Windows. A path without
// any separator gets the platform separator.
if(evalPath.indexOf(str) !=-1) bs = 1;
else if(evalPath.indexOf("/") != -1) bs = 2;
else bs = 3;
String res;

if(!evalPath.endsWith(str) & !evalPath.endsWith("/")) {
 switch(bs) {
  case 1: res = evalPath + str;
	      evalPath = res;
		  break;
  case 2: res = evalPath + "/";
	      evalPath = res;
	      break;
case 3: res = evalPath + str;
	    evalPath = res;
	    break;
  default : evalPath = "";
	       }
 }

return evalPath;

}




 /** Возвращает расширение файла. При isFileControl - пустая строка,
 * если это не существующий файл.
 *
 */
public static String getFileExt(String flPath, boolean isFileControl) {
File fl = new File(flPath);
boolean isDir=false,notFile=false;

 if(isFileControl) {
 isDir = fl.isDirectory();  notFile = !fl.isFile();
  // With the check on, anything but an existing regular file gives "".
  if(notFile | isDir ) return "";
 }

 String res="";
try {
 String fn = fl.getName();
// The dot test is on the last name component, so a dot only in a folder name, as in dir.v2/file,
// gives "", and so does a single leading dot, as in .profile. Otherwise the last dot wins:
// a.tar.gz gives gz.
if(fn.lastIndexOf(".") <= 0) { res = "";}
  else {
  int pos = flPath.lastIndexOf(".");
  if(pos != -1){ res = flPath.substring(pos+1);}
 	    else {res = "";}
        }
 }catch(Exception e) {res = "";}

return res;

}

 /** Возвращает имя файла без расширения. При isFileControl - пустая строка,
 * если это не существующий файл.
 *
 */
public static String getFileNameOnly(String flPath, boolean isFileControl) {
String res;

File fl = new File(flPath);
boolean isDir=false,notFile=false;

 if(isFileControl) {
 isDir = fl.isDirectory();  notFile = !fl.isFile();
	 if(notFile | isDir ) return "";
 }

 // Cuts at the last dot: a.tar.gz gives a.tar and readme stays readme. A name with a single
 // leading dot, such as .profile, is kept whole.
 try {  StringTokenizer st = new StringTokenizer(fl.getName(),".");
	   if(st.countTokens()>=2) {
                 res = st.nextToken();
                 int pos = fl.getName().lastIndexOf(".");
                 if(pos > 0) res = fl.getName().substring(0, pos);
                 else res = "";

                  }
	else res = fl.getName();
	} catch(Exception e) {res = "";}
	return res;

}

public static String UserDir() {
	return System.getProperty("user.dir");
    }//userDir

   public static String UserHome() {
 	return System.getProperty("user.home");
     }//userHome

  public static String getSeparator(String Link) {
  String rv;
  // '/' takes priority over the platform separator; "" means the link has neither.
  if(Link.indexOf("/") != -1) rv = "/";
    else {
     if(Link.indexOf(System.getProperty("file.separator")) != -1) rv =  System.getProperty("file.separator");
    else rv = "";
 }
    return rv;
  }


}
