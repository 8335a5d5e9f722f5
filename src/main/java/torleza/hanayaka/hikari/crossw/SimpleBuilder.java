/*
 * Builds a crossword grid by drawing random words from the inherited word list and writing them
 * into a CrMatrix at fixed offsets around the grid centre. build places a centred five-letter
 * horizontal word and crosses it with a vertical word. It then adds words above and below, each
 * reading letters from words already placed and tried only when those words exist. All helpers
 * share the crMatrix field and the inherited wordsV list of used words. An
 * IndexOutOfBoundsException, or too few placed words, triggers a bounded number of recursive
 * rebuilds, and createFlag records which limit ended building.
 */
package torleza.hanayaka.hikari.crossw;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SimpleBuilder extends Builder {

	/**
	 * Upper bound on random draws per search; the sampling loops allow up to 25001 draws before
	 * giving up with an empty result.
	 */
	final int VAL_FOR_BREAK = 25000;
	/**
	 * Caps both the rebuilds after an exception (restartCnt) and the rebuilds for too few words
	 * (recreateCnt) at five each.
	 */
	final int MAX_RESTART_CNT = 5;
	/**
	 * Counts rebuilds after an IndexOutOfBoundsException; it is reset to zero only when it reaches
	 * MAX_RESTART_CNT.
	 */
	private int restartCnt = 0;
	/**
	 * Minimum number of entries getHorizAndVert must report; a grid with fewer is rebuilt while
	 * recreateCnt is below MAX_RESTART_CNT.
	 */
	final int WORDS_FIX_CNT = 6;
	/**
	 * Counts rebuilds for too few words; it is reset only when the limit is hit, so it carries
	 * over across build calls that finish sooner.
	 */
	private int recreateCnt = 0;
	/**
	 * 0 on a normal return, otherwise one of the inherited CREATE_FLAG_ constants naming the limit
	 * that ended building.
	 */
	private int createFlag = 0;
	/**
	 * Grid under construction; replaced on every build call, including the recursive retries, and
	 * written by every placement helper.
	 */
	private CrMatrix crMatrix = null;

	public SimpleBuilder(ArrayList<String> arList, ArrayList<Integer> arListId) {
		super(arList,arListId);
	}

	/**
	 * 
	 * @param rowCnt		Number of rows in matrix
	 * @param colCnt		Number of cols in matrix
	 * @return
	 */
	@Override
	public CrMatrix	build(int rowCnt, int colCnt) {
		// Cleared first so a flag left by an earlier call does not carry into this one; nested
		// retries may set it again.
		createFlag = 0;
		try {
			crMatrix = new CrMatrix(rowCnt,colCnt,' ');
			int len = 5;
			// For an 11x11 grid the first word lands at row (11-1)/2 = 5, column (11-5)/2 = 3,
			// filling columns 3 to 7; the offsets below are traced with these numbers.
			IntPair intPair1 = setIntoCenter(len,"intPair1");
			if (intPair1.hasCoords()) {
				//horizontal 1
				IntPair intPair2 = setIntoCenterVert(intPair1.row,intPair1.col,len,"intPair2");
				String baseWord = crMatrix.getVertStringAt(intPair2.row,intPair2.col);
				if (intPair2.hasCoords()) {
					// Offset -2 picks baseWord[5/2-2] = baseWord[0] and puts the horizontal word
					// at row 5-2 = 3, so its middle letter sits on the vertical word's first
					// letter.
					IntPair intPair3 = setIntoFromCenterAbove(baseWord,len,-2,"intPair3");
					if (intPair3.hasCoords()) {
						//horizontal 3
						IntPair intPair4 = setIntoFromCenterAbove(baseWord,len,2,"intPair4");
						if (intPair4.hasCoords()) {
							//horizontal 4
							int besidesVal = -2;
							String baseWord1 = crMatrix.getHorStringAt(intPair1.row,intPair1.col);
							String baseWord3 = crMatrix.getHorStringAt(intPair3.row,intPair3.col);
							String baseWord4 = crMatrix.getHorStringAt(intPair4.row,intPair4.col);
							char[] smbls1 = baseWord1.toCharArray();
							char[] smbls3 = baseWord3.toCharArray();
							char[] smbls4 = baseWord4.toCharArray();
							// With besidesVal -2 and five-letter words both indexes are 0: the
							// first letters of word 1 and of the row-3 word.
							char ch_l = smbls1[smbls1.length/2 + besidesVal];
							char ch_cA = smbls3[smbls3.length/2 + besidesVal];
							// Vertical A needs the row-3 word's first letter in its middle and
							// word 1's first letter last; at row 5 + (-2)*2 = 1, column 3 it spans
							// rows 1-5, meeting row 3 at index 2 and row 5 at index 4.
							IntPair intPair5 = setIntoFromCenterBeside1(ch_cA,ch_l,len,besidesVal,"intPair5");
							//vertical A
							IntPair intPair7 = new IntPair();
							if (intPair5.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(2,intPair5.word.toCharArray()[0]);
								// Nine-letter horizontal on vertical A's top row, started two
								// columns left so its index 2 falls on vertical A's first letter
								// (row 1, column 3).
								intPair7 = setHoriz(9,smblsTree,intPair5.row,intPair5.col-2,"intPair7");
							}
							besidesVal = 2;
							// Last letters of word 1 and of the row-7 word; vertical B must start
							// with the first and have the second in its middle.
							char ch_f = smbls1[smbls1.length-1];
							char ch_cB = smbls4[smbls4.length-1];
							// Placed at row 5, column (11-5)/2 + 2*2 = 7, so its index 0 meets
							// word 1's end and its index 2 meets the row-7 word's end.
							IntPair intPair6 = setIntoFromCenterBeside2(ch_cB,ch_f,len,besidesVal,"intPair6");
							//vertical B
							IntPair intPair8 = new IntPair();
							if (intPair6.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(6,intPair6.word.toCharArray()[intPair6.word.length()-1]);
								// Nine-letter horizontal along vertical B's bottom row (5+5-1 =
								// 9), starting at column 7-5-1 = 1 so that its index 6 lies on
								// column 7.
								intPair8 = setHoriz(9,smblsTree,intPair6.row + intPair6.word.length()-1,intPair6.col-len-1,"intPair8");
							}
							IntPair intPair9 = new IntPair();
							if (intPair7.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								// Three-letter vertical joining the row-1 nine-letter word at its
								// index 6 (column 7) to the last letter of the row-3 word two rows
								// below.
								smblsTree.put(0,intPair7.word.toCharArray()[7-1]);
								smblsTree.put(2,intPair3.word.toCharArray()[intPair3.word.length()-1]);
								IntPair intPair9B  = setVert(3,smblsTree,intPair7.row,intPair7.col+7-1,"intPair9");
								// If no word fits column 7, column 6 is tried with the letters one
								// place to the left in both words.
								if (! intPair9B.hasCoords()) {
									TreeMap<Integer,Character> smblsTreeA = new TreeMap<Integer,Character>();
									smblsTreeA.put(0,intPair7.word.toCharArray()[7-2]);
									smblsTreeA.put(2,intPair3.word.toCharArray()[intPair3.word.length()-2]);
									setVert(3,smblsTreeA,intPair7.row,intPair7.col+7-2,"intPair9A");
								}
							}
							IntPair intPair10 = new IntPair();
							if (intPair8.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								// Three-letter vertical from the row-7 word's first letter down to
								// the row-9 word's index 2, both on column 3 in the example.
								smblsTree.put(0,intPair4.word.toCharArray()[0]);
								smblsTree.put(2,intPair8.word.toCharArray()[2]);
								IntPair intPair10B = setVert(3,smblsTree,intPair4.row,intPair4.col,"intPair10");
								// Fallback one column to the right, using the next letter of each
								// word.
								if (! intPair10B.hasCoords()) {
									TreeMap<Integer,Character> smblsTreeA = new TreeMap<Integer,Character>();
									smblsTreeA.put(0,intPair4.word.toCharArray()[1]);
									smblsTreeA.put(2,intPair8.word.toCharArray()[3]);
									setVert(3,smblsTreeA,intPair4.row,intPair4.col+1,"intPair10A");
								}
							}
							// Without vertical A, a three-letter vertical on the left edge links
							// the first letters of the row-3 word and word 1 instead.
							if (! intPair5.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(0,intPair3.word.toCharArray()[0]);
								smblsTree.put(2,intPair1.word.toCharArray()[0]);
								setVert(3,smblsTree,intPair3.row,intPair3.col,"intPair11");
							}
							// Without vertical B, a three-letter vertical on word 1's last column
							// links its last letter to the row-7 word's letter two rows below.
							if(! intPair6.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(0,intPair1.word.toCharArray()[intPair1.word.length()-1]);
								smblsTree.put(2,intPair4.word.toCharArray()[intPair1.word.length()-1]);
								setVert(3,smblsTree,intPair1.row,intPair1.col+intPair1.word.length()-1,"intPair12");
							}
							IntPair intPair13 = new IntPair();
							IntPair intPair14 = new IntPair();
							// Two three-letter verticals start two rows above the row-3 word and
							// end (index 2) on its letters 1 and len-2, which are columns col+1
							// and col+3 for five letters.
							if (! intPair5.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(2,intPair3.word.toCharArray()[1]);
								intPair13 = setVert(3,smblsTree,intPair3.row-2,intPair3.col+1,"intPair13");
							}
							if (! intPair5.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(2,intPair3.word.toCharArray()[intPair3.word.length()-2]);
								intPair14 = setVert(3,smblsTree,intPair3.row-2,intPair3.col+3,"intPair14");
							}
							// The non-short-circuit & evaluates both hasCoords calls; the three
							// branches cover the left, the right or both short verticals and lay
							// one nine-letter word across their top row.
							if (! intPair14.hasCoords() & intPair13.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(3,intPair13.word.toCharArray()[0]);
								// Starts three columns left so its index 3 sits on the left
								// vertical; the right vertical, two columns further on, falls at
								// index 5.
								setHoriz(9,smblsTree,intPair13.row,intPair13.col-3,"intPair15");
							}
							if (! intPair13.hasCoords() & intPair14.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(5,intPair14.word.toCharArray()[0]);
								setHoriz(9,smblsTree,intPair14.row,intPair14.col-5,"intPair16");
							}
							if (intPair13.hasCoords() & intPair14.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(3,intPair13.word.toCharArray()[0]);
								smblsTree.put(5,intPair14.word.toCharArray()[0]);
								setHoriz(9,smblsTree,intPair13.row,intPair13.col-3,"intPair17");
							}
							IntPair intPair18 = new IntPair();
							IntPair intPair19 = new IntPair();
							// Mirror of the upper case below the row-7 word: the verticals start
							// (index 0) at its letters 1 and len-2 and reach two rows down.
							if (! intPair6.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(0,intPair4.word.toCharArray()[1]);
								intPair18 = setVert(3,smblsTree,intPair4.row,intPair4.col+1,"intPair18");
							}
							if (! intPair6.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(0,intPair4.word.toCharArray()[intPair4.word.length()-2]);
								intPair19 = setVert(3,smblsTree,intPair4.row,intPair4.col+3,"intPair19");
							}
							if (intPair18.hasCoords() & intPair19.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(3,intPair18.word.toCharArray()[intPair18.word.length()-1]);
								smblsTree.put(5,intPair19.word.toCharArray()[intPair19.word.length()-1]);
								// Nine-letter word two rows below the row-7 word, starting two
								// columns left so that indexes 3 and 5 land on the two verticals'
								// last letters.
								setHoriz(9,smblsTree,intPair4.row+2,intPair4.col-2,"intPair20");
							}
							IntPair intPair21 = new IntPair();
							IntPair intPair23 = new IntPair();
							if (intPair5.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(2,intPair5.word.toCharArray()[3]);
								// Three-letter horizontal one row above word 1 and two columns
								// left, whose index 2 crosses vertical A's index 3 (row 4, column
								// 3).
								intPair21 = setHoriz(3,smblsTree,intPair1.row-1,intPair1.col-2,"intPair21");
								if (intPair7.hasCoords() && intPair21.hasCoords()) {
									TreeMap<Integer,Character> smblsTreeA = new TreeMap<Integer,Character>();
									smblsTreeA.put(0,intPair7.word.toCharArray()[0]);
									smblsTreeA.put(3,intPair21.word.toCharArray()[0]);
									// Four-letter vertical down the first column of the row-1
									// word; its index 3 lands on the start of the short row-4 word
									// at column 1.
									setVert(4,smblsTreeA,intPair7.row,intPair7.col,"intPair22");
								}
							}
							if (intPair6.hasCoords()) {
								TreeMap<Integer,Character> smblsTree = new TreeMap<Integer,Character>();
								smblsTree.put(0,intPair6.word.toCharArray()[1]);
								// Three-letter horizontal one row below word 1, starting on its
								// last column, with its first letter on vertical B's index 1 (row
								// 6, column 7).
								intPair23 = setHoriz(3,smblsTree,intPair1.row+1,intPair1.col+intPair1.word.length()-1,"intPair23");
								if (intPair8.hasCoords() && intPair23.hasCoords()) {
									TreeMap<Integer,Character> smblsTreeA = new TreeMap<Integer,Character>();
									smblsTreeA.put(0,intPair23.word.toCharArray()[2]);
									smblsTreeA.put(3,intPair8.word.toCharArray()[intPair8.word.length()-1]);
									// Four-letter vertical from the row-6 word's last letter
									// (column 9) down to the row-9 word's last letter at its own
									// index 3.
									setVert(4,smblsTreeA,intPair1.row+1,intPair23.col+2,"intPair24");
								}
							}
						}
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// Words from the failed grid are forgotten so that the retry may reuse them.
			wordsV.clear();
			// After MAX_RESTART_CNT retries the partly filled grid is returned as it is, flagged,
			// with the counter reset for the next call.
			if (restartCnt >= MAX_RESTART_CNT) {
				restartCnt = 0;
				createFlag = CREATE_FLAG_RETURN_BY_MAX_RESTART;
				crMatrix.recreateOrders();
				return crMatrix;
			}
			restartCnt++;
			// The nested call replaces crMatrix and may set createFlag; its return value is
			// dropped, and this frame goes on to the word-count check on that new grid.
			build(rowCnt,colCnt);
		}
		// While rebuilds remain, a grid with fewer than WORDS_FIX_CNT entries is rebuilt; each
		// enclosing frame still calls recreateOrders and returns the shared crMatrix.
		if (recreateCnt < MAX_RESTART_CNT) {
			if (crMatrix.getHorizAndVert().size() < WORDS_FIX_CNT) {
				recreateCnt++;
				build(rowCnt,colCnt);
			}
			crMatrix.recreateOrders();
			return crMatrix;
		}
		// Reached only when recreateCnt already equals the limit: the current grid is returned
		// with the lack flag.
		recreateCnt = 0;
		createFlag = CREATE_FLAG_RETURN_BY_LACK;
		crMatrix.recreateOrders();
		return crMatrix;
	}
	
	/**
	 * Draws a len-letter word that matches every position/letter pair in smblsTree and writes it
	 * across from (row, col); returns a no-argument IntPair if no word is found.
	 */
	private IntPair setHoriz(int len,TreeMap<Integer,Character> smblsTree, int row, int col, String buildName) {
		IntPair intPair = null;
		StrIntPair strIntPair = getRndWord(len,smblsTree);
		if (! strIntPair.word.isEmpty()) {
			crMatrix.setHorStringAt(row,col,strIntPair.word,strIntPair.id,buildName);
			intPair = new IntPair(row,col,strIntPair.word);
		} else {
			intPair = new IntPair();
		}
		return intPair;
	}
	
	/**
	 * Vertical counterpart of setHoriz: the word runs down from (row, col).
	 */
	private IntPair setVert(int len,TreeMap<Integer,Character> smblsTree, int row, int col, String buildName) {
		IntPair intPair = null;
		StrIntPair strIntPair = getRndWord(len,smblsTree);
		if (! strIntPair.word.isEmpty()) {
			crMatrix.setVertStringAt(row,col,strIntPair.word,strIntPair.id,buildName);
			intPair = new IntPair(row,col,strIntPair.word);
		} else {
			intPair = new IntPair();
		}
		return intPair;
	}
	
	/**
	 * Places an unconstrained len-letter word horizontally on the middle row; an odd leftover
	 * rounds the start left, e.g. 10 columns and 5 letters give column 2.
	 */
	private IntPair setIntoCenter(int len,String buildName) {
		IntPair intPair = null;
		StrIntPair strIntPair = getRndWord(len);
		if (! strIntPair.word.isEmpty()) {
			int rowNbrForCenter = (crMatrix.getRowsCnt()-1)/2;
			int colNbrForCenter = (crMatrix.getColsCnt() - strIntPair.word.length())/2;
			crMatrix.setHorStringAt(rowNbrForCenter,colNbrForCenter,strIntPair.word,strIntPair.id,buildName);
			intPair = new IntPair(rowNbrForCenter,colNbrForCenter,strIntPair.word);
		} else {
			intPair = new IntPair();
		}
		return intPair;
	}

	/**
	 * baseWord -> crossFrom -> word
	 * @param baseWordRow	Row of the horizontal string at which we cross on center symbol(s)
	 * @param baseWordCol	Column of the horizontal string at which we cross on center symbol(s)
	 * @param len			Word that has to be located  into the base word len 
	 * @param buildName		
	 * @return
	 */
	private IntPair setIntoCenterVert(int baseWordRow, int baseWordCol, int len,String buildName) {
		IntPair intPair = null;
		String baseWord = crMatrix.getHorStringAt(baseWordRow,baseWordCol);
		StrIntPair strIntPair = getRndVertForCrossAtCenter(baseWord,len);
		if (! strIntPair.word.isEmpty()) {
			// For 11 rows and five letters it starts at row 3, so the base word's row 5 meets its
			// index 2 = 5/2, the letter getRndVertForCrossAtCenter matched.
			int rowNbrForCenter =  (crMatrix.getRowsCnt() - strIntPair.word.length())/2;
			int colNbrForCenter = baseWordCol + baseWord.length()/2;
			crMatrix.setVertStringAt(rowNbrForCenter,colNbrForCenter,strIntPair.word,strIntPair.id,buildName);
			intPair = new IntPair(rowNbrForCenter,colNbrForCenter,strIntPair.word);
		} else {
			intPair = new IntPair();
		}
		return intPair;
	}

	/**
	 * word -> crossFrom -> baseWord
	 * @param baseWord		Vertical string at which we cross
	 * @param len			Word that has to be located  into the base word len 
	 * @param aboveVal		Row offset from the center row
	 * @param buildName		
	 * @return
	 */
	private IntPair setIntoFromCenterAbove(String baseWord,int len,int aboveVal,String buildName) {
		IntPair intPair = null;
		StrIntPair strIntPair = getRndHorForCrossAtCenter(baseWord,len,aboveVal);
		if (! strIntPair.word.isEmpty()) {
			// Row is offset from the middle row by aboveVal; the column is centred as in
			// setIntoCenter, so it lines up with word 1 when the lengths are equal.
			int rowNbrForCenter = (crMatrix.getRowsCnt()-1)/2+aboveVal;
			int colNbrForCenter = (crMatrix.getColsCnt() - strIntPair.word.length())/2;
			crMatrix.setHorStringAt(rowNbrForCenter,colNbrForCenter,strIntPair.word,strIntPair.id,buildName);
			intPair = new IntPair(rowNbrForCenter,colNbrForCenter,strIntPair.word);
		} else {
			intPair = new IntPair();
		}
		return intPair;
	}
	/**
	 * Places a vertical word with ch_c in its center and ch_l in its last place
	 * @param ch_c			Symbol required in the center of the word
	 * @param ch_l			Symbol required in the last place of the word
	 * @param len			Word that has to be located  into the base word len 
	 * @param besideVal		Offset from the center, doubled for the row
	 * @param buildName		
	 * @return
	 */
	private IntPair setIntoFromCenterBeside1(char ch_c,char ch_l,int len,int besideVal,String buildName) {
		IntPair intPair = null;
		StrIntPair strIntPair = getRndVertForCross1(ch_c,ch_l,len);
		if (! strIntPair.word.isEmpty()) {
			// Row offset is doubled: besideVal -2 starts the word four rows above the middle row,
			// so its index 2 lands two rows above.
			int rowNbrForCenter = (crMatrix.getRowsCnt()-1)/2+besideVal*2;
			int colNbrForCenter = (crMatrix.getColsCnt() - strIntPair.word.length())/2;
			crMatrix.setVertStringAt(rowNbrForCenter,colNbrForCenter,strIntPair.word,strIntPair.id,buildName);
			intPair = new IntPair(rowNbrForCenter,colNbrForCenter,strIntPair.word);
		} else {
			intPair = new IntPair();
		}
		return intPair;
	}
	/**
	 * Get the vertical word that has len
	 * than has symbol ch_c in center and ch_l in last place.
	 * @param ch_c
	 * @param ch_l
	 * @param len
	 * @return
	 */
	private StrIntPair getRndVertForCross1(char ch_c,char ch_l,int len) {
		String word = ""; 
		int cnt = 0;
		StrIntPair strIntPair = new StrIntPair();
		try {
			int rndNbr;
			// Rejection sampling: a draw is kept only if it has length len, the required middle
			// and last letters and is not already in wordsV; strIntPair holds the latest draw
			// until it is cleared.
			while (cnt <= VAL_FOR_BREAK) {
				rndNbr = rnd.nextInt(arList.size());
				word = arList.get(rndNbr);
				Integer id = arListId.get(rndNbr);
				strIntPair.word = word;
				strIntPair.id = id;
				cnt++;
				if (word.length() == len && hasInCenterAndLast(word,ch_c,ch_l) && (! wordsV.contains(word))) {
					if (! wordsV.contains(word)) {
						wordsV.addElement(word);
					}
					return strIntPair;
				}
			}
			// All draws failed; the pair is emptied so callers see an empty word.
			System.out.println("VAL_FOR_BREAK1");
			strIntPair.clear();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return  strIntPair;
	}

	/**
	 * Get the horizontal word with the same symbol(s) in center of the Word 'baseWord' 
	 * @param baseWord		Horizontal string at which we cross on center symbol(s)
	 * @param len			Word that has to be located  into the base word len 
	 * @param addToLoc		-2, 1..n (From center word to baseWord)
	 * @return
	 */
	private StrIntPair getRndHorForCrossAtCenter(String baseWord,int len,int addToLoc) {
		String word = ""; 
		int cnt = 0;
		StrIntPair strIntPair = new StrIntPair();
		char clCenter;
		char[] smbls;
		try {
			smbls = baseWord.toCharArray();
			// addToLoc shifts the index away from the middle of baseWord; an index outside the
			// word is caught and the still-empty pair is returned.
			clCenter = smbls[smbls.length/2+addToLoc];
		} catch (Exception er) {
			er.printStackTrace();
			return  strIntPair;
		}
		try {
			int rndNbr;
			while (cnt <= VAL_FOR_BREAK) {
				rndNbr = rnd.nextInt(arList.size());
				word = arList.get(rndNbr);
				Integer id = arListId.get(rndNbr);
				strIntPair.word = word;
				strIntPair.id = id;
				cnt++;
				// Same sampling as getRndVertForCross1, but only the middle letter is constrained.
				if (word.length() == len && hasInCenter(word,clCenter) && (! wordsV.contains(word))) {
					if (! wordsV.contains(word)) {
						wordsV.addElement(word);
					}
					return strIntPair;
				}
			}
			strIntPair.clear();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return  strIntPair;
	}
	/**
	 * Get the vertical word with the same symbol(s) in center of the Word 'baseWord' 
	 * @param baseWord		Horizontal string at which we cross on center symbol(s)  
	 * @param len			Word that has to be located  into the base word len 
	 * @return
	 */
	private StrIntPair getRndVertForCrossAtCenter(String baseWord,int len) {
		String word = ""; 
		int cnt = 0;
		StrIntPair strIntPair = new StrIntPair();
		char clCenter;
		char[] smbls;
		try {
			smbls = baseWord.toCharArray();
			// A baseWord with no letters throws here and yields the empty pair.
			clCenter = smbls[smbls.length/2];
		} catch (Exception er) {
			return  strIntPair;
		}
		try {
			int rndNbr;
			while (cnt <= VAL_FOR_BREAK) {
				rndNbr = rnd.nextInt(arList.size());
				word = arList.get(rndNbr);
				Integer id = arListId.get(rndNbr);
				strIntPair.word = word;
				strIntPair.id = id;
				cnt++;
				if (word.length() == len && hasInCenter(word,clCenter) && (! wordsV.contains(word))) {
					if (! wordsV.contains(word)) {
						wordsV.addElement(word);
					}
					return strIntPair;
				}
			}
			System.out.println("VAL_FOR_BREAK0");
			strIntPair.clear();
		} catch (Exception er) {
		}
		return  strIntPair;
	}
	/**
	 * Get the word that has len length 
	 * @param len length of the word
	 * @return
	 */
	private StrIntPair getRndWord(int len) {
		String word = ""; 
		StrIntPair strIntPair = new StrIntPair();
		int rndNbr;
		int cnt = 0;
		// Only the length is tested inside the loop; the pick is added to wordsV afterwards if it
		// is absent, and the loop gives up once cnt passes VAL_FOR_BREAK.
		while (word.length() != len) {
			if (cnt > VAL_FOR_BREAK) {
				strIntPair.clear();
				return strIntPair;
			}
			rndNbr = rnd.nextInt(arList.size());
			word = arList.get(rndNbr);
			Integer id = arListId.get(rndNbr);
			strIntPair.word = word;
			strIntPair.id = id;
			cnt++;
		}
		if (! wordsV.contains(word)) {
			wordsV.addElement(word);
		}
		return  strIntPair;
	}
	/**
	 * Gets the string with length len. In the string symbols take exact place, set in the TreeMap 
	 * @param len
	 * @param smblsTree
	 * @return
	 */
	private StrIntPair getRndWord(int len,TreeMap<Integer,Character> smblsTree){
		String word = "";
		int cnt = 0;
		StrIntPair strIntPair = new StrIntPair();
		while (cnt <= VAL_FOR_BREAK) {
			int rndNbr = rnd.nextInt(arList.size());
			word = arList.get(rndNbr);
			Integer id = arListId.get(rndNbr);
			strIntPair.word = word;
			strIntPair.id = id;
			cnt++;
			// Length, every fixed letter and absence from wordsV must all hold before the draw is
			// accepted.
			if (word.length() == len && hasBySymbols(word,smblsTree) && (! wordsV.contains(word))) {
				if (! wordsV.contains(word)) {
					wordsV.addElement(word);
				}
				return strIntPair;
			}
		}
		strIntPair.clear();
		return strIntPair;
	}
	/**
	 * Word has symbols, set in the TreeMap 
	 * @param word
	 * @param smblsTree
	 * @return
	 */
	private boolean hasBySymbols(String word,TreeMap<Integer,Character> smblsTree) {
		// Starts true, so an empty map accepts any word.
		boolean matches = true;
		char[] smbls;
		try {
			smbls = word.toCharArray();
			Set<Map.Entry<Integer,Character>> set = smblsTree.entrySet();
			Iterator<Map.Entry<Integer,Character>> iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer,Character> me = iter.next();
				Integer nbr = me.getKey();
				Character smbl = me.getValue();
				// A key past the word's end throws ArrayIndexOutOfBoundsException, which is caught
				// below and counts as a mismatch; the Character value is unboxed for the
				// comparison.
				matches = matches & (smbls[nbr] == smbl);
				if (! matches) {
					break;
				}
			}
		} catch (Exception er) {
			return false;
		}
		return matches;
	}

	private IntPair setIntoFromCenterBeside2(char ch_c,char ch_f,int len,int besideVal,String buildName) {
		IntPair intPair = null;
		StrIntPair strIntPair = getRndVertForCross2(ch_c,ch_f,len);
		if (! strIntPair.word.isEmpty()) {
			int rowNbrForCenter = (crMatrix.getRowsCnt()-1)/2;
			// Column offset is doubled: besideVal 2 with 11 columns and five letters gives
			// (11-5)/2 + 4 = 7, word 1's last column.
			int colNbrForCenter = (crMatrix.getColsCnt() - strIntPair.word.length())/2+besideVal*2;
			crMatrix.setVertStringAt(rowNbrForCenter,colNbrForCenter,strIntPair.word,strIntPair.id,buildName);
			intPair = new IntPair(rowNbrForCenter,colNbrForCenter,strIntPair.word);
		} else {
			intPair = new IntPair();
		}
		return intPair;
	}
	/**
	 * word[l/2] == ch_c && word[l-1] == ch_l
	 * @param word
	 * @param ch_c
	 * @param ch_l
	 * @return
	 */
	private boolean hasInCenterAndLast(String word,char ch_c,char ch_l) {
		try {
			char[] smbls = word.toCharArray();
			// The middle index is length/2, so a four-letter word checks index 2; an empty word
			// throws and returns false.
			char chC = smbls[smbls.length/2];
			char chL = smbls[smbls.length-1];
			return (chC == ch_c && chL == ch_l);
		} catch (Exception er) {
			return false;
		}
	}
	/**
	 * word[l/2] == ch_c && word[0] == ch_f
	 * @param word
	 * @param ch_c
	 * @param ch_f
	 * @return
	 */
	private boolean hasInCenterAndFirst(String word,char ch_c,char ch_f) {
		try {
			char[] smbls = word.toCharArray();
			char chC = smbls[smbls.length/2];
			char chF = smbls[0];
			return (chC == ch_c && chF == ch_f);
		} catch (Exception er) {
			return false;
		}
	}
	private boolean hasInCenter(String word,char ch) {
		try {
			char[] smbls = word.toCharArray();
			char chC = smbls[smbls.length/2];
			return (chC == ch);
		} catch (Exception er) {
			return false;
		}
	}
	private StrIntPair getRndVertForCross2(char ch_c,char ch_f,int len) {
		String word = ""; 
		int cnt = 0;
		StrIntPair strIntPair = new StrIntPair();
		try {
			int rndNbr;
			while (cnt <= VAL_FOR_BREAK) {
				rndNbr = rnd.nextInt(arList.size());
				word = arList.get(rndNbr);
				Integer id = arListId.get(rndNbr);
				strIntPair.word = word;
				strIntPair.id = id;
				cnt++;
				// Same sampling as getRndVertForCross1, with the first letter constrained instead
				// of the last.
				if (word.length() == len && hasInCenterAndFirst(word,ch_c,ch_f) && (! wordsV.contains(word))) {
					if (! wordsV.contains(word)) {
						wordsV.addElement(word);
					}
					return strIntPair;
				}
			}
			System.out.println("VAL_FOR_BREAK2");
			strIntPair.clear();
		} catch (Exception er) {
			er.printStackTrace();
		}
		return  strIntPair;
	}

	@Override
	public CrMatrix getCrMatrix() {
		return crMatrix;
	}
	
	public int getCreateFlag() {
		return createFlag;
	}

}
