/*
 * Like summary for one news item: totals and flags start at 0 or false, and users starts as an
 * empty list of GuestUserBean. totalUsers is set independently of users.size().
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Like Information
 */
public class LikeInfoBean implements Serializable {
	public Integer totalLikes;
	public Boolean isLiked;
	public Boolean isFriendList;
	public Integer totalUsers;
	public Integer newsId;

	public ArrayList<GuestUserBean> users;
	
	public LikeInfoBean(){
	    totalLikes = 0;
		isLiked = false;
		isFriendList = false;
		totalUsers = 0;
		newsId = 0;
		users = new ArrayList<GuestUserBean>();
	}
}
