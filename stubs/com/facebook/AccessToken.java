/* Stand-in for the Facebook Android SDK 3.x com.facebook.AccessToken (the SDK is not served). */
package com.facebook;

import java.util.Date;
import java.util.List;

public class AccessToken {
	final String token;

	private AccessToken(String token) {
		this.token = token;
	}

	public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
			Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
		// Keeps only the token string; the SDK also keeps expiry and permissions.
		return new AccessToken(accessToken);
	}

	public String getToken() {
		return token;
	}
}
