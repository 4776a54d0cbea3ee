/*
 * Response holding a list of MatchLikeBean entries. The explicit super() runs the BasicResponse
 * defaults before the empty list is created.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Get MatchLike List
 */
public class MatchLikeListResponse extends BasicResponse implements Serializable {

	private static final long serialVersionUID 		= 1L;
	
	public ArrayList<MatchLikeBean> matches;
	public MatchLikeListResponse() {
		super();
		

		matches = new ArrayList<MatchLikeBean>();
	}
}
