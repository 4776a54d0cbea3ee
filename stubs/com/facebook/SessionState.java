/* Stand-in for the Facebook Android SDK 3.x com.facebook.SessionState (the SDK is not served). */
package com.facebook;

public enum SessionState {
	/**
	 * Has no OPENING state, unlike the SDK's.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
