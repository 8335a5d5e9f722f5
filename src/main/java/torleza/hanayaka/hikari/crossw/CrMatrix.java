/*
 * Character grid for a crossword, one char array per row, plus IntPair records for the words
 * placed on it. Cells holding fillSmbl count as empty, and runs of other letters are read back
 * across or down. The records keep each word's start, direction, id and a clue number set by
 * recreateOrders. Builders write words with setHorStringAt or setVertStringAt, snapshot with
 * getClone before a risky placement, and compare results through getHorizAndVert or getHashCode.
 */
package torleza.hanayaka.hikari.crossw;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CrMatrix  extends ArrayList<char[]> implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final transient String  EMPTY = "empty";
	private static final transient String HASH_CODE_SEP = "#";
	private int rowsCnt = 0;
private int colsCnt = 0;
protected ArrayList<IntPair> idsV=new ArrayList<IntPair>(); 
private transient StringTokenizer stTok=null;
private char fillSmbl=0;  
/**
 * Each source row is copied into a fresh array of colsCnt chars, so the new grid shares no arrays
 * with rows; getClone relies on this.
 */
public CrMatrix( int colsCnt, char fillSmbl, ArrayList<char[]> rows) {
  this.rowsCnt = rows.size();
  this.colsCnt = colsCnt;
  this.fillSmbl = fillSmbl;
  for (int i = 0; i < rows.size(); i++) {
    this.addRow(rows.get(i));
  }
}
public CrMatrix(int rowsCnt, int colsCnt, char fillSmbl) {
  this.rowsCnt = rowsCnt;
  this.colsCnt = colsCnt;
  this.fillSmbl = fillSmbl;
  for (int i = 0; i < rowsCnt; i++) {
    this.addRow();
  }
}
public int getRowsCnt() {
  return this.rowsCnt;
}
public int getColsCnt() {
  return this.colsCnt;
}
private void addRow() {
  char[] row = new char[this.colsCnt];
  for (int i = 0; i < row.length; i++) {
    row[i] = this.fillSmbl;
  }
  add(row);
}
/**
 * Only the first colsCnt chars of smbls are used; a shorter array throws.
 */
private void addRow(char[] smbls) throws IndexOutOfBoundsException {
  char[] row = new char[this.colsCnt];
  for (int i = 0; i < row.length; i++) {
    row[i] = smbls[i];
  }
  add(row);
}

public char getChar(int row, int col) throws IndexOutOfBoundsException {
  char[] chs = get(row);
  return chs[col];
}
public void setChar(int row, int col, char ch)  throws IndexOutOfBoundsException {
  char[] chs = get(row);
  chs[col] = ch;
}

public char[] getColumn(int col)  throws IndexOutOfBoundsException {
  char[] colChars = new char[this.rowsCnt];
  for (int i = 0; i < this.rowsCnt; i++) {
    colChars[i] = get(i)[col];
  }
  return colChars;
}
/**
 * Reads rightward from (row,col) to the first fill cell or the row end, e.g. row "  cat dog" gives
 * "cat" at col 2, "at" at col 3, and an empty string on a fill cell.
 */
public String getHorStringAt(int row, int col) throws IndexOutOfBoundsException {
  char[] chs = get(row);

  StringBuilder sb = new StringBuilder();
  for (int i = col; i < chs.length; i++) {
    if (chs[i] == this.fillSmbl) {
      return sb.toString();
    }
    sb.append(chs[i]);
  }
  return sb.toString();
}
/**
 * Overwrites cells without checking letters already there; a word past the row end writes the
 * letters that fit, then throws before its record is added, so the caller must restore a clone.
 */
public void setHorStringAt(int row, int col, String str, int id, String buildName)  throws IndexOutOfBoundsException {
  char[] smbls = str.toCharArray();
  int cnt = 0;
  char[] chs = get(row);
  for (int i = col; cnt < smbls.length; i++) {
	 
    chs[i] = smbls[cnt];
    cnt++;
  }
  IntPair rowColId = new IntPair(row,col);
  rowColId.id=id;
  rowColId.loc=IntPair.LOC_HOR;
  rowColId.word=str;
  rowColId.buildName=buildName;
  this.idsV.add(rowColId);
}
public String getVertStringAt(int row, int col) throws IndexOutOfBoundsException {
  char[] chs = getColumn(col);

  StringBuilder sb = new StringBuilder();
  for (int i = row; i < size(); i++) {
    if (chs[i] == this.fillSmbl) {
      return sb.toString();
    }
    sb.append(chs[i]);
  }
  return sb.toString();
}
/**
 * Throws once the word would pass the last row, after the letters above are written and before the
 * record is added.
 */
public void setVertStringAt(int row, int col, String str, int id, String buildName)  throws IndexOutOfBoundsException {
  char[] smbls = str.toCharArray();
  for (int i = 0; i < smbls.length; i++) {
    if (row + i == size()) {
      throw new IndexOutOfBoundsException();
    }
    setChar(row + i, col, smbls[i]);
  }
  IntPair rowColId = new IntPair(row,col);
  rowColId.id=id;
  rowColId.loc=IntPair.LOC_VERT;
  rowColId.word=str;
  rowColId.buildName=buildName;
  this.idsV.add(rowColId);
}
public void clearMe() {
	for (int i = 0; i < size(); i++) {
	char[] smbls=get(i);
		for (int j = 0; j < smbls.length; j++) {
			smbls[j]=fillSmbl;
					}
				}
	idsV.clear();
		}
public  ArrayList<IntPair>  getIdsV()
{
	return idsV;
}
/**
 * Returns the records whose start is this cell, in insertion order, or an empty list.
 */
