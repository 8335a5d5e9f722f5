/*
 * A serializable timeline element: a wave path placed at startTimeMS, with a volume factor, a MIDI
 * note number, bank and group names, visibility and selection flags, and ten untyped slots.
 * originalPath starts as the constructor's wavePath and changes only when updateOrigPath copies
 * the current wavePath into it. equalsBase compares a caller-chosen subset of fields, and getClon
 * makes a field-by-field copy that shares the slot objects.
 */
package zaldarex;

import java.io.Serializable;
import java.util.TreeMap;

public class ElementLinejki implements Serializable
{
	private static final long	serialVersionUID	= -1188180010730278385L;

	public String				wavePath			= null;
	public int					startTimeMS			= 0;
	/**
	 * Stays at the construction-time path when wavePath is later reassigned, until updateOrigPath
	 * is called.
	 */
	private String				originalPath		= null;
	private boolean				isMidiDataChanged	= false;

	private boolean				elem_vis			= true;
	private boolean				signal_vis			= false;

	/**
	 * Not copied by getClon, so a clone keeps -1.
	 */
	public int					id					= -1;

	public float				volumeKoef			= 1.0f;
	public int					noteNbr				= -1;													//	номер ноты в MIDI файле
	public String				bankName			= null;
	private String				groupName			= null;
	private boolean				is_selected			= false;

	/**
	 * equalsBase reads resObj_1 as an Integer and resObj_2 as a byte[]; the remaining slots are
	 * only carried over by getClon.
	 */
	public Object				resObj_1			= null;
	public Object				resObj_2			= null;
	public Object				resObj_3			= null;
	public Object				resObj_4			= null;
	public Object				resObj_5			= null;
	public Object				resObj_6			= null;
	public Object				resObj_7			= null;
	public Object				resObj_8			= null;
	public Object				resObj_9			= null;
	public Object				resObj_10			= null;

	/**
	 * @param wavePath
	 * @param startTimeMS
	 */
	public ElementLinejki(String wavePath, int startTimeMS)
	{
		this.wavePath = wavePath;
		this.startTimeMS = startTimeMS;
		this.originalPath = wavePath;
	}

	/**
	 * Сравнение заполнения полей базы
	 * 
	 * @param elem
	 * @param kritsTree
	 *            деревце для параметров сравнения.
	 * @return true если все ВСЕ поля совпадают
	 */
	public boolean equalsBase(ElementLinejki elem, TreeMap kritsTree)
	{
		try
		{
			// Each of the eight keys in kritsTree must map to a Boolean: true means the field is
			// compared, and false makes it count as equal. A missing key unboxes null and throws,
			// so the method returns false.
			boolean isPthsEq = !((Boolean) kritsTree.get("isPthsEq"));
			if (!isPthsEq)
			{
				// Two null paths count as equal; one null and one set path do not.
				isPthsEq = (wavePath != null) & (elem.wavePath != null);
				if (isPthsEq)
					isPthsEq = this.wavePath.equals(elem.wavePath);
				else
					isPthsEq = (wavePath == null) & (elem.wavePath == null);
			}

			boolean stTimeEq = !((Boolean) kritsTree.get("stTimeEq"));
			if (!stTimeEq)
				if (this.startTimeMS == elem.startTimeMS)
					stTimeEq = true;
				else
					stTimeEq = false;

			// Volume factors are compared with exact float equality.
			boolean volKoefEq = !((Boolean) kritsTree.get("volKoefEq"));
			if (!volKoefEq)
				if (this.volumeKoef == elem.volumeKoef)
					volKoefEq = true;
				else
					volKoefEq = false;

			boolean noteNbrEq = !((Boolean) kritsTree.get("noteNbrEq"));
			if (!noteNbrEq)
				if (this.noteNbr == elem.noteNbr)
					noteNbrEq = true;
				else
					noteNbrEq = false;

			boolean isBnkNameEq = !((Boolean) kritsTree.get("isBnkNameEq"));
			if (!isBnkNameEq)
			{
				isBnkNameEq = (bankName != null) & (elem.bankName != null);
				if (isBnkNameEq)
					isBnkNameEq = bankName.equals(elem.bankName);
				else
					isBnkNameEq = (bankName == null) & (elem.bankName == null);
			}

			// Only the byte[] lengths are compared, not their contents; a value that is not a
			// byte[] throws and yields false.
			boolean isObj2 = !((Boolean) kritsTree.get("isObj2"));
			if (!isObj2)
			{
				isObj2 = (resObj_2 != null) & (elem.resObj_2 != null);
				if (isObj2)
				{
					byte[] thisAr = (byte[]) resObj_2;
					byte[] elemAr = (byte[]) elem.resObj_2;
					isObj2 = thisAr.length == elemAr.length;
				}
				else
					isObj2 = (resObj_2 == null) & (elem.resObj_2 == null);
			}

			boolean isGroupsEq = !((Boolean) kritsTree.get("isGroupsEq"));
			if (!isGroupsEq)
			{
				// Names are compared untrimmed, while a null name and a blank name both count as
				// no group, so they match each other.
				isGroupsEq = this.hasGroup() & elem.hasGroup();
				if (isGroupsEq)
					isGroupsEq = this.getGroupName().equals(elem.getGroupName());
				else
					isGroupsEq = !this.hasGroup() & !elem.hasGroup();
			}

			boolean isYCoordEq = !((Boolean) kritsTree.get("isYCoordEq"));
			if (!isYCoordEq)
			{
				isYCoordEq = (resObj_1 != null) & (elem.resObj_1 != null);
				if (isYCoordEq)
				{
					// Compared by int value; a value that is not an Integer throws and yields
					// false.
					Integer thisY = (Integer) resObj_1;
					Integer elemY = (Integer) elem.resObj_1;
					isYCoordEq = thisY.intValue() == elemY.intValue();
				}
				else
					isYCoordEq = (resObj_1 == null) & (elem.resObj_1 == null);
			}

			return (isPthsEq & stTimeEq & volKoefEq & noteNbrEq & isBnkNameEq & isObj2 & isGroupsEq & isYCoordEq);
		}
		catch(Exception er)
		{
			// Any exception is printed and the elements are reported as not equal.
			er.printStackTrace();
		}

		return false;
	}

