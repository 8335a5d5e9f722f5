/*
 * Pins the output of StringUtils helpers on small inputs: rounding up to the next tenth, turning
 * ref tags into bold text or links, rewriting slashes as semicolons, and rules for Russian and
 * English text.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.*;

import java.util.TreeMap;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void nextLevelValueIsTheNextTenthAbove() {
		// Values between tenths go up to the next tenth: 1.123 gives 1.2 and 2.95 gives 3.0.
		assertEquals(1.2, StringUtils.getNearerValueIncr(1.123), 1e-12);
		assertEquals(3.0, StringUtils.getNearerValueIncr(2.95), 1e-12);
		double[] levels = {1.2, 1.4, 2.3, 2.4, 2.8, 3.3, 3.4};
		// A value that is already a tenth still moves up by 0.1. The looser 1e-9 tolerance allows
		// for tenths having no exact binary form.
		for (double level : levels) {
			assertEquals("" + level, level + 0.1, StringUtils.getNearerValueIncr(level), 1e-9);
		}
		// 784 learned words are level 2.3 exactly
		assertEquals(2.4, StringUtils.getNearerValueIncr(Ochki.getLevel(784)), 1e-9);
	}

	@Test
	public void refsBecomeBoldOrLinksAndEscapedRefsStay() {
		TreeMap<String, String> tags = new TreeMap<String, String>();
		// Each [ref]…[/ref] becomes the word in bold, padded with &nbsp;. A ref with attributes
		// such as dict="D" is handled the same way.
		assertEquals("&nbsp;<b>cat</b>&nbsp; is", StringUtils.createBoldByRefs("[ref]cat[/ref] is", tags, "#"));
		// A ref preceded by a backslash is left untouched, backslash included.
		assertEquals("a \\[ref]x[/ref] &nbsp;<b>dog</b>&nbsp;",
				StringUtils.createBoldByRefs("a \\[ref]x[/ref] [ref dict=\"D\"]dog[/ref]", tags, "#"));
		// Each link's href is the given prefix followed by the word.
		assertEquals("&nbsp;<a href=\"h#cat\">cat</a>&nbsp; \\[ref]x[/ref] &nbsp;<a href=\"h#dog\">dog</a>&nbsp;",
				StringUtils.createLinksFromRefs("[ref]cat[/ref] \\[ref]x[/ref] [ref]dog[/ref]", tags, "h#"));
	}

	@Test
	public void noSlashTurnsSlashesIntoSemicolons() {
		assertEquals("cat; dog", StringUtils.noSlash("cat / dog"));
		// A bare "/" becomes ";" and a space before ";" is dropped, so "a/b ; c" gives "a;b; c".
		assertEquals("a;b; c", StringUtils.noSlash("a/b ; c"));
	}

	@Test
	public void russianTextRules() {
		assertEquals("делать что-либо", StringUtils.getRusOnly("делать что-либо"));
		// The leading English words are dropped and the short form is written out in full.
		assertEquals("делать что-либо (кому)", StringUtils.getRusOnly("to do делать что-л (кому)"));
		assertFalse(StringUtils.isEng("кот"));
		// Any Cyrillic letter makes isEng false; punctuation and apostrophes do not.
		assertFalse(StringUtils.isEng("cat кот"));
		assertTrue(StringUtils.isEng("it's a cat!"));
		// Bracketed blocks are removed with their brackets, but the spaces around them stay,
		// leaving two spaces between a and c.
		assertEquals("a  c ", StringUtils.cutBracketBlocks_1("a [b] c [d]"));
		// A closing bracket with no opening bracket before it is kept.
		assertEquals("x] a  c", StringUtils.cutBracketBlocks_1("x] a [b] c"));
	}
}
