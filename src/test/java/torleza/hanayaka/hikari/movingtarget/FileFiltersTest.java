/*
 * Runs the same name masks through MyFileFilter and ChFileFilter and expects identical answers. A
 * mask is split at "*" into parts that must appear in order, ignoring case. The two-argument form
 * matches a name prefix and an extension. A third test covers MyFileFilter's size limit and
 * directories.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FilenameFilter;

import gloria.fso.ChFileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MyFileFilter and gloria's ChFileFilter share their rules, so each case runs on both. */
public class FileFiltersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The message names the filter class, so a failure shows which of the two filters disagrees.
	 */
	private void check(String mask, String name, boolean accepted) {
		File dir = tmp.getRoot();
		FilenameFilter[] filters = {new MyFileFilter(mask), new ChFileFilter(mask)};
		for (FilenameFilter f : filters) {
			assertEquals(f.getClass().getSimpleName() + " " + mask + " " + name, accepted, f.accept(dir, name));
		}
	}

	@Test
	public void maskMatchesPartsInOrderIgnoringCase() {
		check("*.txt", "A.TXT", true);
		check("*.TXT", "a.txt", true);
		check("*.TXT", "a.log", false);
		check("AB*.txt", "ab1.txt", true);
		// A mask without a leading "*" anchors its first part at the start of the name.
		check("AB*.txt", "xab1.txt", false);
		// "xbxa" has both letters but b before a, so the order rule rejects it.
		check("*a*b*.txt", "xbxa.txt", false);
		check("*a*b*c*d*e*f*g*.txt", "axbxcxdxexfxg.txt", true);
		// Many parts after a long prefix must still match.
		check("*a*b*c*d*e*f*g*.txt", "xxxxxxxxxxxxxxxxxxxxaxbxcxdxexfxg.txt", true);
	}

	@Test
	public void listModeMatchesNamePrefixAndExtensionIgnoringCase() {
		File dir = tmp.getRoot();
		FilenameFilter[] filters = {new MyFileFilter("ab", "txt"), new ChFileFilter("ab", "txt")};
		for (FilenameFilter f : filters) {
			assertTrue(f.accept(dir, "AB1.TXT"));
			assertFalse(f.accept(dir, "ab1.log"));
			// The prefix must start the name, so "b1.txt" fails.
			assertFalse(f.accept(dir, "b1.txt"));
		}
	}

	@Test
	public void sizeLimitsApplyAndDirectoriesAlwaysPass() throws Exception {
		MyFileFilter f = new MyFileFilter("*.txt");
		// A minimum size of 1 rejects the empty file. The folder passes even though "sub.log" does
		// not match "*.txt".
		f.setMinSize(1);
		tmp.newFile("empty.txt");
		tmp.newFolder("sub.log");
		assertFalse(f.accept(tmp.getRoot(), "empty.txt"));
		assertTrue(f.accept(tmp.getRoot(), "sub.log"));
	}
}
