/*
 * Page of related challenges with page numbers. Both lists start empty rather than null, while
 * page starts null.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RelatedChallengeListResponse extends SecrityCheckedResponse implements Serializable {

	public RelatedChallengeListResponse() {
		challenges = new ArrayList<ChallengeBean>();
		pages = new ArrayList<Integer>();
	}

	public ArrayList<ChallengeBean> challenges;
	public Integer page;
	public ArrayList<Integer> pages;

}
