/*
 * Numeric and random helpers. The static methods take their Random from the caller, while
 * getRndDrachen uses the instance's generator. getNextNumberFromString keeps a per-string cursor
 * in an instance map, so repeated calls walk a string's digits until the end or lastPossClear
 * resets it. getRandomDynamic builds a short series through repeated getRandomIntermediate calls,
 * each drawing a point between two bounds.
 */
package gloria.mathproc;

import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;

public class MyMath{
	Random rnd = new Random();

	public static float getRoundFloat(float value,int prec){
		try{
			// Nudges rather than rounds: the scaled value is truncated, and only a last digit of 8
			// or 9 adds one unit of the last place. E.g. 0.999f with prec 2 gives 99 and returns
			// about 1.009, while 1.23f gives 123 and is returned unchanged.
			String testVal = ""+((long)(value*Math.pow(10,prec)));
			if (testVal.endsWith("9") | testVal.endsWith("8") ){
				float add = (float)Math.pow(10,prec*-1);
				//prec==3 => add = 0.001
				value = value+add;
			}//if
		}
		catch(Exception e){}
		return value;
	}//public static float getRoundFloat(float value,int prec)

	/**
	 * Returns a shuffled copy by drawing random indexes and keeping only unseen ones until each
	 * index appears once; the Vector's order is the permutation. Null, or an array of length 0 or
	 * 1, returns the same reference.
	 */
	public static int[] random(int[] ar,Random rnd){
		int[] result;
		try{
			if (ar!=null){
				if (ar.length>1){
					result = new int[ar.length];
					Vector v = new Vector();
					Integer rndVal;
					do{
						rndVal = new Integer(rnd.nextInt(ar.length));
						if (! v.contains(rndVal)){
							v.addElement(rndVal);
						}//if
					}
					while (v.size() < ar.length);
					for (int i=0;i<v.size();i++){
						int nbr = ((Integer)v.get(i)).intValue();
						result[i] = ar[nbr];
					}//for
					return result;
				}//if
			}//if
		}
		catch(Exception e){}
		return ar;
	}//random(

	//--------------------------------------

	public boolean getRndDrachen(int perzVer){
		//perzVer = 80;   true:80,false:20
		int curVal;
		// True with perzVer percent chance: 80 means true for draws 1 to 80 out of 1 to 100. A
		// value of 100 or more is always true, and 0 or less is always false.
		boolean result = true;
		if (perzVer>=100){
			System.out.println("value>=100");
			//we know that result==true;
		}//if
		else if(perzVer<=0){
			System.out.println("value<=0");
			result = false;
		}//else
		else{
			try{//<= perzVer
				curVal = rnd.nextInt(100)+1;
				if (curVal>perzVer){
					result = false;
				}//if
			}catch(Exception er){er.printStackTrace();}
		}//else
		return result;
	}//public boolean getRndDrachen(int value){

	//--------------------------------------

	public static boolean isNumber(String testValue){
		// True only if the whole string parses as a decimal int; null, "" or out-of-range values
		// give false.
		boolean parsed = false;
		try{
			Integer test = new Integer(testValue);
			test.intValue();
			parsed = true;
		}
		catch(Exception e){
		}

		return parsed;
	}//public static boolean isNumber(String testValue){
	//--------------------------------------
	TreeMap Str_LastNbrPos = new TreeMap();

	/**
	 * Returns the next single digit after the index stored for source in Str_LastNbrPos, or -1
	 * when none remain, then forgets source so it starts over: "a1b2" gives 1, 2, -1, 1. With
	 * isAutoResetByEnd, reaching the end clears every string's cursor.
	 */
	public int getNextNumberFromString(String source,boolean isAutoResetByEnd){
		int i=-1;
		try{
			Integer lastPos = new Integer(-1);
			if (Str_LastNbrPos.get(source)!=null){
				lastPos = (Integer)(Str_LastNbrPos.get(source));
			}//if
			int startPos = 0;
			if (lastPos.intValue()>=0){
				startPos = lastPos.intValue()+1;
			}//if

			char[] ch = source.toCharArray();
			if (startPos==ch.length){
				Str_LastNbrPos.remove(source);
				if (isAutoResetByEnd){
					Str_LastNbrPos.clear();
				}//if
				return i;
			}//if

			for (int i1=startPos;i1<ch.length;i1++){
				if (isNumber(""+ch[i1])){
					Str_LastNbrPos.put(source,new Integer(i1));
					return (new Integer(""+ch[i1]).intValue());
				}//if
				if (i1==ch.length-1){
					Str_LastNbrPos.remove(source);
					if (isAutoResetByEnd){
						Str_LastNbrPos.clear();
					}//if
					return i;
				}//if
			}//for
		}//try
		catch(Exception er){
			er.printStackTrace();
		}
		// Reached only after an exception, such as a null source failing the TreeMap lookup, since
		// each loop run returns.
		if (isAutoResetByEnd){
			Str_LastNbrPos.clear();
		}//if
		return i;
	}//getNextNumberFromString(String source)

	//--------------------------------------

	public void lastPossClear(){
		Str_LastNbrPos.clear();
	}//lastPossClear

	//--------------------------------------

	public static double log10(double value){
		/*
		formula (change of base):
		log10(b) = ln(b) / ln(10)
		*/
		return (Math.log(value)/Math.log(10));
	}//public static double log10(double value){

