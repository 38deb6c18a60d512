/*
 * Turns an XML order-detail reply into an OrderDetailsResponse using SAX. Order-level elements
 * fill one OrderDetailsBean. Each product element opens a Product that the following elements
 * fill. When that product's productimaeurl element closes, the product goes into the product list
 * or the gift list according to its producttype. Closing the order element stores the bean in the
 * response, and endDocument publishes both lists. result, title and desc fill the response header,
 * and success mirrors result.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.OrderDetailsResponse;
import com.syrevik.app.pojo.OrderDetailsBean;
import com.syrevik.app.pojo.Product;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 订单详情解析器
 *
 * 
 */
public class OrderDetailsParser extends XMLParseHandler<OrderDetailsResponse> {

	private OrderDetailsResponse resp = new OrderDetailsResponse();
	/**
	 * Bean for the order being read; a second order element would replace it.
	 */
	private OrderDetailsBean odBean;
	private Product pBean;
	private ArrayList<Product> products;
	private ArrayList<Product> gifts;
	/**
	 * producttype of the current product, kept for endElement to route it. It is shared across
	 * products, so each product needs its own producttype before its productimaeurl.
	 */
	private String goodsType;
	
	@Override
	public OrderDetailsResponse getModel() {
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
			// Success mirrors the result element. Any exception during parsing marks the response
			// unsuccessful instead of propagating.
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
		public void startDocument() throws SAXException {
			super.startDocument();
			// Both lists are replaced at each document start, and endDocument hands these same
			// list objects to the response.
			products=new ArrayList<Product>();
			gifts=new ArrayList<Product>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			this.tag = localName;
			text.setLength(0);
			if (tag.equals("order")) {// 单笔订单
				odBean = new OrderDetailsBean();
			}else if(tag.equals("product")){
				pBean=new Product();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Chunks accumulate in text, so a setter called on a later chunk receives the full
			// text so far: "Bei" then "jing" sets the city to "Bei" and then to "Beijing".
			String value = text.append(ch, start, length).toString();
			if (null != tag) {
				if (tag.equals("orderno")) {
					odBean.setOrderId(value);
				} else if (tag.equals("orderdate")) {
					odBean.setOrderDate(value);
				} else if (tag.equals("productid")) {
					pBean.setProductId(value);
				} else if (tag.equals("productname")) {
					pBean.setProductName(value);
				} else if (tag.equals("producttype")) {
					goodsType=value;
					Log.e("商品类型", goodsType+"");
					pBean.setProductType(value);
				} else if (tag.equals("specid")) {
					pBean.setSpecid(value);
				} else if (tag.equals("specname")) {
					pBean.setSpecname(value);
				} else if (tag.equals("unitprice")) {
					pBean.setUnitprice(value);
				} else if (tag.equals("amount")) {
					pBean.setAmount(value);
				} else if (tag.equals("productimaeurl")) {
					pBean.setProductimaeurl(value);
				} else if (tag.equals("totalprice")) {
					odBean.setTotalPrice(value);
				} else if (tag.equals("paytype")) {
					odBean.setPayType(value);
				} else if (tag.equals("orderstatus")) {
					odBean.setOrderStatus(value);
				} else if (tag.equals("logisticfee")) {
					odBean.setLogisticFee(value);
				} else if (tag.equals("usebonus")) {
					odBean.setUseBonus(value);
				} else if (tag.equals("usecoupon")) {
					odBean.setUseCoupon(value);
				} else if (tag.equals("usediscount")) {
					odBean.setUseDiscount(value);
				} else if (tag.equals("codfee")) {
					odBean.setCodFee(value);
				} else if (tag.equals("depositpay")) {
					odBean.setDepositpay(value);
				} else if (tag.equals("sendname")) {
					odBean.setSendName(value);
				}else if (tag.equals("telarea")) {
					odBean.setTelarea(value);
				}else if (tag.equals("tel")) {
					odBean.setTel(value);
				}else if (tag.equals("mobileno")) {
					odBean.setMobileNo(value);
				}else if (tag.equals("province")) {
					odBean.setProvince(value);
				}else if (tag.equals("city")) {
					odBean.setCity(value);
				}else if (tag.equals("district")) {
					odBean.setDistrict(value);
				}else if (tag.equals("address")) {
					odBean.setAddress(value);
				}else if (tag.equals("zip")) {
					odBean.setZip(value);
				}else if (tag.equals("invoicinfo")) {
					odBean.setInvoicinfo(value);
				}else if (tag.equals("result")) {
					// Boolean.valueOf is true only for "true" in any case; any other text, such as
					// "1", counts as false.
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
		
			// The order bean reaches the response when the order closes. The product and gift
			// lists reach it separately in endDocument.
			if (localName.equals("order")) {
				odBean.setBean(products);
				odBean.setBean(gifts);
				resp.setOrderDetailsBean(odBean);
			}else if(localName.equals("productimaeurl")){
				if(goodsType.equals("0")){
					products.add(pBean);
				}else if(goodsType.equals("2")){
					gifts.add(pBean);
					Log.e("塞进去", "vgbrgre+");
				}
			} 
			
			// Clearing the tag stops characters from writing text that follows a closing tag into
			// the last field.
			tag = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			resp.setProductList(products);
			resp.setGiftList(gifts);
		}
	}
}
