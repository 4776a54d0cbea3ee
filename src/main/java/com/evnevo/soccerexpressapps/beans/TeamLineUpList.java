/*
 * Holds one team's line-up for a match. The first itemsInfo element gives the league, the team id
 * and name, the match id and date, and the formation text, and each item under items becomes a
 * TeamLineUpBean.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TeamLineUpList extends _AbstractBeanList<TeamLineUpBean> {
	public int intLeagueId = 0;
	public long intTeamId = -1;
	public String strTeamName = null;
	public long intMatchId = 0;
	public String strMatchDate = "";
	public String strTeamForm = null;
	
	public TeamLineUpList(_AbstractSubData qr){
		super(qr);
		
		List<_AbstractSubData> infoList = qr.getItems("", "itemsInfo"); 
		// The get(0) call needs at least one itemsInfo element.
		_AbstractSubData itemsInfoTag = infoList.get(0); 
		
		intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"),0);
		// A missing or non-numeric team id yields -1, the same as the field's initial value, while
		// a bad match id yields 0.
		intTeamId = MatchBean.parseLong(itemsInfoTag.getTagText("teamid"),-1);
		strTeamName = itemsInfoTag.getTagText("team");
		intMatchId = MatchBean.parseLong(itemsInfoTag.getTagText("matchid"),0);
		strMatchDate = itemsInfoTag.getTagText("matchdate");
		strTeamForm = itemsInfoTag.getTagText("teamform");   
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd : itemList) {
			this.add(new TeamLineUpBean(sd));
		} 
	}

}
