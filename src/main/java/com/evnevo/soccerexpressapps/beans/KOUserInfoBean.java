/*
 * Serializable holder, with no logic, for the users of one KO entry and the current user's
 * selection, bet and result. The users list starts empty, and rate is a boxed Float, so it can be
 * null, which is not the same as 0.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.soccerexpressapps.sepp.bean.GuestUserBean;

import java.io.Serializable;
import java.util.ArrayList;

public class KOUserInfoBean implements Serializable {
	
	public ArrayList<GuestUserBean> users = new ArrayList<GuestUserBean>();
	
	public int koId;
	
	public int totalUsers;
	
	public boolean win;
	
	public int yourSelection;
	
	public Float rate;
	
	public int bet;
	
	public String resultMessage1;
	
	public boolean isFriendList;
	
	public boolean played;
}
