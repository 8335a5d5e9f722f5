package torleza.hanayaka.hikari.movingtarget;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

// Словарная статья содержит текст с тегами.
// Теги заменяются на html теги (что-то не заменять не стал, иначе получится что-то
// совсем уж замороченное). Получившийся текст представляется html-кодом
public class TagsToHtml
{
	public static final String NORMAL_FONT_SIZE = "NORMAL_FONT_SIZE";
    public static final String SMALLEST_FONT_SIZE = "SMALLEST_FONT_SIZE";
    public static final String SMALLEST_FONT_SIZE_A = "SMALLEST_FONT_SIZE_A";
    public static final String SMALL_FONT_SIZE = "SMALL_FONT_SIZE";
    /**
     * Resolved from the working directory at class load; the constructor creates it if it is
     * missing.
     */
    static String TMP_FILES_DIR = System.getProperty("user.dir")+System.getProperty("file.separator")+"tmp_files";
    /**
     * The TreeMap sorts keys as strings, so replacements run in that order, not the order of the
     * put calls.
     */
    private TreeMap replTree = new TreeMap();
    public String font_size_param0 = "6";
    public String font_size_param1 = "+3";
    public String font_size_param2 = "+2";

	public TagsToHtml() 
	{
		// просто на всякий случай
		File testdir = new File( TMP_FILES_DIR);
		if( !testdir.isDirectory()) 
		{
			testdir.mkdirs();
		}
		
		// Заполнение дерева замен
		replTree.put("[m1]", "<br>");
		replTree.put("[m2]", "<br>");
		replTree.put("[m4]", "<br>");
		// конец секции использования шрифта
		replTree.put("[/m]", "");
		// иллюстративные примеры
		replTree.put("[p]", "<i><font size=\""+font_size_param2+"\" color=\"#448822\" face=\"Arial Unicode MS\">");
		replTree.put("[/p]", "</font></i>");
		// использование шрифта
		replTree.put("[trn]", "<br>");
		replTree.put("[/trn]", "");
		
		// Sizes are copied into these strings when the constructor runs; setFontSize later
		// swaps them for its own.
		replTree.put("[c navy]", "<font size=\""+font_size_param1+"\" color=\"navy\" face=\"Ms Mincho\">");
		replTree.put("[c red]", "<font size=\""+font_size_param2+"\" color=\"#db7093\" face=\"Arial Unicode MS\">");
		replTree.put("[c brown]", "&nbsp;&nbsp;&nbsp;&nbsp;<font size=\""+font_size_param2+"\" color=\"#4c5866\" face=\"Arial Unicode MS\">");
		// конец всех цветов  
		replTree.put("[/c]", "</font>");
		// курсив 
		replTree.put("[i]", "<i>");
		replTree.put("[/i]", "</i>");
		// жирный нрифт 
		replTree.put("[b]", "<b>");
		replTree.put("[/b]", "</b>");
		// подобно жирному нрифту 
		replTree.put("[sup]", "<b>");
		replTree.put("[/sup]", "</b>");
		// выделение примера
		replTree.put("[ex]", "&nbsp;&nbsp;");
		replTree.put("[/ex]", "");
		// Ссылочный фрагмент
		replTree.put("[*]", "<font size=\""+font_size_param2+"\" color=\"#668866\" face=\"Arial Unicode MS\">");
		replTree.put("[/*]", "</font>");
		// Ссылочное слово
		replTree.put("[ref]", "<font size=\""+font_size_param1+"\" color=\"#da70d6\" face=\"Ms Mincho\">");
		replTree.put("[/ref]", "</font>");
		// Отсылка (не нашел какой)
		replTree.put("\\[", "<font size=\""+font_size_param2+"\" color=\"#a25f2a\" face=\"Arial Unicode MS\">[");
		replTree.put("\\]", "]</font>");
		// Реплика
		replTree.put("[']", "<font size=\""+font_size_param2+"\" color=\"#900020\" face=\"Arial Unicode MS\">");
		
		replTree.put("[/']", "´</font>");
	}
	// ! Появившийся маркер пробела именно \r\n (как это и должно быть)
	// HTML - *код* по теговому словарному тексту
	public String getHtml( String word, String artikle, String bgColor)
	{
		try
		{
			String BR = "\r\n";
			Set set = replTree.entrySet();
			Iterator iter = set.iterator();
			StringBuffer sb = new StringBuffer( artikle);
			while( iter.hasNext())
			{
				Map.Entry me = (Map.Entry)iter.next();
				// замачиваемое значение е слеш нельзя, поэтому маркируется тильдой, но замащиваемое-
				// как угодно (чтобы разметка была)
				// Значения со слешем - как специальные символы
				String key = (String)me.getKey();
				// A leading "~" is stripped before matching; only maps supplied through
				// setReplTree can hold such keys.
				if( key.startsWith("~"))	key = key.substring(1);
				
				String val = (String)me.getValue();
				// Each pass searches from the start again, so a key must be non-empty and its
				// value must not contain the key, or this loop never ends.
				while( true)
				{
					int pos = sb.indexOf( key);
					if( pos == -1) break;
					sb.replace( pos, pos+key.length(), val);
				}
			}
			
			String startHTML = 
					"<html>"+BR;
			startHTML +="<head>"+BR;
			startHTML +="<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"+BR;
			startHTML +="<meta http-equiv=\"Content-Language\" content=\"en\">"+BR;
			startHTML +="<title></title>"+BR;
			// тут должно быть еще использование стилей - мы как хотим, так и определяем
			startHTML +="</head>"+BR;
			startHTML +="<body bgcolor=\""+bgColor+"\">" +BR;
			startHTML +="<FONT size=\""+font_size_param0+"\" face=\"Arial Unicode MS\">"+BR;
			// word, the article and bgColor go into the page as given, so any markup in them is
			// rendered.
			startHTML +=word+BR;
			
			startHTML += sb.toString()+BR;
			startHTML +="</FONT>"+BR;
			startHTML +="</body>"+BR;
			startHTML +="</html>"+BR;
			return startHTML;
		}
		catch( Exception er){er.printStackTrace();}
		
		// Returns null on any exception, so callers must check for it.
		return null;
	}
	
