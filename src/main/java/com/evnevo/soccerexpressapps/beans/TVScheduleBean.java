/*
 * Holds one televised match: its league id and short name, date, short date, timing, the two
 * teams, and the channels that show it.
 */
package com.evnevo.soccerexpressapps.beans;

import android.util.Log;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class TVScheduleBean extends _AbstractBean {

	public int intLeagueId = -1;
	public String strLeagueShortName;
	public String strMatchDate;
	public String strShortDate;
	public String strTiming;
	public String strTeamA;
	public String strTeamB;
	
	public TVSchChannelBeanList tvSchChannelBeanList;

	public TVScheduleBean(_AbstractSubData qr) {
		super(qr);

		this.intLeagueId = parseInt(qr.getTagText("compid"),-1);
		this.strLeagueShortName = qr.getTagText("title");
		this.strMatchDate = qr.getTagText("date");
		this.strShortDate = qr.getTagText("shortdate");
		this.strTiming = qr.getTagText("timing");
		this.strTeamA = qr.getTagText("teama");
		this.strTeamB = qr.getTagText("teamb");

		List<_AbstractSubData> itemList = qr.getItems("", "channellist");
		// Logs the teams and the number of channellist elements for each entry built.
		Log.d(this.getClass().getName(), this.strTeamA+" VS "+this.strTeamB+" list:"+itemList.size()); 
		
		// Each channellist element builds a fresh list that replaces the field, so the field ends
		// with the channels of the last element. It stays null when no channellist element is
		// present.
		for (_AbstractSubData sd : itemList) {
			tvSchChannelBeanList = new TVSchChannelBeanList(sd);
		}

	}

}
