package com.evnevo.Tools.encrypt;

/** Thrown when AesEcbEncrypt cannot encrypt (bad key, cipher not available). */
public class ExcryptException extends Exception {
	/**
	 * The fixed id keeps the serialized form of this Exception stable.
	 */
	private static final long serialVersionUID = 1L;

	public ExcryptException(Throwable cause) {
		super(cause);
	}
}
