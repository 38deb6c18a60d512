/*
 * Parses the news detail XML response into a GetIndexNewsDetailResponse with a SAX parser. The
 * handler begins a list at each element ending in dataset and an IndexNewsItemDetail at each news
 * start, fills the detail from nid, subject, body and the three date elements, and adds it when
 * news ends. result, title and desc go straight onto the response, and the list is attached both
 * at dataset's end and at the end of the document. Call parse before getModel; success copies the
 * result flag, or is false when parsing throws.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetIndexNewsDetailResponse;
import com.syrevik.app.pojo.IndexNewsItemDetail;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 新闻明细接口解析类
 * */
public class GetIndexNewsDetailParser extends XMLParseHandler<GetIndexNewsDetailResponse> {
	
	private GetIndexNewsDetailResponse response = new GetIndexNewsDetailResponse();
	private IndexNewsItemDetail indexNewsItemDetail;
	private ArrayList<IndexNewsItemDetail> indexNewsItemDetails;
	/**
	 * The current element's text accumulates here because characters may deliver one text node in
	 * several chunks. Each field then receives the joined text after every chunk; a start tag
	 * empties it.
	 */
	StringBuffer buff = new StringBuffer();
	
	@Override
	public GetIndexNewsDetailResponse getModel() {
		return response;
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes localName available to every check in the handler.
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			inputSource.close();
			response.setSuccess(response.isResult());
		} catch (Exception e) {
			response.setSuccess(false);
			e.printStackTrace();
		}
	
	}
	
	private class XMLContentHandler extends DefaultHandler{
		
		private String tag;
		
		//不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
		
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			
			// Text is taken only inside an open element; endElement clears tag, so whitespace
			// between elements is skipped.
			if(tag != null){
				String value = buff.append(ch, start, length).toString();
				if (tag.equals("nid")){
					indexNewsItemDetail.setNid(value);
				}else if (tag.equals("subject")){
					indexNewsItemDetail.setSubject(value);
				}else if (tag.equals("body")){
					indexNewsItemDetail.setBody(value);
				}else if (tag.equals("createdate")){
					indexNewsItemDetail.setCreateDate(value);
				}else if (tag.equals("startdate")){
					indexNewsItemDetail.setStartDate(value);
				}else if (tag.equals("enddate")){
					indexNewsItemDetail.setEndDate(value);
				}else if (tag.equals("result")){
					// Boolean.valueOf yields true only for "true" in any letter case.
					response.setResult(Boolean.valueOf(value));
				}else if(tag.equals("title")){
					response.setTitle(value);
				}else if(tag.equals("desc")){
					response.setDesc(value);
				}else if(tag.equals("title")){
					response.setTitle(value);
				}
			}
		}
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			// Attaches the same list the dataset end already set; when no dataset element appeared
			// the list is still null and null is stored.
			response.setIndexNewsItemDetails(indexNewsItemDetails);
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Suffix test, so any local name ending in news adds the current detail to the list.
			if(localName.endsWith("news")){
				indexNewsItemDetails.add(indexNewsItemDetail);
			}else if(localName.endsWith("dataset")){
				response.setIndexNewsItemDetails(indexNewsItemDetails);
			}
			tag = null;
		}
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			buff.setLength(0);
			// news needs an exact match while dataset uses a suffix, so any element ending in
			// dataset starts a fresh list and drops items gathered before it.
			if(localName.equals("news")){
				indexNewsItemDetail = new IndexNewsItemDetail();
			} 
			else if(localName.endsWith("dataset")){
				indexNewsItemDetails = new ArrayList<IndexNewsItemDetail>();
			}
			
		}
	}
}
