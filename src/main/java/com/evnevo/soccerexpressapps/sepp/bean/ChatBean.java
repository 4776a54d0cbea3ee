/*
 * Holds one chat-room entry. chatType takes one of the two constant values, eventDetail holds
 * match-event data, and addDate is text converted by getAddDate. The constructor sets the
 * formatter's zone, creates an empty eventDetail and zeroes the numeric ids.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Chat Info
 */
public class ChatBean implements Serializable {
	public static final String CHATTYPE_CHAT 			= "MESSAGE";
	public static final String CHATTYPE_MATCHEVENT 		= "EVENT";

	public Long chatId;
	public String userId;
	public Boolean isFriend;
	
	public String userNickName;
	public String userImage;
	
	public String chatType;
	public String chatMessage;
	public String chatImage;
	public String addDate;
	private Date	dtAddDate;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	
	public Long refMatchId;
	
	public Integer refLeagueId;
	public Integer refCountryId;
	
	public MatchEventBean eventDetail;
	
	public ChatBean () {
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		eventDetail = new MatchEventBean();
		
		chatId = 0L;
		userId = null;
		isFriend = false;
		
		userNickName = null;
		userImage = null;
		
		chatType = null;
		chatMessage = null;
		chatImage = null;
	
		refMatchId = 0L;
		
		refLeagueId = 0;
		refCountryId = 0;
	}
	
	/**
	 * Returns a Date even though addDate stays a public String. On a ParseException it returns
	 * null, and dtAddDate keeps its previous value. A null addDate, which is the default, throws
	 * instead.
	 */
	public Date getAddDate() {
		try {
			dtAddDate = sdf.parse(addDate);
		} catch (ParseException e) {
			return null;
		}

		return dtAddDate;
	}
}
