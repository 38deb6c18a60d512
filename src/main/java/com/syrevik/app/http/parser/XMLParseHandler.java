/*
 * Base type for XML parsers that fill a model of type T from a stream.
 */
package com.syrevik.app.http.parser;

import com.britenix.android.library.api.parser.ParseHandler;

import java.io.InputStream;

public abstract class XMLParseHandler<T> implements ParseHandler<T> {

	public abstract void parse(InputStream inputSource);
}
