/*
 * Turns an XML reply into an AlterAccountingCenterResponse that carries a filled AccountingCenter.
 * parse builds a SAX parser and feeds the stream to the inner handler, which writes straight into
 * the outer class's fields. startDocument makes fresh lists and the AccountingCenter, start tags
 * create the item, summary and address objects that later child tags fill, and end tags file those
 * objects away. endDocument attaches the goods and gift lists and puts the AccountingCenter on
 * resp, after which parse sets success from the result flag and callers read everything through
 * getModel.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.AlterAccountingCenterResponse;
import com.syrevik.app.pojo.AccountingCenter;
import com.syrevik.app.pojo.AddressInfo;
import com.syrevik.app.pojo.ShopCarGoodsItemInfo;
import com.syrevik.app.pojo.SummaryInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlterAccountingCenterParser extends
		XMLParseHandler<AlterAccountingCenterResponse> {

	/**
	 * Created once in the constructor and returned by getModel; parse only writes into this object
	 * and never replaces it.
	 */
	private AlterAccountingCenterResponse resp;
	private List<ShopCarGoodsItemInfo> goodsItems;
	private List<ShopCarGoodsItemInfo> giftItems;
	private List<String> payTypes;
	private ShopCarGoodsItemInfo goodsItem;
	private AccountingCenter accountingCenter;
	private SummaryInfo summaryInfo;
	private AddressInfo addressInfo;
	/**
	 * Holds the last product_Tp text seen; endElement reads it when a shoppingcart closes to pick
	 * the list that item joins.
	 */
	private String goodsType;

	public AlterAccountingCenterParser() {
		resp = new AlterAccountingCenterResponse();
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			/*
			 * Get a SAXParser from the SAXPArserFactory.
			 */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill localName, which every handler method here
			// matches on; with it off, localName may be empty.
			spf.setNamespaceAware(true);
			// Turning off external entities is best effort: if the factory rejects either feature,
			// the exception is dropped and parsing goes on with the factory's defaults.
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// parser does not support these features
			}
			SAXParser sp = spf.newSAXParser();

			/*
			 * Create a new ContentHandler and parse the stream with it
			 */
			XMLContentHandler myXMLHandler = new XMLContentHandler();
			sp.parse(inputSource, myXMLHandler);

			inputSource.close();
			// Success mirrors the result element, so a well-formed reply whose result is false
			// still counts as failure; Boolean.valueOf gives true only for "true" in any letter
			// case, so "1" reads as false.
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			// Any exception from building the parser, parsing or a handler callback ends up here
			// and leaves success false; when parsing itself fails, endDocument is not reached, so
			// resp gets no AccountingCenter.
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	@Override
	public AlterAccountingCenterResponse getModel() {
		return resp;
	}

	/*
	 * ContentHandler is a Interface that describes all mandatory Event-Listener
	 * for a SAX-Parser. DefaultHandler is a class implemented ContentHandler
	 * with as do-nothing handler. Here we extend the DefaultHandler and
	 * overwrite the implementation of only those Listener-Methods we need.
	 */
	private class XMLContentHandler extends DefaultHandler {

		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();

		/*
		 * (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
		 */
		public void startDocument() throws SAXException {
			super.startDocument();
			goodsItems = new ArrayList<ShopCarGoodsItemInfo>();
			giftItems = new ArrayList<ShopCarGoodsItemInfo>();
			payTypes = new ArrayList<String>();
			accountingCenter = new AccountingCenter();
		}

		/*
		 * (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
		 * java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// Recording the tag and emptying text on every start tag means text only ever holds
			// the characters of the current leaf element.
			tag = localName;
			text.setLength(0);
			// Containers must open before their child fields, because these start tags create the
			// objects that the setters in characters write to.
			if ("shoppingcart".equals(localName)) {
				goodsItem = new ShopCarGoodsItemInfo();
			} else if ("summary".equals(localName)) {
				summaryInfo = new SummaryInfo();
			} else if ("addressinfo".equals(localName)) {
				addressInfo = new AddressInfo();
			}
		}

		/*
		 * (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (tag != null) {
				// SAX may split one value across several calls, so each call passes the text built
				// so far: a qty of 12 delivered as "1" then "2" calls setNumber("1") and then
				// setNumber("12"), and the last call leaves the whole value.
				String data = text.append(ch, start, length).toString();
				if (tag.equals("result")) {
					Log.d("longer", data);
					resp.setResult(Boolean.valueOf(data));
				} else if (tag.equals("title")) {
					resp.setTitle(data);
				} else if (tag.equals("desc")) {
					resp.setDesc(data);
				}else if (tag.equals("product_name")) {
					goodsItem.setProductName(data);
				} else if (tag.equals("product_spec_name")) {
					goodsItem.setProductSpecName(data);
				} else if (tag.equals("qty")) {
					goodsItem.setNumber(data);
				} else if (tag.equals("unit_price")) {
					goodsItem.setUnitPrice(data);
				} else if (tag.equals("image_path")) {
					goodsItem.setImagePath(data);
				} else if ( tag.equals("product_Tp")) {
					// 在最后判断商品的类型
					goodsType = data;
					goodsItem.setProductTp(data);
				} else if (tag.equals("cart_id")) {
					goodsItem.setCartId(data);
				} else if ( tag.equals("product_id")) {
					goodsItem.setProductId(data);
				} else if (tag.equals("cart_order_product_id")) {
					goodsItem.setCartOrderProductId(data);
				} else if (tag.equals("product_spec_id")) {
					goodsItem.setProductSpecId(data);
				} else if (tag.equals("addressid")) {
					addressInfo.setAddressId(data);
				} else if (tag.equals("receiver")) {
					addressInfo.setReceiver(data);
				} else if (tag.equals("province")) {
					addressInfo.setProvince(data);
				} else if (tag.equals("city")) {
					addressInfo.setCity(data);
				} else if (tag.equals("district")) {
					addressInfo.setDistrict(data);
				} else if (tag.equals("address")) {
					addressInfo.setAddress(data);
				} else if (tag.equals("zip")) {
					addressInfo.setZip(data);
				} else if (tag.equals("telarea")) {
					addressInfo.setTelarea(data);
				} else if (tag.equals("tel")) {
					addressInfo.setTel(data);
				} else if (tag.equals("tel_ext")) {
					addressInfo.setExt(data);
				} else if (tag.equals("mobileno")) {
					addressInfo.setMobileno(data);
				} else if (tag.equals("default")) {
					addressInfo.setIsDefault(data);
				} else if (tag.equals("subtotal")) {
					summaryInfo.setSubtotal(data);
				} else if (tag.equals("carriage")) {
					summaryInfo.setCarriage(data);
				} else if (tag.equals("poundage")) {
					summaryInfo.setPoundage(data);
				} else if (tag.equals("cheapdiscount")) {
					summaryInfo.setCheapdiscount(data);
				} else if (tag.equals("cheapcoupon")) {
					summaryInfo.setCheapcoupon(data);
				} else if (tag.equals("accountpay")) {
					summaryInfo.setAccountPay(data);
				} else if (tag.equals("cheapbonus")) {
					summaryInfo.setCheapbonus(data);
				} else if (tag.equals("totalsum")) {
					summaryInfo.setTotalsum(data);
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
		 * java.lang.String, java.lang.String)
		 */
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if (localName.equals("shoppingcart")) {
				// Type "0" goes to goodsItems and "2" to giftItems; any other product_Tp value
				// leaves the item out of both lists.
				if (goodsType.equals("0")) {
					goodsItems.add(goodsItem);
				} else if (goodsType.equals("2")) {
					giftItems.add(goodsItem);
				}
			} else if (localName.equals("addressinfo")) {
				accountingCenter.setAddressInfo(addressInfo);
			} else if (localName.equals("summary")) {
				accountingCenter.setSummaryInfo(summaryInfo);
			} else if (localName.equals("itemtype")) {
				// Every itemtype goes, once whole, into the one list made in startDocument. Several
				// paytype elements therefore share and extend the same list.
				payTypes.add(text.toString());
			} else if (localName.equals("paytype")) {
				// If no paytype element appears, setPayTypes is never called, although itemtype
				// strings are still collected.
				accountingCenter.setPayTypes(payTypes);
			}
			// Clearing tag makes characters ignore whitespace between elements; without it, a line
			// break after a closing qty would be appended and setNumber called again with the
			// break attached.
			tag = null;
		}

		public void endDocument() throws SAXException {
			super.endDocument();
			// The goods and gift lists are attached only here, so they are complete by the time
			// resp receives the AccountingCenter.
			accountingCenter.setGoodsItems(goodsItems);
			accountingCenter.setGiftItems(giftItems);
			resp.setAccoutingCenter(accountingCenter);
		}
	}

}
