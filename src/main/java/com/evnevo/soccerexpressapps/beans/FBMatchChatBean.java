/*
 * Reads one chat message node into fields and picks a profile picture address by the uid's prefix.
 */
package com.evnevo.soccerexpressapps.beans;

import android.graphics.drawable.Drawable;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.Tools.XML._AbstractSubData;

public class FBMatchChatBean extends _AbstractBean {

    public int intChatId;
    public String strUsername;
    public String strUID;
    public int intSupportTeamNo;
    public int intLikeCount;
    public String strChatType;
    public String strChatContent;
    public String strChatMessage;
    public String strCreateDate;
    public String strPhotoUrl;

    protected Drawable dwPhoto;
    protected BasicCallBack<Drawable> cb;

    public FBMatchChatBean(_AbstractSubData qr) {
        super(qr);

        intChatId = parseInt(qr.getTagText("id"), -1);
        strUsername = qr.getTagText("name");
        strUID = qr.getTagText("uid");
        intSupportTeamNo = parseInt(qr.getTagText("support_team_no"), -1);
        // The like count defaults to -1 rather than 0 when missing or non-numeric.
        intLikeCount = parseInt(qr.getTagText("like_count"), -1);
        // The tag name is read as spelled, chat_tpye.
        strChatType = qr.getTagText("chat_tpye");
        strChatContent = qr.getTagText("chat_content");
        strChatMessage = qr.getTagText("chat_message");
        strCreateDate = qr.getTagText("created_date");
        strPhotoUrl = "https://graph.facebook.com/"+strUID+"/picture?type=square";

        // Ids starting with weibo_ switch to a Weibo picture address built from the id with every
        // weibo_ occurrence removed; other ids keep the social-graph picture. strUID must be
        // non-null here, which FBMatchChatBeanList ensures by skipping blank uids.
        if (strUID.startsWith("weibo_")) {
            String tempId=strUID.replaceAll("weibo_", "");
            strPhotoUrl = "http://tp4.sinaimg.cn/"+tempId+"/50/0/1";
        }
    }
}
