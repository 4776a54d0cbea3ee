/*
 * Serializable list of users for one team. teamId starts at 0L and users at an empty list.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamUserList implements Serializable {

	public TeamUserList() {
		teamId = 0L;
		users = new ArrayList<GuestUserBean>();
	}

	public Long teamId;
	public ArrayList<GuestUserBean> users;
}
