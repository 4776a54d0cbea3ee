/*
 * Response listing per-team related-user groups, with count starting at 0 and matches starting as
 * an empty list.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchRelatedUserListResponse extends BasicResponse implements Serializable {
	private static final long serialVersionUID 		= 1L;

	public Integer count;
	
	public ArrayList<MatchRelatedUserListBean> matches;
	
	public MatchRelatedUserListResponse(){
	    count = 0;
		
		matches = new ArrayList<MatchRelatedUserListBean>();
	}
}
