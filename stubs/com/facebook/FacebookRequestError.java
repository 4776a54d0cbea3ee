/* Stand-in for the Facebook Android SDK 3.x com.facebook.FacebookRequestError (the SDK is not served). */
package com.facebook;

public final class FacebookRequestError {
	private final int errorCode;
	private final String errorType;
	private final FacebookException exception;

	FacebookRequestError(int errorCode, String errorType, String errorMessage) {
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.exception = new FacebookException(errorMessage);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public FacebookException getException() {
		return exception;
	}

	@Override
	public String toString() {
		// This stub always prints HttpStatus 400; the SDK's class prints the request's actual
		// status.
		return "{HttpStatus: 400, errorCode: " + errorCode + ", errorType: " + errorType + ", errorMessage: " + exception.getMessage() + "}";
	}
}
