/*
 * Pairs an Integer list and a String list meant to run in parallel; isCorrect is true only when
 * both are non-empty and equal in size.
 */
package torleza.hanayaka.hikari.movingtarget;

import java.util.ArrayList;

public class DoubleArList {
	
	protected ArrayList<Integer> intArList = new ArrayList<Integer>();
	protected ArrayList<String> strArList = new ArrayList<String>();
	public DoubleArList () {
	}
	public DoubleArList (ArrayList<Integer> intArList, ArrayList<String> strArList) {
		this.intArList = intArList;
		this.strArList = strArList;
	}
	public boolean isCorrect () {
		if (intArList.size() == 0 || strArList.size() == 0 ||
				intArList.size() != strArList.size()) return false;
		return true;
	};
}
