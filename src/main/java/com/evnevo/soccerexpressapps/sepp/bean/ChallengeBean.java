/*
 * Carries one challenge between two users on a match. Its timestamps are kept as strings and
 * turned into Date objects on demand by three getters that share one formatter. The constructor
 * sets that formatter's zone and fills numeric, flag and nested-object defaults, so callers can
 * read or fill these without null checks.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Challenge Detail Info
 */
public class ChallengeBean implements Serializable {
	public static final int BETTYPE_HAD = 0;
	public static final int BETTYPE_HCAPHD = 1;

	public static final int SIDE_HOME = 0;
	public static final int SIDE_DRAW = 1;
	public static final int SIDE_AWAY = 2;

	/**
	 * winUser takes these codes, but the constructor leaves winUser null rather than
	 * WINUSER_UNDEFINED.
	 */
	public static final int WINUSER_UNDEFINED 			= 0;
	public static final int WINUSER_HOST 				= 1;
	public static final int WINUSER_INVITEDUSER 		= 2;
	public static final int WINUSER_BOTHLOST 			= -1;
	public static final int WINUSER_INVALIDED 			= -2;
	
	public Long matchId;
	//Team A always is home team
	public String teamA;
	public String teamB;
	//Team B always is away team
	public Long teamAId;
	public Long teamBId;
	public Integer betType;
	//Bet Type = 0,only applied  "HOME/WIN/AWAY" normal way
	//Bet Type = 1,only applied  "HOME/DRAW/AWAY" handicap way
	public Long totalLikes;
	
	public String requestDate;
	public String acceptedDate;
	public String lastUpdateDate;
	public Date	dtRequestDate;
	public Date	dtAcceptedDate;
	public Date	dtLastUpdateDate;
	
	/**
	 * Expects text of the shape yyyy-MM-dd'T'HH:mm:ss.SSS followed by a numeric offset such as
	 * +0800; text without the milliseconds or the offset fails to parse. SimpleDateFormat keeps
	 * parse state, so one bean's getters must not run on several threads at once.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	
	public Integer user1Side;
	public Integer user2Side;
	public String challengeId;

	public Integer side;
	public Integer handicap;
	public Boolean confirmed;
	public Boolean canceled;
	public Boolean completed;
	public Integer winUser;
	

	public String user1Message;
	public String user2Message;	
	
	public GuestUserBean user1Info;
	public GuestUserBean user2Info;


	public ChallengeItemBean challengeItem;
	
	/**
	 * user1Info, user2Info and challengeItem start as empty objects rather than null, while the
	 * date strings, ids and sides stay null.
	 */
	public ChallengeBean () {
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		
		matchId = 0L;
		betType = BETTYPE_HAD;
		totalLikes = 0L;
		side = 0;
		handicap = 0;
		confirmed = false;
		canceled = false;
		completed = false;
		
		user1Message = null;
		user2Message = null;	
		
		user1Info = new GuestUserBean();
		user2Info = new GuestUserBean();
		
		challengeItem = new ChallengeItemBean();
	}
	
	/**
	 * Parses requestDate. It returns null on a ParseException; a null requestDate causes an
	 * exception that is not caught here.
	 */
	public Date getDtRequestDate() {
		try {
			dtRequestDate = sdf.parse(requestDate);
		} catch (ParseException e) {
			e.printStackTrace();
			dtRequestDate = null;
		}

		return dtRequestDate;
	}

	/**
	 * Works like getDtRequestDate: it reparses acceptedDate on every call, overwrites
	 * dtAcceptedDate, and returns null after printing a ParseException.
	 */
	public Date getDtAcceptedDate() {
		try {
			dtAcceptedDate = sdf.parse(acceptedDate);
		} catch (ParseException e) {
			e.printStackTrace();
			dtAcceptedDate = null;
		}

		return dtAcceptedDate;
	}

	public Date getDtLastUpdateDate() {
		try {
			dtLastUpdateDate = sdf.parse(lastUpdateDate);
		} catch (ParseException e) {
			e.printStackTrace();
			dtLastUpdateDate = null;
		}

		return dtLastUpdateDate;
	}	
}
