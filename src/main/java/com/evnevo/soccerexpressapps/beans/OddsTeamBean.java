/*
 * Maps one team item to its id, title, league id and league name; the two ids fall back to 0 when
 * their text cannot be parsed.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class OddsTeamBean extends _AbstractBean {

	
	public long		intTeamId					= 0;
	public String	strName						= null;
	public long		intLeagueId					= 0;
	public String	strLeagueName				= null;
	
	public OddsTeamBean(_AbstractSubData data){
		super(data);
		this.intTeamId = parseLong(data.getTagText("id"), 0);
		this.strName = data.getTagText("title");
		this.intLeagueId = parseLong(data.getTagText("compid"), 0);
		this.strLeagueName = data.getTagText("league");
	}
	

}
