/*
 * Reads an XML reply into a GetWeblogidResponse with a namespace-aware SAX parser. The inner
 * handler remembers the current element's local name and routes its text: result, title and desc
 * go onto the response, and weblogid goes into a new Weblogid object set on the response. There
 * are no list elements, so the only state is the shared response plus the handler's current tag
 * and text buffer.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetWeblogidResponse;
import com.syrevik.app.pojo.Weblogid;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetWeblogidParser extends XMLParseHandler<GetWeblogidResponse>{

	private GetWeblogidResponse resp;
	public GetWeblogidParser(){
		resp = new GetWeblogidResponse();
	}
	@Override
	public GetWeblogidResponse getModel() {
		return resp;
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler xmlContentHandler = new XMLContentHandler();
			saxParser.parse(inputSource, xmlContentHandler);
			inputSource.close();
			// Success is taken from the parsed result flag, so a well-formed reply whose result
			// text is not true still reports failure.
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	private class XMLContentHandler extends DefaultHandler{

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
			if(tag != null){
				String value= text.append(ch, start, length).toString();
				
				if(tag.equals("result"))
					resp.setResult(Boolean.valueOf(value));
				else if(tag.equals("title"))
					resp.setTitle(value);
				else if(tag.equals("desc"))
					resp.setDesc(value);	
				else if(tag.equals("weblogid")){
					// A new Weblogid is built on every chunk call, each holding the text read so
					// far, so the last one set carries the full id.
					Weblogid wid = new Weblogid();
					wid.setWeblogid(value);
					resp.setWeblogid(wid);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			tag = null;
		}
		
	}
}
