package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Match Event Info
 */
public class MatchEventBean implements Serializable {
	/**
	 * The constants hold the exact strings the server sends, including spaces and case, e.g. "Own
	 * Goal".
	 */
	public static final String EVENTTYPE_GOAL 			= "Goal";	
	public static final String EVENTTYPE_OWNGOAL 		= "Own Goal";	
	public static final String EVENTTYPE_SCOREPENALTY 	= "Scored Penalty";	
	public static final String EVENTTYPE_MATCHSTATUS 	= "MatchStatus";
	
	/**
	 * Used in eventStatus only when eventType is EVENTTYPE_MATCHSTATUS.
	 */
	public static final String EVENTSTATUS_KO = "KickOff";
	public static final String EVENTSTATUS_HT = "HalfTime";
	public static final String EVENTSTATUS_FT = "Result";
	
	public String teamAName = null;
	public String teamBName = null;
	public String teamName = null;
	//The main/important struct
	//事件类型 - If it's goal,it should be scored event
	public String eventType = null;
	//需要判断此字段
	//比赛状态 - EventType=MatchStatus
	public String eventStatus = null;
	//动作描述 - If it's Goal, it's player name
	public String eventDetail = null;
	//Left or right, from which side team
	public String side = null;
	
	
	//比分 - Score A
	public Integer scoreA = 0;

	//比分 - Score B
	public Integer scoreB = 0;

	/**
	 * Defaults to 0 like the two scores.
	 */
	public Integer time = 0;	
	

	public MatchEventBean () {
		teamAName = null;
		teamBName = null;
		teamName = null;

		eventType = null;
		eventStatus = null;
		eventDetail = null;
		side = null;

		scoreA = 0;
		scoreB = 0;
		time = 0;
		
	}			
}
