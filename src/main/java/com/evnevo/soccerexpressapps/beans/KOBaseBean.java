/*
 * Base record for a KO entry whose start date arrives as a timestamp string. A formatter held in a
 * field turns that string into a Date on demand, and KODetailBean reuses the same formatter for
 * its end date.
 */
package com.evnevo.soccerexpressapps.beans;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class KOBaseBean implements Serializable {
	
	public int koId;
	public String startDate;
	public String title;
	public String profileImage;
	public String description;
	public int koType;
	public Date dtStartDate;
	public boolean bnCompleted;
	
	/**
	 * Package-private so KODetailBean can parse its end date with the same pattern and zone; the Z
	 * pattern expects an offset such as +0800 in the text.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ" );
	
	public KOBaseBean(){
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		
	}
	
	/**
	 * Re-parses startDate on every call, so a change to startDate shows up on the next call.
	 */
	public Date getDtStartDate(){
		try {
			dtStartDate = sdf.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// the previously parsed value is kept in the field
			return null;
		}
		return dtStartDate;
	}
}
