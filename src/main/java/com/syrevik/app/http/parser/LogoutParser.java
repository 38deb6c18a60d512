/*
 * Reads a logout reply into a LogoutResponse with a namespace-aware SAX parser. The inner handler
 * keeps the text of result, title and desc and drops all other elements. When parse finishes
 * without an exception, success equals the parsed result flag; any exception sets it to false.
 * getModel hands back the response filled by parse.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.LogoutResponse;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LogoutParser extends XMLParseHandler<LogoutResponse>{
	private LogoutResponse resp;
	
	public LogoutParser(){
		resp = new LogoutResponse();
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
			// Success reflects the reply's own result flag, and Boolean.valueOf gives true only
			// for the text true, ignoring letter case.
			resp.setSuccess(resp.isResult());			
		}catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}	
		
	}

	@Override
	public LogoutResponse getModel() {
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
			// Any element other than the three fields clears tag, so characters skips its text.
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
				
				// Chunks accumulate in text, and each call sets the field again with everything so
				// far, so the final call leaves the complete value.
				String value = text.append(ch, start, length).toString();
				if(tag.equals("result")){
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
			this.tag = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}
	}
}
