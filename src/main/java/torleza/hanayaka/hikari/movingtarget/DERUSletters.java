/*
 * Classifies characters and short texts as Russian, Latin or German, rewrites ASCII spellings of
 * German umlauts, and pulls Russian parts out of mixed text. The constructor turns the fixed
 * alphabet strings into Vectors of one-character Strings, and the character checks are
 * Vector.contains lookups against them, so a character must be passed as a one-character String.
 * Most text methods swallow exceptions and fall back to 0, false, null or the input.
 */
package torleza.hanayaka.hikari.movingtarget;

import java.util.StringTokenizer;
import java.util.Vector;

public class DERUSletters {
	
	String rusSmbl = "абвгдеёжзийклмнопрстуфхцчшщьыъэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЫЪЭЮЯ";
	String latSmbl = "\'.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZßäÄöÖüÜ";
	String deSmbl = "ßäÄöÖüÜ";
	/**
	 * Digits and punctuation; these alone fill smblOnlyV, which getRussian(String, String) keeps
	 * alongside Russian letters.
	 */
	String Smbl = "1234567890~`!@#$%^&()-_=+\\|[{]};:\'\",<.>/?*";
	Vector smblV = new Vector();
	Vector smblOnlyV = new Vector();
	Vector rusV = new Vector();
	Vector latV = new Vector();
	Vector deV = new Vector();
	Vector deWords = new Vector();
	
	public String getAllSmblsString() {
		return Smbl;
	}
	
	public DERUSletters() {
		
		char[] charsRusSmbl = rusSmbl.toCharArray();
		char[] charsLatSmbl = latSmbl.toCharArray();
		char[] charsSmbl = Smbl.toCharArray();
		int i;
    	for (i = 0; i < charsRusSmbl.length; i++) {
    		smblV.addElement(""+charsRusSmbl[i]);
    		rusV.addElement(""+charsRusSmbl[i]);
		}
    	for (i = 0; i < charsLatSmbl.length; i++) {
    		smblV.addElement(""+charsLatSmbl[i]);
    		latV.addElement(""+charsLatSmbl[i]);
		}
		for (i = 0; i < charsSmbl.length; i++) {
    		smblV.addElement(""+charsSmbl[i]);
    		smblOnlyV.addElement(""+charsSmbl[i]);
		}
		// The space joins smblV and rusV but not latV, so isRus and getRusPerc count spaces as
		// Russian while the Latin checks do not.
		smblV.addElement(" ");
		rusV.addElement(" ");
		char[] deChars = deSmbl.toCharArray();
		for (i = 0; i < deChars.length; i++) {
			deV.addElement(""+deChars[i]);
		}
		deWords.addElement("der");
		deWords.addElement("ein");
		deWords.addElement("und");
		deWords.addElement("auf");
		deWords.addElement("zu");
		deWords.addElement("mit");
		deWords.addElement("auch");
		deWords.addElement("aber");
		deWords.addElement("kann");
		deWords.addElement("werden");
		deWords.addElement("viel");
		deWords.addElement("viele");
		deWords.addElement("mehr");
		deWords.addElement("sie");
		deWords.addElement("uns");
		deWords.addElement("wir");
		deWords.addElement("zum");
		deWords.addElement("ihn");
		deWords.addElement("doch");

		
	};
	/**
	 * Replaces every two-letter form of ä, ö, ü and ß in all four case combinations, even inside
	 * words, e.g. "Muenchen" gives "München" and "Strasse" gives "Straße". All four forms of ss
	 * map to lower-case ß. A null input comes back as null.
	 */
	public String getDeFromLat(String latOnly) {
		String retVal = latOnly;
		try {
			retVal =  retVal.replaceAll ("ae", "ä");
			retVal =  retVal.replaceAll ("AE", "Ä");
			retVal =  retVal.replaceAll ("Ae", "Ä");
			retVal =  retVal.replaceAll ("aE", "ä");
			
			retVal =  retVal.replaceAll ("oe", "ö");
			retVal =  retVal.replaceAll ("OE", "Ö");
			retVal =  retVal.replaceAll ("Oe", "Ö");
			retVal =  retVal.replaceAll ("oE", "ö");
			
			retVal =  retVal.replaceAll ("ue", "ü");
			retVal =  retVal.replaceAll ("UE", "Ü");
			retVal =  retVal.replaceAll ("Ue", "Ü");
			retVal =  retVal.replaceAll ("uE", "ü");
			
			retVal =  retVal.replaceAll ("ss", "ß");
			retVal =  retVal.replaceAll ("SS", "ß");
			retVal =  retVal.replaceAll ("Ss", "ß");
			retVal =  retVal.replaceAll ("sS", "ß");
		} catch (Exception er) {}
		return retVal;
	};
	
