/*
 * Holds one selected team's id, read as a long with 0 as the fallback, and its name from the title
 * tag.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class SelectedTeamBean extends _AbstractBean{
	private static final long serialVersionUID = 8773894554863579084L;
	
	public long intTeamId = 0;
	public String strTeamName;

	public SelectedTeamBean(_AbstractSubData qr) {
		super(qr); 
		this.intTeamId = parseLong(qr.getTagText("id"),0);
		this.strTeamName = qr.getTagText("title");
	}
}
