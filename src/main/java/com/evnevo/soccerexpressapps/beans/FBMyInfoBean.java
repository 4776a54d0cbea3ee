/*
 * Turns one parsed XML response into the signed-in user's profile and betting statistics. The
 * constructor reads request_id first. It copies fields only when the success tag is exactly "1"
 * and at least one "data" item exists. Otherwise bnSuccess stays false and strError holds the
 * server's err_string or a fixed message. Derived values come after the raw fields: the photo URL
 * depends on uid, the percent strings fall back to "N/A", and the modified date falls back to the
 * created date, so those steps must keep their order.
 */
package com.evnevo.soccerexpressapps.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FBMyInfoBean extends _AbstractBean {

	protected Drawable dwPhoto;
	protected BasicCallBack<Drawable> cb;
	
	/**
	 * Stays false unless a success response with a data item was read; callers should check it
	 * before trusting the profile fields.
	 */
	public Boolean bnSuccess = false;
	
	DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Expects created_date and modified_date as year-month-day followed by 24-hour time with
	 * seconds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public int intRequestId;
	public int intID;
	public int intUID;
	public String strUID;
	public String strName;
	public String strEmail;
	public String strUDID;
	public String strWeiboImage;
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
	public String strCreatedDate;
	public Date dtCreatedDate;
	public String strModifiedDate;
	public Date dtModifiedDate;

	public String strError;

	public FBMyInfoBean(_AbstractSubData qr) {
		super(qr);

		// -1 is the fallback passed for a missing or non-numeric request_id.
		intRequestId = parseInt(qr.getTagText("request_id"), -1);
		
		if(qr.getTagText("success") != null && qr.getTagText("success").equals("1")) {
			
			bnSuccess = true;
			
			if(qr.getItems("", "data") != null && qr.getItems("", "data").size() > 0) {
				
				// Only the first data item is read; any further items are ignored.
				_AbstractSubData fbInformationTag = qr.getItems("", "data").get(0);
				
						intID = parseInt(fbInformationTag.getTagText("id"), -1);
						// The uid is kept both as a number, with -1 as the fallback, and as the
						// raw text that the photo URL and prefix check below rely on.
						intUID = parseInt(fbInformationTag.getTagText("uid"), -1);
						strUID = fbInformationTag.getTagText("uid");
						strName = fbInformationTag.getTagText("name");
						strEmail = fbInformationTag.getTagText("email");
						strUDID = fbInformationTag.getTagText("udid");
						strWeiboImage = fbInformationTag.getTagText("weibo_image");
						strToken = fbInformationTag.getTagText("token");
						strDeviceType = fbInformationTag.getTagText("dt");
						intLoginCount = parseInt(fbInformationTag.getTagText("login_count"), 0);
						intLikeCount = parseInt(fbInformationTag.getTagText("like_count"), 0);
						intLikedCount = parseInt(fbInformationTag.getTagText("liked_count"), 0);
						intSupportCount = parseInt(fbInformationTag.getTagText("support_count"), 0);
						intChatCount = parseInt(fbInformationTag.getTagText("chat_count"), 0);
						intBetCount = parseInt(fbInformationTag.getTagText("bet_count"), 0);
						intBetTryCount = parseInt(fbInformationTag.getTagText("bet_try_count"), 0);
						intCorrectCount = parseInt(fbInformationTag.getTagText("correct_count"), 0);
						
						// Facebook: graph picture of the uid
						// Sina Weibo: weiboImage
						strPhotoUrl = "https://graph.facebook.com/"+strUID+"/picture?type=square";
	
						// Accounts whose uid starts with "weibo_" use the weibo_image URL instead,
						// so the Graph URL above is only the default.
						if(strUID.startsWith("weibo_")) {
							strPhotoUrl = strWeiboImage;
						}
						
						// A missing or empty percent is shown as "N/A"; any other text is kept
						// exactly as sent, unparsed.
						if(fbInformationTag.getTagText("correct_percent") == null || fbInformationTag.getTagText("correct_percent").equals("")) { 
							strCorrectPct = "N/A";
						} else {
							strCorrectPct = fbInformationTag.getTagText("correct_percent");
						}
						
						intCorrectChain = parseInt(fbInformationTag.getTagText("correct_chain_count"), 0);
						intWrongCount = parseInt(fbInformationTag.getTagText("wrong_count"), 0);
						
						if(fbInformationTag.getTagText("wrong_percent") == null || fbInformationTag.getTagText("wrong_percent").equals("")) {
							strWrongPct = "N/A";
						} else {
							strWrongPct = fbInformationTag.getTagText("wrong_percent");
						
						}
						
						intWrongChain = parseInt(fbInformationTag.getTagText("wrong_chain_count"), 0);
						intFollowerCount = parseInt(fbInformationTag.getTagText("follower_count"), 0);
						intFollowingCount = parseInt(fbInformationTag.getTagText("following_count"), 0);
						intInviteCount = parseInt(fbInformationTag.getTagText("invite_count"), 0);
						// Each push flag is true only when the tag text is "1"; a missing tag is
						// treated as "0", which means off.
						bnPushBet = checkStringNull(fbInformationTag.getTagText("push_bet_check"), "0").equals("1");
						bnPushChatRoom = checkStringNull(fbInformationTag.getTagText("push_chatroom_check"), "0").equals("1");
						strCreatedDate = fbInformationTag.getTagText("created_date");

						// A missing or malformed created_date falls back to the current time, so
						// dtCreatedDate is not left null on this path.
						try{
							dtCreatedDate = this.sdf.parse(strCreatedDate);
						}catch(Exception ex){
							dtCreatedDate = new Date();
						}

						strModifiedDate = fbInformationTag.getTagText("modified_date");
						// Runs after the created date is set, because a bad modified_date reuses
						// dtCreatedDate.
						try{
							dtModifiedDate = this.sdf.parse(strModifiedDate);
						}catch(Exception ex){
							dtModifiedDate = this.dtCreatedDate;
						}

			} else {
				//no "data" tag found.
				bnSuccess = false;
				// Success was reported, but no data item came back.
				strError = "unknown error.";
			}
			
		} else {
			//no success or success != "1".
			bnSuccess = false;
			// err_string is copied as is and may be null when the tag is absent.
			strError = qr.getTagText("err_string");
		}
		
	}

	/**
	 * Overrides the Facebook or Weibo URL chosen in the constructor.
	 */
	public void setPhotoUrl(String s){
		this.strPhotoUrl = s;
	}
}
