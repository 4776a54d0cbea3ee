/*
 * Holds one team's id as a long, falling back to 0, along with its name from the team tag and its
 * group.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class TeamBean extends _AbstractBean{
	public long intTeamId = 0;
	public String strName = null;
	public String strGroup = null;
	
	public TeamBean(_AbstractSubData qr) {
		super(qr); 
		this.intTeamId = parseLong(qr.getTagText("id"),0);
		this.strName = qr.getTagText("team");
		this.strGroup =  qr.getTagText("group");
	}

}
