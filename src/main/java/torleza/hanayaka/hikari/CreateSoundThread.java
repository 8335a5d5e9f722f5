/*
 * Thread subclass that only holds an IntPair list through a getter and setter, overriding no run
 * method.
 */
package torleza.hanayaka.hikari;

import java.util.ArrayList;

import torleza.hanayaka.hikari.crossw.IntPair;

public class CreateSoundThread extends Thread {
	
	ArrayList<IntPair> pairs=null;

	public ArrayList<IntPair> getPairs() {
		return pairs;
	}

	public void setPairs(ArrayList<IntPair> pairs) {
		this.pairs = pairs;
	}

}
