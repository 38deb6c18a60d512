/*
 * Reads the brand detail XML response into a GetBrandRecDetailResponse with a SAX parser. The
 * inner handler writes rectype, result, title and desc onto the response, and reckey and keyword
 * onto a BrandRec made at each rec start, which is attached to the response when that rec ends.
 * Call parse before getModel; success mirrors the parsed result flag, or is false if parsing
 * throws.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetBrandRecDetailResponse;
import com.syrevik.app.pojo.BrandRec;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ClassName:GetBrandRecDetailParser 品牌详细信息
 */
public class GetBrandRecDetailParser extends XMLParseHandler<GetBrandRecDetailResponse> {

/**
 * The rec being filled; replaced at every rec start.
 */
private BrandRec brandRec;
private GetBrandRecDetailResponse resp = new GetBrandRecDetailResponse();

	@Override
	public GetBrandRecDetailResponse getModel() {
		return resp;
	}
	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf =SAXParserFactory.newInstance();
			// Needed so the handler receives a localName to compare against.
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			inputSource.close();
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
		
		//不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			// tag picks the field characters fills, and emptying text keeps the previous element's
			// text out of this one.
			tag = localName ;
			text.setLength(0);
			if(localName.equals("rec")){
				brandRec = new BrandRec();
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			if (tag != null){
				// The whole text so far is stored again on each chunk, so the last call leaves the
				// complete value.
				String value = text.append(ch, start, length).toString();
				if(tag.equals("rectype")){
					resp.setRecType(value);
				}else if(tag.equals("reckey")){
					brandRec.setRecKey(value);
				}else if(tag.equals("keyword")){
					brandRec.setKeyword(value);
				}else if(tag.equals("result")){
					resp.setResult(Boolean.valueOf(value));
				}else if(tag.equals("title")){
					resp.setTitle(value);
				}else if(tag.equals("desc")){
					resp.setDesc(value);
				}
			}
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if(localName.endsWith("rec")){
				// Each closing rec replaces the response's BrandRec, so with several rec elements
				// only the last one remains.
				resp.setBrandRec(brandRec);
			}
			// With tag cleared, characters skips whitespace between elements.
			tag = null;
		}
	}

}
