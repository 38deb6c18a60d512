/*
 * Reads an XML reply into a GetSecProductListResponse with a namespace-aware SAX parser. The inner
 * handler sets result, title, desc and genTime on the response. It builds one SecProductListItem
 * per product element from its id, name, limit and member prices, start and end times, quantity
 * and image path. Items are appended when product closes, and the list is attached when dataset
 * closes. Items and list live in outer fields shared with the handler, so a dataset start must
 * come before any product. The start_date text also yields a phase value.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetSecProductListResponse;
import com.syrevik.app.pojo.SecProductListItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSecProductListParser extends
		XMLParseHandler<GetSecProductListResponse> {
	private GetSecProductListResponse response;

	private ArrayList<SecProductListItem> productListItems;
	private SecProductListItem productListItem;
	
	private String[] n1Array = new String[] {"01","02","03","04","05","06","07","08","09",
			"10","11","12","13","14","15","16","17","18","19"};

	public GetSecProductListParser() {
		response = new GetSecProductListResponse();
	}

	@Override
	public GetSecProductListResponse getModel() {
		return response;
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
			response.setSuccess(response.isResult());
		} catch (Exception e) {
			response.setSuccess(false);
			e.printStackTrace();
		}
	}

	private class XMLContentHandler extends DefaultHandler {

		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			if (tag != null) {

				String value = text.append(ch, start, length).toString();
				if (tag.equals("result"))
					response.setResult(Boolean.valueOf(value));
				else if (tag.equals("title"))
					response.setTitle(value);
				else if (tag.equals("desc"))
					response.setDesc(value);
				else if (tag.equals("product_id"))
					productListItem.setProductId(value);
				else if (tag.equals("product_name"))
					productListItem.setProductName(value);
				else if (tag.equals("limit_price"))
					productListItem.setLimitPrice(value);
				else if (tag.equals("member_price"))
					productListItem.setMemberPrice(value);
				else if (tag.equals("start_date")){
					// Every occurrence of ".0" is removed, so a time text such as "10:00:00.0"
					// becomes "10:00:00". Because characters may run once per chunk, the setter
					// sees each partial text and keeps the last.
					productListItem.setStartTime(value.replace(".0", ""));
					// Phase is the single character at index 11 of the text read so far. A text
					// shorter than 12 characters throws StringIndexOutOfBoundsException, which
					// parse catches and reports as failure.
					productListItem.setPhase(value.substring(11, 12));
				}
				else if (tag.equals("end_date"))
					productListItem.setEndTime(value.replace(".0", ""));
				else if (tag.equals("qty"))
					productListItem.setNum(value);
				else if (tag.equals("image_s_path"))
					productListItem.setProductImaeurl(value);
				else if (tag.equals("genTime"))
					response.setGenTime(value);

			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// The item is added on close, after all its child fields are set. Each product start
			// creates a fresh item, so entries already in the list are not overwritten.
			if (localName.endsWith("product"))
				productListItems.add(productListItem);
			else if (localName.endsWith("dataset"))
				response.setProductListItems(productListItems);
			tag = null;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			if (localName.equals("product"))
				productListItem = new SecProductListItem();
			else if (localName.equals("dataset"))
				productListItems = new ArrayList<SecProductListItem>();

		}
	}

}
