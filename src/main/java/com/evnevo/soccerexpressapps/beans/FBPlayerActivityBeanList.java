/*
 * Builds the activity list from one response, adding one FBPlayerActivityBean per "data" item when
 * success is "1". A failed response leaves the list empty and sets strError.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.ArrayList;

public class FBPlayerActivityBeanList extends ArrayList<FBPlayerActivityBean> {
	
	public int intRequestId;
	
	public Boolean bnSuccess = false;

	public String strError;
	
	public FBPlayerActivityBeanList(_AbstractSubData qr) {
		super();
		
		intRequestId = parseInt(qr.getTagText("request_id"), -1);
		
		if(qr.getTagText("success") != null && qr.getTagText("success").equals("1")) {
			
			bnSuccess = true;
			
			// If data.id is missing or empty, the list stays empty while bnSuccess remains true.
			if(qr.getTagText("data.id") != null && !qr.getTagText("data.id").equals("")) {
			
				ArrayList<_AbstractSubData> betActivityList = qr.getItems("","data");
				
				if(betActivityList != null && betActivityList.size() > 0) {

					for (_AbstractSubData item : betActivityList) {
						add(new FBPlayerActivityBean(item));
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
	 * Returns intDefault when the text is null or not a number: "12" gives 12, while "12a" or null
	 * gives the default, because the exception from Integer.parseInt is swallowed.
	 */
	public static int parseInt(String strData, int intDefault) {
		
		int intTemp = intDefault;
		
		try {
			intTemp = Integer.parseInt(strData);
		} catch (Exception ex) {}
		
		return intTemp;
	}
	
}
