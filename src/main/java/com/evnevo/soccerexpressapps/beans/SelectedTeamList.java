/*
 * Collects one SelectedTeamBean per item under items and keeps the order in which the items appear
 * in the parsed data.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class SelectedTeamList extends _AbstractBeanList<SelectedTeamBean> {
	
	public SelectedTeamList(_AbstractSubData qr) {
		super(qr);
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd : itemList) {
			SelectedTeamBean tmp = new SelectedTeamBean(sd);
			this.add(tmp);
		}
	}

	
	
}
