/*
 * Parses a cart edit-delete reply with SAX, keeping only the result, title and desc elements on a
 * ShopcarEditDeleteListResponse; the success flag then copies the parsed result, or is false on
 * any exception.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.ShopcarEditDeleteListResponse;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopcarEditDeleteListParser  extends XMLParseHandler<ShopcarEditDeleteListResponse>{

	private ShopcarEditDeleteListResponse resp;
	/**
	 * The single response object that parse fills and getModel returns.
	 */
	public ShopcarEditDeleteListParser(){
		resp = new ShopcarEditDeleteListResponse();
	}
	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX supply the localName that startElement compares.
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler contentHandler = new XMLContentHandler();
			saxParser.parse(inputSource, contentHandler);
			inputSource.close();
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	@Override
	public ShopcarEditDeleteListResponse getModel() {
		return resp;
	}
	
	private class XMLContentHandler extends DefaultHandler {
		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();
		private String preTag;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			
		}

		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			text.setLength(0);
			// Only these three names set a tag; any other start tag nulls it, so other elements'
			// text is skipped.
			if("result".equals(localName)){
				tag = "result";
			}else if ("title".equals(localName)) {
				tag = "title";
			}else if ("desc".equals(localName)) {
				tag = "desc";
			}else{
				tag=null;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (tag == null) {
				return;
			}
			// Split text is gathered across calls, and each call stores the whole text so far, so
			// the last call sets the complete value.
			String value = text.append(ch, start, length).toString();
			if ( tag.equals("result")) {
				Log.d("longer", value);
				// Boolean.valueOf returns true only for true in any letter case; for example 1
				// gives false.
				resp.setResult(Boolean.valueOf(value));
			} else if ( tag.equals("title")) {
				resp.setTitle(value);
			}else if ( tag.equals("desc")) {
				resp.setDesc(value);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Clears the tag so that whitespace between elements is not appended to the last
			// value.
			tag = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			
		}

	}

}
