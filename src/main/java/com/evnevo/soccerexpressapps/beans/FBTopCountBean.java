/*
 * Holds one row of a count leaderboard: rank and uid as text, a single count, and whether the
 * viewer follows this user.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class FBTopCountBean extends _AbstractBean {

	public String strRank;
	public String strUID;
	public String strUsername;
	public int intCount;
	public Boolean bnFollowing;

	public FBTopCountBean(_AbstractSubData qr) {
		super(qr);

		strRank = qr.getTagText("rank");
		strUID = qr.getTagText("uid");
		strUsername = qr.getTagText("name");
		
		// Each inner parseInt supplies the outer call's fallback. So wrong_chain_count is used
		// when it is numeric, then correct_chain_count, then follower_count, then 0. All three
		// tags are read every time.
		intCount = parseInt(qr.getTagText("wrong_chain_count"), 
						parseInt(qr.getTagText("correct_chain_count"),
						parseInt(qr.getTagText("follower_count"), 0)));
		
		bnFollowing = qr.getTagText("following_check").equals("1") ? true : false;

	}

}
