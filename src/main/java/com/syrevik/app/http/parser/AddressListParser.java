package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.AddressListResponse;
import com.syrevik.app.pojo.AddressInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one AddressListResponse at construction and fills it while parsing. startDocument only
 * resets the address list, so each instance serves a single response.
 */
public class AddressListParser extends XMLParseHandler<AddressListResponse> {

	private AddressListResponse resp;
	private AddressInfo addressInfo;
	private List<AddressInfo> addressInfos;

	public AddressListParser() {
		resp = new AddressListResponse();
	}
	
	@Override
	public void parse(InputStream inputSource) {
		try {
			/*
			 * Get a SAXParser from the SAXPArserFactory.
			 */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			// Turning off external entities stops the parser from loading entities that the
			// response declares from outside itself. A factory without these features throws, and
			// parsing then continues with its defaults.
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
			// Success follows the result element. Boolean.valueOf gives true only for the text
			// "true" in any case, so "1" or text with spaces counts as failure.
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	@Override
	public AddressListResponse getModel() {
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
			addressInfos = new ArrayList<AddressInfo>();
		}

		/*
		 * (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			tag = localName;
			text.setLength(0);
			if ("addressinfo".equals(localName)) {
				addressInfo = new AddressInfo();
			}
		}

		/*
		 * (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// tag is null between a closing tag and the next opening one, so whitespace there is
			// not written into the last field.
			if (tag != null) {
				String data = text.append(ch, start, length).toString();
				if (tag.equals("result")) {
					Log.d("longer", data);
					resp.setResult(Boolean.valueOf(data));
				} else if (tag.equals("title")) {
					resp.setTitle(data);
				} else if (tag.equals("desc")) {
					resp.setDesc(data);
				} else if (tag.equals("addressid")) {
					// Field tags must sit inside an addressinfo element. Before the first one,
					// addressInfo is null and the exception fails the whole parse.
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
				}else if (tag.equals("zip")) {
					addressInfo.setZip(data);
				} else if (tag.equals("telarea")) {
					addressInfo.setTelarea(data);
				} else if (tag.equals("tel")) {
					addressInfo.setTel(data);
				} else if (tag.equals("mobileno")) {
					addressInfo.setMobileno(data);
				} else if (tag.equals("default")) {
					addressInfo.setIsDefault(data);
				} else if (tag.equals("tel_ext")) {
					addressInfo.setExt(data);
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException {
			if (localName.equals("addressinfo")) {
				addressInfos.add(addressInfo);
			}
			tag = null;
		}

		public void endDocument() throws SAXException {
			super.endDocument();
			// With no addressinfo elements this publishes an empty list.
			resp.setAddressInfos(addressInfos);
		}
	}
}
