/*
 * Collects one RegionLeagueBean per region element under items, keeping document order, so each
 * entry pairs a region with its leagues.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class RegionLeagueList extends _AbstractBeanList<RegionLeagueBean> {
	 
	public RegionLeagueList(_AbstractSubData qr) {
		super(qr);

		List<_AbstractSubData> itemList = qr.getItems("items","region");
		for (_AbstractSubData sd: itemList) {
			this.add(new RegionLeagueBean(sd));
		} 
	}
	
}
