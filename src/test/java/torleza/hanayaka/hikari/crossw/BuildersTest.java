/*
 * Runs the crossword builders on a generated vocabulary. The tests check grid size, word count,
 * placement records, and that words given to setWordsV never reach the grid. The constructor
 * builds the word list and its parallel ids once per test instance. Helpers flatten a CrMatrix
 * into text and look up placement records by build name.
 */
package torleza.hanayaka.hikari.crossw;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

public class BuildersTest {

	/** Every word over "abc" of 3, 4 and 5 letters, 27 nine-letter words xxx+xxx+xxx, and the
	 * 3- and 4-letter words over "abcd" that hold a 'd': those are the excluded ones. */
	private final ArrayList<String> words = new ArrayList<String>();
	/**
	 * Parallel to words: word i has id 100 + i, which the simple-builder test checks for the
	 * centre word.
	 */
	private final ArrayList<Integer> ids = new ArrayList<Integer>();
	/**
	 * Only these words hold a 'd', so a 'd' in any cell means an excluded word was placed.
	 */
	private final Vector<String> dWords = new Vector<String>();

	public BuildersTest() {
		// 27 + 81 + 243 = 351 words.
		for (int len = 3; len <= 5; len++) gen("abc", len, "", words);
		List<String> three = new ArrayList<String>();
		gen("abc", 3, "", three);
		// Each three-letter word repeated three times, for example "abc" becomes "abcabcabc".
		for (String s : three) words.add(s + s + s);
		List<String> abcd = new ArrayList<String>();
		gen("abcd", 3, "", abcd);
		gen("abcd", 4, "", abcd);
		// 64 − 27 = 37 three-letter and 256 − 81 = 175 four-letter words, 212 in all.
		for (String s : abcd) if (s.contains("d")) dWords.add(s);
		words.addAll(dWords);
		// 351 + 27 + 212 = 590 words, with ids 100 to 689.
		for (int i = 0; i < words.size(); i++) ids.add(100 + i);
	}

	private static void gen(String abc, int len, String pre, List<String> out) {
		// Appends each letter in turn, giving abc.length() to the power len words in alphabet
		// order.
		if (pre.length() == len) { out.add(pre); return; }
		for (char c : abc.toCharArray()) gen(abc, len, pre + c, out);
	}

	private static String cells(CrMatrix m) {
		StringBuilder sb = new StringBuilder();
		for (char[] row : m) sb.append(row).append('\n');
		return sb.toString();
	}

	private static IntPair record(CrMatrix m, String buildName) {
		// Returns the first record with that build name, or null.
		for (IntPair p : m.getIdsV()) if (p.buildName.equals(buildName)) return p;
		return null;
	}

	@Test
	public void simpleBuilderFillsItsPatternAndSkipsExcludedWords() {
		SimpleBuilder sb = new SimpleBuilder(words, ids);
		// A fixed seed makes the build repeatable, so exact positions can be asserted.
		sb.rnd = new Random(3);
		sb.setWordsV(new Vector<String>(dWords));
		CrMatrix m = sb.build(9, 9);

		assertEquals(0, sb.getCreateFlag());
		assertEquals(9, m.size());
		assertEquals(14, m.getHorizAndVert().size());
		assertTrue(words.containsAll(m.getHorizAndVert()));
		assertFalse(cells(m), cells(m).contains("d"));
		// the centre word across row 4, its crossing down column 4, the 9-letter rows 0 and 8
		IntPair p1 = record(m, "intPair1"), p2 = record(m, "intPair2");
		assertEquals(Arrays.asList(4, 2, IntPair.LOC_HOR, 5), Arrays.asList(p1.row, p1.col, p1.loc, p1.word.length()));
		assertEquals(Arrays.asList(2, 4, IntPair.LOC_VERT), Arrays.asList(p2.row, p2.col, p2.loc));
		assertEquals(p1.word.charAt(2), p2.word.charAt(2));
		assertEquals(m.getHorStringAt(0, 0), record(m, "intPair7").word);
		assertEquals(m.getHorStringAt(8, 0), record(m, "intPair8").word);
		assertEquals(ids.get(words.indexOf(p1.word)).intValue(), p1.id);
	}

	@Test
	public void hybridBuilderKeepsExcludedWordsOutOfBothParts() {
		HybridBuilder hb = new HybridBuilder(words, ids);
		hb.setWordsV(new Vector<String>(dWords));
		CrMatrix m = hb.build(10, 10);

		assertEquals(10, m.size());
		assertTrue(m.getHorizAndVert().size() > 14);
		assertFalse(cells(m), cells(m).contains("d"));
		assertTrue(hb.getWordsV().containsAll(dWords));
	}

	@Test
	public void randomBuilderRecordsWordsOnlyAtTheirStartCells() {
		CrMatrix m = new CrMatrix(5, 5, ' ');
		m.setHorStringAt(0, 0, "cat", 1, "");
		m.setHorStringAt(2, 0, "at", 2, "");
		RandomBuilder rb = new RandomBuilder(new ArrayList<String>(Arrays.asList("cat", "at")),
				new ArrayList<Integer>(Arrays.asList(1, 2)));
		rb.setCrMatrix(m);
		// The matrix is preset with "cat" at 0,0 and "at" at 2,0. The test expects exactly these
		// two records, each with its id and its placing order.
		rb.setMinimumWords(0);

		ArrayList<IntPair> recs = rb.build(5, 5).getIdsV();
		assertEquals(2, recs.size());
		assertEquals(Arrays.asList("cat", "0,0", "1", "1"), Arrays.asList(recs.get(0).word,
				recs.get(0).row + "," + recs.get(0).col, "" + recs.get(0).id, "" + recs.get(0).getOrder()));
		assertEquals(Arrays.asList("at", "2,0", "2", "2"), Arrays.asList(recs.get(1).word,
				recs.get(1).row + "," + recs.get(1).col, "" + recs.get(1).id, "" + recs.get(1).getOrder()));
		// Cell 0,1 holds the 'a' of "cat" but starts no word.
		assertFalse(m.isStartForWord(0, 1));
	}

	@Test(timeout = 20000)
	public void randomBuilderStopsAfterItsAttemptLimitWhenNoWordFits() {
		RandomBuilder rb = new RandomBuilder(new ArrayList<String>(Arrays.asList("abc", "abcd")),
				new ArrayList<Integer>(Arrays.asList(1, 2)));
		// In a 3×3 grid "abcd" cannot fit and "abc" is used once, so three words are never
		// reached. The build must end at its attempt limit, and the timeout catches a build that
		// never ends.
		rb.setMinimumWords(3);

		assertEquals(Collections.singletonList("abc"), rb.build(3, 3).getHorizAndVert());
	}

	@Test
	public void clearedGridHoldsItsFillSymbol() {
		CrMatrix m = new CrMatrix(3, 3, ' ');
		m.setHorStringAt(0, 0, "cat", 1, "");
		// After clearMe, "cat" is gone, so only "at" is reported.
		m.clearMe();
		m.setVertStringAt(0, 1, "at", 2, "");

		assertEquals("at", m.getVertStringAt(0, 1));
		assertEquals(Collections.singletonList("at"), m.getHorizAndVert());
	}
}
