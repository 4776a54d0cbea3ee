package com.evnevo.soccerexpressapps.response;

/**
 * Status part of the server's JSON answers, filled by Gson: the same as the passport answers'.
 */
public class BasicResponse extends com.evnevo.soccerexpressapps.sepp.bean.BasicResponse {
	/**
	 * Kept fixed so serialized answers stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 1L;
}
