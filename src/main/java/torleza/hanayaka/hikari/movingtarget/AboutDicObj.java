/*
 * Holds one dictionary's id, name, description and optional icon bytes, and at construction splits
 * the optional-tables string into a list of names that the getters expose.
 */
package torleza.hanayaka.hikari.movingtarget;

import java.util.StringTokenizer;
import java.util.Vector;

public class AboutDicObj {
	private int id = -1;
	private String nameOfDic = "";
	private String descr = "";
	private byte [] jpegBytesOfIcon = null;
	private String optionalTables = "";
	
	private Vector<String> optTables = new Vector<String>();

	public AboutDicObj(int id, String nameOfDic, String descr,
			byte[] jpegBytesOfIcon, String optionalTables) {
		super();
		this.id = id;
		this.nameOfDic = nameOfDic;
		this.descr = descr;
		this.jpegBytesOfIcon = jpegBytesOfIcon;
		this.optionalTables = optionalTables;
		optTables = getOptionalTables();
	}
	
	/**
	 * Splits on runs of spaces, commas or semicolons, so "en, de;fr" gives en, de and fr with no
	 * empty entries. A blank string gives an empty list, and so does a null one, through the
	 * caught exception.
	 */
	private Vector<String> getOptionalTables() {
		Vector<String> retV = new Vector<String>();
		try {
			if (optionalTables.trim().length() > 0) {
				StringTokenizer st = new StringTokenizer(optionalTables, " ,;");
				while (st.hasMoreTokens()) {
					retV.addElement(st.nextToken());
				}
			}
		}
		catch (Exception e) {}
		return retV;
	}
	

	public int getId() {
		return id;
	}

	public String getNameOfDic() {
		return nameOfDic;
	}

	public String getDescr() {
		return descr;
	}

	public byte[] getJpegBytesOfIcon() {
		return jpegBytesOfIcon;
	}

	public boolean hasIcon() {
		return jpegBytesOfIcon != null;
	}
	
	public boolean hasOptionalTables() {
		return optTables.size() > 0;
	}

	/**
	 * Returns the held Vector itself, so a caller's changes also alter what hasOptionalTables
	 * reports.
	 */
	public Vector<String> getOptTables() {
		return optTables;
	}
}
