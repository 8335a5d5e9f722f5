/*
 * Cell coordinate that doubles as a placed-word record: row and col mark the start, loc the
 * direction, plus word, id, clue order and builder name, with -1 or empty strings for unset
 * fields.
 */
package torleza.hanayaka.hikari.crossw;

import java.io.Serializable;
import java.util.ArrayList;

public class IntPair  implements Cloneable,Serializable{
public static final transient int LOC_UNDEF=-1, LOC_HOR=0,  LOC_VERT=1;
public int   row=-1;
public int   col=-1;
public int   loc=LOC_UNDEF;
public int   order=-1;
public int   id=-1;
public String  word="";
public String  buildName="";
public IntPair() {
}
public IntPair(int row,int col) {
	this.row=row;
	this.col=col;
}
public IntPair(int row,int col,String word) {
	this.row=row;
	this.col=col;
	this.word=word;
}

public boolean hasCoords(){
	return (row!=-1)&&(col!=-1);
}
/**
 * One IntPair per letter, stepping col for LOC_HOR and row otherwise, so LOC_UNDEF also runs down;
 * only the first carries loc, word and id. E.g. "cat" across at (2,3) gives (2,3),(2,4),(2,5).
 */
public ArrayList getAllCoords(){
	ArrayList<IntPair> retVal=new ArrayList<IntPair>();
	if (this.loc==LOC_HOR)
	{
		char[] smbls=word.toCharArray();
		
		for (int i = 0; i < smbls.length; i++) {
			IntPair iP=new IntPair(row,col+i);
			if(i==0)
			{
				iP.loc=loc;
				iP.word=word;
				iP.id=id;
			}
				retVal.add(iP);
		}
	}
		else
		{
			char[] smbls=word.toCharArray();
			
			for (int i = 0; i < smbls.length; i++) {
				IntPair iP=new IntPair(row+i,col);
				if(i==0)
				{
					iP.loc=loc;
					iP.word=word;
					iP.id=id;
				}
					retVal.add(iP);
			}
		
		}
return retVal;	
}

/**
 * id, order and buildName are ignored; a null or non-IntPair argument throws inside the try and
 * falls back to identity, giving false.
 */
public boolean equals(Object obj)   //переопределение на предмет эквивалентности двух координат
{
	boolean retVal=false;
try {
	IntPair intPair=(IntPair)obj;
	retVal=(intPair.row==this.row)&&
	(intPair.col==this.col)&&
	(intPair.word.equals(this.word))&&
	(intPair.loc==this.loc);
} catch (Exception e) {
	retVal=super.equals(obj);
}
	return retVal;
}

/**
 * Field-by-field copy; the Strings are shared, being immutable.
 */
protected Object clone() throws CloneNotSupportedException
{
	return super.clone();
}
public int getOrder() {
	return order;
}
public void setOrder(int order) {
	this.order = order;
}
}
