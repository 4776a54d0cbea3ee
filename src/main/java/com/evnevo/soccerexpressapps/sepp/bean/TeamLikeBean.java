/*
 * Serializable pair of a team id and its like count; both boxed Integers start at zero.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

public class TeamLikeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public TeamLikeBean() {
		teamid = 0;
		likeCount = 0;
	}

	public Integer teamid;
	public Integer likeCount;
}
