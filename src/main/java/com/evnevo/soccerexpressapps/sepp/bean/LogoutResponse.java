/*
 * Logout response whose only field, TM, starts null.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Logout Response
 */
public class LogoutResponse extends BasicResponse implements Serializable {
	public String TM;
	
	public LogoutResponse(){
	    TM = null;
	}
}
