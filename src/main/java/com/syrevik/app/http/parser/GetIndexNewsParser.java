/*
 * Parses the news list XML response into a GetIndexNewsResponse with a SAX parser. The handler
 * starts a list at each element ending in dataset and an IndexNewsItem at each news start, fills
 * the item from nid, subject, body and the three date elements, and adds it when news ends.
 * result, title and desc go directly onto the response; the list is attached at dataset's end and
 * again at the end of the document. Call parse before getModel; success copies the result flag, or
 * is false when parsing throws.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetIndexNewsResponse;
import com.syrevik.app.pojo.IndexNewsItem;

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
 * 新闻列表接口解析类
 * */
public class GetIndexNewsParser extends XMLParseHandler<GetIndexNewsResponse> {

	private GetIndexNewsResponse indexNewsResponse = new GetIndexNewsResponse();
	private IndexNewsItem indexNewsItem;
	private ArrayList<IndexNewsItem> indexNewsItems;

	@Override
	public GetIndexNewsResponse getModel() {
		return indexNewsResponse;
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			// Skipped when parsing throws, since the exception jumps straight to the catch.
			inputSource.close();
			indexNewsResponse.setSuccess(indexNewsResponse.isResult());
		} catch (Exception e) {
			indexNewsResponse.setSuccess(false);
			e.printStackTrace();
		}

	}

	private class XMLContentHandler extends DefaultHandler {

		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (tag != null) {
				// The field is set again after each chunk with the text joined so far, so the
				// final call leaves the complete value.
				String value = text.append(ch, start, length).toString();
				if (tag.equals("nid")) {
					indexNewsItem.setNid(value);
				} else if (tag.equals("subject")) {
					indexNewsItem.setSubject(value);
				} else if (tag.equals("body")) {
					indexNewsItem.setBody(value);
				} else if (tag.equals("createdate")) {
					indexNewsItem.setCreateDate(value);
				} else if (tag.equals("startdate")) {
					indexNewsItem.setStartDate(value);
				} else if (tag.equals("enddate")) {
					indexNewsItem.setEndDate(value);
				} else if (tag.equals("result")) {
					indexNewsResponse.setResult(Boolean.valueOf(value));
				} else if (tag.equals("title")) {
					indexNewsResponse.setTitle(value);
				} else if (tag.equals("desc")) {
					indexNewsResponse.setDesc(value);
				} else if (tag.equals("title")) {
					indexNewsResponse.setTitle(value);
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			// Stores the same list the dataset end already set, or null if no dataset element
			// appeared.
			indexNewsResponse.setIndexNewsItems(indexNewsItems);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Suffix test: any local name ending in news adds the current item.
			if (localName.endsWith("news")) {
				indexNewsItems.add(indexNewsItem);
			} else if (localName.endsWith("dataset")) {
				indexNewsResponse.setIndexNewsItems(indexNewsItems);
			}
			// Cleared so text between elements is not appended to any field.
			tag = null;
		}

		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			// An element ending in dataset replaces the list, so a second one discards items
			// already gathered.
			if (localName.equals("news")) {
				indexNewsItem = new IndexNewsItem();
			} else if (localName.endsWith("dataset")) {
				indexNewsItems = new ArrayList<IndexNewsItem>();
			}

		}
	}
}
