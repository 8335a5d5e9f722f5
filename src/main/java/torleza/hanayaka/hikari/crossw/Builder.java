/*
 * Abstract base for grid builders: a subclass fills a CrMatrix of the requested size from the
 * parallel word and id lists, using the shared Random and the wordsV vector of words.
 */
package torleza.hanayaka.hikari.crossw;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public abstract class Builder {
protected ArrayList<String>  arList=null;
protected ArrayList<Integer>  arListId=null;
public static final int CREATE_FLAG_RETURN_BY_MAX_RESTART=-1,CREATE_FLAG_RETURN_BY_LACK=-2;
public final  int VAL_FOR_BREAK=10000;
protected Random rnd=new Random();
protected Vector<String> wordsV=new Vector<String>();

/**
 * The lists are parallel: subclasses take the id at the same index as the chosen word.
 */
public Builder(ArrayList<String>  arList,ArrayList<Integer>  arListId){
	this.arList=arList;
	this.arListId=arListId;
}
public abstract CrMatrix build(int rowCnt, int colCnt);
public abstract CrMatrix getCrMatrix();
public Vector<String> getWordsV() {
	return wordsV;
}

public void setWordsV(Vector<String> wordsV) {
	this.wordsV = wordsV;
}
}
