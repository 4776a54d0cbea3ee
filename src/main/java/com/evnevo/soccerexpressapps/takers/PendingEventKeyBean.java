/*
 * Holds a last-message date string and an encrypted parameter string. Both are set once in the
 * constructor, and there are no setters.
 */
package com.evnevo.soccerexpressapps.takers;

public class PendingEventKeyBean {
	private String strLastMsgDated;
	private String encryptParams;

	public PendingEventKeyBean(String lastMsgDated, String encryptParams) {
		strLastMsgDated = lastMsgDated;
		this.encryptParams = encryptParams;
	}
	
	public String getLastMsgDated() {
		return strLastMsgDated;
	}
	
	public String getEncryptParams() {
		return encryptParams;
	}
	
}
