/*
 * Friend record identical to GuestUserBean; it adds no fields.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Friend User Info
 */
public class FriendUserBean extends GuestUserBean implements Serializable{
	private static final long serialVersionUID 	= 1L;
}
