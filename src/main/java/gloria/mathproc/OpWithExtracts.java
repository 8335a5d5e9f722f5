package gloria.mathproc;

import java.lang.reflect.Array;

public class OpWithExtracts{

	/**
	 * Joins every digit of myString into one number, adds Added, and writes the result's digits
	 * back into the digit positions, keeping the other chars in place. E.g. "a1b2" plus 5 gives
	 * 17, so "a1b7". Extra leading digits all land in the first digit position: "a9" plus 5 gives
	 * "a14". A shorter result is padded with zeros: "x12y" plus -10 gives "x02y". A negative result
	 * puts the minus sign before the first digit position: "a1b2" plus -20 gives "a-0b8". Any
	 * exception returns "Except!".
	 */
	public static String ExtrNumberAndAdd(String myString,long Added){
		String res;
		try{
			boolean isNeg = false;
			res = "";
			String StrNbr = "";
			// Row i holds the value of the i-th digit found and its index in myString; -1 marks
			// rows left unused.
			int[] dims = new int[]{myString.length(),2};
			int[][] ar = (int[][])Array.newInstance(Integer.TYPE,dims);
			String[] strAr = new String[myString.length()];
			int cnt=1;
			for (int i=0;i<myString.length();i++){
				// cnt is always i+1 here, so each entry is the single char at i.
				strAr[i] = myString.substring(i,cnt); cnt++;
			}//for
			for (int i=0;i<myString.length();i++){
				ar[i][0] = -1;
				ar[i][1] = -1;
			}//for
			cnt = 0;
			for (int i=0;i<myString.length();i++){
				try{
					Integer n = new Integer(strAr[i]);
					ar[cnt][0] = n.intValue(); ar[cnt][1] = i; cnt++;
				}
				catch(NumberFormatException nf){}
			}//for
			//strAr.length==myString.length();
			int realElem = cnt;
			for (int i=0;i<ar.length;i++){
				if (ar[i][0] != -1){
					Integer x = new Integer(ar[i][0]);
					StrNbr += x.toString();
				}//if
			}//for
			if (StrNbr.trim()==""){
				StrNbr = "-1";
			}//if
			Long lng = new Long(StrNbr);
			// A digit run beyond long range makes new Long throw, which ends in "Except!".
			long reslng = lng.longValue()+Added;
			Long lng1;
			if (reslng<0){
				isNeg = true;
				reslng = Math.abs(reslng);
				lng1 = new Long(reslng);
			}//if
			else{
				lng1 = new Long(reslng);
			}//else
			StrNbr = lng1.toString();
			int scnt = realElem - 1;
			int nstr = StrNbr.length();
			for (int i=0;i<realElem;i++) ar[i][0] = 0;
			// Fills digit positions from the last one backward, one result digit each.
			for (int i=realElem;i>0;i--){
				if (scnt<=0){
					Integer n = new Integer(StrNbr.substring(0,nstr));
					ar[scnt][0] = n.intValue();
					break;//for
				}//if
				Integer n = new Integer(StrNbr.substring(nstr-1,nstr)); nstr--;
				ar[scnt][0] = n.intValue(); scnt--;
				if (nstr-1<0){
					break;//for
				}//if
			}//for
			for (int i=0;i<realElem;i++){
				Integer n = new Integer(ar[i][0]);
				strAr[ar[i][1]] = n.toString();
			}//for
			if (isNeg && realElem>0){
				strAr[ar[0][1]] = "-"+strAr[ar[0][1]];
			}//if
			for (int i=0;i<strAr.length;i++){
				res += strAr[i];
			}//for
			return res;
		}//try
		catch(Exception err){
			err.printStackTrace();
			res = "Except!";
		}
		return res;
	}//ExtrNumberAndAdd

	//--------------------------------------

