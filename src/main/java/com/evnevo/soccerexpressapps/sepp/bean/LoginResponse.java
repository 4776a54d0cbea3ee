/*
 * Login result with a token, a userId and tm, all starting null until the response is filled.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Login Response
 */
public class LoginResponse extends BasicResponse implements Serializable {
	public String token;
	public String userId;
	public String tm;

	public LoginResponse(){
		token = null;
		userId = null;
		tm = null;
	}
}
