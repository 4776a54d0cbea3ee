/*
 * Builds a list of MatchDateBean objects from the items node and keeps the requested date from the
 * first itemsInfo node. The response must contain at least one itemsInfo node, and a bad date in
 * any item aborts the whole list.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.util.List;

public class MatchDateList extends _AbstractBeanList<MatchDateBean> {
	public String strReqDate = null;
	public MatchDateList(_AbstractSubData qr) throws ParseException{
		super(qr);
		this.strReqDate = qr.getItems("", "itemsInfo").get(0).getTagText("reqdate");
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd : itemList)
			this.add(new MatchDateBean(sd));

	}
}