	/**
	 * Same umlaut rules as getDeFromLat without ss, applied only when mode is true.
	 */
	public String getDeFromLatAOU(String latOnly,boolean mode) {
		String retVal = latOnly;
		if (mode) {
			try {
				retVal =  retVal.replaceAll ("ae", "ä");
				retVal =  retVal.replaceAll ("AE", "Ä");
				retVal =  retVal.replaceAll ("Ae", "Ä");
				retVal =  retVal.replaceAll ("aE", "ä");
				
				retVal =  retVal.replaceAll ("oe", "ö");
				retVal =  retVal.replaceAll ("OE", "Ö");
				retVal =  retVal.replaceAll ("Oe", "Ö");
				retVal =  retVal.replaceAll ("oE", "ö");
				
				retVal =  retVal.replaceAll ("ue", "ü");
				retVal =  retVal.replaceAll ("UE", "Ü");
				retVal =  retVal.replaceAll ("Ue", "Ü");
				retVal =  retVal.replaceAll ("uE", "ü");
			} catch (Exception er) {}
		}
		return retVal;
	};
	
	
	public boolean isLat(String smbl) {
		return latV.contains(smbl);
	};
	public boolean isRus(String smbl) {
		return rusV.contains(smbl);
	};
	/**
	 * Percentage (0 to 100) of characters found in latV, e.g. "ab1" has 2 of 3, about 66.67. Empty
	 * or null text gives 0.
	 */
	public float getLatPerc(String text) {
		float perc = 0;
		try {
			if (!text.isEmpty()) {
				char[] smbls = text.toCharArray();
				int cnt = 0;
				for (char ch : smbls) {
					if (latV.contains(""+ch)) cnt++;
				}
				perc = cnt*100f/smbls.length;
			}
		} catch (Exception er) {}
		return perc;
	};
	/**
	 * Same as getLatPerc against rusV, so "да нет" gives 100 because the space counts.
	 */
	public float getRusPerc(String text) {
		float perc = 0;
		try {
			if (!text.isEmpty()) {
				char[] smbls = text.toCharArray();
				int cnt = 0;
				for (char ch : smbls) {
					if (rusV.contains(""+ch)) cnt++;
				}
				perc = cnt*100f/smbls.length;
			}
		} catch (Exception er) {}
		return perc;
	};
	public boolean isRus2(String smbl) {
		if (smbl.equals(" ")) return false;
		return rusV.contains(smbl);
	};
	/**
	 * Samples the first and last characters, plus index length/2+1 when there are three or more,
	 * and is true if any sample is Russian. For "abcд" the samples are indices 0, 3 and 3. Empty
	 * or null text gives false.
	 */
	public boolean isRusByWhole(String text) {
		boolean found = false;
		try {
			char[] smbls = text.toCharArray();
			if (smbls.length < 3) {
				if (isRus(""+smbls[0]) | isRus(""+smbls[smbls.length-1])) found = true;
			} else {
				if (isRus(""+smbls[0]) | isRus(""+smbls[smbls.length-1]) |
					isRus(""+smbls[smbls.length/2+1])
					) found = true;
			}
		} catch (Exception er) {}
		return found;
	};
	/**
	 * Same sampling with isLat, except that empty or null text reaches the catch and yields true.
	 */
	public boolean isEngByWhole(String text) {
		boolean found = true;
		try {
			found = false;
			char[] smbls = text.toCharArray();
			if (smbls.length < 3) {
				if (isLat(""+smbls[0]) | isLat(""+smbls[smbls.length-1])) found = true;
			} else {
				if (isLat(""+smbls[0]) | isLat(""+smbls[smbls.length-1]) |
					isLat(""+smbls[smbls.length/2+1])
					) found = true;
			}
		} catch (Exception er) {
			found = true;
		}
		return found;
	};
	public boolean isDe(String smbl) {
		return deV.contains(smbl);
	};
	
