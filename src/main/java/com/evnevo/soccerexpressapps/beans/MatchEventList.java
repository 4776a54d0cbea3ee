/*
 * Builds one match's detail view from a parsed XML subtree. The constructor reads the first
 * itemsInfo element for the match, team, score and status fields, then reads the matchstatistics
 * element nested inside it for per-team statistics. Finally it turns each items/item child of the
 * root into a MatchEventBean and appends it to this list. Statistics are kept twice: as raw text
 * and as ints parsed from the trimmed text. All fields are filled in the constructor.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.List;

public class MatchEventList  extends _AbstractBeanList<MatchEventBean> {

	public int				intLeagueId			= 0;
	public long				intMatchId			= 0;
	public int				intRound			= 0;
	public int				intStage			= 0;
	
	public String			strMatchDate		= "";
	public String			strMatchTime		= "";
	public String			strMatchWeekday		= "";
	
	public long				intTeamAId			= 0;
	public long				intTeamBId			= 0;
	public String			strTeamA			= "";
	public String			strTeamB			= "";
	public String			strMatchStatus		= "";
	public String			strStatus			= "";
	public String			strTiming			= "";

	public String			strScoreA			= "";
	public String			strScoreB			= "";

	public String			strHalfScoreA		= "";
	public String			strHalfScoreB		= "";

	public String			strFullScoreA		= "";
	public String 			strFullScoreB		= "";
	
	public String			strExtraFullScoreA		= "";
	public String 			strExtraFullScoreB		= "";

	//Statistic
	public String			strShotsOnGoalA			= "";
	public String			strShotsOnGoalB			= "";
	public String			strShotsOffGoalA		= "";
	public String			strShotsOffGoalB		= "";
	public String			strFoulA				= "";
	public String			strFoulB				= "";
	public String			strCornerKickA			= "";
	public String			strCornerKickB			= "";
	public String			strPossessionA			= "";
	public String			strPossessionB			= "";
	
	//Status words
	public String			strStatusWords			= "";

	/**
	 * The -1 start value matches the fallback passed to parseInt below, so -1 rather than 0
	 * separates a statistic that could not be read from a real zero count.
	 */
	public int				intShotsOnGoalA			= -1;
	public int				intShotsOnGoalB			= -1;
	public int				intShotsOffGoalA		= -1;
	public int				intShotsOffGoalB		= -1;
	public int				intFoulA				= -1;
	public int				intFoulB				= -1;
	public int				intCornerKickA			= -1;
	public int				intCornerKickB			= -1;
	public int				intPossessionA			= -1;
	public int				intPossessionB			= -1;
	
	public int 				intLikeTeamA			= 0;
	public int 				intLikeTeamB			= 0;

	public boolean			bnAllowChallenge		= false;
	
	public String			strLeagueShortName		= null;
	
	public int				intCases				= -1;
	
	public MatchEventList(_AbstractSubData data) {
		super(data);
		
		// At least one itemsInfo element must be present, because get(0) is called on the lookup
		// result; only the first one is read.
		_AbstractSubData itemsInfoTag = data.getItems("", "itemsInfo").get(0);
		
		this.intLeagueId		= MatchBean.parseInt(itemsInfoTag.getTagText("compid"), 0); 
		this.intMatchId			= MatchBean.parseLong(itemsInfoTag.getTagText("matchid"), 0);
		this.intRound			= MatchBean.parseInt(itemsInfoTag.getTagText("round"), 0);
		this.intStage			= MatchBean.parseInt(itemsInfoTag.getTagText("stage"), 0);
		this.strMatchDate		= itemsInfoTag.getTagText("matchdate");
		this.strMatchTime		= itemsInfoTag.getTagText("matchtime");
		this.strMatchWeekday	= itemsInfoTag.getTagText("matchweekday");
		this.intTeamAId			= MatchBean.parseLong(itemsInfoTag.getTagText("teamaid"), 0);
		this.intTeamBId			= MatchBean.parseLong(itemsInfoTag.getTagText("teambid"), 0);
		this.strTeamA			= itemsInfoTag.getTagText("teama");
		this.strTeamB			= itemsInfoTag.getTagText("teamb");
		// The three status texts go through checkStringNull with an empty-string fallback, while
		// team, date and score texts are assigned as returned and can stay null.
		this.strMatchStatus		= MatchBean.checkStringNull(itemsInfoTag.getTagText("matchstatus"),"");
		this.strStatus			= MatchBean.checkStringNull(itemsInfoTag.getTagText("strstatus"),"");
		this.strTiming			= itemsInfoTag.getTagText("timing");
		this.strScoreA			= itemsInfoTag.getTagText("scorea");
		this.strScoreB			= itemsInfoTag.getTagText("scoreb");
		this.strHalfScoreA		= itemsInfoTag.getTagText("halfscorea");
		this.strHalfScoreB		= itemsInfoTag.getTagText("halfscoreb");
		this.strFullScoreA		= itemsInfoTag.getTagText("fullscorea");
		this.strFullScoreB		= itemsInfoTag.getTagText("fullscoreb");
		this.strExtraFullScoreA	= itemsInfoTag.getTagText("extrafullscorea");
		this.strExtraFullScoreB	= itemsInfoTag.getTagText("extrafullscoreb");
		
		this.strStatusWords	= MatchBean.checkStringNull(itemsInfoTag.getTagText("statusword"),"");

		this.intLikeTeamA		= MatchBean.parseInt(itemsInfoTag.getTagText("liketeama"), 0);
		this.intLikeTeamB		= MatchBean.parseInt(itemsInfoTag.getTagText("liketeamb"), 0);
		
		// Any value above 0 enables challenges: "1" or "2" gives true, and "0" or a missing tag
		// gives false through the fallback 0.
		this.bnAllowChallenge	= MatchBean.parseInt(itemsInfoTag.getTagText("allowchallenge"), 0) > 0;
		
		this.strLeagueShortName = itemsInfoTag.getTagText("title");
		
		// The fallback -1 equals the field's start value, so a missing or non-numeric cases tag
		// leaves intCases at -1.
		this.intCases = MatchBean.parseInt(itemsInfoTag.getTagText("cases"), -1);
		
		// matchstatistics is looked up inside itemsInfo, not under the root, and must exist
		// because get(0) is taken from the result.
		_AbstractSubData statInfoTag = itemsInfoTag.getItems("", "matchstatistics").get(0);
		
		this.strShotsOnGoalA	= statInfoTag.getTagText("shotsongoala");
		this.strShotsOnGoalB	= statInfoTag.getTagText("shotsongoalb");
		this.strShotsOffGoalA	= statInfoTag.getTagText("shotsoffgoala");
		this.strShotsOffGoalB	= statInfoTag.getTagText("shotsoffgoalb");
		this.strFoulA			= statInfoTag.getTagText("foulsa");
		this.strFoulB			= statInfoTag.getTagText("foulsb");
		this.strCornerKickA		= statInfoTag.getTagText("cornerkicksa");
		this.strCornerKickB		= statInfoTag.getTagText("cornerkicksb");
		this.strPossessionA		= statInfoTag.getTagText("ballpossessiona");
		this.strPossessionB		= statInfoTag.getTagText("ballpossessionb");
		
		// A null text becomes "" so trim is never called on null, and that empty text gets the -1
		// fallback; surrounding spaces are removed first, so " 7 " gives 7.
		this.intShotsOnGoalA	= _AbstractBean.parseInt(this.strShotsOnGoalA != null ? this.strShotsOnGoalA.trim() : "", -1);
		this.intShotsOnGoalB	= _AbstractBean.parseInt(this.strShotsOnGoalB != null ? this.strShotsOnGoalB.trim() : "", -1);
		this.intShotsOffGoalA	= _AbstractBean.parseInt(this.strShotsOffGoalA != null ? this.strShotsOffGoalA.trim() : "", -1);
		this.intShotsOffGoalB	= _AbstractBean.parseInt(this.strShotsOffGoalB != null ? this.strShotsOffGoalB.trim() : "", -1);
		this.intFoulA			= _AbstractBean.parseInt(this.strFoulA != null ? this.strFoulA.trim() : "", -1);
		this.intFoulB			= _AbstractBean.parseInt(this.strFoulB != null ? this.strFoulB.trim() : "", -1);
		this.intCornerKickA		= _AbstractBean.parseInt(this.strCornerKickA != null ? this.strCornerKickA.trim() : "", -1);
		this.intCornerKickB		= _AbstractBean.parseInt(this.strCornerKickB != null ? this.strCornerKickB.trim() : "", -1);
		this.intPossessionA		= _AbstractBean.parseInt(this.strPossessionA != null ? this.strPossessionA.trim() : "", -1);
		this.intPossessionB		= _AbstractBean.parseInt(this.strPossessionB != null ? this.strPossessionB.trim() : "", -1);
		
		
		// Event rows come from items/item under the root data, not under itemsInfo.
		List<_AbstractSubData> itemList = data.getItems("items", "item");
		for (_AbstractSubData sd : itemList) this.add(new MatchEventBean(sd));
		
	}
	

}
