/*
 * Holds one named group of TV channels and builds the group's channel list from its first
 * channellist element.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class TVGroupBean extends _AbstractBean {

	public String strTVGroupName;
	public TVGroupChannelBeanList tvGroupChannelBeanList;

	public TVGroupBean(_AbstractSubData qr) {
		super(qr);
		strTVGroupName = qr.getTagText("channelgroupname");

		// The get(0) call needs a channellist element in every group.
		_AbstractSubData channeListTag = qr.getItems("", "channellist").get(0);
        
		tvGroupChannelBeanList = new TVGroupChannelBeanList(channeListTag);
	}

}
