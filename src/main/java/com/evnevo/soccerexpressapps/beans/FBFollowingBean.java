/*
 * Reads one followed user's ranking row and derives a whole-number correctness percentage from the
 * correct and bet counts.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;

public class FBFollowingBean extends _AbstractBean {

    /**
     * Pattern 0 prints no decimal places, so 78.0 prints as 78.
     */
    DecimalFormat df = new DecimalFormat("0");

    public String strRank;
    public String strUID;
    public String strUsername;
    public int intCorrectCount;
    public int intBetCount;
    double dbPct;

    public String strCorrectPct;
    public int intGain;
    public Boolean bnFollowing;

    public FBFollowingBean(_AbstractSubData qr) {
        super(qr);

        strRank = qr.getTagText("rank");
        strUID = qr.getTagText("uid");
        strUsername = qr.getTagText("name");
        intCorrectCount = parseInt(qr.getTagText("correct_count"), 0);
        intBetCount = parseInt(qr.getTagText("bet_count"), 0);
        // Guarding zero bets avoids dividing by zero; e.g. 7 correct of 9 gives 77.77..., rounded
        // to 78 and shown as "78", while 0 bets shows N/A.
        if (intBetCount>0) {
            dbPct = new Double(intCorrectCount) / new Double(intBetCount) * 100;
            dbPct = Math.round(dbPct);
            strCorrectPct = df.format(dbPct);
        }
        else {
            strCorrectPct = "N/A";
        }
        intGain = parseInt(qr.getTagText("gain"), 0);
        // Only the text 1 counts as following.
        bnFollowing = qr.getTagText("following_check").equals("1");
    }
}
