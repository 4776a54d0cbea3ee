/*
 * Base for the sepp response beans: a status string, an error code, a reason and a checksum, all
 * reached through getters and setters.
 */
package com.evnevo.soccerexpressapps.sepp.bean;

import java.io.Serializable;

/**
 * Basic bean
 */
public class BasicResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String RETURNSTATUS_OK = "OK";
	public static final String RETURNSTATUS_FAIL = "FAIL";
	
	/**
	 * Starts as RETURNSTATUS_OK, so a new response reports success until a setter changes it.
	 */
	private String  returnStatus                            = RETURNSTATUS_OK;  ;
	private Integer erCode 									= 0;
	private String 	reason									= null;
	private String	checksum								= null;

	/**
	 * Unboxes the Integer field, which starts at 0.
	 */
	public int getErCode() {
		return erCode;
	}

	public void setErCode(int erCode) {
		this.erCode = erCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReturnStatus() {
		return returnStatus;
	}

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	
	
}
