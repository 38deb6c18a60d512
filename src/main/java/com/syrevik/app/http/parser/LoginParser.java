/*
 * Reads a login reply into a LoginResponse with a namespace-aware SAX parser. The inner handler
 * tracks only result, title and desc, sets each on the response from its text, and ignores every
 * other element. parse then copies the parsed result flag into success, and getModel returns that
 * same response.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.LoginResponse;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginParser extends XMLParseHandler<LoginResponse>{
	private LoginResponse resp;
	
	public LoginParser(){
		resp = new LoginResponse();
	}

	@Override
	public void parse(InputStream inputSource) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler xmlContentHandler = new XMLContentHandler();
			saxParser.parse(inputSource, xmlContentHandler);
			inputSource.close();
			resp.setSuccess(resp.isResult());			
		}catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}	
		
	}

	@Override
	public LoginResponse getModel() {
		return resp;
	}
	
	private class XMLContentHandler extends DefaultHandler{
		
		private String preTag;
		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			text.setLength(0);
			// Only three local names are kept. Any other element sets tag to null, so neither its
			// text nor the text of container elements reaches the response.
			if("result".equals(localName))
				this.tag = "result";
			else if("title".equals(localName))
				this.tag = "title";
			else if("desc".equals(localName))
				this.tag = "desc";
			else 
				this.tag = null;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if(this.tag != null){
				
				String value = text.append(ch, start, length).toString();
				if(tag.equals("result")){
					// Logs the result text read so far at debug level under a fixed tag, once per
					// chunk call.
					Log.d("longer", value);
					resp.setResult(Boolean.valueOf(value));
				}
				else if(tag.equals("title")){
					resp.setTitle(value);
				}
				else if(tag.equals("desc"))
					resp.setDesc(value);
				
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Clearing the tag on every close keeps whitespace between elements out of the three
			// fields.
			this.tag = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}
	}
}
