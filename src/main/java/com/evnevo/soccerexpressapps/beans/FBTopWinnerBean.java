/*
 * Holds one row of a winners leaderboard: uid, name, rank, correct percent, bet counts, gain, an
 * optional period and a following flag. Missing text gets a display or null fallback.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class FBTopWinnerBean extends _AbstractBean {

	public String strUID;
	public String strUsername;
	public String strCorrectPct;
	public int intCorrectCount;
	public int intBetCount;
	public String strPeriod;
	public int intGain;
	public Boolean bnFollowing;
	public String strRank;

	public FBTopWinnerBean(_AbstractSubData qr) {
		super(qr);

		strUID = qr.getTagText("uid");
		strUsername = qr.getTagText("name");
		
		// A missing or empty percent is shown as "N/A"; any other text is kept unparsed.
		if(qr.getTagText("percent") == null || qr.getTagText("percent").equals("")) { 
			strCorrectPct = "N/A";
		} else {
			strCorrectPct = qr.getTagText("percent");
		}
		
		intCorrectCount = parseInt(qr.getTagText("correct_count"), 0);
		intBetCount = parseInt(qr.getTagText("bet_count"), 0);

		// An empty period is stored as null rather than "", so callers only need a null test.
		if(qr.getTagText("period") == null || qr.getTagText("period").equals("")) { 
			strPeriod = null;
		} else {
			strPeriod = qr.getTagText("period");
		}
		
		intGain = parseInt(qr.getTagText("gain"), 0);
		
		// A missing or empty following_check means not followed; otherwise only "1" means
		// followed.
		if(qr.getTagText("following_check") == null || qr.getTagText("following_check").equals("")) {
			bnFollowing = false;
		} else {
			bnFollowing = qr.getTagText("following_check").equals("1") ? true : false;
		}

		strRank = qr.getTagText("rank");
	}

}
