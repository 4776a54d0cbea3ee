/*
 * Collects one SelectedMatchBean per item under items, so the list holds the ids of the selected
 * matches in document order.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class SelectedMatchList extends _AbstractBeanList<SelectedMatchBean> {
	private static final long serialVersionUID = 1L;
	
	public SelectedMatchList (_AbstractSubData qr) {
		super(qr);
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd : itemList) {
			this.add(new SelectedMatchBean(sd));
		}
	} 

}
