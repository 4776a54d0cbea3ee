/*
 * Builds one LeagueTeamBean for each league node under items. In debug builds it first logs how
 * many league nodes were found.
 */
package com.evnevo.soccerexpressapps.beans;

import android.util.Log;

import com.evnevo.Tools.XML._AbstractSubData;
import com.evnevo.soccerexpressapps.ResourceTaker;

import java.util.List;

public class LeagueTeamList extends _AbstractBeanList<LeagueTeamBean> {
	public int intLeagueId;
	public boolean bnGroupRanking = false;

	public LeagueTeamList(_AbstractSubData qr) {
		super(qr);
		List<_AbstractSubData> itemList = qr.getItems("items", "league");
		// The size is logged before the loop, so it counts the nodes rather than the beans that
		// were built.
		if (ResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "LeagueTeamBean size: " + itemList.size());
		for (_AbstractSubData sd : itemList)
			this.add(new LeagueTeamBean(sd));
	}
}
