package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

/**
 * One team row from an item with id, title, compid and league tags.
 */
public class GoalTeamBean extends _AbstractBean {

	// <item cid="DDR47CnMW2s7TgGJa3ihm5DE6AH+CBtK">
	// <id>1</id>
	// <title>Manchester United</title>
	// <compid>1</compid>
	// <league>Premier League</league>
	// </item>

	public long intTeamId = 0l;
	/**
	 * Taken from the "title" tag.
	 */
	public String strName = null; // title

	public long intLeagueId = 0l;
	public String strLeagueName = null;

	public GoalTeamBean(_AbstractSubData qr) {
		super(qr);

		// A missing or non-numeric id or compid becomes 0.
		this.intTeamId = parseLong(qr.getTagText("id"), 0l); // id
		this.strName = qr.getTagText("title"); // title

		this.intLeagueId = parseLong(qr.getTagText("compid"), 0l); // compid
		this.strLeagueName = qr.getTagText("league"); // league

	}

}
