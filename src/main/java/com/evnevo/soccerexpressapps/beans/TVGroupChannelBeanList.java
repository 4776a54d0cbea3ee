/*
 * Collects a TVGroupChannelBean for each channel element directly under the given node. It extends
 * a plain ArrayList, not the bean list base.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class TVGroupChannelBeanList extends ArrayList<TVGroupChannelBean> {

	public TVGroupChannelBeanList(_AbstractSubData qr) {
        List<_AbstractSubData> itemList = qr.getItems("", "channel");
        for (_AbstractSubData sd : itemList) {
        	this.add(new TVGroupChannelBean(sd));
        }
	}
}
