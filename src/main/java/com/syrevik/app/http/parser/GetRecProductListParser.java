/*
 * Reads an XML reply into a GetRecProductListResponse using a namespace-aware SAX parser and an
 * inner handler. Top-level result, title and desc go straight onto the response. Each rec element
 * becomes a RecProductListItem filled from its reckey, product id, image, name and price children.
 * The item is added to the list when rec closes, and the list is handed to the response when
 * dataset closes. The callbacks share the current item and list through the outer fields, so
 * getModel is meaningful only after parse.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetRecProductListResponse;
import com.syrevik.app.pojo.RecProductListItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetRecProductListParser extends XMLParseHandler<GetRecProductListResponse> {

	private GetRecProductListResponse response;
	
	private ArrayList<RecProductListItem> recProductListItems;
	private RecProductListItem recProductListItem;
	
	public GetRecProductListParser(){
		response = new GetRecProductListResponse();
	}
	
	@Override
	public GetRecProductListResponse getModel() {
		return response;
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
			// Success follows the result flag parsed from the reply, so a reply that parses
			// without exceptions can still report failure.
			response.setSuccess(response.isResult());			
		}catch (Exception e) {
			response.setSuccess(false);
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
				
				String value= text.append(ch, start, length).toString();
				
				if(tag.equals("result"))
					response.setResult(Boolean.valueOf(value));
				else if(tag.equals("title"))
					response.setTitle(value);
				else if(tag.equals("desc"))
					response.setDesc(value);
				else if(tag.equals("reckey"))
					recProductListItem.setRecKey(value);
				else if(tag.equals("product_id"))
					recProductListItem.setProductId(value);
				else if(tag.equals("productimaeurl"))
					recProductListItem.setProductImaeurl(value);
				else if(tag.equals("product_name"))
					recProductListItem.setProductName(value);
				else if(tag.equals("product_price"))
					recProductListItem.setProductPrice(value);
				
			}			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// endsWith matches any local name ending in rec. The item is added only when rec
			// closes, after all its child fields have been set.
			if(localName.endsWith("rec"))
				recProductListItems.add(recProductListItem);
			else if(localName.endsWith("dataset"))
				response.setRecProductListItems(recProductListItems);
			// The tag is reset after every close so that characters ignores text outside a field
			// element, such as indentation.
			tag=null;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			if(localName.equals("rec"))
				recProductListItem = new RecProductListItem();
			else if(localName.equals("dataset"))
				recProductListItems = new ArrayList<RecProductListItem>();
		}
	}

}
