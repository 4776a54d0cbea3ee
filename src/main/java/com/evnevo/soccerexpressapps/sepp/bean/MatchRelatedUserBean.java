/*
 * User identity with id, name and image strings, all null. It is a separate type with no isFriend
 * flag and is not a subtype of GuestUserBean.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * User Info for Get Like List
 */
public class MatchRelatedUserBean implements Serializable {
	private static final long serialVersionUID 	= 1L;
	
	public String strUserId 					= null;
	public String strName 						= null;
	public String strUserImage 					= null;
		
	public MatchRelatedUserBean(){
		strUserId = null;
		strName = null;
		strUserImage = null;
	}
}
