/*
 * Turns XML answers into response models. The String and File entry points both end in the
 * InputStream form. That form asks newHandler for a handler, runs it and returns its model.
 * newHandler builds a class name in this package from the response class's simple name and
 * instantiates that class reflectively if it exists; otherwise it falls back to ResultParser for
 * response subclasses. A missing handler or a null model becomes a ParseException.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.Yaodian100APIResponse;
import com.britenix.android.library.api.parser.ParseException;
import com.britenix.android.library.api.parser.ParseHandler;
import com.britenix.android.library.api.parser.ParseHandlerFactory;
import com.britenix.android.library.api.parser.Parser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an answer with the parser named after its response class, e.g. GetWeblogidResponse with
 * GetWeblogidParser, made new for each call. A response class without a parser of its own gets
 * only result, title and desc.
 */
public class XMLParser implements Parser, ParseHandlerFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> ParseHandler<T> newHandler(Class<T> modelClass) {
		// The anchored pattern only changes a trailing "Response": LoginResponse gives
		// com.syrevik.app.http.parser.LoginParser, while a name without that ending is looked up
		// unchanged.
		String name = XMLParser.class.getPackage().getName() + "."
				+ modelClass.getSimpleName().replaceFirst("Response$", "Parser");
		try {
			Class<?> parserClass = findClass(name);
			if (parserClass != null) {
				// Needs an accessible no-argument constructor. Any failure here is caught below
				// and ends in null.
				return (ParseHandler<T>) parserClass.newInstance();
			}
			// Only Yaodian100APIResponse subclasses get the fallback; any other class without a
			// matching parser gets null.
			if (Yaodian100APIResponse.class.isAssignableFrom(modelClass)) {
				return (ParseHandler<T>) new ResultParser(
						modelClass.asSubclass(Yaodian100APIResponse.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Class<?> findClass(String name) {
		try {
			// A missing class only means there is no dedicated parser, so it maps to null without
			// logging.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T parse(InputStream inputStream, Class<T> modelClass) throws ParseException {
		// Each call gets a new handler, so no parse state is shared between calls.
		ParseHandler<T> handler = newHandler(modelClass);
		if (handler == null) {
			throw new ParseException("no parser for " + modelClass.getName());
		}
		((XMLParseHandler<T>) handler).parse(inputStream);
		// For ResultParser the model is never null, even after a failed parse, because it is
		// created in the constructor.
		T model = handler.getModel();
		if (model == null) {
			throw new ParseException("no " + modelClass.getName() + " parsed");
		}
		return model;
	}

	@Override
	public <T> T parse(String text, Class<T> modelClass) throws ParseException {
		try {
			// Java requires every platform to support UTF-8, so the catch below exists only
			// because getBytes declares the exception.
			return parse(new ByteArrayInputStream(text.getBytes("UTF-8")), modelClass);
		} catch (UnsupportedEncodingException e) {
			throw new ParseException("UTF-8", e);
		}
	}

	@Override
	public <T> T parse(File textFile, Class<T> modelClass) throws ParseException {
		InputStream in = null;
		try {
			in = new FileInputStream(textFile);
			// A ParseException from the stream form passes straight through. Only an IOException,
			// such as a file that can't be opened, is wrapped with the path.
			return parse(in, modelClass);
		} catch (IOException e) {
			throw new ParseException(textFile.getPath(), e);
		} finally {
			// in stays null if opening failed, leaving nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads result, title and desc into a new instance of the response class.
	 */
	private static class ResultParser extends XMLParseHandler<Yaodian100APIResponse> {

		private Yaodian100APIResponse resp;

		ResultParser(Class<? extends Yaodian100APIResponse> responseClass)
				throws InstantiationException, IllegalAccessException {
			// Response classes need an accessible no-argument constructor. Failures propagate to
			// newHandler, which returns null.
			resp = responseClass.newInstance();
		}

		@Override
		public Yaodian100APIResponse getModel() {
			return resp;
		}

		@Override
		public void parse(InputStream inputSource) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// Namespace awareness is what fills localName in startElement; without it,
				// localName may be empty and no tag would match.
				spf.setNamespaceAware(true);
				SAXParser saxParser = spf.newSAXParser();
				saxParser.parse(inputSource, new DefaultHandler() {

					private String tag;
					/** The current element's text, which may come in several chunks; a start tag empties it. */
					private StringBuilder text = new StringBuilder();

					@Override
					public void startElement(String uri, String localName, String qName,
							Attributes attributes) throws SAXException {
						tag = localName;
						text.setLength(0);
					}

					@Override
					public void characters(char[] ch, int start, int length)
							throws SAXException {
						// Text after an end tag is ignored, because endElement clears tag.
						if (tag == null) {
							return;
						}
						// Each chunk is appended and the whole text so far is set again, so a
						// value split across calls ends up complete: chunks "tr" then "ue" set
						// false, then true.
						String value = text.append(ch, start, length).toString();
						if (tag.equals("result")) {
							// Boolean.valueOf gives true only for "true", ignoring case. Any other
							// text, "1" included, gives false.
							resp.setResult(Boolean.valueOf(value));
						} else if (tag.equals("title")) {
							resp.setTitle(value);
						} else if (tag.equals("desc")) {
							resp.setDesc(value);
						}
					}

					@Override
					public void endElement(String uri, String localName, String qName)
							throws SAXException {
						tag = null;
					}
				});
				inputSource.close();
				resp.setSuccess(resp.isResult());
			} catch (Exception e) {
				// Failures mark the response unsuccessful instead of throwing, so parse still
				// returns this model.
				resp.setSuccess(false);
				e.printStackTrace();
			}
		}
	}

}
