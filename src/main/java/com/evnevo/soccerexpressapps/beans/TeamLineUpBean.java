/*
 * Holds one player in a team line-up. Position and side come from the element's type and side
 * attributes, while name, substitute flag, formation position and shirt come from child tags.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

public class TeamLineUpBean extends _AbstractBean {

	/**
	 * These are the values expected in strPosition, strSubstitute and strSide, for callers to
	 * compare against.
	 */
	public static final String POSITION_GOALKEEPER = "GoalKeeper";
	public static final String POSITION_DEFENDER = "Defender";
	public static final String POSITION_MIDFIELDER = "Midfielder";
	public static final String POSITION_STRIKER = "Striker"; 
	
	public static final String SUBSTITUTE_YES = "Yes";
	public static final String SUBSTITUTE_NO = "No";
	
	public static final String SIDE_HOME = "home";
	public static final String SIDE_AWAY = "away";
	
	public String strPosition ="";
	public String strSide="";
	public String strName = "";
	public String strSubstitute = "";
	public String strShirt = "";
	public int    intFormPosition = 0;
	
	public TeamLineUpBean(_AbstractSubData qr) {
		super(qr);
		
		strPosition = qr.getAttribute("type");
		strSide = qr.getAttribute("side");
		strName = qr.getTagText("title");
		strSubstitute = qr.getTagText("sub");
		intFormPosition = parseInt(qr.getTagText("formposition"),0);
		// A missing shirt tag gives an empty string instead of null, and a formposition that is
		// not numeric gives 0.
		strShirt = checkStringNull(qr.getTagText("shirt"),"");
	}

}
