/*
 * Basic user identity: id, name and image strings plus an isFriend flag. All of these start null,
 * so unboxing isFriend on a new instance throws NullPointerException.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * User Info for Get Like List
 */
public class GuestUserBean implements Serializable {
	private static final long serialVersionUID 	= 1L;
	
	public String strUserId 					= null;
	public String strName 						= null;
	public String strUserImage 					= null;
	public Boolean isFriend 					= null;
	
}
