/*
 * Maps one player ranking row to rank, team and player ids, player and team names, and a total
 * whose source tag is chosen by the caller.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class PlayerRankingBean extends _AbstractBean {


	public int		intRank			= 0;
	
	public long		intTeamId		= 0;
	public long		intPlayerId		= 0;
	public String	strName			= null;
	public String	strTeam			= null;

	public String	strType			= null;
	public int		intTotal		= 0;
	
	public PlayerRankingBean(_AbstractSubData data, String strTagName) {
		super(data);
		this.strType = strTagName;
		// A missing or non-numeric rank defaults to 1, not 0.
		this.intRank 	= parseInt(data.getTagText("rank"), 1);
		this.intTeamId 	= parseLong(data.getTagText("tid"), 0);
		this.intPlayerId = parseLong(data.getTagText("id"), 0);
		this.strName 	= data.getTagText("player");
		this.strTeam 	= data.getTagText("team");
		// The total is read from the tag named by strTagName, the same name kept in strType. One
		// row class can therefore serve several statistics, each falling back to 0.
		this.intTotal 	= parseInt(data.getTagText(strTagName), 0);
	}
	
}
