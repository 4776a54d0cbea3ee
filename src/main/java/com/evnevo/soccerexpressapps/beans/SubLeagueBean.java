/*
 * Holds one sub-league's id, full name and short name. An id that cannot be read becomes -1, even
 * though the field starts at 0.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class SubLeagueBean extends _AbstractBean {

	public int intLeagueId = 0;
	public String strName;
	public String strShortName;
	
	public SubLeagueBean(_AbstractSubData qr) {
		super(qr);
		intLeagueId = parseInt(qr.getTagText("leagueid"),-1);
		strName = qr.getTagText("leaguename");
		strShortName = qr.getTagText("leagueshortname");  
	}

}
