/*
 * Builds the top of the profile match tree, with one ProfileMatchDateBean per groupdate element
 * directly under the parsed root.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class ProfileMatchList extends _AbstractBeanList<ProfileMatchDateBean> {

	public ProfileMatchList(_AbstractSubData qr) {
		super(qr);
		 
		List<_AbstractSubData> itemList = qr.getItems("","groupdate");
		for (_AbstractSubData sd: itemList) {
			this.add(new ProfileMatchDateBean(sd));
		}
	}
}
