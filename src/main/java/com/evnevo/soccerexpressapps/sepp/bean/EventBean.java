/*
 * Describes one feed event. eventType and action take values from the constant sets. addDate holds
 * the timestamp as text, which getDtAddDate parses with a formatter whose zone the constructor
 * sets.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Event Info
 */
public class EventBean implements Serializable {
	public static final String EVENTTYPE_CHALLENGE 			= "CHALLENGE";
	public static final String EVENTTYPE_LIVESCORE 			= "LIVESCORE";
	public static final String EVENTTYPE_COIN 				= "COIN";
	public static final String EVENTTYPE_KO 				= "KO";
	public static final String EVENTTYPE_MESSAGE 			= "MESSAGE";

	public static final String EVENTTYPE_CHALLENGE_WIN 		= "CHALLENGE_WIN";
	public static final String EVENTTYPE_CHALLENGE_DRAW 	= "CHALLENGE_DRAW";
	public static final String EVENTTYPE_CHALLENGE_LOST 	= "CHALLENGE_LOST";
	
	public static final String ACTION_CHATROOM 				= "chatroom";
	/**
	 * ACTION_MATCHLIST and ACTION_MATCHDETAIL are both "matchdetail", so equals cannot tell them
	 * apart, and the two cannot both appear as case labels in one switch.
	 */
	public static final String ACTION_MATCHLIST 			= "matchdetail";
	public static final String ACTION_MATCHCHATROOM 		= "matchchat";
	public static final String ACTION_USER 					= "user";
	public static final String ACTION_CHALLENGE 			= "pk";
	public static final String ACTION_NEWS 					= "news";
	public static final String ACTION_WEBVIEW 				= "web";
	public static final String ACTION_MATCHDETAIL 			= "matchdetail";
	public static final String ACTION_KO 					= "ko";

	private static final long serialVersionUID = -6049579727462489754L;

	public String id;

	public String header;

	/*
	 * Event Type, 
	 * ----------see EVENTTYPE_* constants
	 */
	public String eventType;
	/*
	 * Detail Action,
	 * ----------------see ACTION_* constants
	 */
	public String action;
	/*
	 * Detail Message
	 */
	public String message;
	/*
	 * Add Date
	 */
	public String addDate;
	public Date	dtAddDate;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	
	public EventBean () {
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		addDate = null;
	}
	
	/**
	 * Reparses addDate on each call and caches the result in dtAddDate. On a ParseException it
	 * returns null but leaves the field holding the last good value. A null addDate, the
	 * constructor default, throws instead.
	 */
	public Date getDtAddDate() {
		try {
			dtAddDate = sdf.parse(addDate);
		} catch (ParseException e) {
			return null;
		}

		return dtAddDate;
	}

}
