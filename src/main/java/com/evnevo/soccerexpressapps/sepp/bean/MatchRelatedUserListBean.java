/*
 * Groups the users related to one team in one match. Both flags start false, the ids start at 0,
 * and users starts as an empty list of MatchRelatedUserBean.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchRelatedUserListBean implements Serializable {
	private static final long serialVersionUID 		= 1L;
	
	public boolean isFriendList;
	
	public boolean isLiked;
	public Integer teamId;
	public Integer matchId;
	public ArrayList<MatchRelatedUserBean> users;
	public MatchRelatedUserListBean() {
		super();
		isFriendList = false;
		isLiked = false;
		teamId = 0;
		matchId = 0;
		users = new ArrayList<MatchRelatedUserBean>();
	}
}
