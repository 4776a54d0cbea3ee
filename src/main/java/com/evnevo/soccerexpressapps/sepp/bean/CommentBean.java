/*
 * Comment record with user identity fields, the text, and an addDate held as a date4j DateTime.
 * Every field starts null.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

/**
 * User Comment Bean
 */
public class CommentBean implements Serializable {
	public String	userId			= null;
	public String	userNickName	= null;
	public String	userImage		= null;
	public String	comment			= null;
	public DateTime	addDate			= null;

}
