/*
 * Holds one lexical pair: the word, its transcription, translation, an example and its
 * translation, optional JPEG bytes, an id, a right-answer count and two repeat flags, each reached
 * through a getter and setter. Only lex and lex_trans, compared without case, decide equality and
 * hash code. Because of that, two pairs that differ only in example, image, id or counters count
 * as the same entry in a HashSet or HashMap.
 */
package torleza.hanayaka.hikari.movingtarget;

// ОТВЕТ  -   содержится в таком лексически парном поле
public class QFields
{
    private String lex = "";
    private String transkrib = "";
    private String lex_trans = "";
    private String lex_exmpl = "";
    private String lex_exmpl_trans = "";
    /**
     * Stays null until an image is set.
     */
    private byte [] jpegBytes = null;
    /**
     * Stays -1 until setId is called.
     */
    private int id = -1;
    private int rightCnt = 0;
    // если для повторения по возможности надо выбрать пару из еще не повторяемых.
    private boolean forRepeat = false;
    private boolean forRepeatAncient = false;

    // Возвращает true, если включенные поля (lex, lex_trans) одинаковы.
    // Это Не такое же сравнение, как === для Object

    @Override
    public boolean equals( Object obj)
    {
        try
        {
            if( obj instanceof QFields)
            {
                QFields qFields = (QFields)obj;
                boolean isEquals = true;
                // Because of &=, both fields must match, so "Cat"/"Кошка" equals "cat"/"кошка". A
                // null field makes toLowerCase throw, and the catch then gives false.
                isEquals &= (qFields.lex.toLowerCase()).equals(this.lex.toLowerCase());
                isEquals &= (qFields.lex_trans.toLowerCase()).equals(this.lex_trans.toLowerCase());
                return isEquals;
            }
        }catch (Exception e){}

        return false;
    }
    // Equal pairs get equal codes: the same fields, in lower case, as equals.
    @Override
    public int hashCode()
    {
        // The "\n" separator keeps splits apart: "ab"+"c" and "a"+"bc" hash different strings,
        // "ab\nc" and "a\nbc".
        return (String.valueOf(lex).toLowerCase() + "\n" + String.valueOf(lex_trans).toLowerCase()).hashCode();
    }
    public String getLex(){return lex;}
    public String getTranskrib(){return transkrib;}
    public String getLex_trans(){return lex_trans;}
    public String getLex_exmpl(){return lex_exmpl;}
    public String getLex_exmpl_trans(){return lex_exmpl_trans;}
    public void setLex(String lex) {this.lex = lex;}
    public void setTranskrib(String transkrib){this.transkrib = transkrib;}
    public void setLex_trans(String lex_trans) {this.lex_trans = lex_trans;}
    public void setLex_exmpl(String lex_exmpl) {this.lex_exmpl = lex_exmpl;}
    public void setLex_exmpl_trans(String lex_exmpl_trans){this.lex_exmpl_trans = lex_exmpl_trans;}
    public byte[] getJpegBytes() {return jpegBytes;}
    public void setJpegBytes(byte[] jpegBytes) {this.jpegBytes = jpegBytes;}
    public int getId() {return id;}
    public void setId(int id) {this.id = id;}
    public int getRightCnt() {return rightCnt;}
    public void setRightCnt(int rightCnt) {this.rightCnt = rightCnt;}
    public boolean isForRepeat() {return forRepeat;}
    public void setForRepeat(boolean forRepeat) {this.forRepeat = forRepeat;}
    public boolean isForRepeatAncient() {return forRepeatAncient;}
    public void setForRepeatAncient(boolean forRepeatAncient) {this.forRepeatAncient = forRepeatAncient;}
}
