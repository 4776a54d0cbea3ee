/*
 * Comment record like CommentBean with an added newsid string. Every field, including the date4j
 * addDate, starts null.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import hirondelle.date4j.DateTime;

import java.io.Serializable;

/**
 * User Comment Bean
 */
public class NewsCommentBean implements Serializable {
	public String	newsid          = null;
	public String	userId			= null;
	public String	userNickName	= null;
	public String	userImage		= null;
	public String	comment			= null;
	public DateTime	addDate			= null;

}
