/*
 * Builds a news list from a parsed response. The first itemsInfo element supplies the channel,
 * date navigation, a next value, the current page and a list of page numbers. Each items/item
 * child then becomes a NewsBean. CHANNEL_NEWS and CHANNEL_ARTICLE hold the two channel names.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class NewsList extends _AbstractBeanList<NewsBean> {

	private static final long serialVersionUID								= 1L;
	
	public static final String	CHANNEL_NEWS								= "global";
	public static final String CHANNEL_ARTICLE = "columns";
	
	public String				strChannel									= null;

	public String				strReqDate									= null;
	public String				strReqWeekDay								= null;

	public String				strPrevDate									= null;
	public String				strNextDate									= null;

	public String				strDisplayDate								= null;
	public String strNext = null;
	
	public List<Integer> pageList = new ArrayList<Integer>();
	public int intCurrentPage;

	public NewsList(_AbstractSubData data) {
		super(data);
				
		_AbstractSubData itemsInfoTag = data.getItems("", "itemsInfo").get(0);
		
		this.strChannel = itemsInfoTag.getTagText("channel");
		this.strReqDate = itemsInfoTag.getTagText("reqdate");
		// Weekday and display date come from the currentday and currentdate tags, and the
		// neighbouring dates from predate and nextdate.
		this.strReqWeekDay = itemsInfoTag.getTagText("currentday");
		this.strDisplayDate = itemsInfoTag.getTagText("currentdate");
		this.strPrevDate = itemsInfoTag.getTagText("predate");
		this.strNextDate = itemsInfoTag.getTagText("nextdate");
		strNext = itemsInfoTag.getTagText("next");
		// A missing or non-numeric currentpage leaves -1.
		intCurrentPage = _AbstractBean.parseInt(itemsInfoTag.getTagText("currentpage"), -1);
		
		List<_AbstractSubData> pageItemList = itemsInfoTag.getItems("pagelist", "page");
		for (_AbstractSubData sd : pageItemList){
			String page = sd.getText();
			
			// Page texts that are not integers are skipped, and repeated numbers are kept once, so
			// pages "1", "2", "2", "x" yield [1, 2].
			try{
				Integer i = Integer.parseInt(page);
				if(!pageList.contains(i) && i != null)
				pageList.add(i);
			}catch(Exception e){
			}	
			
		}
		
		List<_AbstractSubData> itemList = data.getItems("items", "item");
		for (_AbstractSubData sd : itemList) this.add(new NewsBean(sd));		
	}

}
