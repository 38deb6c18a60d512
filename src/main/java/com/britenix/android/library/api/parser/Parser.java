/*
 * Converts text, given as a string, stream or file, into a requested model class, or throws
 * ParseException.
 */
package com.britenix.android.library.api.parser;

import java.io.File;
import java.io.InputStream;

public interface Parser {

	public <T> T parse(String text, Class<T> modelClass) throws ParseException;

	public <T> T parse(InputStream inputStream, Class<T> modelClass) throws ParseException;

	public <T> T parse(File textFile, Class<T> modelClass) throws ParseException;

}
