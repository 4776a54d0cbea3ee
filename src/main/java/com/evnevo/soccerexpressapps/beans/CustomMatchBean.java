/*
 * Builds one match record from a parsed XML node by reading named tags into public fields, with
 * defaults for anything absent. Integers go through parseInt with -1 as fallback, and score
 * strings go through checkStringNull with "-". The date string is parsed into a Date with the
 * shared pattern. A present date that does not match the pattern throws ParseException out of the
 * constructor, and CustomMatchList lets it propagate.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomMatchBean extends _AbstractBean {
    /**
     * Static, so one formatter instance serves every bean; the pattern expects a full date and
     * 24-hour time separated by a space.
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
    public String strStatus = null;
    public int intCases = -1;
    public String strPenaltiesScoreA = "-", strPenaltiesScoreB = "-";

    public CustomMatchBean(_AbstractSubData qr) throws ParseException {
        super(qr);
        intLeagueId = parseInt(qr.getTagText("leaguemappingid"), -1);
        intMatchId = parseInt(qr.getTagText("matchid"), -1);
        strLeagueShortName = qr.getTagText("league");
        strDate = qr.getTagText("date");
        // Parsed only when the tag exists, so a missing date leaves dtDate null instead of
        // throwing.
        if (strDate != null) dtDate = MATCHDATESDF.parse(strDate);
        strShortDate = qr.getTagText("shortdate");
        strTiming = qr.getTagText("matchtime");
        strTeamA = qr.getTagText("teamaname");
        strTeamB = qr.getTagText("teambname");
        strTeamLineUp = checkStringNull(qr.getTagText("teamlineup"), "false");
        strScoreA = checkStringNull(qr.getTagText("teamascore"), "-");
        strScoreB = checkStringNull(qr.getTagText("teambscore"), "-");
        strHalfScoreA = checkStringNull(qr.getTagText("halfscorea"), "-");
        strHalfScoreB = checkStringNull(qr.getTagText("halfscoreb"), "-");
        // If halfscorea is absent the score is "-", so the teamahalfscore tag is tried next; a
        // real value in the first tag wins and the second is never read.
        if (strHalfScoreA.equals("-")) {
            strHalfScoreA = checkStringNull(qr.getTagText("teamahalfscore"), "-");
        }
        if (strHalfScoreB.equals("-")) {
            strHalfScoreB = checkStringNull(qr.getTagText("teambhalfscore"), "-");
        }
        strStatus = qr.getTagText("strstatus");
        intCases = parseInt(qr.getTagText("cases"), -1);
        // Penalty scores are read only when cases equals 3; otherwise they keep their "-" initial
        // values.
        if (intCases == 3) {
            strPenaltiesScoreA = checkStringNull(qr.getTagText("penaltya"), "-");
            strPenaltiesScoreB = checkStringNull(qr.getTagText("penaltyb"), "-");
        }
        strFbTotalBet = checkStringNull(qr.getTagText("fbtotalbet"), "-");
    }
}
