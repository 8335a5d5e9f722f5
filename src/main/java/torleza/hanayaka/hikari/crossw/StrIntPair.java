/*
 * Mutable word-and-id search result; an empty word with id -1 means no match.
 */
package torleza.hanayaka.hikari.crossw;

public class StrIntPair {
	public String word = "";
	public Integer id = new Integer(-1);
	/**
	 * Make the pair empty
	 */
	public void clear() {
		word = "";
		id = new Integer(-1);
	}
}
