/*
 * Paged list of challenges: page and totalPage start at 0 and hasNext starts false. Paging state
 * comes from these fields, not from the size of the challenges list, which starts empty.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchChallengeListResponse extends BasicResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public Integer count;
	public Integer page;
	public Integer totalPage;
	public Boolean hasNext;

	public ArrayList<ChallengeBean> challenges;
	
	public MatchChallengeListResponse(){
	    count = 0;
		page = 0;
		totalPage = 0;
		hasNext = false;
		challenges = new ArrayList<ChallengeBean>();
	}
}
