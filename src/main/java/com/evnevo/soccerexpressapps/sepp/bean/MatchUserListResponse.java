/*
 * Response for one match: matchId starts at 0 and teams starts as an empty list of TeamUserList
 * entries.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get Match List
 */
public class MatchUserListResponse extends BasicResponse implements Serializable {
	private static final long serialVersionUID 		= 1L;
	
	public Long matchId;
	public ArrayList<TeamUserList> teams;
	
	public MatchUserListResponse() {

		super();
		matchId = 0L;
		teams = new ArrayList<TeamUserList>();
	}
}
