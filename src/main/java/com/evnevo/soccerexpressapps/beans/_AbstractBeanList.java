/*
 * Base for the lists of beans built from an XML response. The constructor reads shared metadata
 * (checksum, language, feed type, cache flag, paging counts) from the first itemsInfo child,
 * subclasses then add their items, and freeMemory passes the release call on to each item.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.AndroidApp._InterfaceFreeableData;
import com.evnevo.Tools.XML._AbstractSubData;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class _AbstractBeanList<K extends _AbstractBean> 
		extends ArrayList<K> 
		implements _InterfaceFreeableData, Serializable {

	
	public String strCheckSum = null;
	public String strLang = "zh_TW";
	public String strRSSType = null;
	public boolean bnCacheable = false;

	public int intItemTotal = 0;
	public int intPageSize = -1;
	public int intPage = -1;
	
	public _AbstractBeanList(_AbstractSubData subData ) {
		super();
		
		// If getItems returns an empty list, get(0) throws, so every response needs an itemsInfo
		// element.
		_AbstractSubData itemsInfoTag =  subData.getItems("", "itemsInfo").get(0);
		this.strCheckSum = itemsInfoTag.getTagText("checksum");
		this.strLang = itemsInfoTag.getTagText("language");
		this.strRSSType = itemsInfoTag.getTagText("rsstype");
		
		String strCacheable = itemsInfoTag.getTagText("cacheable");
		// Only the exact text "true" makes the list cacheable; any other text or a missing tag
		// leaves false.
		if(strCacheable!=null && strCacheable.equals("true")){
			this.bnCacheable = true;
		}
		
		String strItemTotal = itemsInfoTag.getTagText("itemsTotal");
		// A missing or malformed number keeps the default: 0 items here, and -1 for page size and
		// page below.
		if(strItemTotal != null) try{
			this.intItemTotal = Integer.parseInt(strItemTotal);
		}catch (NumberFormatException e){}
		
		String strPageSize = itemsInfoTag.getTagText("pageSize");
		if(strPageSize != null) try{
			this.intPageSize = Integer.parseInt(strPageSize);
		}catch (NumberFormatException e){}		

		String strPage = itemsInfoTag.getTagText("page");
		if(strPage != null) try{
			this.intPage = Integer.parseInt(strPage);
		}catch (NumberFormatException e){}	
	}

	/**
	 * Copies only the metadata fields, not the items, so the new list starts empty.
	 */
	public _AbstractBeanList(_AbstractBeanList data) {
		super();
		
		this.strCheckSum = data.strCheckSum;
		this.strLang = data.strLang;
		this.strRSSType = data.strRSSType;
		this.bnCacheable = data.bnCacheable;

		this.intItemTotal = data.intItemTotal;
		this.intPageSize = data.intPageSize;
		this.intPage = data.intPage;		
	}

	
	public void freeMemory() {

		for(K item: this){
			item.freeMemory();
		}
	}
	
	


}
