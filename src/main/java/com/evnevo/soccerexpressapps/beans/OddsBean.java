/*
 * Maps one odds item to display texts for the HCHAD, HAD and OU groups. The HCHAD handicap line is
 * parsed and rewritten as a signed home value and its mirrored away value.
 */
package com.evnevo.soccerexpressapps.beans;

import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;

public class OddsBean extends _AbstractBean {

	public int		intOddsId			= -1;

	public String	strOddsTitle;
	public String	strOddsHCHADHome;
	public String	strOddsHCHADAway;
	public String	strOddsHCHADHclineHome;
	public String	strOddsHCHADHclineAway;
	public String	strOddsHADHome;
	public String	strOddsHADAway;
	public String	strOddsHADDrawn;
	public String	strOddsOUUnder;
	public String	strOddsOUOver;
	public String	strOddsOULine;
	
	/**
	 * df1 always prints a sign and two decimals: 0.5 becomes "+0.50" and -0.25 becomes "-0.25".
	 */
	DecimalFormat df1 = new DecimalFormat("+0.00;-0.00");
	DecimalFormat df2 = new DecimalFormat("0.00");

	public OddsBean(_AbstractSubData data) {
		super(data);
		this.strOddsTitle = data.getTagText("title");
		this.strOddsHCHADHome = data.getTagText("oddshchadhome");
		this.strOddsHCHADAway = data.getTagText("oddshchadaway");
		this.strOddsHCHADHclineHome = data.getTagText("oddshchadhcline");
		
		double dbHcline = parseDouble(this.strOddsHCHADHclineHome, 0);
		// Any non-zero line takes this branch: home gets the parsed value and away its negation,
		// so 0.75 gives "+0.75" and "-0.75". A zero or unparseable line (fallback 0) gives an
		// unsigned "0.0" for both sides.
		if((int)dbHcline!=0||dbHcline>0||dbHcline<0){
		this.strOddsHCHADHclineHome = df1.format(dbHcline);
		this.strOddsHCHADHclineAway = df1.format(-1*dbHcline);
		}else{
			this.strOddsHCHADHclineHome = "0.0";
			this.strOddsHCHADHclineAway = "0.0";
		}
		
		this.strOddsHADHome = data.getTagText("oddshadhome");
		this.strOddsHADAway = data.getTagText("oddshadaway");
		this.strOddsHADDrawn = data.getTagText("oddshaddraw");
		this.strOddsOUUnder = data.getTagText("oddsouover");
		this.strOddsOUOver = data.getTagText("oddsouunder");
		this.strOddsOULine = data.getTagText("oddsououline");
	}
}
