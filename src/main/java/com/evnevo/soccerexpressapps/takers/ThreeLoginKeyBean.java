/*
 * Carries a token or a username and password, plus tm, for ThreeLoginTaker.
 */
package com.evnevo.soccerexpressapps.takers;

public class ThreeLoginKeyBean {
	public String strToken;
	public String strUsername;
	public String strPassword;
	public String strTM;

}
