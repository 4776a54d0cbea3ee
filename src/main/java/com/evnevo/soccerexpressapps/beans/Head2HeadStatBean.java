/*
 * Reads a team's played, won, drawn, lost and goal totals, each split into overall, home and away.
 * It then turns won over played into percentage strings with one decimal. Each count is parsed
 * with -1 as its fallback, and the rate step treats that like zero games. bnHaveData records
 * whether the overall played count was usable.
 */
package com.evnevo.soccerexpressapps.beans;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.XML._AbstractSubData;

import java.text.DecimalFormat;

public class Head2HeadStatBean extends _AbstractBean{

	/**
	 * One decimal place: for example, 2 wins of 3 played gives 66.666… and is formatted as "66.7".
	 */
	DecimalFormat df = new DecimalFormat("0.0"); 
	
	public int intPlayed;  
	public int intPlayedAway;  
	public int intPlayedHome;  
	public int intWon;  
	public int intWonAway;  
	public int intWonHome;  
	public int intDrawn;  
	public int intDrawnAway;  
	public int intDrawnHome;  
	public int intLost;  
	public int intLostAway;  
	public int intLostHome;  
	public int intGoal;   
	public int intGoalAway;   
	public int intGoalHome;   
	public int intGoalLost;   
	public int intGoalLostAway;   
	public int intGoalLostHome; 

	public String strWinRate;
	public String strWinRateHome;
	public String strWinRateAway;
	/**
	 * Starts true and is set false when played is missing or negative; the other counts and the
	 * rates are still filled in.
	 */
	public Boolean bnHaveData = true;
	
	public Head2HeadStatBean(_AbstractSubData qr) {
		super(qr);
		
		// -1 is the fallback for a missing or non-numeric count, and it is also the signal the
		// bnHaveData check relies on.
		intPlayed 			= parseInt(qr.getTagText("played"), -1);
		if(intPlayed < 0)
			this.bnHaveData = false;

		// Each of these logs runs only when ISDEBUG is set.
		if(_AbstractResourceTaker.ISDEBUG) {
			Log.d(this.getClass().getName(), "intPlayed: " + intPlayed);
		}
		
		intPlayedAway 		= parseInt(qr.getTagText("awayplayed"), -1);
		intPlayedHome 		= parseInt(qr.getTagText("homeplayed"), -1);
		
		intWon 				= parseInt(qr.getTagText("won"), -1);

		if(_AbstractResourceTaker.ISDEBUG) {
			Log.d(this.getClass().getName(), "intWon: " + intWon);
		}
		
		intWonAway 			= parseInt(qr.getTagText("awaywon"), -1);
		intWonHome 			= parseInt(qr.getTagText("homewon"), -1);
		
		intDrawn 			= parseInt(qr.getTagText("drawn"), -1);

		if(_AbstractResourceTaker.ISDEBUG) {
			Log.d(this.getClass().getName(), "intDrawn: " + intDrawn);
		}
		
		intDrawnAway 		= parseInt(qr.getTagText("awaydrawn"), -1);
		intDrawnHome 		= parseInt(qr.getTagText("homedrawn"), -1);
		
		intLost 			= parseInt(qr.getTagText("lost"), -1);
		
		if(_AbstractResourceTaker.ISDEBUG) {
			Log.d(this.getClass().getName(), "intLost: " + intLost);
		}
		
		intLostAway 		= parseInt(qr.getTagText("awaylost"), -1);
		intLostHome 		= parseInt(qr.getTagText("homelost"), -1);
		
		intGoal 			= parseInt(qr.getTagText("goal"), -1);
		intGoalAway 		= parseInt(qr.getTagText("awaygoal"), -1);
		intGoalHome 		= parseInt(qr.getTagText("homegoal"), -1);
		
		intGoalLost 		= parseInt(qr.getTagText("goallost"), -1);
		intGoalLostAway 	= parseInt(qr.getTagText("awaygoallost"), -1);
		intGoalLostHome 	= parseInt(qr.getTagText("homegoallost"), -1);
		
		//calculate winning rates
		double dbWonRate = 0d;
		// The played > 0 guard avoids dividing by zero and skips the -1 fallback. For example, 7
		// won of 10 played gives 70.0 and "70.0", while 0 or -1 played gives "0.0".
		if(intPlayed > 0) {
			dbWonRate = intWon / (double)intPlayed * 100;
			this.strWinRate = df.format(dbWonRate);
		} else {
			dbWonRate = 0d;
			this.strWinRate = df.format(dbWonRate);
		}
		
		// The home rate follows the same rule with its own played count, so it can read "0.0"
		// while the overall rate has a value.
		if(intPlayedHome > 0) {
			dbWonRate = intWonHome / (double)intPlayedHome * 100;
			this.strWinRateHome = df.format(dbWonRate);
		} else {
			dbWonRate = 0d;
			this.strWinRateHome = df.format(dbWonRate);
		}

		// The away rate is computed the same way from the away counts, reusing dbWonRate as
		// scratch space.
		if(intPlayedAway > 0) {
			dbWonRate = intWonAway / (double)intPlayedAway * 100;
			this.strWinRateAway = df.format(dbWonRate);
		} else {
			dbWonRate = 0d;
			this.strWinRateAway = df.format(dbWonRate);
		}
	}

}
