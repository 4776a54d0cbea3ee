/*
 * Builds a list of LeagueBean objects, one for each item under the items node; getItems must
 * return a list here.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class LeagueList extends _AbstractBeanList<LeagueBean> {
	public LeagueList(_AbstractSubData qr){
		super(qr);
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd : itemList)
			this.add(new LeagueBean(sd));
		
		
	}
}
