package torleza.hanayaka.hikari.movingtarget;

import gloria.array.Duet;
import gloria.array.RndCurPosExt;

import java.util.TreeMap;

/**
 * Inherits equals from QFields, so two instances with the same lex and lex_trans are equal
 * whatever their positions hold.
 */
public class QFieldsCurPoses extends QFields
{
	private static final long serialVersionUID = 2087452484310377863L;
	// В Qfields хранятся не сами поля с текстом, а позиции, выдвеляемые в фрагментах лексических полей
	public RndCurPosExt lex_trans_CurPos= new RndCurPosExt();
	public RndCurPosExt lex_exmplPara_CurPos = new RndCurPosExt();
	// ближайшие к данному полю - предыдущее и следующее со своими номерами для тех позиций, что выбрал (RndCurPos)
	// ключ: 0 -  TrnCurPos, 1 - lex_exmplPara_CurPos
	// например, <Integer(1), new Duet(PrevCurPos, NextCurPos)>
	// PrevCurPos - это Duet <positionInRndCurPos, QFields>
	public TreeMap< Integer,Duet> nearestExmpl = new TreeMap <Integer,Duet> ();
}
