/*
 * Exposes a parsed model object of type T through getModel.
 */
package com.britenix.android.library.api.parser;

public interface ParseHandler<T> {

	public T getModel();

}
