/*
 * Plain holder of one ad's fields, which the pop-over activity reads to choose its view and fill
 * it.
 */
package com.privevan.ad;

class BaseAmazeAdInfo {
	
	/**
	 *  Banner Information
	 */
	public int campaignId;
	public int displayStyle;
	public int executionType;
	public String alertMsg;
	public String alertMsgLanguage;
	public String imgURL;
	public String tapThroughLink;
	
	public BaseAmazeAdInfo() {
	}
	
}
