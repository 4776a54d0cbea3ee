/* Stand-in for the Facebook Android SDK 3.x com.facebook.LoggingBehavior (the SDK is not served). */
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS, REQUESTS
}
