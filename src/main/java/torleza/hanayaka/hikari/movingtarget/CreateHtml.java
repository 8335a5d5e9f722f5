/*
 * Text helpers for HTML output. getHtml either returns content as is or wraps it in a full page
 * whose body style comes from the font family, size and background fields. replSomething replaces
 * every occurrence of a substring, and hasLoopTest runs the same loop only to count replacements.
 * getSmblsForOperation turns backslash-u hex escapes into characters. Every method catches its own
 * exceptions and falls back to a plain result.
 */
package torleza.hanayaka.hikari.movingtarget;

public class CreateHtml
{
    final String LOG_TAG = "myLogs";

    public static final String DEFAULT_FONT_FAMILY  = "Arial";
    public static final String DEFAULT_FONT_SIZE    = "16pt";
    public static final String DEFAULT_BACKGROUND_COLOR = "#FAEBD7";
    private String fontFamily = DEFAULT_FONT_FAMILY;
    private String fontSize = DEFAULT_FONT_SIZE;
    private String backGround = DEFAULT_BACKGROUND_COLOR;

    /**
     * With hasHead false, the content is returned untouched. With hasHead true, the title and
     * content are inserted as they are, without any escaping.
     */
    public String getHtml(String icont, String mytitle, boolean hasHead)
    {
        try {
            StringBuilder sb = new StringBuilder();
            String enter = "\r\n";
            if (hasHead)
            {
                sb.append("<html>"); sb.append(enter);
                sb.append("<head>"); sb.append(enter);
                sb.append("<title>"); sb.append(mytitle); sb.append("</title>"); sb.append(enter);
                sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"); sb.append(enter);
                sb.append("<style>"); sb.append(enter);
                // The three style fields go straight into the CSS rule, so each setter value must
                // already be valid CSS.
                sb.append("BODY { font-family: " + fontFamily + "; font-size: " + fontSize +
                          "; background-color: " + backGround +  " }"); sb.append(enter);
                sb.append("</style>"); sb.append(enter);
                sb.append( "</head>"); sb.append(enter); sb.append(enter);
                sb.append( "<body>"); sb.append(enter);
                sb.append( icont);  sb.append(enter);
                sb.append("</body>"); sb.append(enter);
                sb.append("</html>");
            }
            else
                sb.append(icont);
            return sb.toString();
        } catch (Exception ex) {
            // If building fails, the bare content is returned without the page wrapper.
            return icont;
        }
    }

    public String replSomething(String str_ori, String str_what, String str_repl) {
        /* Поиск продолжается после вставленной замены; число замен ограничено 10000. */

        try {
        StringBuilder sb = new StringBuilder(str_ori);
        int len_old = str_what.length();
        int len_offs = str_repl.length();
        // Starting at minus the replacement length makes the first search below begin at index 0.
        int pos = 0 - len_offs;
        int exitCnt = 0;
        pos = sb.indexOf(str_what, pos + len_offs);
        while (pos != -1)
        {
            sb.replace(pos, pos + len_old, str_repl);
            // Searching from pos plus the replacement length skips the text just inserted. For
            // example, "aaa" with "a" replaced by "ba" gives a at 0, then 2, then 4, and ends as
            // "bababa".
            pos = sb.indexOf(str_what, pos + len_offs);
            exitCnt++;
            // The cap also ends the loop when str_what is empty, because an empty string matches
            // at the search start every time.
            if ( exitCnt > 10000 )
            {
                System.out.println("Emergency1 (exitCnt>10000)");
                break;
            }
        }
        str_ori = sb.toString();
        } catch (Exception e) {
        }
        // If an exception occurs, such as a null argument, the input is returned unchanged.
        return str_ori;
    }

    /**
     * The replacement loop matches replSomething, but the result is only whether the count reaches
     * numStep exactly. A numStep of 0 or less can never be reached.
     */
    public boolean hasLoopTest(String str_ori, String str_what, String str_repl, int numStep) {
        /* Возвращаем true, если лажа случилась.
        */
        try {
            StringBuilder sb = new StringBuilder(str_ori);
            int len_old = str_what.length();
            int len_offs = str_repl.length();
            int pos = 0 - len_offs;
            int exitCnt = 0;
            pos = sb.indexOf(str_what, pos + len_offs);
            while (pos != -1) {
                sb.replace(pos, pos + len_old, str_repl);
                pos = sb.indexOf(str_what, pos + len_offs);
                exitCnt++;
                if (exitCnt == numStep) {
                    return true;
                }
            }
            // False means all occurrences were replaced in fewer than numStep steps, or that an
            // exception occurred.
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public String getSmblsForOperation(String smbls) {
        /* Раскрывает последовательности (обратный слэш, 'u' и 4 hex-цифры) в символы.
           Текст до, между и после последовательностей сохраняется.
        */

        try {

        // Text with no escape marker is returned as is.
        if ( smbls.indexOf("\\u") == -1 )
            return smbls;

        StringBuilder sb = new StringBuilder();
        // Starting at -2 makes the first indexOf search from index 0, and each later search starts
        // just after the previous marker.
        int pos = 0 - "\\u".length();
        int val;
        String substr;
        while ( true )
        {
            pos = smbls.indexOf("\\u", pos + "\\u".length());
            if ( pos != -1 )
            {
                // Exactly four characters after the marker are taken as hex. Integer.decode with
                // the "0x" prefix reads them, so "0041" becomes 65, which is 'A'.
                substr = smbls.substring(pos + "\\u".length(), pos + "\\u".length() + 4);
                try {
                    val = Integer.decode("0x" + substr);
                    sb.append( (char) val );
                    // Text up to the next sequence is kept here, text after the last one below.
                    int next = smbls.indexOf("\\u", pos + "\\u".length() + 4);
                    if ( next != -1 )
                        sb.append( smbls.substring(pos + "\\u".length() + 4, next) );
                }
                catch (NumberFormatException ex)
                {
                    // A non-hex group makes the whole result null, not a partly converted string.
                    return null;
                }
            }
            else
                break;
        }
        int last = smbls.lastIndexOf("\\u");
        substr = smbls.substring(last + "\\u".length() + 4);
        if ( substr.length() > 0 )
            sb.append( substr );
        int first = smbls.indexOf("\\u");
        if (first > 0) {
            substr = smbls.substring(0, first);
            sb.insert(0, substr);
        }
        // Any other exception, such as fewer than four characters after a marker, skips this
        // assignment, so the input is returned unconverted.
        smbls = sb.toString();
        } catch (Exception e) {
        }
        return smbls;
    }


    public String getFontFamily()
    {
        return fontFamily;
    }

    public String getFontSize()
    {
        return fontSize;
    }

    public String getBackGround()
    {
        return backGround;
    }

    public void setFontFamily(String fontFamily)
    {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(String fontSize)
    {
        this.fontSize = fontSize;
    }

    public void setBackGround(String backGround)
    {
        this.backGround = backGround;
    }

}
