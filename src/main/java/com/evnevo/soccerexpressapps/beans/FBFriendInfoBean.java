/*
 * Maps one user's profile node into typed fields. Counts parse as ints defaulting to 0 and ids
 * default to -1. Percentage strings become N/A when absent or empty, flags are true only for the
 * text 1, and date strings are parsed into Date objects. The formatters are per-instance fields,
 * so beans do not share them, and the constructor leaves the photo and callback fields unset.
 */
package com.evnevo.soccerexpressapps.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FBFriendInfoBean extends _AbstractBean {

    DecimalFormat df = new DecimalFormat("0.0");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int intID;
    public int intUID;
    public String strUID;
    public String strName;
    public String strEmail;
    public String strUDID;
    public String strToken;
    public String strDeviceType;

    public int intLoginCount;
    public int intLikeCount;
    public int intLikedCount;
    public int intSupportCount;
    public int intChatCount;
    public int intBetCount;
    public int intBetTryCount;
    public int intCorrectCount;
    public String strPhotoUrl;
    public String strCorrectPct;
    public int intCorrectChain;
    public int intWrongCount;
    public String strWrongPct;
    public int intWrongChain;

    public int intFollowerCount;
    public int intFollowingCount;
    public int intInviteCount;

    public Boolean bnPushBet;
    public Boolean bnPushChatRoom;

    public Boolean bnFollowing;

    public String strCreatedDate;
    public Date dtCreatedDate;

    public String strModifiedDate;
    public Date dtModifiedDate;

    protected Drawable dwPhoto;
    protected BasicCallBack<Drawable> cb;

    public FBFriendInfoBean(_AbstractSubData qr) {
        super(qr);

        // id and uid fall back to -1 when missing or non-numeric, while strUID keeps the raw text,
        // so a non-numeric uid still feeds the picture address.
        intID = parseInt(qr.getTagText("id"), -1);
        intUID = parseInt(qr.getTagText("uid"), -1);
        strUID = qr.getTagText("uid");
        strName = qr.getTagText("name");
        strEmail = qr.getTagText("email");
        strUDID = qr.getTagText("udid");
        strToken = qr.getTagText("token");
        strDeviceType = qr.getTagText("dt");

        intLoginCount = parseInt(qr.getTagText("login_count"), 0);
        intLikeCount = parseInt(qr.getTagText("like_count"), 0);
        intLikedCount = parseInt(qr.getTagText("liked_count"), 0);
        intSupportCount = parseInt(qr.getTagText("support_count"), 0);
        intChatCount = parseInt(qr.getTagText("chat_count"), 0);
        intBetCount = parseInt(qr.getTagText("bet_count"), 0);
        intBetTryCount = parseInt(qr.getTagText("bet_try_count"), 0);
        intCorrectCount = parseInt(qr.getTagText("correct_count"), 0);
        strPhotoUrl = "https://graph.facebook.com/"+strUID+"/picture?type=square";
        // Missing or empty correct_percent becomes N/A; any other text is kept verbatim, not
        // parsed.
        if (qr.getTagText("correct_percent")==null || qr.getTagText("correct_percent").equals("")) {
            strCorrectPct = "N/A";
        }
        else {
            strCorrectPct = qr.getTagText("correct_percent");
        }
        intCorrectChain = parseInt(qr.getTagText("correct_chain_count"), 0);
        intWrongCount = parseInt(qr.getTagText("wrong_count"), 0);
        if (qr.getTagText("wrong_percent")==null || qr.getTagText("wrong_percent").equals("")) {
            strWrongPct = "N/A";
        }
        else {
            strWrongPct = qr.getTagText("wrong_percent");
        }
        intWrongChain = parseInt(qr.getTagText("wrong_chain_count"), 0);
        intFollowerCount = parseInt(qr.getTagText("follower_count"), 0);
        intFollowingCount = parseInt(qr.getTagText("following_count"), 0);
        intInviteCount = parseInt(qr.getTagText("invite_count"), 0);

        // A missing push flag counts as 0, that is off.
        bnPushBet = checkStringNull(qr.getTagText("push_bet_check"), "0").equals("1");
        bnPushChatRoom = checkStringNull(qr.getTagText("push_chatroom_check"), "0").equals("1");

        // Missing or empty following_check means not following; otherwise only 1 means following.
        if (qr.getTagText("following_check")==null || qr.getTagText("following_check").equals("")) {
            bnFollowing=false;
        }
        else {
            bnFollowing=qr.getTagText("following_check").equals("1");
        }

        strCreatedDate = qr.getTagText("created_date");
        // A parse failure, including a null string, falls back to the current time rather than
        // leaving the field null.
        try {
            dtCreatedDate = sdf.parse(strCreatedDate);
        } catch (Exception e) {
            dtCreatedDate = new Date();
        }

        // Parsed after the created date so a bad modified date can fall back to dtCreatedDate,
        // which may itself be the current time.
        strModifiedDate = qr.getTagText("modified_date");
        try {
            dtModifiedDate = sdf.parse(strModifiedDate);
        } catch (Exception e) {
            dtModifiedDate = dtCreatedDate;
        }
    }
}
