/*
 * Builds a winners leaderboard from one response, adding one FBTopWinnerBean for each "data" item
 * that has a uid, when success is "1". A failed response leaves the list empty with strError set.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;

public class FBTopWinnerBeanList extends ArrayList<FBTopWinnerBean> {

	public int intRequestId;
	
	public Boolean bnSuccess = false;

	public String strError;
	
	public FBTopWinnerBeanList(_AbstractSubData qr) {
		super();
		
		intRequestId = parseInt(qr.getTagText("request_id"), -1);
		
		if(qr.getTagText("success") != null && qr.getTagText("success").equals("1")) {
			
			bnSuccess = true;
			
			ArrayList<_AbstractSubData> topWinnerList = qr.getItems("","data");
			
			if(topWinnerList != null && topWinnerList.size() > 0) {

				for (_AbstractSubData item : topWinnerList) {
					// Rows with a missing or empty uid are skipped, so the list can be shorter
					// than the data.
					if(item.getTagText("uid") != null && !item.getTagText("uid").equals("")) {
						add(new FBTopWinnerBean(item));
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
