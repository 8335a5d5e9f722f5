package torleza.hanayaka.hikari.crossw;

import java.util.ArrayList;

public class RandomBuilder extends Builder {
	/**
	 * Hides Builder's 10000; code in this class uses 25000.
	 */
	final int VAL_FOR_BREAK=25000;
	protected CrMatrix crMatrix=null;
	private int minimumWords=12;
public RandomBuilder(ArrayList<String>  arList,ArrayList<Integer>  arListId){
		super(arList,arListId);
	}

	/**
	 * Reuses a preset grid if there is one. Random 3–6 letter words not in wordsV are dropped at
	 * random cells. A placement is kept only if every run of two or more letters in the grid is in
	 * arList. The loop stops at minimumWords, when no unused word is found, or after the attempt
	 * limit.
	 */
	public CrMatrix build( int rowCnt, int colCnt) {
		
		if(crMatrix==null)
		crMatrix=new CrMatrix( rowCnt,  colCnt,' ');
		ArrayList<String> realWords;
		StrIntPair strIntPaire;
		boolean isHoriz;
		
		int cnt=0;
		
		strIntPaire=new StrIntPair();
		
		while (crMatrix.getHorizAndVert().size()<minimumWords && cnt<=VAL_FOR_BREAK){
		CrMatrix clone=null;
		isHoriz=rnd.nextBoolean();
			cnt++;	
			strIntPaire=getRndWord(3,6);
				if(strIntPaire.word.isEmpty())
					break;
			// An empty grid makes nextInt(0) throw IllegalArgumentException.
			int rndRow=rnd.nextInt(crMatrix.size());	
			int rndCol=rnd.nextInt(crMatrix.getColsCnt());
			try
				{
				// Snapshot taken before each placement so that a rejected or overflowing word is
				// rolled back.
				clone=crMatrix.getClone();
				if(isHoriz)
					crMatrix.setHorStringAt( rndRow,  rndCol,  strIntPaire.word,strIntPaire.id, "");
				else
					crMatrix.setVertStringAt( rndRow,  rndCol,  strIntPaire.word,strIntPaire.id, "");
				
					if(wordsInList(crMatrix.getHorizAndVert())){
					if(wordsV.contains(strIntPaire.word)==false)
						wordsV.addElement(strIntPaire.word);
						}
					else {
						crMatrix=clone;
						continue;
					}
				}
			catch (Exception e) {
					crMatrix=clone;
					continue;
				}
				if(cnt>VAL_FOR_BREAK ){
					if(clone!=null)
					crMatrix=clone;
					break;
				}		

			}
		
		
		// Records are rebuilt from the letters actually on the grid, since placements may have
		// been overwritten or merged into longer runs. A run counts only where it starts, after an
		// empty cell or the grid edge.
		crMatrix.idsV.clear();
		realWords = crMatrix.getHorizAndVert();
		String horWord,vertWord;
		for(int i=0; i<crMatrix.size(); i++)
			for (int j = 0; j < crMatrix.getColsCnt(); j++) {
		
					horWord=crMatrix.getHorStringAt(i,j);
					vertWord=crMatrix.getVertStringAt(i,j);
							if(realWords.contains(horWord) && (j==0 || crMatrix.getChar(i,j-1)==crMatrix.getFillSmbl())) {
												IntPair intPair=new IntPair(i,j);
												intPair.loc=IntPair.LOC_HOR;
												intPair.word=horWord;
												intPair.id=getIdByWord(horWord);
												crMatrix.idsV.add(intPair);
																}
								if(realWords.contains(vertWord) && (i==0 || crMatrix.getChar(i-1,j)==crMatrix.getFillSmbl()))
								{
												IntPair intPair=new IntPair(i,j);
												intPair.loc=IntPair.LOC_VERT;
												intPair.word=vertWord;
												intPair.id=getIdByWord(vertWord);
												crMatrix.idsV.add(intPair);
								}
				}
		
			for (int i = 0; i <realWords.size(); i++) {
		}
			crMatrix.recreateOrders();

			return crMatrix;
		}

	/**
	 * Makes at most 25001 random draws for an unused word of length minLen to maxLen. If none is
	 * found, the pair is cleared. An empty arList throws IllegalArgumentException.
	 */
	private StrIntPair getRndWord(int minLen,int maxLen) {
		StrIntPair strIntPair=new StrIntPair();
		int cnt=0;
		int rndNbr;
		String  str;
		Integer id;
		while (cnt<=VAL_FOR_BREAK) {
			cnt++;
			rndNbr=rnd.nextInt(arList.size());
			str=arList.get(rndNbr);
			id=arListId.get(rndNbr);
			strIntPair.word=str;
			strIntPair.id=id;
			if(wordsV.contains(str)==false)
				if(str.length()>=minLen && str.length()<=maxLen)
				{
				return strIntPair;
				}
			
		}
		strIntPair.clear();
		return strIntPair;
	}
	public CrMatrix getCrMatrix() {
		return crMatrix;
	}
	private boolean wordsInList(ArrayList<String> listForTest) {
		int i;
		for (i = 0; i < listForTest.size(); i++) {
			if(arList.contains(listForTest.get(i))==false)
				return false;
		}
		return true;
	}
	/**
	 * Returns the id of the first matching word, or -1 when the word is absent.
	 */
	private Integer getIdByWord(String string) throws IndexOutOfBoundsException {
		int nbr=-1;
		for (int i = 0; i < this.arList.size(); i++) {
			if(arList.get(i).equals(string))
			{
				nbr=i;
				break;
			}		
		}
		return (nbr!=-1)?arListId.get(nbr):Integer.valueOf(-1);
	}
	public void setCrMatrix(CrMatrix crMatrix) {
		this.crMatrix = crMatrix;
	}
	public int getMinimumWords() {
		return minimumWords;
	}
	public void setMinimumWords(int minimumWords) {
		this.minimumWords = minimumWords;
	}


}
