/*
 * Groups the matches of one date. It reads the group id and the date, then builds a
 * ProfileMatchBean for each item under items, passing this group's date as the target date.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;
import java.util.List;

public class ProfileMatchDateBean extends _AbstractBean {
	
	public String strGroupId = "";
	public String strDate = ""; 
	public ArrayList<ProfileMatchBean> list = new ArrayList<ProfileMatchBean>();
	
	public ProfileMatchDateBean(_AbstractSubData qr) {
		super(qr);
		strGroupId = qr.getTagText("groupid").trim();
		strDate = qr.getTagText("date").trim();
		
		List<_AbstractSubData> itemList = qr.getItems("items", "item");
		for (_AbstractSubData sd: itemList) {
			list.add(new ProfileMatchBean(sd, strDate));
		} 
	}

}
