/*
 * Holds the request inputs ThreeGoalSMSOperationTaker reads directly from public fields.
 */
package com.evnevo.soccerexpressapps.takers;

import java.util.Vector;

public class ThreeKeyBean {
	public int intLeagueId;
	public Vector<String> vtLeagueId;
	public Vector<String> vtTeamId;
	public String strEncryptToken;
	public String strOperation;
	public String strTM;
}
