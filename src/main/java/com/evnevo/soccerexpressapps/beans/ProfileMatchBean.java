package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One match under a profile date group, with its text fields trimmed and the date also parsed into
 * dtDate.
 */
public class ProfileMatchBean extends _AbstractBean {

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
		// Sets the shared formatter's zone on every construction, so "yyyy-MM-dd HH:mm:ss" strings
		// are read as GMT+08:00.
		MATCHDATESDF.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		strTargetDate = targetDate;
		strCompId = qr.getTagText("compid").trim();
		strId = qr.getTagText("id").trim();
		strMatchId = qr.getTagText("matchid").trim();
		strTitle = qr.getTagText("title").trim();
		strDate = qr.getTagText("date").trim();
		strShortDate = qr.getTagText("shortdate").trim();
		strTiming = qr.getTagText("timing").trim();
		strTeamA = qr.getTagText("teama").trim();
		strTeamB = qr.getTagText("teamb").trim();
		strTeamAId = qr.getTagText("teamaid").trim();
		strTeamBId = qr.getTagText("teambid").trim();
		
		// A date that does not parse leaves dtDate null; callers must handle a null date.
		if (strDate!=null) {
			try {
				dtDate =  MATCHDATESDF.parse(strDate);
			} catch(ParseException pe) {
				
			}
		}
	} 
}
