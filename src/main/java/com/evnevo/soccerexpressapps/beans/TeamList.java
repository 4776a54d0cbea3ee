/*
 * Collects one TeamBean per item under items, in document order.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TeamList extends _AbstractBeanList<TeamBean>{
	
	public TeamList(_AbstractSubData qr){
		super(qr);
		
		List<_AbstractSubData> infoList = qr.getItems("", "itemsInfo");
		// The get(0) call throws when there is no itemsInfo element, so such a response fails
		// construction.
		_AbstractSubData itemsInfoTag = infoList.get(0); 

		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd : itemList) {
			this.add(new TeamBean(sd));
		} 
	}

}
