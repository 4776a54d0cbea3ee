/*
 * Holds the result of a login call parsed from an XML response. Status, checksum, token, tm and
 * error fields are copied as raw text from the itemsInfo child, and the login and monthly flags
 * are parsed as booleans.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * Three mobile login bean
 *
 */
public class ThreeLoginBean extends _AbstractBean {

	
	public String status;
	public String checksum;
	public String token;
	public String tm;
	public String ercode;
	public String reason;
	public boolean login;
	public boolean monthly;
	
	public ThreeLoginBean(_AbstractSubData subData) {
		super(subData);
		
		_AbstractSubData itemsInfoTag =  subData.getItems("", "itemsInfo").get(0);
		this.status = itemsInfoTag.getTagText("status");
		this.checksum = itemsInfoTag.getTagText("checksum");
		this.token = itemsInfoTag.getTagText("token");
		this.tm = itemsInfoTag.getTagText("tm");
		this.ercode = itemsInfoTag.getTagText("ercode");
		this.reason = itemsInfoTag.getTagText("ercode");
		// Both flags get false as the fallback passed to parseBool.
		this.login = parseBool(itemsInfoTag.getTagText("login"), false);
		this.monthly = parseBool(itemsInfoTag.getTagText("monthly"), false);
		
		
	}

}