	public ElementLinejki getClon()
	{
		// The constructor sets originalPath to wavePath, so it is overwritten just below with this
		// element's own originalPath.
		ElementLinejki elem = new ElementLinejki(wavePath, startTimeMS);
		elem.volumeKoef = volumeKoef;
		elem.noteNbr = noteNbr;
		elem.originalPath = originalPath;
		elem.bankName = bankName;

		elem.groupName = groupName;

		elem.setSelected(is_selected);

		elem.setSignal_vis(signal_vis);
		elem.setElem_vis(elem_vis);

		// Slots are copied by reference, so a mutable object such as a byte[] in resObj_2 is
		// shared by both elements.
		elem.resObj_1 = resObj_1;
		elem.resObj_2 = resObj_2;
		elem.resObj_3 = resObj_3;
		elem.resObj_4 = resObj_4;
		elem.resObj_5 = resObj_5;
		elem.resObj_6 = resObj_6;
		elem.resObj_7 = resObj_7;
		elem.resObj_8 = resObj_8;
		elem.resObj_9 = resObj_9;
		elem.resObj_10 = resObj_10;

		elem.isMidiDataChanged = this.isMidiDataChanged;

		return elem;
	}

	public String getOriginalPath()
	{
		return originalPath;
	}

	/**
	 * Обновление исходного пути файла.
	 */
	public void updateOrigPath()
	{
		originalPath = wavePath;
	}

	public boolean isSelected()
	{
		return is_selected;
	}

	/**
	 * @param isSel
	 */
	public void setSelected(boolean isSel)
	{
		is_selected = isSel;
	}

	public boolean hasGroup()
	{
		// A whitespace-only name counts as no group.
		return groupName != null && groupName.trim().length() > 0;
	}

	/**
	 * @param groupName
	 */
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName()
	{
		return groupName;
	}

	/**
	 * @return the elem_vis
	 */
	public boolean isElem_vis()
	{
		return elem_vis;
	}

	/**
	 * @param elem_vis
	 *            the elem_vis to set
	 */
	public void setElem_vis(boolean elem_vis)
	{
		this.elem_vis = elem_vis;
	}

	/**
	 * @return the isMidiDataChanged
	 */
	public boolean IsMidiDataChanged()
	{
		return isMidiDataChanged;
	}

	/**
	 * @param isMidiDataChanged
	 *            the isMidiDataChanged to set
	 */
	public void setMidiDataChanged(boolean isMidiDataChanged)
	{
		this.isMidiDataChanged = isMidiDataChanged;
	}

	/**
	 * @return the signal_vis
	 */
	public boolean isSignal_vis()
	{
		return signal_vis;
	}

	/**
	 * @param signal_vis
	 *            the signal_vis to set
	 */
	public void setSignal_vis(boolean signal_vis)
	{
		this.signal_vis = signal_vis;
	}
}
