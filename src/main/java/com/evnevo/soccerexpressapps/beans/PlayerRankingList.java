/*
 * Builds a list of player ranking entries from one parsed response. It reads the request date from
 * the first itemsInfo element, then wraps each item under items in a PlayerRankingBean, passing on
 * the same tag name that strType keeps.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class PlayerRankingList extends _AbstractBeanList<PlayerRankingBean> {
	public static final String TAGNAME_SOCCER = "score"; 
	public static final String TAGNAME_TOPASSIST = "assist";
	public static final String TAGNAME_TOPRED = "redcard";
	public static final String TAGNAME_TOPBOOKING = "yellowcard";
	
	public String strType = null;
	public String strReqDate = null;
	
	public PlayerRankingList(_AbstractSubData qr, String strTagName) {
		super(qr);
		strType = strTagName;
		
		// The get(0) call needs at least one itemsInfo element in the response.
		strReqDate = qr.getItems("","itemsInfo").get(0).getTagText("reqdate");
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd: itemList) {
			this.add(new PlayerRankingBean(sd, strTagName));
		}
	}

}
