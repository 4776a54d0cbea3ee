/*
 * Collects OddsBean rows for one match. The team names and the requested date are read through
 * dotted itemsInfo paths, and then each items/item child is converted.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class OddsBeanList extends _AbstractBeanList<OddsBean> {
	
	public String strTeamA;
	public String strTeamB;
	public String strReqDate;
	
	public OddsBeanList(_AbstractSubData data) {
		super(data);
		this.strTeamA = data.getTagText("itemsInfo.teama");
		this.strTeamB = data.getTagText("itemsInfo.teamb");
		this.strReqDate = data.getTagText("itemsInfo.reqdate");
		
		List<_AbstractSubData> itemList = data.getItems("items", "item");
		for(_AbstractSubData sd : itemList) this.add(new OddsBean(sd));
	}
	
}
