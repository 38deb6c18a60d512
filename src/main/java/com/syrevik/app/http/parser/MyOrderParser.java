/*
 * Turns an XML order-list reply into a MyOrderResponse using SAX. parse feeds the stream to the
 * inner handler, which writes into this parser's fields. Each order element opens a new
 * MyOrderBean, and the text of its child elements fills that bean. The closing order tag adds the
 * bean to the full list and, by its type_ID, to a history list or a one-month list. endDocument
 * hands all three lists to the response, which getModel returns.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.MyOrderResponse;
import com.syrevik.app.pojo.MyOrderBean;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 我的订单解析器
 * 
 * 
 */
public class MyOrderParser extends XMLParseHandler<MyOrderResponse> {

	/**
	 * The one response this instance fills; parse writes into it and getModel returns it.
	 */
	private MyOrderResponse resp = new MyOrderResponse();
	private MyOrderBean orderBean;
	private ArrayList<MyOrderBean> orderBeans = new ArrayList<MyOrderBean>();
	private ArrayList<MyOrderBean> oneMonthOrders = new ArrayList<MyOrderBean>();
	private ArrayList<MyOrderBean> historyOrders = new ArrayList<MyOrderBean>();
	/**
	 * type_ID of the latest order read; it is shared across orders, so each order needs its own
	 * type_ID before its closing tag.
	 */
	private String typeId;
	
	@Override
	public MyOrderResponse getModel() {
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
			// Success follows the result element; Boolean.valueOf is true only for "true" in any
			// case. Any exception from the parser or the handler lands in the catch and marks the
			// response unsuccessful.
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
			// Replacing the lists at each document start means a second parse on this instance
			// starts from empty lists.
			orderBeans = new ArrayList<MyOrderBean>();
			oneMonthOrders=new ArrayList<MyOrderBean>();
			historyOrders=new ArrayList<MyOrderBean>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			this.tag = localName;
			text.setLength(0);
			if (tag.equals("order")) {// 单笔订单
				orderBean = new MyOrderBean();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// text holds every chunk since the start tag, so a split value ends up whole: chunks
			// "12" then "34" set the id to "12" and then to "1234".
			String value = text.append(ch, start, length).toString();
			if (null != tag) {
				if (tag.equals("orderno")) {
					orderBean.setOrderId(value);
				} else if (tag.equals("orderdate")) {
					orderBean.setOrderDate(value);
				} else if (tag.equals("price")) {
					orderBean.setPrice(value);
				} else if (tag.equals("paytype")) {
					orderBean.setPayType(value);
				} else if (tag.equals("orderstatus_id")) {
					orderBean.setOrderStateId(value);
				} else if (tag.equals("orderstatus")) {
					orderBean.setOrderStatus(value);
				} else if (tag.equals("type_ID")) {
					typeId=value;
					Log.e("订单TYPEid", typeId+"");
					orderBean.setTypeId(value);
				} else if (tag.equals("type")) {
					orderBean.setType(value);
				}else if (tag.equals("result")) {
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
		
			if (localName.equals("order")) {
				orderBeans.add(orderBean);
				// type_ID "0" files the order as history and "1" as one month; any other value
				// leaves it only in the full list.
				if(typeId.equals("0")){
					historyOrders.add(orderBean);
				}else if(typeId.equals("1")){
					oneMonthOrders.add(orderBean);
				}
				
			} 
			
			// With no open tag, characters sets nothing, so whitespace between elements cannot
			// overwrite a field.
			tag = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			resp.setOrders(orderBeans);
			resp.setHistoryOrders(historyOrders);
			resp.setOneMonthOrders(oneMonthOrders);
		}
	}
}
