/*
 * Builds a TVSchChannelBean for each channelcode element under the given channellist node, and
 * logs how many were found on every call, with no debug check.
 */
package com.evnevo.soccerexpressapps.beans;

import android.util.Log;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class TVSchChannelBeanList extends ArrayList<TVSchChannelBean> {

	public TVSchChannelBeanList(_AbstractSubData qr) {
		List<_AbstractSubData> itemList = qr.getItems("", "channelcode");
		Log.d(this.getClass().getName(),"channelcode:"+itemList.size()); 
		
        for (_AbstractSubData sd : itemList) {
        	this.add(new TVSchChannelBean(sd));
        }
	} 
}