	/**
	 * An unknown name leaves the sizes unchanged; a null name throws.
	 */
	public void setFontSize( String fontSize)
	{
		String size1 = "size=\""+font_size_param1+"\"", size2 = "size=\""+font_size_param2+"\"";
		if( fontSize.equals( NORMAL_FONT_SIZE))
		{
			font_size_param0 = "6"; font_size_param1 = "+3"; font_size_param2 = "+2";
		}
		else if( fontSize.equals( SMALL_FONT_SIZE))
		{
			font_size_param0 = "5"; font_size_param1 = "+2"; font_size_param2 = "+1";
		}
		else if( fontSize.equals( SMALLEST_FONT_SIZE))
		{
			font_size_param0 = "4"; font_size_param1 = "+2"; font_size_param2 = "+0";
		}
		else if( fontSize.equals( SMALLEST_FONT_SIZE_A))
		{
			font_size_param0 = "2"; font_size_param1 = "+2"; font_size_param2 = "+1";
		}
		// The tag fonts were built with the old sizes and take the new ones too.
		for( Object o : replTree.entrySet())
		{
			Map.Entry me = (Map.Entry)o;
			String val = (String)me.getValue();
			if( val.contains( size1))	me.setValue( val.replace( size1, "size=\""+font_size_param1+"\""));
			else	me.setValue( val.replace( size2, "size=\""+font_size_param2+"\""));
		}
	}

	/**
	 * Returns the live map; changes made to it affect the next getHtml.
	 */
	public TreeMap getReplTree()
	{
		return replTree;
	}

	public void setReplTree(TreeMap replTree)
	{
		this.replTree = replTree;
	}
}
