/* Stand-in for the Facebook Android SDK 3.x com.facebook.AccessTokenSource (the SDK is not served). */
package com.facebook;

public enum AccessTokenSource {
	NONE
}
