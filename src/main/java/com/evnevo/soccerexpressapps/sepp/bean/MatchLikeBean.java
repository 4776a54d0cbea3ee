package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get Match list & number of like for related User
 */
public class MatchLikeBean implements Serializable {
	private static final long serialVersionUID 		= 1L;
	
	/**
	 * matchId here is an Integer, but in MatchUserListResponse it is a Long.
	 */
	public Integer matchId;
	public ArrayList<TeamLikeBean> matches;
	public MatchLikeBean() {
		super();
		matchId = 0;
		matches = new ArrayList<TeamLikeBean>();
	}
}
