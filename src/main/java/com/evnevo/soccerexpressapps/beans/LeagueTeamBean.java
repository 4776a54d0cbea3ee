/*
 * Groups the teams of one league: it reads the league id and a group-ranking flag, then wraps each
 * item node in a TeamBean.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class LeagueTeamBean extends _AbstractBean{
	

	public LeagueTeamBean(_AbstractSubData qr) {
		super(qr);
		this.intLeagueId = TeamBean.parseInt(qr.getTagText("leagueid"),0);
		// The muiltgroup tag must be present; the comparison is case-sensitive, so only the exact
		// text "true" sets the flag.
		this.bnGroupRanking = qr.getTagText("muiltgroup").equals("true");
		List<_AbstractSubData> itemList = qr.getItems("", "item");
		for (_AbstractSubData sd : itemList){
			TeamBean bean = new TeamBean(sd);
			this.teamList.add(bean);
			
		}
	}
	public int intLeagueId = 0;
	public boolean bnGroupRanking = false;
	public List<TeamBean> teamList = new ArrayList<TeamBean>();
}
