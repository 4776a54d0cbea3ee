/*
 * Holds one TV channel's code, name and display colour. The colour comes from the color attribute
 * on the channelcode tag, not from a tag of its own.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class TVGroupChannelBean extends _AbstractBean {
	
	public String strChannelCode;
	public String strColor;
	public String strChannelName;
		
	public TVGroupChannelBean(_AbstractSubData qr) {
		super(qr); 
		
		strChannelCode = qr.getTagText("channelcode");
		strColor = qr.getTagAttribute("channelcode","color");
		strChannelName = qr.getTagText("channelname");
	}

}
