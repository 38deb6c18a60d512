/*
 * Turns an XML reply into a GetRecCatalogryListResponse using SAX. parse builds a namespace-aware
 * parser and feeds the stream to an inner handler. The handler writes result, title and desc
 * straight onto the response, builds one RecCatalogryListItem per rec element, and collects the
 * items in a list that is attached when dataset ends. The handler shares the response, the current
 * list and the current item with the outer class through its fields, so a dataset start must come
 * before any rec, and a rec start must come before its product fields. Call parse before getModel,
 * which returns the same response object each time.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetRecCatalogryListResponse;
import com.syrevik.app.pojo.RecCatalogryListItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetRecCatalogryListParser extends XMLParseHandler<GetRecCatalogryListResponse> {

	private GetRecCatalogryListResponse recCatalogryListResponse;
	
	private ArrayList<RecCatalogryListItem> recCatalogryListItems;
	private RecCatalogryListItem recCatalogryListItem;
	
	public GetRecCatalogryListParser(){
		recCatalogryListResponse = new GetRecCatalogryListResponse();
	}
	
	@Override
	public GetRecCatalogryListResponse getModel() {
		return recCatalogryListResponse;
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
			// Success mirrors the parsed result flag, which Boolean.valueOf sets to true only for
			// the text true, in any letter case.
			recCatalogryListResponse.setSuccess(recCatalogryListResponse.isResult());			
		}catch (Exception e) {
			// Any failure ends here and marks the response unsuccessful, whether a malformed
			// stream or a field element read while its item or list is still null.
			recCatalogryListResponse.setSuccess(false);
			e.printStackTrace();
		}
	}

	private class XMLContentHandler extends DefaultHandler{

		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			if(tag!=null){
				
				// Each chunk is appended and the setter is called again with the whole text so
				// far, so for text split as "tr" then "ue" the last call stores "true".
				String value= text.append(ch, start, length).toString();
				if(tag.equals("result"))
					recCatalogryListResponse.setResult(Boolean.valueOf(value));
				else if(tag.equals("title"))
					recCatalogryListResponse.setTitle(value);
				else if(tag.equals("desc"))
					recCatalogryListResponse.setDesc(value);
				else if(tag.equals("product_id"))
					recCatalogryListItem.setProductId(value);
				else if(tag.equals("productimaeurl"))
					recCatalogryListItem.setProductImaeurl(value);
				else if(tag.equals("product_name"))
					recCatalogryListItem.setProductName(value);
				else if(tag.equals("product_price"))
					recCatalogryListItem.setProductPrice(value);
				
			}			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if(localName.endsWith("rec"))
				recCatalogryListItems.add(recCatalogryListItem);
			else if(localName.endsWith("dataset"))
				recCatalogryListResponse.setRecCatalogryListItems(recCatalogryListItems);
			// Clearing the tag means text between a closing tag and the next opening tag, such as
			// indentation, reaches no setter.
			tag=null;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			if(localName.equals("rec"))
				recCatalogryListItem = new RecCatalogryListItem();
			else if(localName.equals("dataset"))
				recCatalogryListItems = new ArrayList<RecCatalogryListItem>();
		}
	}

}
