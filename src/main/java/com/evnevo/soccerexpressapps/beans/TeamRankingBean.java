/*
 * Holds one row of a league table: rank, team id, name and group, then games played, won, drawn
 * and lost, goals for and against, goal difference and points.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class TeamRankingBean extends _AbstractBean{
	public int intRank = 0;
	public long intTeamId = 0;
	public String strName = null;
	public String strGroup = null;
	public int intPlayed = 0;
	public int intWon = 0;
	public int intDrawn = 0;
	public int intLost = 0;
	public int intFor = 0;
	public int intAgainst = 0;
	public int intDiff = 0;
	public int intPoints = 0;
	
	public TeamRankingBean(_AbstractSubData qr) {
		super(qr); 
		// A missing rank falls back to 1, while every count below falls back to 0.
		this.intRank = parseInt(qr.getTagText("rank"),1);  
		this.intTeamId = parseLong(qr.getTagText("id"),0);
		this.strName = qr.getTagText("team");
		this.strGroup = qr.getTagText("group");
		this.intPlayed = parseInt(qr.getTagText("played"),0); 
		this.intWon = parseInt(qr.getTagText("won"),0); 
		this.intDrawn = parseInt(qr.getTagText("drawn"),0);
		this.intLost  = parseInt(qr.getTagText("lost"),0); 
		this.intFor = parseInt(qr.getTagText("for"),0); 
		this.intAgainst = parseInt(qr.getTagText("against"),0); 
		// The goal difference is read from its own tag and is not computed from for and against.
		this.intDiff = parseInt(qr.getTagText("diff"),0); 
		this.intPoints = parseInt(qr.getTagText("points"),0); 
	}
}
