/*
 * Builds the TV channel groups, one TVGroupBean per item under items, each carrying its own
 * channel list.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TVGroupBeanList extends _AbstractBeanList<TVGroupBean> {

	public TVGroupBeanList(_AbstractSubData qr) {
		super(qr);
		
        // The get(0) call fails when the response has no itemsInfo element.
        _AbstractSubData data = qr.getItems("", "itemsInfo").get(0); 
        
        List<_AbstractSubData> itemList = qr.getItems("items","item");
        for (_AbstractSubData sd : itemList) {
        	this.add(new TVGroupBean(sd));
        }
	}

}
