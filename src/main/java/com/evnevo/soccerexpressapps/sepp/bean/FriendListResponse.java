/*
 * Friend list response: bothSide starts false, count starts at 0, and friends starts as an empty
 * list of extended friend records.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Friend List
 */
public class FriendListResponse extends BasicResponse implements Serializable {
	public Boolean bothSide;
	public ArrayList<ExtendedFriendUserBean> friends;
	public Integer count;

	public FriendListResponse(){
		bothSide = false;
	    count = 0;
		friends = new ArrayList<ExtendedFriendUserBean>();
	}
}
