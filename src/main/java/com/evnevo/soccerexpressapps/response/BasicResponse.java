package com.evnevo.soccerexpressapps.response;

import java.io.Serializable;

/**
 * Status part of the server's JSON answers, filled by Gson; returnStatus is "OK" on success.
 */
public class BasicResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String returnStatus;
	private Integer erCode = 0;
	private String reason;
	private String checksum;

	public String getReturnStatus() {
		return returnStatus;
	}
}
