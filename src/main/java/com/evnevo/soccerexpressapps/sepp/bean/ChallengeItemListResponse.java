/*
 * List response of challenge items. count and pointRequired_User start at 0 and the list starts
 * empty. count is set separately from the list size, and nothing keeps the two in step.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeItemListResponse extends BasicResponse implements Serializable {
	public Integer count;
	public Integer pointRequired_User;
	public ArrayList<ChallengeItemBaseBean> challengeItems;
	
	public ChallengeItemListResponse(){
	    count = 0;
		pointRequired_User = 0;
		challengeItems = new ArrayList<ChallengeItemBaseBean>();
	}
}
