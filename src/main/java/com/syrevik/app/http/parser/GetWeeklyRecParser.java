/*
 * Reads an XML reply into a GetWeeklyRecResponse with a namespace-aware SAX parser. The inner
 * handler stores result, title and desc on the response. It builds a WeeklyReconmmendedItem for
 * each rec element from its recid and rectitle, and adds the item to the list when rec closes. The
 * list is created at dataset start and attached when dataset closes. The current item and list are
 * outer fields shared with the handler, and getModel returns the single response filled by parse.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetWeeklyRecResponse;
import com.syrevik.app.pojo.WeeklyReconmmendedItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetWeeklyRecParser extends XMLParseHandler<GetWeeklyRecResponse>{

	private GetWeeklyRecResponse weeklyRecResponse;
	
	private ArrayList<WeeklyReconmmendedItem> weeklyReconmmendedItems;
	private WeeklyReconmmendedItem weeklyReconmmendedItem;
	
	public GetWeeklyRecParser(){
		weeklyRecResponse = new GetWeeklyRecResponse();
	}
	
	@Override
	public GetWeeklyRecResponse getModel() {
		return weeklyRecResponse;
	}

	@Override
	public void parse(InputStream inputSource) {
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler xmlContentHandler= new XMLContentHandler();
			saxParser.parse(inputSource, xmlContentHandler);
			inputSource.close();
			weeklyRecResponse.setSuccess(weeklyRecResponse.isResult());
		} catch (Exception e) {
			weeklyRecResponse.setSuccess(false);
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
			tag= localName;
			text.setLength(0);
			if(localName.equals("dataset")){
				weeklyReconmmendedItems = new ArrayList<WeeklyReconmmendedItem>();
			}else if(localName.equals("rec"))
				weeklyReconmmendedItem = new WeeklyReconmmendedItem();
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is appended even when no tag is current, such as whitespace after a closing
			// tag. This is harmless because the next startElement empties the buffer before any
			// setter reads it.
			String value = text.append(ch, start, length).toString();

			if(tag !=null){
				
				if(tag.equals("recid"))
					weeklyReconmmendedItem.setRecid(value);
				else if(tag.equals("rectitle"))
					weeklyReconmmendedItem.setRectitle(value);
				else if(tag.equals("result"))
					weeklyRecResponse.setResult(Boolean.valueOf(value));
				else if(tag.equals("title"))
					weeklyRecResponse.setTitle(value);
				else if(tag.equals("desc"))
					weeklyRecResponse.setDesc(value);
				
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Items are added only when rec closes, after recid and rectitle have been set from
			// its children.
			if(localName.endsWith("rec"))
				weeklyReconmmendedItems.add(weeklyReconmmendedItem);
			else if(localName.endsWith("dataset"))
				weeklyRecResponse.setWeeklyReconmmendedItems(weeklyReconmmendedItems);
			// Clearing the tag keeps text between elements from reaching a setter.
			tag=null;
		}
		
		
	}
}