public  ArrayList<IntPair>  getStrings(int row, int col)
{
	ArrayList<IntPair> retVal=new ArrayList<IntPair>();
for( int i=0; i< this.idsV.size();i++)
{
IntPair ip=this.idsV.get(i);
if(ip.row==row && ip.col==col)
retVal.add(this.idsV.get(i));
}
	return retVal;
}
public  boolean  isStartForWord(int row, int col)
{
	boolean retVal=false;
for( int i=0; i< this.idsV.size();i++)
{
IntPair ip=this.idsV.get(i);
if(ip.row==row && ip.col==col) {
	retVal=true;
	break;
		}
	}
	return retVal;
}


/**
 * Tokens are split only on ' ', so runs are found correctly only when fillSmbl is a space, as in
 * RandomBuilder; single letters are dropped.
 */
public ArrayList<String> getHorizStrings( ) {
	ArrayList<String> retVal = new ArrayList<String>();
  for (int i = 0; i < size(); i++) {
	  String newString = new String(get(i));
	  this.stTok = new StringTokenizer(newString," ");
	  while( stTok.hasMoreTokens()){
		  String tk=stTok.nextToken();
		  if(tk.contains(" ")==false && tk.length()>1 )
			  retVal.add(tk);
		    }
  }
  return retVal;
}
public ArrayList<String> getVertStrings( ) {
	ArrayList<String> retVal = new ArrayList<String>();
  for (int i = 0; i < getColsCnt(); i++) {
    char[] smbls = getColumn(i);
    String newString = new String(smbls);
    this.stTok = new StringTokenizer(newString," ");
	  while( stTok.hasMoreTokens()){
		  String tk=stTok.nextToken();
		  if(tk.contains(" ")==false && tk.length()>1)
			  retVal.add(tk);
		    }
  }
  return retVal;
}

public ArrayList<String> getHorizAndVert( ) {
ArrayList<String> strs1 = getHorizStrings();
ArrayList<String> strs2 = getVertStrings();
strs1.addAll(strs2);
  return strs1;
}

public char getFillSmbl() {
	return fillSmbl;
}


/**
 * Rows are copied by the constructor and records cloned one by one, so later placements on either
 * grid leave the other unchanged; returns null if anything fails.
 */
public CrMatrix getClone()
{
	CrMatrix retVal=null;
	try
	{
		retVal=new CrMatrix(this.colsCnt, this.fillSmbl, this);
		for(int i=0; i<this.idsV.size(); i++)
		{
		retVal.idsV.add((IntPair)(this.idsV.get(i).clone()));
		}

	}
	catch(Exception er){er.printStackTrace(); retVal=null;}
	return retVal;
}
/**
 * Numbers start cells 1,2,3… scanning rows top to bottom, each left to right; a cell starting both
 * an across and a down word gives both records one number. E.g. across and down at (0,0) and
 * across at (0,4) give 1, 1, 2.
 */
public void recreateOrders()
{
	int cnt=1;
	for (int i = 0 ; i< this.size(); i++)
		for (int j = 0 ; j< this.getColsCnt(); j++)
		{
			ArrayList<IntPair> pairs=getStrings(i,j);
			if(pairs.isEmpty()==false)
			{
				 for( int k=0 ;  k < pairs.size(); k++)
					this.getStrings(i,j).get(k).setOrder(cnt);

				 cnt++;
			}
		}
	}

/**
 * Order of the first record starting here, or -1 if none does.
 */
public int getOrderForCell(int row, int col)
{
	int retVal=-1;
	for( int i=0; i< this.idsV.size();i++)
	{
	IntPair ip=this.idsV.get(i);
	if(ip.row==row && ip.col==col) {
		retVal=ip.getOrder();
		break;
			}
		}
	return retVal;
	}

/**
 * True only when exactly two records start here with different, defined directions.
 */
public boolean isDoubleOrient(int row, int col) {
	boolean retVal=false;
ArrayList<IntPair> pairs=getStrings( row,  col);
if(pairs.size()==2){
	if(pairs.get(0).loc!=pairs.get(1).loc)
	retVal=(pairs.get(0).loc!=IntPair.LOC_UNDEF)
			&(pairs.get(1).loc!=IntPair.LOC_UNDEF);
	}
else if(pairs.size()==1){
}
	return retVal;
}
/**
 * E.g. (3,5) gives "3#5"; getFromHashCode reverses it.
 */
public static String getHashCode(int row, int col) {
	return row+""+HASH_CODE_SEP+col;
}


/**
 * Splits at the first separator; returns null when there is none or either side is not an integer.
 */
public static IntPair getFromHashCode(String hashCode) {
	try{
		int pos=hashCode.indexOf(HASH_CODE_SEP);
		if(pos!=-1)
		{
		String row=hashCode.substring(0,pos);
		String col=hashCode.substring(pos+1);
		
		return new IntPair(Integer.parseInt(row),Integer.parseInt(col));
		}
		}
		catch(Exception e)
		{
			
		}
	return null;
}
/**
 * Joins the formed words, each followed by the separator, so grids with the same words in the same
 * reading order give equal strings.
 */
public String getHashCode()
{
String str=EMPTY;
	
ArrayList<String> pairs=getHorizAndVert();
if(pairs.size()>0)
	{
	StringBuilder sb=new StringBuilder();
	for (int i = 0; i < pairs.size(); i++) {
		sb.append(pairs.get(i));
			sb.append(HASH_CODE_SEP);
							}
			
	str=sb.toString();
	}
	return str;
}
}
