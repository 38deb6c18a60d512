/*
 * Reads the recommended category XML response into a GetRecCatalogResponse with a SAX parser. The
 * handler starts a list at dataset and a RecCategoryItem at each rec, fills the item from reccatid
 * and reccatname, adds it when rec ends, and attaches the list when dataset ends. result, title
 * and desc go onto the response. Call parse before getModel; success copies the result flag, or is
 * false when parsing throws.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetRecCatalogResponse;
import com.syrevik.app.pojo.RecCategoryItem;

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
 * ClassName:GetRecCatalogParser 商品分类接口解析类
 */
public class GetRecCatalogParser extends
		XMLParseHandler<GetRecCatalogResponse> {

	private GetRecCatalogResponse recCatalog = new GetRecCatalogResponse();
	private RecCategoryItem recCategoryItem;
	/**
	 * Null until a dataset element starts; a rec closing earlier throws and the parse ends with
	 * success false.
	 */
	private ArrayList<RecCategoryItem> recCategoryItems;

	@Override
	public GetRecCatalogResponse getModel() {
		return recCatalog;
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Without namespace awareness localName may be empty and none of the handler's checks
			// would match.
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			inputSource.close();
			recCatalog.setSuccess(recCatalog.isResult());
		} catch (Exception e) {
			recCatalog.setSuccess(false);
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
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			// Emptying text here discards anything gathered since the last element, including text
			// read while tag was null.
			text.setLength(0);
			if (localName.equals("rec")) {
				recCategoryItem = new RecCategoryItem();
			} else if (localName.equals("dataset")) {
				recCategoryItems = new ArrayList<RecCategoryItem>();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// Text is appended even when tag is null, such as whitespace after an end tag; the
			// next start tag empties it, so it never reaches a field.
			String value = text.append(ch, start, length).toString();
			if (tag != null) {
				if (tag.equals("reccatid")) {
					recCategoryItem.setReccatid(value);
				} else if (tag.equals("reccatname")) {
					recCategoryItem.setReccatname(value);
				} else if (tag.equals("result")) {
					// Boolean.valueOf returns true only for "true" in any letter case, and any
					// other text gives false.
					recCatalog.setResult(Boolean.valueOf(value));
				} else if (tag.equals("title")) {
					recCatalog.setTitle(value);
				} else if (tag.equals("desc")) {
					recCatalog.setDesc(value);
				}
			}

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Suffix test, so any local name ending in rec adds the current item to the list.
			if (localName.endsWith("rec")) {
				recCategoryItems.add(recCategoryItem);
			} else if (localName.endsWith("dataset")) {
				recCatalog.setRecCategoryItems(recCategoryItems);
			}
			// With tag cleared, later text is buffered but no field is set until another element
			// starts.
			tag = null;
		}
	}

}
