/*
 * Holds one remove-ads offer, read from its id, title, description and price tags.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class RemoveAdsContentBean extends _AbstractBean {

	public int intRemoveAdsId; 
	public String strTitle;
	public String strDesc;
	public String strPrice; 
	
	public RemoveAdsContentBean(_AbstractSubData qr) {
		super(qr);
		// -1 is the fallback passed for an id that cannot be read as a number.
		intRemoveAdsId = parseInt(qr.getTagText("id"), -1);
		strTitle = qr.getTagText("title");
		strDesc = qr.getTagText("description");
		strPrice = qr.getTagText("price"); 
	}

}
