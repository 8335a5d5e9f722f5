/*
 * Checks how PathAxe splits a file name into name and extension and how it sums a .jds file with
 * its _loga_ companions.
 */
package gloria.fso;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class PathAxeTest {

	@Test
	public void nameAndExtensionSplitAtTheLastDot() {
		assertEquals("a.tar", PathAxe.getFileNameOnly("/x/a.tar.gz", false));
		assertEquals("gz", PathAxe.getFileExt("/x/a.tar.gz", false));
		assertEquals("a", PathAxe.getFileNameOnly("/x/a.b", false));
		// Only the last dot splits, so the leading dot stays part of the name.
		assertEquals(".a", PathAxe.getFileNameOnly("/x/.a.b", false));
		assertEquals("readme", PathAxe.getFileNameOnly("/x/readme", false));
		// A dot in a folder name is not an extension when the file name has none.
		assertEquals("", PathAxe.getFileExt("/x.v2/readme", false));
		// a single leading dot marks a hidden name, not an extension
		assertEquals(".profile", PathAxe.getFileNameOnly("/x/.profile", false));
		assertEquals("", PathAxe.getFileExt("/x/.profile", false));
		assertEquals(".profile", PathAxe.getFileNameWhole("/x/.profile"));
		assertEquals(".a.b", PathAxe.getFileNameWhole("/x/.a.b"));
		assertEquals("a.tar.gz", PathAxe.getFileNameWhole("/x/a.tar.gz"));
	}

	@Test
	public void jdsSizeAddsTheLogaFilesOfABareRelativeName() throws Exception {
		// nanoTime keeps the names unique between runs. The files are relative, so they go to the
		// working directory.
		String base = "pathaxe" + System.nanoTime();
		File jds = new File(base + ".jds"), loga = new File(base + "_loga_1");
		try {
			write(jds, 100);
			write(loga, 50);
			// 100 bytes of the .jds file plus 50 of its _loga_1 file give 150.
			assertEquals(150, PathAxe.getJDSSize(jds.getName()));
			// A name with no file gives -1.
			assertEquals(-1, PathAxe.getJDSSize(base + ".none"));
		} finally {
			jds.delete();
			loga.delete();
		}
	}

	private static void write(File f, int len) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[len]);
		out.close();
	}
}
