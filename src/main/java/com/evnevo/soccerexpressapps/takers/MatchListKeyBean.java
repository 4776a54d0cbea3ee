/*
 * Holds the query parameters for the match list takers: league, team, two selection flags and a
 * target date. The fields are public and mutable. Every constructor chains into the five-argument
 * one, and the shorter forms default the flags to false and team and date to null. Because the
 * flags are boxed Booleans, only direct field writes can make them null, and the takers treat null
 * as false.
 */
package com.evnevo.soccerexpressapps.takers;

import android.util.Log;

import com.evnevo.soccerexpressapps.ResourceTaker;

public class MatchListKeyBean {
	public String strLeagueId;
	public String strTeamId;
	/**
	 * Boxed so the field can be left null when set directly. The takers check for null before
	 * unboxing.
	 */
	public Boolean bnShowSelectMatch;
	public Boolean bnShowSelectTeam;
	public String strTargetDate;

	public MatchListKeyBean(String leagueid) {
		// The call resolves to the (String, boolean, boolean, String) constructor, which passes a
		// null team id on to the five-argument form.
		this(leagueid, false, false, null);
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchListKeyBean(String leagueid)");
	}
	public MatchListKeyBean(String leagueid,String strTeamid) {
		this(leagueid,strTeamid, false, false, null);
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchListKeyBean(String leagueid, String strTeamid)");
	}
	public MatchListKeyBean(String leagueid, String strTeamid, String targetDate) {
		this(leagueid,strTeamid, false, false, targetDate);
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchListKeyBean(String leagueid, String strTeamid, String targetDate)");
	}
	public MatchListKeyBean(String leagueid, boolean bnShowSelectMatch, boolean bnShowSelectTeam) {
		// Both the team id and the target date are null here.
		this(leagueid,null, bnShowSelectMatch, bnShowSelectTeam, null);
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchListKeyBean(String leagueid, boolean bnShowSelectMatch, boolean bnShowSelectTeam)");
	}
	public MatchListKeyBean(String leagueid, boolean bnShowSelectMatch, boolean bnShowSelectTeam, String targetDate) {
		this(leagueid,null, bnShowSelectMatch, bnShowSelectTeam, targetDate);
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchListKeyBean(String leagueid, boolean bnShowSelectMatch, boolean bnShowSelectTeam, String targetDate)");
	}
	/**
	 * The primitive booleans autobox into the Boolean fields, so a key built through any
	 * constructor never has null flags.
	 */
	public MatchListKeyBean(String leagueid,String strTeamid, boolean showSelectMatch, boolean showSelectTeam, String targetDate) {
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchListKeyBean(String leagueid, String strTeamid, boolean showSelectMatch, boolean showSelectTeam, String targetDate)");
		strLeagueId = leagueid;
		strTeamId = strTeamid;
		this.bnShowSelectMatch = showSelectMatch;
		this.bnShowSelectTeam = showSelectTeam;
		this.strTargetDate = targetDate;
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "showSelectTeam: "+showSelectTeam+"/ bnShowSelectTeam:"+this.bnShowSelectTeam);
	}	

}
