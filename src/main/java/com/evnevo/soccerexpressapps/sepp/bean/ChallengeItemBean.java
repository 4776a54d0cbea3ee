/*
 * Challenge item with two per-user image fields. The base constructor runs first and sets the
 * shared fields.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

public class ChallengeItemBean extends ChallengeItemBaseBean implements Serializable {
	public String user1Image;
	public String user2Image;	
	
	public ChallengeItemBean(){
		user1Image = null;
		user2Image = null;	
	}
}
