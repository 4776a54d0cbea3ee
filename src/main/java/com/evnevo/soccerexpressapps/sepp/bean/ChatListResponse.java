/*
 * Paged chat response: currentPage and nextPage both start at 0, count at 0, and the chats list
 * starts empty.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get Chat List Response
 */
public class ChatListResponse extends BasicResponse implements Serializable {
	public ArrayList<ChatBean> chats;
	public Integer count;
	public Long currentPage;
	public Long nextPage;
	
	public ChatListResponse(){
	    count = 0;
		currentPage = 0L;
		nextPage = 0L;
		chats = new ArrayList<ChatBean>();
	}
}
