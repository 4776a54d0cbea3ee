package com.evnevo.AndroidApp.MtelPassport;

/** Raised when a passport call needs a signed-in user and there is none. */
public class NotLoginException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotLoginException() {
		super();
	}
}
