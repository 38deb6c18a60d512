/*
 * SAX handler that copies the text of the sessionid, result and desc elements into public fields,
 * which the caller reads after parsing.
 */
package com.britenix.order.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the statistics server's reply: sessionid (client registration), result ("success" when
 * accepted) and desc.
 */
public class ServerHandler extends DefaultHandler {
	public String sessionid;
	public String result;
	public String desc;

	private String tag;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tag = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is taken only while an element is open. endElement nulls tag, so whitespace after a
		// closing tag is dropped.
		if (tag != null) {
			String value = new String(ch, start, length);
			// Each chunk overwrites the field, so split text keeps only its last piece, and a
			// repeated element keeps its last value.
			if (tag.equals("sessionid")) {
				sessionid = value;
			} else if (tag.equals("result")) {
				result = value;
			} else if (tag.equals("desc")) {
				desc = value;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tag = null;
	}
}
