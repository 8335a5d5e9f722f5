package torleza.hanayaka.hikari.crossw;

import java.util.ArrayList;

public class HybridBuilder extends RandomBuilder {

	public HybridBuilder(ArrayList<String> arList, ArrayList<Integer> arListId) {
		super(arList, arListId);
	}
	
	/**
	 * The grid starts from SimpleBuilder's result. RandomBuilder's loop then adds words toward a
	 * minimum of 25.
	 */
	public CrMatrix build( int rowCnt, int colCnt) {
		wordsV.clear();
		SimpleBuilder sb=new SimpleBuilder(arList,arListId);
		crMatrix=sb.build( rowCnt, colCnt);
		wordsV.addAll(sb.wordsV);
		this.setMinimumWords(25);
		setCrMatrix(crMatrix);
		return super.build( rowCnt,  colCnt);
	}

}
