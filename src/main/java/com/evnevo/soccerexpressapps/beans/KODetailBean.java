/*
 * Adds the detail fields of a KO entry to KOBaseBean: two options with joined counts and rates,
 * the challenge item and an end date. The end date is parsed by the formatter inherited from the
 * base class.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.soccerexpressapps.sepp.bean.ChallengeItemBean;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class KODetailBean extends KOBaseBean implements Serializable{
	
	public String url;
	
	public String headerImage;
	public String option1;
	
	public int option1Joined;
	/**
	 * Boxed so that a missing rate can stay null rather than read as 0; option2Rate works the same
	 * way.
	 */
	public Float option1Rate;
	public String option2;
	public int option2Joined;
	public Float option2Rate;
	public int winSide;
	public int pointRequired;
	public boolean bnWebview;
	public ChallengeItemBean challengeItem;
	public String endDate;
	
	public Date dtEndDate;
	
	/**
	 * Uses the same format and zone as getDtStartDate but, unlike it, prints nothing on a parse
	 * failure.
	 */
	public Date getDtEndDate(){
		try {
			dtEndDate = sdf.parse(endDate);
		} catch (ParseException e) {
			// the previously parsed value is kept in the field
			return null;
		}
		return dtEndDate;
	}

}
