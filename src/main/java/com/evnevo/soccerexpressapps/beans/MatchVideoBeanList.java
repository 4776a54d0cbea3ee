/*
 * Collects MatchVideoBean rows for one requested date. The requested, previous and next date texts
 * are read from the first itemsInfo element before the items/item children are converted.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class MatchVideoBeanList extends  _AbstractBeanList<MatchVideoBean> {

	public String strReqDate		= null;
	public String strRequestDate	= null;
	public String	strReqWeekDay	= null;
	
	public String	strPrevDate		= null;
	public String	strNextDate		= null;

	public MatchVideoBeanList(_AbstractSubData data) {
		super(data);
		
		_AbstractSubData itemsInfoTag = data.getItems("", "itemsInfo").get(0);
		
		this.strReqDate		= itemsInfoTag.getTagText("reqdate");
		// reqdate and requestdate are distinct tags and are kept in separate fields.
		this.strRequestDate	= itemsInfoTag.getTagText("requestdate");
		this.strReqWeekDay	= itemsInfoTag.getTagText("reqweekday");
		this.strPrevDate	= itemsInfoTag.getTagText("prevreqdate");
		this.strNextDate	= itemsInfoTag.getTagText("nextreqdate");
		
		
		List<_AbstractSubData> itemList = data.getItems("items", "item");
		for (_AbstractSubData sd : itemList) this.add(new MatchVideoBean(sd));
	}
	
	

}
