/*
 * Friend record that adds challenge win and played counters, both starting at 0, to the inherited
 * user fields.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Friend Extended User Info
 */
public class ExtendedFriendUserBean extends FriendUserBean implements Serializable {
	private static final long serialVersionUID 	= 1L;
	public Long challengeWin					= 0L;
	public Long challengePlayed					= 0L;		
}
