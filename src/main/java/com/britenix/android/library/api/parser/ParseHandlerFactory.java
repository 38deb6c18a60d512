/*
 * Creates a ParseHandler typed to the model class the caller passes.
 */
package com.britenix.android.library.api.parser;

public interface ParseHandlerFactory {

	public <T> ParseHandler<T> newHandler(Class<T> modelClass);

}
