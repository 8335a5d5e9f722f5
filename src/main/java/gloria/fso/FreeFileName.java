/*
 * Finds an unused file or directory name by adding or raising a numeric suffix until no existing
 * file or directory has that path. It also checks names against an allowed character set, using a
 * create-and-delete probe when a name fails. Path splitting comes from PathAxe and suffix building
 * from OpWithExtracts. Each instance keeps one Vector of strings that its instance methods share.
 * getFreeNoRepeat appends every name it returns and rejects names already in the Vector. Adding
 * the INACTIVITY_COMMAND marker makes getFreeFileNameNOS and getFreeNoRepeat return their input
 * unchanged until the marker is deleted or reset is called.
 */
package gloria.fso;

import gloria.mathproc.OpWithExtracts;

import java.io.File;

public class FreeFileName extends PathAxe{

/**
 * Marker string stored among the names; its presence in the Vector is what switches the instance
 * generators off.
 */
public static final String INACTIVITY_COMMAND = "Return starting parameter!";
/**
 * Elements must be Strings: commandExist and nameExist cast each one, so another type throws
 * ClassCastException, and a null element throws NullPointerException in commandExist.
 */
private java.util.Vector fNamesV;

public FreeFileName() {
	fNamesV = new java.util.Vector();
}

public FreeFileName(java.util.Vector newVector) {
	// Keeps the caller's Vector itself, not a copy, so later changes through either reference are
	// seen by both.
	fNamesV = newVector;

}

public java.util.Vector getNamesVector() {

  return fNamesV;

  }

public void add_INACTIVITY_COMMAND() {
  // Added at most once.
  if(!commandExist()) fNamesV.addElement(INACTIVITY_COMMAND);
}

public void delete_INACTIVITY_COMMAND() {
 try {
   if(commandExist())
  	 for(int i=0; i<fNamesV.size(); i++)
     if(((String)fNamesV.get(i)).equals(INACTIVITY_COMMAND)) {
	              // Only the first match is removed. Exceptions such as a ClassCastException from
	              // a non-String element are swallowed.
	              fNamesV.removeElementAt(i);
	              break;
		          }
	} catch (java.lang.Exception e) {}
}
public void setNamesVector(java.util.Vector newVector) {

	fNamesV = newVector;
	}
public void addNamesVector(java.util.Vector addVector) {
  // A null argument is ignored; elements are appended in order with duplicates kept.
  if(addVector != null)
   for(int i=0; i<addVector.size(); i++) fNamesV.addElement(addVector.get(i));

	}

public boolean commandExist() {
 boolean rv = false;
 for(int i=0; i<fNamesV.size(); i++) {
        if(((String)fNamesV.get(i)).equals(INACTIVITY_COMMAND)) {rv = true; break;}
		 }
 return rv;
}

/**
 * Получение свободного имени файла на основании евалуативного.
 * Расширение файла не трогаем. Если совпадение - добавляем '_'
 * и номер к имени файла (а если номер уже есть, то увеличиваем его).
 *
 * @param evalFileName String   -requested filename.
 *
 * @return String               -result filename, free; "" if the
 *                              directory does not exist.
 */
public static String getFreeFileName(String evalFileName) {
 String rv;

 String dir,dir1,name,ext;
 String newname = "";
 Long cnt = new Long(0);
 long c=0l,nameNumber;
 // With the check on, a path that is itself a directory is used as the directory; otherwise the
 // text before the last separator is taken.
 dir1 = getDir(evalFileName,true);
 File fl = new File(dir1); dir=dir1;

 if(fl.isDirectory()) {

   name = getFileNameOnly(evalFileName, false);
   ext = getFileExt(evalFileName, false);

   File fl1 = new File(evalFileName);
   // A value of -1 selects the "_n" branch; any other value hands suffix building to
   // ExtrNumberAndAdd with the running count c.
   nameNumber = OpWithExtracts.getNumber(name);
  // Candidates are always built from the original base name and counter c, not from the previous
  // candidate. If report.txt and report_1.txt exist and getNumber gives -1 for "report", the loop
  // tries report_1.txt, then returns report_2.txt. If the first path is not an existing file, for
  // example when it names a directory, the loop never runs and that path comes back.
  while(fl1.isFile()) {
      cnt = new Long(1l+c);c++;
      if(nameNumber==-1L) {
       // add "_".
        if(ext!="")newname = name +"_"+cnt.longValue() +"."+ ext;
        else newname = name +"_"+cnt.longValue();
       }
     else {
     newname = OpWithExtracts.ExtrNumberAndAdd(name,c);
     if(ext!="")newname += "." + ext;
     else {newname = OpWithExtracts.ExtrNumberAndAdd(name,c);}
    }

    fl1 = new File(PathAxe.pathNormal(dir)+newname);
  }
  rv = fl1.getPath();
 }
 else {  System.out.println("-Директория "+dir1+" не существует");
	     // An empty string, with a console message, means the parent directory does not exist;
	     // callers must check for it.
	     rv = "";
      }
 return rv;
	}

/**
 * Получение свободного имени файла на основании евалуативного,
 * если не задана команда INACTIVITY_COMMAND.
 * Расширение файла не трогаем. Если совпадение - добавляем '_'
 * и номер к имени файла (а если номер уже есть, то увеличиваем его).
 *
 * @param evalFileName String   -requested filename.
 *
 * @return String               -result filename, free; "" if the
 *                              directory does not exist; evalFileName
 *                              unchanged if the command is set.
 */
public String getFreeFileNameNOS(String evalFileName) {
 String rv;
 if(!commandExist()) {
 String dir,dir1,name,ext;
 String newname = "";
 Long cnt = new Long(0);
 long c=0l,nameNumber;
 dir1 = getDir(evalFileName,true);
 File fl = new File(dir1); dir=dir1;

 if(fl.isDirectory()) {

   name = getFileNameOnly(evalFileName, false);
   ext = getFileExt(evalFileName, false);
   File fl1 = new File(evalFileName);
   nameNumber = OpWithExtracts.getNumber(name);
  while(fl1.isFile()) {
      cnt = new Long(1l+c);c++;
      if(nameNumber==-1L) {
       // add "_".
        if(ext!="")newname = name +"_"+cnt.longValue() +"."+ ext;
        else newname = name +"_"+cnt.longValue();
       }
     else {
     newname = OpWithExtracts.ExtrNumberAndAdd(name,c);
     if(ext!="")newname += "." + ext;
     else {newname = OpWithExtracts.ExtrNumberAndAdd(name,c);}
    }

    fl1 = new File(PathAxe.pathNormal(dir)+newname);
  }
  rv = fl1.getPath();
 }
 else {  System.out.println("-Директория "+dir1+" не существует");
	     rv = "";
      }
    }
 else rv = evalFileName;
 return rv;
 	}

public static String getValidName(String evalFileName) {
	File test = new File(evalFileName);
	boolean negativFlag = false;
	// Allowed characters are backslash, dot, Latin letters, digits, underscore, hyphen,
	// parentheses and brackets; ':' is accepted separately. Forward slash is not in the set, so
	// any path containing '/' goes on to the probe.
	String normal =
	 "\\.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_-()[]";
    char[] eval = evalFileName.toCharArray();
    // Stops at the first disallowed character; a name with none comes back unchanged without
    // touching the disk.
    for(int i=0; i<eval.length; i++) {
       negativFlag = negativFlag |
              ((normal.indexOf(""+eval[i])==-1) & (eval[i]!=':'));
       if(negativFlag)break;
	}
	if(negativFlag) {
	  try {
	  // A name the file system accepts is created, deleted at once and returned unchanged. If the
	  // file already exists, createNewFile returns false and control falls through to the user.dir
	  // fallback.
	  if(  test.createNewFile() )  {test.delete(); return evalFileName;}
	  }
	  catch(java.lang.Exception e) {
		  // When the probe throws, "1_ren" in the same parent folder is tried the same way. If
		  // that also throws or already exists, the result becomes user.dir plus "1_ren", with no
		  // probe.
		  String alternName = PathAxe.pathNormal(getDir(evalFileName,false))+"1_ren";

		  try{

	  	   test = new File(alternName);
	  	  if(  test.createNewFile() )  {test.delete(); evalFileName = alternName; return evalFileName;}
	     }
	  catch(java.lang.Exception ee) {
		  evalFileName = PathAxe.pathNormal(System.getProperty("user.dir"))+"1_ren";
	     }
		}
	  evalFileName = PathAxe.pathNormal(System.getProperty("user.dir"))+"1_ren";
	  }

	return evalFileName;
  }

/**
 * Изготавливает свободное имя для папки, расположенной по адресу
 * parentDir, имени startName с добавлением номера, начиная с 1
 *
 * @param  parentDir String     -родительская папка (если её нет - берется user.dir)
 * @param  startName String     -начальное имя поддиректории
 *
 * @return String    полный путь к свободной папке или null
 */
public String getFreeDirName(String parentDir, String startName) {

 try {
 File dir = new File(parentDir);
 String dir1;
 // A parent that is not an existing directory falls back to user.dir. A null parentDir throws
 // NullPointerException in the File constructor, which is caught below and gives null.
 if( dir.isDirectory() ) dir1 = dir.getPath();
 else dir1 = System.getProperty("user.dir");
 File dir2 = new File(dir1);
 if(dir2.isDirectory() == false) return null;

 // Numbering starts at 1: with startName "run" the first candidate is run1, used as is when no
 // directory of that name exists.
 String NewName = startName+"1";
 String fn = dir1+System.getProperty("file.separator")+NewName;
 File testNewDir = new File(fn);
 if(testNewDir.isDirectory() ) {
  while(testNewDir.isDirectory() ) {
  if( testNewDir.isDirectory()==false ) break;
          else {
           // Each pass derives the next name from the previous one through ExtrNumberAndAdd with
           // step 1, and the loop stops at the first name that is not an existing directory. Only
           // directories are tested, so the result may name an existing plain file.
           testNewDir = new File(dir1+System.getProperty("file.separator")+
           OpWithExtracts.ExtrNumberAndAdd(NewName,1L));
           NewName = OpWithExtracts.ExtrNumberAndAdd(NewName,1L);
          }
    }
   fn = testNewDir.getPath();
  }
 return fn;
 } catch( Exception er ) { er.printStackTrace(); }
 return null;
}

/**
 * Static form of getFreeDirName with the same steps, usable without an instance or its names
 * Vector.
 */
public static String getFreeDirName2(String parentDir, String startName) {

	 try {
	 File dir = new File(parentDir);
	 String dir1;
	 if( dir.isDirectory() ) dir1 = dir.getPath();
	 else dir1 = System.getProperty("user.dir");
	 File dir2 = new File(dir1);
	 if(dir2.isDirectory() == false) return null;

	 String NewName = startName+"1";
	 String fn = dir1+System.getProperty("file.separator")+NewName;
	 File testNewDir = new File(fn);
	 if(testNewDir.isDirectory() ) {
	  while(testNewDir.isDirectory() ) {
	  if( testNewDir.isDirectory()==false ) break;
	          else {
	           testNewDir = new File(dir1+System.getProperty("file.separator")+
	           OpWithExtracts.ExtrNumberAndAdd(NewName,1L));

	           NewName = OpWithExtracts.ExtrNumberAndAdd(NewName,1L);
	          }
	    }
	   fn = testNewDir.getPath();
	  }
	 return fn;
	 } catch( Exception er ) { er.printStackTrace(); }
	 return null;
	}




/**
 * Like getValidName, but the allowed set adds Cyrillic letters and drops parentheses and brackets;
 * the probe and the "1_ren" fallbacks are the same.
 */
public static String getValidNameRus(String evalFileName) {
	File test = new File(evalFileName);
	boolean negativFlag = false;
	String normal =
	 "\\.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890абвгдежзийклмнопрстуфхцчшщьыъэюяАБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯ_-";
    char[] eval = evalFileName.toCharArray();
    for(int i=0; i<eval.length; i++) {
       negativFlag = negativFlag | ((normal.indexOf(""+eval[i])==-1) & (eval[i]!=':'));
       if(negativFlag)break;
	}
	if(negativFlag) {
	  try {
	  if(  test.createNewFile() )  {test.delete(); return evalFileName;}
	  }
	  catch(java.lang.Exception e) {
		  String alternName = PathAxe.pathNormal(getDir(evalFileName,false))+"1_ren";

		  try{

	  	   test = new File(alternName);
	  	  if(  test.createNewFile() )  {test.delete(); evalFileName = alternName; return evalFileName;}
	     }
	  catch(java.lang.Exception ee) {
		  evalFileName = PathAxe.pathNormal(System.getProperty("user.dir"))+"1_ren";
	     }
		}
	  evalFileName = PathAxe.pathNormal(System.getProperty("user.dir"))+"1_ren";
	  }

	return evalFileName;
  }

/*
* Получение свободного имени файла на основании евалуативного,
* при условии, что ранее такое имя не получалось. С контролем списка.
* Расширение файла не трогаем. Если совпадение - добавляем '_'
* и номер к имени файла (а если номер уже есть, то увеличиваем его).
*/
public String getFreeNoRepeat(String evalFileName) {
 String  rv;

 if(!commandExist()) {
 String dir,dir1,name,ext;
 String newname = "";
 Long cnt = new Long(0);
 long c=0l,nameNumber;
 dir1 = getDir(evalFileName,true);
 File fl = new File(dir1); dir=dir1;

 if(fl.isDirectory()) {

   name = getFileNameOnly(evalFileName, false);
   ext = getFileExt(evalFileName, false);
   File fl1 = new File(evalFileName);
   nameNumber = OpWithExtracts.getNumber(name);

   // A candidate is skipped if it exists as a file or was returned before by this instance. The
   // comparison uses File.getPath strings, so other spellings of the same path count as different
   // names.
   while(fl1.isFile() | nameExist(fl1.getPath()) ) {
	          cnt = new Long(1l+c);c++;
	          if(nameNumber==-1L) {
	           // add "_".
	            if(ext!="") {
	            	newname = name +"_"+cnt.longValue() +"."+ ext;
	            	}
	             else newname = name +"_"+cnt.longValue();
	           }
	         else {
	         newname = OpWithExtracts.ExtrNumberAndAdd(name,c);
	         if(ext!="")newname += "." + ext;
	         else {newname = OpWithExtracts.ExtrNumberAndAdd(name,c);}
	        }//else

	        fl1 = new File(PathAxe.pathNormal(dir)+newname);

        } //while

      // Recording the result gives a second call with the same name the next candidate, even if no
      // file was created. In an existing folder dir with no a.txt, the first call returns
      // dir/a.txt and the second dir/a_1.txt, given getNumber gives -1 for "a".
      fNamesV.addElement(fl1.getPath());

      rv = fl1.getPath();
     }
 else {  System.out.println("-Директория "+dir1+" не существует");
	     rv = "";
      }
    }//if(!commandExist())
 else rv = evalFileName;
 return rv;

}

public void reset() {
  // Replaces the Vector instead of clearing it, so a Vector passed in or taken from getNamesVector
  // keeps its old contents. Recorded names and the marker are both dropped.
  fNamesV = new java.util.Vector();

  }


private boolean nameExist(String trialName) {
boolean rv = false;
 for(int i=0; i<fNamesV.size(); i++) {
   String s = (String)fNamesV.get(i);
	if(trialName.equals(s)) {rv = true;  break;}
    }

 return  rv;
}

private boolean nameExist2(String trialName) {
  return  fNamesV.contains(trialName);
	}
}
