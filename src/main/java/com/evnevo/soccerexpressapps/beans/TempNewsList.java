/*
 * Builds a page of news items for one channel from an XML response. The itemsInfo child supplies
 * the channel and the requested, displayed, previous and next dates, and each item under items
 * becomes a TempNewsBean in document order. The paging and cache fields are set by the base
 * constructor, which runs first.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TempNewsList extends _AbstractBeanList<TempNewsBean> {
	/**
	 * Known channel values; the constructor stores the response's channel text as given, without
	 * checking it against these.
	 */
	public final static String CHANNEL_GLOBAL = "global";
	public final static String CHANNEL_LOCAL = "local";
	public final static String CHANNEL_INTERVIEW = "interview";
	
	public String strChannel = null;

	public String strReqDate = null;
	public String strReqWeekDay = null;
	public String strPrevDate = null;
	public String strNextDate = null;
	public String strDisplayDate = null;	
	
	public TempNewsList(_AbstractSubData subData) {
		super(subData);
		
		_AbstractSubData itemsInfoTag =  subData.getItems("", "itemsInfo").get(0);
		this.strChannel = itemsInfoTag.getTagText("channel");

		this.strReqDate = itemsInfoTag.getTagText("reqdate");
		this.strReqWeekDay = itemsInfoTag.getTagText("currentday");
		this.strDisplayDate = itemsInfoTag.getTagText("currentdate");
		this.strPrevDate = itemsInfoTag.getTagText("predate");
		this.strNextDate = itemsInfoTag.getTagText("nextdate");
		
		List<_AbstractSubData> itemList = subData.getItems("items", "item");
		for(_AbstractSubData sd : itemList){
			this.add(new TempNewsBean(sd));
		}
	}

}
