/*
 * Paged trophy list with current page, count and next page. The trophy list starts empty, not
 * null.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.util.ArrayList;

public class SETrophyListResponse extends SecrityCheckedResponse {
 
  	public SETrophyListResponse() {
		super();
		throphies = new ArrayList<TrophyBean>();
	}
	
	
  	public int currentPage;
  	public int count;
  	public int nextPage;
  	public ArrayList<TrophyBean> throphies;

 
 }
