/*
 * Parses a chat room's match summary from the first data element of a response. It first requires
 * success equal to 1; otherwise it stores err_string and returns. With no data element it sets its
 * own error text. Strings fall back to empty, counts to 0 and team choices to -1, while the hot
 * and disabled flags are true only for the text 1.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.util.Date;

public class FBMatchChatRoomInfoBean extends _AbstractBean {

    public Boolean bnSuccess = false;
    public Boolean bnHotCheck = false;
    public Boolean bnDisableCheck = false;
    public Boolean bnIsHot = false;
    public int intRequestId;
    public int intID, intLeagueId, intMatchId;
    public String strLeagueShortName;
    public Date dtMatchDate;
    public String strTeamAName_chi, strTeamAName_eng;
    public String strTeamBName_chi, strTeamBName_eng;
    public String strMatchDate;
    public String strMatchTime;
    public String strMatchMinute;
    public int intSupportCount_TeamA, intSupportCount_TeamB;
    public int intBetCount_Draw, intBetCount_TeamA, intBetCount_TeamB;
    public int intChatCount;
    public String strMyBetTeam;
    public String strMySupportTeam;
    public int intMyBetTeam;
    public int intMySupportTeam;
    public String strError;

    public FBMatchChatRoomInfoBean(_AbstractSubData qr) {
        super(qr);

        // Set before the success check, so failed responses still carry it; -1 when missing.
        intRequestId = parseInt(qr.getTagText("request_id"), -1);

        if (qr.getTagText("success") == null || !qr.getTagText("success").equals("1")) {
            bnSuccess = false;
            strError = qr.getTagText("err_string");
            return;
        }
        bnSuccess = true;
        // bnSuccess was set true just above and is reversed here when no data element exists.
        if (qr.getItems("", "data")==null || qr.getItems("", "data").size() <= 0) {
            bnSuccess = false;
            strError = "unknown error.";
        } else {
            // Only the first data element is read; any further ones are ignored.
            _AbstractSubData sd = qr.getItems("", "data").get(0);
            intID = parseInt(sd.getTagText("id"), -1);
            strLeagueShortName = checkStringNull(sd.getTagText("league_shortname"),"");
            strTeamAName_chi = checkStringNull(sd.getTagText("team1_name_chi"),"");
            strTeamBName_chi = checkStringNull(sd.getTagText("team2_name_chi"),"");
            strMatchDate = checkStringNull(sd.getTagText("match_date"),"");
            strMatchTime = checkStringNull(sd.getTagText("match_time"),"");
            strMatchMinute = checkStringNull(sd.getTagText("match_minute"),"");
            intSupportCount_TeamA = parseInt(sd.getTagText("support_count1"), 0);
            intSupportCount_TeamB = parseInt(sd.getTagText("support_count2"), 0);
            // Tags with suffix 0, 1 and 2 fill the draw, team A and team B counters in that order.
            intBetCount_Draw = parseInt(sd.getTagText("bet_count0"), 0);
            intBetCount_TeamA = parseInt(sd.getTagText("bet_count1"), 0);
            intBetCount_TeamB = parseInt(sd.getTagText("bet_count2"), 0);
            intChatCount = parseInt(sd.getTagText("chat_count"), 0);

            // A missing flag counts as 0, so both default to false.
            bnHotCheck = checkStringNull(sd.getTagText("hot_check"), "0").equals("1");
            bnDisableCheck = checkStringNull(sd.getTagText("disabled_check"), "0").equals("1");
            // The same tags are kept both as raw text, empty when missing, and as ints, -1 when
            // missing or non-numeric, so callers can tell absent from zero.
            strMyBetTeam=checkStringNull(sd.getTagText("my_bet_team_no"),"");
            strMySupportTeam=checkStringNull(sd.getTagText("my_support_team_no"),"");
            intMyBetTeam=parseInt(sd.getTagText("my_bet_team_no"), -1);
            intMySupportTeam=parseInt(sd.getTagText("my_support_team_no"), -1);
        }

    }
}
