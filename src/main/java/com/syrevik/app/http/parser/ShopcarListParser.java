/*
 * Parses a shopping-cart XML reply with SAX into a single ShopcarListResponse that getModel
 * returns. parse runs a namespace-aware parser with the inner handler. The handler writes
 * cart-wide fields such as title and totals onto resp, builds one ShopCarGoodsItemInfo per
 * shoppingcart element, and files each item into the goods or gift list by its product_Tp text.
 * The lists and the current item are outer fields, so startDocument creates the lists and
 * endDocument hands them to resp.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.ShopcarListResponse;
import com.syrevik.app.pojo.ShopCarGoodsItemInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopcarListParser extends XMLParseHandler<ShopcarListResponse> {

	private ShopcarListResponse resp = new ShopcarListResponse();
	private List<ShopCarGoodsItemInfo> goodsItems;
	private List<ShopCarGoodsItemInfo> giftItems;
	private ShopCarGoodsItemInfo goodsItem;
	private String goodsType;

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);

			inputSource.close();

			// Success copies the result flag read from the document, so a well-formed reply whose
			// result is false is still reported as unsuccessful.
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	@Override
	public ShopcarListResponse getModel() {
		return resp;
	}

	private class XMLContentHandler extends DefaultHandler {
		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			goodsItems = new ArrayList<ShopCarGoodsItemInfo>();
			giftItems = new ArrayList<ShopCarGoodsItemInfo>();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			// Each shoppingcart element starts a fresh item; the child elements that follow fill
			// it until endElement files it.
			if ("shoppingcart".equals(localName)) {
				goodsItem = new ShopCarGoodsItemInfo();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (tag != null) {
				// SAX can split one element's text over several calls. text gathers the chunks,
				// and each call sets the whole text so far, so chunks "12" then "3" set "12" and
				// then "123".
				String value = text.append(ch, start, length).toString();
				if (tag.equals("result")) {
					Log.d("longer", value);
					// Boolean.valueOf gives true only for "true" in any letter case, so "TRUE"
					// yields true and "1" yields false.
					resp.setResult(Boolean.valueOf(value));
				} else if (tag.equals("title")) {
					resp.setTitle(value);
				} else if (tag.equals("desc")) {
					resp.setDesc(value);
				} else if (tag.equals("shopcartid")) {
					resp.setShopcartId(value);
				} else if (tag.equals("product_name")) {
					goodsItem.setProductName(value);
				} else if (tag.equals("product_spec_name")) {
					goodsItem.setProductSpecName(value);
				} else if (tag.equals("qty")) {
					goodsItem.setNumber(value);
				} else if (tag.equals("unit_price")) {
					goodsItem.setUnitPrice(value);
				} else if (tag.equals("image_path")) {
					goodsItem.setImagePath(value);
				} else if (tag.equals("product_Tp")) {
					goodsType = value;
					goodsItem.setProductTp(value);
				} else if (tag.equals("totalcount")) {
					resp.setTotalCount(value);
				} else if (tag.equals("totalweight")) {
					resp.setTotalWeight(value);
				} else if (tag.equals("cheap")) {
					resp.setCheap(value);
				} else if (tag.equals("totalsum")) {
					resp.setTotalSum(value);
				} else if (tag.equals("cart_id")) {
					goodsItem.setCartId(value);
				} else if (tag.equals("product_id")) {
					goodsItem.setProductId(value);
				} else if (tag.equals("cart_order_product_id")) {
					goodsItem.setCartOrderProductId(value);
				} else if (tag.equals("product_spec_id")) {
					goodsItem.setProductSpecId(value);
				} else if (tag.equals("specification_inventory")) {
					goodsItem.setSpecificationInventory(value);
				} else if (tag.equals("canusecod")) {//该特价品是否支持货到付款
					goodsItem.setIsSupportCOD(value);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("shoppingcart")) {
				// Type "0" goes to the goods list and "2" to the gift list; any other value leaves
				// the item in neither list.
				if (goodsType.equals("0")) {
					goodsItems.add(goodsItem);
				} else if (goodsType.equals("2")) {
					giftItems.add(goodsItem);
				}

			}
			// Clearing tag stops whitespace between elements from being appended to the element
			// just closed and written to it again.
			tag = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			resp.setGoodsList(goodsItems);
			resp.setGiftList(giftItems);
		}
	}
}
