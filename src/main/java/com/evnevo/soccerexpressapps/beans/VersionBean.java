/*
 * Holds version data parsed from an XML response, reading the name, code and download URL directly
 * from the given element rather than from an itemsInfo child.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;

/**
 * Version code checking bean
 *
 */
public class VersionBean extends _AbstractBean {

	public int intMinVersionCode;
	
	public String strVersionUpdateAndExitMessage;
	public String strVersionUpdateMessage;
	public String strVersionName;
	public String strVersionCode;
	public int intVersionCode;
	public String strUrl;
	
	
	public static DecimalFormat df = new DecimalFormat("0.00");
	
	
	public VersionBean(_AbstractSubData subData) {
		super(subData);
		
		this.strVersionName = subData.getTagText("name");
		this.strVersionCode = subData.getTagText("code");
		// The code is kept both as text and as an int, with -1 passed as the parse fallback.
		this.intVersionCode = parseInt(strVersionCode, -1);
		this.strUrl = subData.getTagText("url");
	}
	
	
}