	//============= D Y N A M I C S ==============

	public static float getRandomIntermediate(Random rnd,float valueA,float valueB){
		// Negative or equal bounds return valueA unchanged, as does a narrow interval that all
		// 1000 draws miss.
		if (valueB<0 | valueA<0){
			//precondition
			return valueA;
		}//if
		if (valueA==valueB){
			return valueA;
		}//if
		
		int k1 = (int)valueA;
		if (k1==0){
			k1=1;
		}//if
		
		int k2 = (int)valueB;
		if (k2==0){
			k2=1;
		}//if
		
		// Draws span [0, maxK), one above the larger truncated bound, so both bounds are covered:
		// 2.5 and 4.2 give maxK 5, and a draw falls between them with chance 1.7/5, about 34%.
		int maxK = Math.max(k1,k2);
		maxK += 1;

		float rndVal = 0;
		for (int i=0;i<1000;i++){
			rndVal = rnd.nextFloat()*maxK;
			if (valueA>valueB){
				if (rndVal>valueB & rndVal<valueA){
					valueA = rndVal;
					return valueA;
				}//if
			}//if
			else if (valueA<valueB){
				if (rndVal<valueB & rndVal>valueA){
					valueA = rndVal;
					return valueA;
				}//if
			}//else if
		}//for

		return valueA;
	}//public static float getRandomIntermediate(float valueA,float valueB){


	//--------------------------------------
	public static float[] getRandomDynamic(Random rnd,float statVal,float bottomVal,int valuesCnt){
		// Returns cnt values running from statVal to an end within 5% of bottomVal, filled from
		// the midpoint outward. A cnt below 2 becomes 2; above 8 no branch matches and null is
		// returned. E.g. 100 to 20 with cnt 3: the end lands in (19, 21) and the middle within 5%
		// of about 60.
		try{
			boolean isDim=true;
			if (statVal>bottomVal){
				isDim = true;
			}//if
			else{
				isDim = false;
			}//else

			int cnt = valuesCnt;
			if (cnt<2){
				cnt = 2;
			}//if
			float[] values = new float[cnt];

			values[0] = statVal;
			values[values.length-1] = getRandomIntermediate(rnd,bottomVal*0.95F,bottomVal*1.05F);
			float midVal;
			if (values.length==2){
				return values;
			}//if
			else if (values.length==3){
				midVal = (values[0]+values[2])/2F;
				values[1] = getRandomIntermediate(rnd,midVal*0.95F,midVal*1.05F);
				return values;
			}//else if
			else if (values.length==4){
				midVal = (values[0]+values[3])/2F;
				values[1] = getRandomIntermediate(rnd,midVal*0.95F,midVal*1.05F);
				values[2] = getRandomIntermediate(rnd,values[1],values[3]);
				return values;
			}//else if
			else if (values.length==5){
				midVal = (values[0]+values[4])/2F;
				values[2] = getRandomIntermediate(rnd,midVal*0.95F,midVal*1.05F);
				values[1] = getRandomIntermediate(rnd,values[0],values[2]);
				values[3] = getRandomIntermediate(rnd,values[2],values[4]);
				return values;
			}//else if
			else if (values.length==6){
				midVal = (values[0]+values[5])/2F;
				values[2] = getRandomIntermediate(rnd,midVal*0.95F,midVal*1.05F);
				values[3] = getRandomIntermediate(rnd,midVal*0.95F,midVal*1.05F);
				// Only the six-value case uses isDim, ordering the two middle draws so that pair
				// falls when statVal exceeds bottomVal and rises otherwise.
				if (isDim){
					if (values[3]>values[2]){
						float res = values[2];
						values[2] = values[3];
						values[3] = res;
					}//if
				}//if
				else{
					if (values[3]<values[2]){
						float res = values[3];
						values[3] = values[2];
						values[2] = res;
					}//if
				}//else

				values[1] = getRandomIntermediate(rnd,values[0],values[2]);
				values[4] = getRandomIntermediate(rnd,values[3],values[5]);
				return values;
			}//else if
			else if (values.length==7){
				midVal = (values[0]+values[6])/2F;
				values[3] = getRandomIntermediate(rnd,midVal*0.95F,midVal*1.05F);
				values[1] = getRandomIntermediate(rnd,values[0]*0.95F,midVal*1.05F);
				values[2] = getRandomIntermediate(rnd,values[1],midVal*1.05F);
				values[4] = getRandomIntermediate(rnd,midVal,values[6]);
				values[5] = getRandomIntermediate(rnd,values[4],values[6]);
				return values;
			}//else if
			else if (values.length==8){
				midVal = (values[0]+values[7])/2F;
				values[3] = getRandomIntermediate(rnd,midVal*0.95F,midVal*1.05F);
				values[1] = getRandomIntermediate(rnd,values[0],values[3]);
				values[2] = getRandomIntermediate(rnd,values[1],values[3]);
				values[4] = getRandomIntermediate(rnd,midVal,values[7]);
				values[5] = getRandomIntermediate(rnd,values[4],values[7]);
				values[6] = getRandomIntermediate(rnd,values[5],values[7]);
				return values;
			}//else if
		}//try
		catch(Exception er){er.printStackTrace();}
		return null;

	}//public static float getRandomDynamic... /


}//public class MyMath
