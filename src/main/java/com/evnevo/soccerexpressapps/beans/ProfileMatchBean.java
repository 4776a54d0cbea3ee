/*
 * Holds one match entry from a profile's schedule, copying each tag as trimmed text and parsing
 * the date tag into a Date. Tags read through trimTag fall back to empty strings when missing, and
 * a date that fails to parse leaves dtDate null.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ProfileMatchBean extends _AbstractBean {

	/**
	 * One formatter is shared by every instance, and each constructor sets its time zone to
	 * GMT+08:00 before parsing. A value whose time part is 20:00:00 therefore becomes the instant
	 * at 12:00:00 UTC.
	 */
	public static final SimpleDateFormat MATCHDATESDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public String strCompId = "";
	public String strId = "";
	public String strMatchId = "";
	public String strTitle = "";
	public String strDate = "";
	public String strShortDate = "";
	public String strTiming = "";
	public String strTeamA = "";
	public String strTeamB = "";
	public String strTeamAId = "";
	public String strTeamBId = "";
	
	public String strTargetDate = "";
	public Date dtDate = null;
	
	public ProfileMatchBean(_AbstractSubData qr, String targetDate) {
		super(qr);
		MATCHDATESDF.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		strTargetDate = targetDate;
		strCompId = trimTag(qr, "compid");
		strId = trimTag(qr, "id");
		strMatchId = trimTag(qr, "matchid");
		strTitle = trimTag(qr, "title");
		strDate = qr.getTagText("date").trim();
		strShortDate = trimTag(qr, "shortdate");
		strTiming = trimTag(qr, "timing");
		strTeamA = trimTag(qr, "teama");
		strTeamB = trimTag(qr, "teamb");
		strTeamAId = trimTag(qr, "teamaid");
		strTeamBId = trimTag(qr, "teambid");
		
		if (strDate!=null) {
			try {
				// On a ParseException dtDate keeps its initial null, and the raw text stays in
				// strDate.
				dtDate =  MATCHDATESDF.parse(strDate);
			} catch(ParseException pe) {
				
			}
		}
	} 

	/**
	 * Turns a null tag text into "" and trims anything else, so the fields that use it never hold
	 * null.
	 */
	private static String trimTag(_AbstractSubData qr, String tag) {
		String text = qr.getTagText(tag);
		return text == null ? "" : text.trim();
	}
}
