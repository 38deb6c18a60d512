/*
 * Parses the catalog XML response into a GetCatalogResponse with a SAX parser. A category element
 * starts the item list; each category_id start creates a CategoryItem, which is added to the list
 * when its category_name ends, and the list is attached to the response when category ends.
 * result, title and desc go straight onto the response. Call parse before getModel; success copies
 * the result flag, or is false when parsing throws.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetCatalogResponse;
import com.syrevik.app.pojo.CategoryItem;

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
 * 商品分类接口解析类 ClassName:GetCatalogParser
 */
public class GetCatalogParser extends XMLParseHandler<GetCatalogResponse> {

	private GetCatalogResponse catalog = new GetCatalogResponse();
	private CategoryItem categoryItem;
	private ArrayList<CategoryItem> categoryItems;

	@Override
	public GetCatalogResponse getModel() {
		return catalog;
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			inputSource.close();
			// Reached only after a complete parse, so success reflects the result element.
			catalog.setSuccess(catalog.isResult());
		} catch (Exception e) {
			catalog.setSuccess(false);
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

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			// Items are bounded by elements, not by a wrapper: a new item begins at category_id
			// and is added at category_name's end, so the id must precede its name.
			if (localName.equals("category")) {
				categoryItems = new ArrayList<CategoryItem>();
			} else if (localName.equals("category_id")) {
				categoryItem = new CategoryItem();
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (tag != null) {
				// The joined text so far is stored after every chunk, so the last chunk leaves the
				// whole value.
				String value = text.append(ch, start, length).toString();
				if (tag.equals("category_id")) {
					categoryItem.setCategoryId(value);
				} else if (tag.equals("category_name")) {
					categoryItem.setCategoryName(value);
				} else if (tag.equals("result")) {
					catalog.setResult(Boolean.valueOf(value));
				} else if (tag.equals("title")) {
					catalog.setTitle(value);
				} else if (tag.equals("desc")) {
					catalog.setDesc(value);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Suffix test, so any local name ending in category_name adds the current item; a
			// category_name before any category_id reaches a null item.
			if (localName.endsWith("category_name")) {
				categoryItems.add(categoryItem);
			} else if (localName.endsWith("category")) {
				catalog.setCategoryItems(categoryItems);
			}
			// Clearing tag makes characters ignore text until the next start tag.
			tag = null;

		}
	}
}
