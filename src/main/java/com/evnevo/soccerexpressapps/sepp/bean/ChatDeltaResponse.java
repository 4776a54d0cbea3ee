/*
 * Response carrying newly arrived chats bounded by firstEventId and lastEventId. The ids and count
 * start at 0 and the list starts empty, so a caller can iterate it without a null check.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get Chat Delta Response
 */
public class ChatDeltaResponse extends BasicResponse implements Serializable {
	public ArrayList<ChatBean> chats;
	public Integer count;
	public Long firstEventId;
	public Long lastEventId;
	
	public ChatDeltaResponse(){
	    count = 0;
		firstEventId = 0L;
		lastEventId = 0L;
		chats = new ArrayList<ChatBean>();
	}
}
