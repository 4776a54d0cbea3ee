/*
 * Response listing MatchLikedBean entries; the list starts empty after the BasicResponse defaults
 * are applied.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get Liked Team list
 */
public class MatchLikedListResponse extends BasicResponse implements Serializable {
	private static final long serialVersionUID 		= 1L;
	
	public ArrayList<MatchLikedBean> matches;
	public MatchLikedListResponse() {
		super();
		
		matches = new ArrayList<MatchLikedBean>();
	}
}
