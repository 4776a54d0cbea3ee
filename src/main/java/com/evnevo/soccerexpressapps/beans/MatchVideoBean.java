/*
 * Maps one video item element to public fields for a match: league and match ids, league title,
 * short date, timing, team names, scores and a video link. Score texts that are missing become
 * "-", and half-time scores have a second tag to fall back on.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class MatchVideoBean extends _AbstractBean {
	
	public int		intLeagueId;
	public int		intMatchId;
	public String	strLeagueShortName;
	
	public String	strDate			= null;
	public String	strShortDate	= null;
	public String	strTiming		= null;
	
	public String	strTeamA		= null;
	public String	strTeamB		= null;
	
	public String	strScoreA		= "-";
	public String	strScoreB		= "-";
	
	public String	strHalfScoreA	= "-";
	public String	strHalfScoreB	= "-";

	public String	strVideoLink;
	
	public MatchVideoBean(_AbstractSubData data) {
		super(data);
		this.intLeagueId	= parseInt(data.getTagText("compid"), -1);
		// Both ids fall back to -1 when their text cannot be parsed.
		this.intMatchId		= parseInt(data.getTagText("id"), -1);
		
		this.strLeagueShortName = data.getTagText("title");
		
		this.strShortDate	= data.getTagText("shortdate");
		
		this.strTiming		= data.getTagText("timing");
		
		this.strTeamA		= data.getTagText("teama");
		this.strTeamB		= data.getTagText("teamb");
		
		this.strScoreA		= checkStringNull(data.getTagText("scorea"), "-");
		this.strScoreB		= checkStringNull(data.getTagText("scoreb"), "-");
		
		this.strHalfScoreA	= checkStringNull(data.getTagText("halfscorea"), "-");
		this.strHalfScoreB	= checkStringNull(data.getTagText("halfscoreb"), "-");
		
		// If halfscorea gave nothing, the half-time score is read from teamahalfscore instead, so
		// "-" stays only when both tags are absent; halfscorea missing with teamahalfscore "1"
		// gives "1".
		if(this.strHalfScoreA.equals("-") ){
			this.strHalfScoreA = checkStringNull(data.getTagText("teamahalfscore"), "-");
		}
		
		if(this.strHalfScoreB.equals("-") ){
			this.strHalfScoreB = checkStringNull(data.getTagText("teambhalfscore"), "-");
		}	
		
		this.strVideoLink	= data.getTagText("videolink");
		
	}

}
