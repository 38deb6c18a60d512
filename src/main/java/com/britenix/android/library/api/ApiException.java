package com.britenix.android.library.api;

/**
 * Handed to ApiCallback.onException: a connection error, an HTTP status other than 200 or a parse
 * error.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}

	public ApiException(Throwable cause) {
		super(cause);
	}

}
