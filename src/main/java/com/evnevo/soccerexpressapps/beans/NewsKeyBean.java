/*
 * Holds a news request key: page, channel starting as "global", and next starting as null.
 */
package com.evnevo.soccerexpressapps.beans;

public class NewsKeyBean {
	public Integer page;
	public String channel;
	public String next;
	
	public NewsKeyBean(){
		channel = "global";
		next = null;
	}
	
}
