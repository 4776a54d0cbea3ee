/*
 * Turns one match node into a bean with league and match ids, date, teams, scores, status, likes
 * and a challenge flag. A missing score is shown as "-". A date that cannot be parsed throws
 * ParseException out of the constructor, so no bean is built. Penalty scores are read only for the
 * cases value 3.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MatchBean extends _AbstractBean{

	public MatchBean(_AbstractSubData qr) throws ParseException {
		super(qr);
		this.intLeagueId = this.parseInt(qr.getTagText("compid"),-1);
		this.intMatchId = this.parseInt(qr.getTagText("id"),-1);
		
		this.strLeagueShortName = qr.getTagText("title");
		
		this.strDate = qr.getTagText("date");
		// A missing date leaves dtDate null, while text that is present but does not match
		// MATCHDATESDF aborts the constructor.
		if (strDate != null)
			this.dtDate = MATCHDATESDF.parse(strDate);
		this.strShortDate = qr.getTagText("shortdate");		
		this.strTiming = qr.getTagText("timing");
		this.strTeamA = qr.getTagText("teama");
		this.strTeamB = qr.getTagText("teamb");
		this.lngTeamAId = this.parseLong(qr.getTagText("teamaid"),0);
		this.lngTeamBId = this.parseLong(qr.getTagText("teambid"),0);
		
		this.strTeamLineUp = this.checkStringNull(qr.getTagText("teamlineup"), "false");
		this.strScoreA = this.checkStringNull(qr.getTagText("scorea"),"-");
		this.strScoreB = this.checkStringNull(qr.getTagText("scoreb"),"-");
		this.strHalfScoreA = this.checkStringNull(qr.getTagText("halfscorea"),"-");
		this.strHalfScoreB = this.checkStringNull(qr.getTagText("halfscoreb"),"-");
		// When halfscorea yields "-", the teamahalfscore tag is tried with the same fallback, so
		// either tag name can carry the half-time score; team B does the same.
		if (this.strHalfScoreA.equals("-"))
			this.strHalfScoreA = this.checkStringNull(qr.getTagText("teamahalfscore"),"-");
		if (this.strHalfScoreB.equals("-"))
			this.strHalfScoreB = this.checkStringNull(qr.getTagText("teambhalfscore"),"-");
		this.strStatus = qr.getTagText("status");
		this.strMatchStatus = this.checkStringNull(qr.getTagText("matchstatus"),"");
		this.intCases = this.parseInt(qr.getTagText("cases"),-1);
		// For any other cases value, including the -1 used when the tag is missing, both penalty
		// scores keep their "-" defaults.
		if (this.intCases == 3){
			this.strPenaltiesScoreA = this.checkStringNull(qr.getTagText("penaltya"),"-");
			this.strPenaltiesScoreB = this.checkStringNull(qr.getTagText("penaltyb"),"-");
		}

		this.strFbTotalBet = this.checkStringNull(qr.getTagText("fbtotalbet"),"-");
		this.intLikeTeamA = this.parseInt(qr.getTagText("liketeama"),0);
		this.intLikeTeamB = this.parseInt(qr.getTagText("liketeamb"),0);
		
		// Any value above 0 allows challenges: "2" gives true, while "0" or a missing tag gives
		// false.
		this.bnAllowChallenge = this.parseInt(qr.getTagText("allowchallenge"),0) > 0;

	}
	
	private static final long serialVersionUID = -8069955222482200881L;
	/**
	 * Static and shared by every MatchBean, with no zone set, so times are read in the device's
	 * default zone.
	 */
	public static final SimpleDateFormat MATCHDATESDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public int intLeagueId = -1;
	public int intMatchId = -1;
	public String strLeagueShortName = null;
	public Date dtDate = null;
	public String strDate = null;
	public String strShortDate = null;
	public String strTiming = null;
	public String strTeamA = null;
	public String strTeamB = null;
	public String strTeamLineUp = null;
	public String strScoreA = "-";
	public String strScoreB = "-";
	public String strHalfScoreA = "-";
	public String strHalfScoreB = "-";
	public String strFbTotalBet = "-";
	public long lngTeamAId = 0;
	public long lngTeamBId = 0;
	public int intLikeTeamA = 0;
	public int intLikeTeamB = 0;
	public boolean bnAllowChallenge = false;
	public String strStatus = null;
	public String strMatchStatus = null;
	public int intCases = -1;
	public String strPenaltiesScoreA = "-";
	public String strPenaltiesScoreB = "-";
	
}
