/*
 * Collects one RemoveAdsContentBean per item under items, in document order, to form the full list
 * of offers.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class RemoveAdsContentList extends _AbstractBeanList<RemoveAdsContentBean> {
	  
	public RemoveAdsContentList(_AbstractSubData qr) {
		super(qr);
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");

		for (_AbstractSubData sd : itemList) {
			this.add(new RemoveAdsContentBean(sd));
		} 
	}
}
