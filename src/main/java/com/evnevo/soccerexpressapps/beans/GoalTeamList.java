/*
 * Reads a team list response. It takes the league id and a group-ranking flag from the first
 * itemsInfo entry, then adds one GoalTeamBean per items/item entry in document order.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class GoalTeamList extends _AbstractBeanList<GoalTeamBean> {

	// group ranking flag

	public boolean bnGroupRanking = false;
	public int intLeagueId = 0;

	public GoalTeamList(_AbstractSubData qr) {
		super(qr);

		// group ranking flag
		_AbstractSubData itemsInfoTag = qr.getItems("", "itemsInfo").get(0);
		this.intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		// True only when muiltgroup is present and exactly "true"; any other text or a missing tag
		// gives false.
		this.bnGroupRanking = itemsInfoTag.getTagText("muiltgroup") != null ? itemsInfoTag.getTagText("muiltgroup").equals("true") : false;  
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData item : itemList) {
			this.add(new GoalTeamBean(item));
		}

	}
}
