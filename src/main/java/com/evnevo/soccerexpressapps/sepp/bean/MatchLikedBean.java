/*
 * Like state for one team in one match: isLiked is a primitive defaulting to false, and teamId and
 * matchId start at 0.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Get Liked Team list
 */
public class MatchLikedBean implements Serializable   {
	private static final long serialVersionUID 		= 1L;
	public boolean	isLiked;
	public Integer 	teamId;
	public Integer  matchId;
	
	public MatchLikedBean() {
		super();
		isLiked = false;
		teamId = 0;
		matchId = 0;
	}
}
