package com.evnevo.soccerexpressapps.sepp.bean;

/**
 * A checked response that carries a message for the user.
 */
public class MessagedSCResponse extends SecrityCheckedResponse {
	/**
	 * Filled from the JSON key message; null when the answer has none.
	 */
	public String message;

	public String getMessage() {
		return message;
	}
}
