package com.britenix.android.library.api.parser;

/**
 * Thrown by a Parser that cannot give a model instance.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}

}
