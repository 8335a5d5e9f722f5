package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** TagsToHtml, CreateHtml and AboutDicObj: the dictionary's article pages and description. */
public class HtmlPagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tagsToHtmlTurnsArticleTagsIntoAPage() {
		String dir = TagsToHtml.TMP_FILES_DIR;
		// The constructor creates TMP_FILES_DIR, so the static path points into the temporary
		// folder while it runs. It is restored at once.
		TagsToHtml.TMP_FILES_DIR = tmp.getRoot().getPath() + "/tmp_files";
		TagsToHtml t = new TagsToHtml();
		assertTrue(new java.io.File(TagsToHtml.TMP_FILES_DIR).isDirectory());
		TagsToHtml.TMP_FILES_DIR = dir;
		// Base size 6, [b] becomes <b>, [c red] becomes a size +2 #db7093 font, and [ref] becomes
		// a size +3 #da70d6 Ms Mincho font.
		String page = t.getHtml("cat", "[b]big[/b] [c red]x[/c] [ref]dog[/ref]", "#FFFFFF");
		assertTrue(page, page.contains("<body bgcolor=\"#FFFFFF\">\r\n<FONT size=\"6\" face=\"Arial Unicode MS\">\r\ncat\r\n"
				+ "<b>big</b> <font size=\"+2\" color=\"#db7093\" face=\"Arial Unicode MS\">x</font> "
				+ "<font size=\"+3\" color=\"#da70d6\" face=\"Ms Mincho\">dog</font>\r\n</FONT>"));
		// Small mode lowers every size by one: 5, +1 and +2.
		t.setFontSize(TagsToHtml.SMALL_FONT_SIZE);
		page = t.getHtml("cat", "[c red]x[/c] [ref]dog[/ref]", "#000000");
		assertTrue(page, page.contains("<FONT size=\"5\"") && page.contains("<font size=\"+1\" color=\"#db7093\"")
				&& page.contains("<font size=\"+2\" color=\"#da70d6\""));
	}

	@Test
	public void createHtmlWrapsContentAndReplaces() {
		CreateHtml c = new CreateHtml();
		c.setFontSize("12pt");
		assertEquals("<html>\r\n<head>\r\n<title>T</title>\r\n"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\r\n<style>\r\n"
				+ "BODY { font-family: Arial; font-size: 12pt; background-color: #FAEBD7 }\r\n</style>\r\n"
				+ "</head>\r\n\r\n<body>\r\nhi\r\n</body>\r\n</html>", c.getHtml("hi", "T", true));
		// With false, the content is returned unwrapped.
		assertEquals("hi", c.getHtml("hi", "T", false));
		// Every "a" becomes "ab", so "aa" gives "abab".
		assertEquals("abab", c.replSomething("aa", "a", "ab"));
		assertTrue(c.hasLoopTest("aaa", "a", "b", 2));
		assertFalse(c.hasLoopTest("a", "a", "b", 2));
		assertEquals("xABy", c.getSmblsForOperation("x\\u0041\\u0042y"));
		assertEquals("xA and By", c.getSmblsForOperation("x\\u0041 and \\u0042y"));
		assertEquals("plain", c.getSmblsForOperation("plain"));
		assertNull(c.getSmblsForOperation("\\uZZZZ"));
	}

	@Test
	public void aboutDicObjSplitsItsOptionalTables() {
		AboutDicObj d = new AboutDicObj(1, "Dic", "descr", null, "Tab1, Tab2;;Tab3 ");
		// Commas and semicolons both split the list; names are trimmed and empty pieces dropped.
		assertEquals(Arrays.asList("Tab1", "Tab2", "Tab3"), d.getOptTables());
		assertTrue(d.hasOptionalTables());
		assertFalse(d.hasIcon());
		// A list of blanks or null means no optional tables, whether or not an icon is given.
		assertFalse(new AboutDicObj(2, "Dic", "", new byte[1], "  ").hasOptionalTables());
		assertFalse(new AboutDicObj(3, "Dic", "", null, null).hasOptionalTables());
	}
}
