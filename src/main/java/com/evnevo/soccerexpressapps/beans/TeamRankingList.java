/*
 * Builds a list of team ranking entries from a parsed XML response. League id, season, request
 * date and the group flag come from the itemsInfo child, and each item under items becomes one
 * TeamRankingBean, in document order.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TeamRankingList extends _AbstractBeanList<TeamRankingBean>  {
	
	public boolean bnGroupRanking = false;
	public int intLeagueId = 0;
	public String strSeason = null;
	public String strReqDate = null;
	
	public TeamRankingList (_AbstractSubData subData) {
		super(subData);
		
		_AbstractSubData itemsInfoTag =  subData.getItems("", "itemsInfo").get(0);
		this.intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		// Only the exact text "true" turns group ranking on.
		this.bnGroupRanking = (itemsInfoTag.getTagText("muiltgroup").equals("true"));
		this.strSeason = itemsInfoTag.getTagText("season");
		this.strReqDate = itemsInfoTag.getTagText("reqdate");
		
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			this.add(new TeamRankingBean(sd));
		}

	}

}
