/*
 * Reads a prompt-order XML reply with SAX and fills a SubmitPromptOrderResponse. The inner handler
 * puts result, title and desc on resp and collects order_id and order_price into an OrderInfo,
 * which is handed to resp as its order element ends. getModel returns the same resp object that
 * parse filled.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.SubmitPromptOrderResponse;
import com.syrevik.app.pojo.OrderInfo;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubmitPromptOrderParser extends XMLParseHandler<SubmitPromptOrderResponse> {

	private SubmitPromptOrderResponse resp = new SubmitPromptOrderResponse();
	private OrderInfo orderInfo;

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);

			inputSource.close();

			// Success is taken from the result element, so it is false both when parsing throws
			// and when the reply's result is not true.
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	@Override
	public SubmitPromptOrderResponse getModel() {
		return resp;
	}

	private class XMLContentHandler extends DefaultHandler {
		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			// The OrderInfo is created at the start tag, so order_id and order_price must appear
			// inside an order element to have an object to fill.
			if ("order".equals(localName)) {
				orderInfo = new OrderInfo();

			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (tag != null) {
				// Appending before each use means text split across several calls still reaches
				// the setter whole on the final call.
				String value = text.append(ch, start, length).toString();
				if (tag.equals("result")) {
					Log.d("longer", value);
					// Boolean.valueOf treats only "true", ignoring case, as true; "yes" gives
					// false.
					resp.setResult(Boolean.valueOf(value));
				} else if (tag.equals("title")) {
					resp.setTitle(value);
				} else if (tag.equals("desc")) {
					resp.setDesc(value);
				} else if (tag.equals("order_id")) {
					orderInfo.setOrderId(value);
				} else if (tag.equals("order_price")) {
					orderInfo.setOrderPrice(value);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("order")) {
				resp.setOrderInfo(orderInfo);
			}
			// Without this reset, whitespace after a closed element would still match its tag and
			// be appended to its value.
			tag = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}
	}
}