	public boolean isSmbl(String smbl) {
		return smblV.contains(smbl);
	};
	/**
	 * Keeps only rusV characters (Russian letters and spaces) and trims, so "abc дом" gives "дом".
	 * Returns null when nothing is left or artikle is null.
	 */
	public String getRussian(String artikle) {
		try {
		String retStr = "";
		char[] artikleChars = artikle.toCharArray();
		for (int i = 0; i < artikleChars.length; i++) {
			String ch = ""+artikleChars[i];
			if (rusV.contains(ch)) retStr += ch;
		}
		if (retStr.trim().length() > 0) return retStr.trim(); 
		} catch (Exception er) {}
		return null;
	};
	
	public Vector getDeUpotrWords() {
		return deWords;
	}
	/**
	 * Lower-cases the word before the lookup, since deWords holds lower-case entries; null gives
	 * false.
	 */
	public boolean isInUpotrWords(String word) {
		return word != null && deWords.contains(word.toLowerCase());
	}
	/**
	 * Splits on spaces, commas, periods, semicolons and line breaks. Kept tokens are joined with
	 * ", ", trailing separator included, and the text is returned as soon as wort_cnt tokens are
	 * kept. For example, "привет мир" with limit 3 and count 1 gives "привет, ". A null artikle is
	 * returned as is.
	 */
	public String getNeskolkoSlov(String artikle, int wort_cnt, int wortLenLimit) {
		try {
			StringTokenizer st = new StringTokenizer(artikle," ,.;\n\r\n");
			String s = "";
			int wCnt = 0;
			while(st.hasMoreTokens()) {
				String str = st.nextToken();
				boolean lengthOk = str.length() <= wortLenLimit;
				// Because & binds tighter than |, a token is skipped when it is not a single rusV
				// character and no longer than wortLenLimit, or when it matches one of the end or
				// start tests.
				if (!isRus(str) & lengthOk | str.endsWith(".") | str.endsWith(".,") | str.startsWith("-") ) continue;
				s += str + ", ";
				wCnt++;
				if (wCnt == wort_cnt) return s; 
			}
			return s;
		} catch(Exception e) {}
		return artikle;
	}
	/**
	 * Keeps Russian letters, spaces and smblOnlyV punctuation. At the first other character,
	 * replStr is appended and isRepl becomes true. The reset branch runs only while isRepl is
	 * false, so every later such character is dropped. For example, "дом abc кот" with "*" gives
	 * "дом * кот". Returns null for an empty trimmed result or null input.
	 */
	public String getRussian(String artikle, String replStr) {
		
		try {
		String retStr = "";
		char[] artikleChars = artikle.toCharArray();
		boolean isRepl = false;
		int cnt = 0;
		for (int i = 0; i < artikleChars.length; i++) {
			String ch = ""+artikleChars[i];
			if (rusV.contains(ch) | smblOnlyV.contains(ch)) retStr += ch;
			else {
				if (!isRepl) {
					if (cnt == 0) {
						isRepl = true;
						retStr += replStr;
					} else if (cnt > 1) {
						cnt = 0;
						isRepl = false;
					} 
				}
				cnt++;
			}
			
		}
		if (retStr.trim().length() > 0) return retStr.trim(); 
		} catch (Exception er) {}
		return null;
	}
	
	/**
	 * Collects each distinct character outside smblV once, in order of first appearance, e.g.
	 * "a€b€" gives ["€"]. Returns null when there are none, and also for null text after printing
	 * the stack trace.
	 */
	public Vector getAndere(String text) {
		try {
			char[] textChars = text.toCharArray();
			Vector vector = new Vector();
			for (int i = 0; i < textChars.length; i++) {
				String ch = ""+textChars[i];
				if (!smblV.contains(ch) && !vector.contains(ch))
					vector.addElement(ch);
			}
			if (vector.size() > 0) 
				return vector;
		} catch (Exception er) {
			er.printStackTrace();
		}
		return null;
		
	}
	public static void main(String[] args) {
	}
	
	
}