	public static String ExtrNumberAndMult(String myString,long Multiplier){
		// Same as ExtrNumberAndAdd, but multiplies instead: "x12y" times 3 gives 36, so "x36y".
		String res;
		try{
			boolean isNeg = false;
			res = "";
			String StrNbr = "";
			int[] dims = new int[]{myString.length(),2};
			int[][] ar = (int[][])Array.newInstance(Integer.TYPE,dims);
			String[] strAr = new String[myString.length()];
			int cnt=1;
			for (int i=0;i<myString.length();i++){
				strAr[i] = myString.substring(i,cnt); cnt++;
			}//for
			for (int i=0;i<myString.length();i++){
				ar[i][0] = -1;
				ar[i][1] = -1;
			}//for
			cnt = 0;
			for (int i=0;i<myString.length();i++){
				try{
					Integer n = new Integer(strAr[i]);
					ar[cnt][0] = n.intValue(); ar[cnt][1] = i; cnt++;
				}
				catch(NumberFormatException nf){}
			}//for
			//strAr.length==myString.length();
			int realElem = cnt;
			for (int i=0;i<ar.length;i++){
				if (ar[i][0] != -1){
					Integer x = new Integer(ar[i][0]);
					StrNbr += x.toString();
				}//if
			}//for
			if (StrNbr.trim()==""){
				StrNbr = "-1";
			}//if
			Long lng = new Long(StrNbr);
			long reslng = lng.longValue()*Multiplier;
			Long lng1;
			if (reslng<0){
				isNeg = true;
				reslng = Math.abs(reslng);
				lng1 = new Long(reslng);
			}//if
			else{
				lng1 = new Long(reslng);
			}//else
			StrNbr = lng1.toString();
			int scnt = realElem - 1;
			int nstr = StrNbr.length();
			for (int i=0;i<realElem;i++) ar[i][0] = 0;
			for (int i=realElem;i>0;i--){
				if (scnt<=0){
					Integer n = new Integer(StrNbr.substring(0,nstr));
					ar[scnt][0] = n.intValue();
					break;//for
				}//if
				Integer n = new Integer(StrNbr.substring(nstr-1,nstr)); nstr--;
				ar[scnt][0] = n.intValue(); scnt--;
				if (nstr-1<0){
					break;//for
				}//if
			}//for
			for (int i=0;i<realElem;i++){
				Integer n = new Integer(ar[i][0]);
				strAr[ar[i][1]] = n.toString();
			}//for
			if (isNeg && realElem>0){
				strAr[ar[0][1]] = "-"+strAr[ar[0][1]];
			}//if
			for (int i=0;i<strAr.length;i++){
				res += strAr[i];
			}//for
			return res;
		}//try
		catch(Exception err){
			err.printStackTrace();
			res = "Except!";
		}
		return res;
	}//ExtrNumberAndMult

	//--------------------------------------

	public static String getStringFromStrWithNumbers(String StrWithNumbers){
		// Drops every char that parses as a one-digit Integer: "ab1c2" gives "abc". A null input
		// is returned as is.
		String result;
		try{
			char[] chars = StrWithNumbers.toCharArray();
			result = "";
			for (int i=0;i<chars.length;i++){
				try{
					Integer x = new Integer(""+chars[i]);
				}//try
				catch(Exception e){
					result += chars[i];
				}//catch
			}//for
		}//try
		catch(Exception e){
			result = StrWithNumbers;
		}//catch
		return result;
	}//getStringFromStrWithNumbers

	//--------------------------------------

	public static long getNumber(String myString){
		// All digits of myString joined as one long: "a1b2" gives 12. Null input, or too many
		// digits for a long, returns -1.
		long number = -1;
		try{
			String StrNbr = "";
			int[] dims = new int[]{myString.length(),2};
			int[][] ar = (int[][])Array.newInstance(Integer.TYPE,dims);
			String[] strAr = new String[myString.length()];
			int cnt=1;
			for (int i=0;i<myString.length();i++){
				strAr[i] = myString.substring(i,cnt); cnt++;
			}//for
			for (int i=0;i<myString.length();i++){
				ar[i][0] = -1;
				ar[i][1] = -1;
			}//for
			cnt = 0;
			for (int i=0;i<myString.length();i++){
				try{
					Integer n = new Integer(strAr[i]);
					ar[cnt][0] = n.intValue(); ar[cnt][1] = i; cnt++;
				}
				catch(NumberFormatException nf){}
			}//for
			//strAr.length==myString.length();
			for (int i=0;i<ar.length;i++){
				if (ar[i][0] != -1){
					Integer x = new Integer(ar[i][0]);
					StrNbr += x.toString();
				}//if
			}//for
			if (StrNbr.trim()==""){
				StrNbr = "-1";
			}//if
			Long lng = new Long(StrNbr);
			number = lng.longValue();
		}//try
		catch(Exception err){}
		return number;
	}//public static long getNumber(String myString)


}//public class OpWithExtracts
