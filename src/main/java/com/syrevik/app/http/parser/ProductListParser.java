/*
 * Turns an XML product-list reply into a ProductListResponse using SAX. Each product element opens
 * a BasicProductInfo that its child elements fill with id, names, prices and image URL. Closing
 * product appends it to a list, and the response receives that list when the dataset element
 * closes. total_size, result, title and desc go straight onto the response, and success mirrors
 * result.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.ProductListResponse;
import com.syrevik.app.pojo.BasicProductInfo;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 商品列表解析器
 * 
 * 
 */
public class ProductListParser extends XMLParseHandler<ProductListResponse> {

	private ProductListResponse resp = new ProductListResponse();
	/**
	 * Created at the first product; if none appears before dataset closes, the response receives
	 * null.
	 */
	private ArrayList<BasicProductInfo> products;
	private BasicProductInfo product;

	@Override
	public ProductListResponse getModel() {
		return resp;
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			// 不解析外部实体
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			inputSource.close();
			// Success copies result, which Boolean.valueOf makes true only for "true" in any case.
			// Any exception during parsing marks the response unsuccessful.
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	private class XMLContentHandler extends DefaultHandler {

		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			this.tag = localName;
			text.setLength(0);
			if (tag.equals("product")) {
				product = new BasicProductInfo();
				if (products == null) {
					products = new ArrayList<BasicProductInfo>();
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (null != tag) {
				// Text is gathered only while a tag is open. Chunks "9" and ".50" set the list
				// price to "9" and then to "9.50".
				String value = text.append(ch, start, length).toString();
				if (tag.equals("total_size")) {
					resp.setTotalSize(value);
				} else if (tag.equals("product_id")) {
					product.setId(value);
				} else if (tag.equals("product_promote_name")) {
					product.setPromoteName(value);
				} else if (tag.equals("product_name")) {
					product.setName(value);
				} else if (tag.equals("list_price")) {
					product.setListPrice(value);
				} else if (tag.equals("shelf_price")) {
					product.setShelfPrice(value);
				} else if (tag.equals("image_s_path")) {
					product.setImgUrl(value);
				} else if (tag.equals("result")) {
					resp.setResult(Boolean.valueOf(value));
				} else if (tag.equals("title")) {
					resp.setTitle(value);
				} else if (tag.equals("desc")) {
					resp.setDesc(value);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals("product")) {
				// Products are added in document order, so the list keeps the reply's order.
				products.add(product);
			} else if (localName.equals("dataset")) {
				// The list reaches the response only when the dataset element closes; a reply
				// without dataset leaves it unset.
				resp.setProducts(products);
			}
			// Clearing the tag keeps whitespace after a closing tag out of every field.
			tag = null;
		}
	}
}
