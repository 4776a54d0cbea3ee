/*
 * Maps one match event node, such as a goal, a booking or a substitution, to a bean. Type and side
 * come from attributes, while the text fields come from child tags. intSort is the timing minute,
 * so a list of events can be put in time order.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class MatchEventBean extends _AbstractBean {

	public MatchEventBean(_AbstractSubData qr) {
		super(qr);
		// Overwrites the "home" default with whatever the attribute returns, so SIDE_HOME holds
		// only until the constructor runs.
		this.strType = qr.getAttribute("type");
		this.strSide = qr.getAttribute("side");
		this.strTitle = qr.getTagText("title");
		this.strSideAText = qr.getTagText("sidea");
		this.strSideBText = qr.getTagText("sideb");
		this.strTiming = qr.getTagText("timing");
		this.strColor = qr.getTagText("color");
		this.strScoreA = qr.getTagText("scorea");
		this.strScoreB = qr.getTagText("scoreb");
		this.strShirt = this.checkStringNull(qr.getTagText("shirt"), "");
		this.strShirtIn = this.checkStringNull(qr.getTagText("shirtin"), "");
		this.strShirtOut = this.checkStringNull(qr.getTagText("shirtout"), "");
		// timing carries a trailing unit character, the rest is the minute used for sorting
		String strSort = this.strTiming.substring(0,this.strTiming.length()-1);
		
		this.intSort = this.parseInt(strSort,0);
	}
	public String strType = "";
	public String strSide = SIDE_HOME;
	public String strTitle = "";
	public String strSideAText = "";
	public String strSideBText = "";
	public String strTiming = "";
	public String strColor = "";
	public String strScoreA = "";
	public String strScoreB = "";
	public String strShirt = "";
	public String strShirtIn = "";
	public String strShirtOut = "";
	public int intSort = 0;
	
	public static final String SIDE_HOME = "home";
	public static final String SIDE_AWAY = "away";
	public static final String COLOR_RED = "red";
	public static final String COLOR_YELLOW = "yellow";
	public static final String TYPE_GOAL = "goal";
	public static final String TYPE_BOOKING = "booking";
	public static final String TYPE_SUBSTITUTION = "substitution";
	
}
