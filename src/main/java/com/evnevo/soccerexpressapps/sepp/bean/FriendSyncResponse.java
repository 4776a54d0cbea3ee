/*
 * Response reporting intFriendFound, which starts null.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Synchronize friends 
 */
public class FriendSyncResponse extends BasicResponse implements Serializable {
	public Integer intFriendFound = null;
}
