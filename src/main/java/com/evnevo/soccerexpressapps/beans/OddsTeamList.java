/*
 * Lists OddsTeamBean rows for one competition. The league id and a group-ranking flag come from
 * the first itemsInfo element, and each items/item child becomes a row.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class OddsTeamList extends _AbstractBeanList<OddsTeamBean> {

	public boolean			bnGroupRanking		= false;
	public int 				intLeagueId 		= 0; 		
	
	public OddsTeamList(_AbstractSubData data) {
		super(data);	
		_AbstractSubData itemsInfoTag = data.getItems("", "itemsInfo").get(0);
		
		this.intLeagueId = MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0);
		// Only the exact text "true" in the muiltgroup tag sets the flag; a missing tag or any
		// other value leaves false.
		this.bnGroupRanking = itemsInfoTag.getTagText("muiltgroup") != null ? itemsInfoTag.getTagText("muiltgroup").equals("true") : false;
		
		List<_AbstractSubData> itemList = data.getItems("items", "item");
		for (_AbstractSubData sd : itemList) this.add(new OddsTeamBean(sd));	
	}

}
