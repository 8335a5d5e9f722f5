/*
 * Checks SentencePieces. Its small tree maps word positions to the words it picked, the base word
 * included, and its masked sentence puts X_VALUE at exactly those positions. smallToRandom must
 * hand back the same position-word pairs.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import gloria.array.Duet;

import org.junit.Test;

public class SentencePiecesTest {

	@Test
	public void masksTheBaseWordAndRandomWordsThatCanBeMatchedBack() {
		SentencePieces sp = new SentencePieces("The cat sat on the mat", 3, "cat");
		TreeMap<Integer, String> small = sp.getSmallTree();
		assertEquals(3, small.size());
		assertEquals("cat", small.get(1));
		String[] words = "The cat sat on the mat".split(" ");
		String[] masked = sp.getSentenceFromBaseTree().split(" ");
		assertEquals(words.length, masked.length);
		for (int i = 0; i < words.length; i++) {
			// Splitting both sentences on single spaces lines up the positions, so position i is
			// masked only where the tree has key i.
			assertEquals(small.containsKey(i) ? SentencePieces.X_VALUE : words[i], masked[i]);
			if (small.containsKey(i)) assertEquals(words[i], small.get(i));
		}
		Map<Object, Object> shuffled = new HashMap<Object, Object>();
		for (Duet d : sp.smallToRandom()) shuffled.put(d.Object_1, d.Object_2);
		assertEquals(new HashMap<Object, Object>(small), shuffled);
	}

	@Test
	public void russianAndRepeatedWordsArePickedAtMostOnce() {
		// With count 0 and a base word absent from the sentence, only "sat" at position 1 is
		// picked; the Cyrillic word is not taken.
		assertEquals("{1=sat}", new SentencePieces("кот sat", 0, "x").getSmallTree().toString());
		// Four identical words give a single entry, although three are asked for.
		assertEquals(1, new SentencePieces("a a a a", 3, "x").getSmallTree().size());
	}
}
