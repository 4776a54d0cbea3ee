/*
 * Builds a count leaderboard from one response, adding one FBTopCountBean for each "data" item
 * that has a uid, when success is "1". A failed response leaves the list empty with strError set.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;

public class FBTopCountBeanList extends ArrayList<FBTopCountBean> {

	public int intRequestId;
	
	public Boolean bnSuccess = false;

	public String strError;
	
	public FBTopCountBeanList(_AbstractSubData qr) {
		super();
		
		intRequestId = parseInt(qr.getTagText("request_id"), -1);
		
		if(qr.getTagText("success") != null && qr.getTagText("success").equals("1")) {
			
			bnSuccess = true;
			
			ArrayList<_AbstractSubData> topCountList = qr.getItems("","data");
			
			if(topCountList != null && topCountList.size() > 0) {

				for (_AbstractSubData item : topCountList) {
					// Rows with a missing or empty uid are dropped, so size() can be smaller than
					// the number of data items.
					if(item.getTagText("uid") != null && !item.getTagText("uid").equals("")) {
						add(new FBTopCountBean(item));
					}
				}
			}
		} else {
			//no success or success != "1".
			bnSuccess = false;
			strError = qr.getTagText("err_string");
		}
	}
	
	/**
	 * Returns intDefault for null or non-numeric text, because the exception from Integer.parseInt
	 * is caught and ignored.
	 */
	public static int parseInt(String strData, int intDefault) {
		
		int intTemp = intDefault;
		
		try {
			intTemp = Integer.parseInt(strData);
		} catch (Exception ex) {}
		
		return intTemp;
	}
	
}
