/*
 * Reads the XML reply to an address create or update call with SAX, keeping only result, title and
 * desc on an AddressAddOrUpdateResponse. Success follows the result value and is false if parsing
 * fails.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.AddressAddOrUpdateResponse;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressAddOrUpdateParser extends XMLParseHandler<AddressAddOrUpdateResponse>{
	/**
	 * One response per parser; repeated parse calls overwrite its fields.
	 */
	private AddressAddOrUpdateResponse resp = new AddressAddOrUpdateResponse();
	
	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			try {
				// Disables external entities where the parser supports it; an unsupported feature
				// is ignored.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// 并非所有解析器都支持这些特性
			}
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			//读取完inputSource中的数据之后要关闭它
			inputSource.close();
			//注意调用isResult()方法之前必须先调用了setResult()方法才行
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	@Override
	public AddressAddOrUpdateResponse getModel() {
		return resp;
	}
	
	private class XMLContentHandler extends DefaultHandler{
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
			// Only these three elements are tracked. Any other start tag sets tag to null so its
			// text is ignored, for example a wrapper element's whitespace.
			if("result".equals(localName)){
				tag = "result";
			}else if("title".equals(localName)){
				tag = "title";
			}else if("desc".equals(localName)){
				tag = "desc";
			}else{
				tag = null;
			}
			
		}
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if(tag!=null){
				// A value arriving in chunks calls the setter once per chunk with the text so far,
				// ending with the full value.
				String value = text.append(ch, start, length).toString();//此处要注意转换编码
				if(tag.equals("result")){
					Log.d("longer",value);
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
			// Clearing tag keeps text after a closing tag, such as whitespace before the next
			// element, out of the fields.
			tag = null;//标签已设置完，清空标签
		}
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}
	}
	
}
