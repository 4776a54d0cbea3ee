/*
 * Holds one activity row from a data item: the id is stored as a number with fallback 0, and uid,
 * type, value and created_date are kept as raw text.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class FBPlayerActivityBean extends _AbstractBean {

	public int intID;
	public String strUID;
	public String strType;
	public String strValue;
	public String strCreatedDate;

	public FBPlayerActivityBean(_AbstractSubData qr) {
		super(qr);

		intID = parseInt(qr.getTagText("id"), 0);
		strUID = qr.getTagText("uid");
		strType = qr.getTagText("type");
		strValue = qr.getTagText("value");
		strCreatedDate = qr.getTagText("created_date");
	}
}
