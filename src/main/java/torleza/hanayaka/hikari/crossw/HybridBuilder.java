package torleza.hanayaka.hikari.crossw;

import java.util.ArrayList;

public class HybridBuilder extends RandomBuilder {

	public HybridBuilder(ArrayList<String> arList, ArrayList<Integer> arListId) {
		super(arList, arListId);
	}
	
	/**
	 * The grid starts from SimpleBuilder's result. RandomBuilder's loop then adds words toward a
	 * minimum of 25. Both parts share wordsV, so they skip the words set through setWordsV and
	 * the words already placed.
	 */
	public CrMatrix build( int rowCnt, int colCnt) {
		SimpleBuilder sb=new SimpleBuilder(arList,arListId);
		sb.setWordsV(wordsV);
		crMatrix=sb.build( rowCnt, colCnt);
		this.setMinimumWords(25);
		setCrMatrix(crMatrix);
		return super.build( rowCnt,  colCnt);
	}

}
