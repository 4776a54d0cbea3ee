/*
 * Reads one bet-history row. It derives a correct/wrong flag from type and a day/month display
 * date from created_date. When no team name is sent, it uses the BET_DRAW marker instead.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.SimpleDateFormat;

public class FBPlayerBetBean extends _AbstractBean {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat displaysdf = new SimpleDateFormat("dd/MM");

	public static final String BET_CORRECT = "bet_correct";
	public static final String BET_WRONG = "bet_wrong";
	public static final String BETTEAM_DRAW = "BET_DRAW";

	public int intID;
	public String strUID;
	public String strType; // "bet_correct","bet_wrong"
	public Boolean bnBetCorrect; // make a simple Boolean for bet correct or
									// wrong.
	public String strValue;
	public String strCreatedDate;
	public String strDate; // simple format for display

	public String strMatchName;
	public String strBetTeamName;

	public FBPlayerBetBean(_AbstractSubData qr) {
		super(qr);

		intID = parseInt(qr.getTagText("id"), 0);
		strUID = qr.getTagText("uid");
		strType = qr.getTagText("type");
		// Any type other than exactly "bet_correct", including "bet_wrong", counts as not correct.
		bnBetCorrect = strType.equals(BET_CORRECT) ? true : false;

		strValue = qr.getTagText("value");
		strCreatedDate = qr.getTagText("created_date");

		// Parses the full timestamp and reformats it as day/month; if parsing fails, strDate shows
		// the raw created_date unchanged.
		try {
			strDate = displaysdf.format(sdf.parse(strCreatedDate));
		} catch (Exception ex) {
			strDate = strCreatedDate;
		}

		strMatchName = qr.getTagText("match_name");

		// An absent or empty team_name is read as a draw bet and stored as the BET_DRAW constant.
		strBetTeamName = qr.getTagText("team_name") != null
				&& !qr.getTagText("team_name").equals("") ? qr
				.getTagText("team_name") : BETTEAM_DRAW;

	}

}
