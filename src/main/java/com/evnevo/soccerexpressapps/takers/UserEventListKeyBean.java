/*
 * Holds a page value and a prebuilt encrypted query string, which UserEventListTaker uses for both
 * the request URL and the cache key.
 */
package com.evnevo.soccerexpressapps.takers;

public class UserEventListKeyBean {
	private String strPage;
	private String encryptParams;

	public UserEventListKeyBean(String strPage, String encryptParams) {
		this.strPage = strPage;
		this.encryptParams = encryptParams;
	}

	public String getPage() {
		return strPage;
	}

	public String getEncryptParams() {
		return encryptParams;
	}
}
