/*
 * SAX handler that keeps the text of the time element in its public field, tracking which element
 * is open.
 */
package com.britenix.order.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the statistics server's time from its time element.
 */
public class OrderTimeHandler extends DefaultHandler {
	public String time;

	private String tag;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// endElement clears this name again, so text that falls between elements is ignored.
		tag = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if ("time".equals(tag)) {
			// Each chunk replaces the one before, so if the parser splits the text, only its last
			// chunk is kept.
			time = new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tag = null;
	}
}
