/*
 * Maps one region to the league ids listed under it. It reads the region id, then collects the
 * text of each leagueid element in document order.
 */
package com.evnevo.soccerexpressapps.beans;

import android.util.Log;

import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressapps.ResourceTaker;

import java.util.ArrayList;
import java.util.List;

public class RegionLeagueBean extends _AbstractBean {

	public String strRegionid;
	public List<String> ltLeagueList = new ArrayList<String>();
	
	public RegionLeagueBean(_AbstractSubData qr) {
		super(qr);
		strRegionid = qr.getTagText("regionid");
		
		List<_AbstractSubData> subDataList = qr.getItems("","leagueid");
		for (_AbstractSubData sd: subDataList) {
			ltLeagueList.add(sd.getText());
		} 

		// The collected count is logged only when the debug flag is set, and the list stays empty
		// when no leagueid element exists.
		if (ResourceTaker.ISDEBUG) {
			Log.d(this.getClass().getName(),"ltLeagueList for "+strRegionid+" size: "+ltLeagueList.size());
		} 
		
		
	}
}
