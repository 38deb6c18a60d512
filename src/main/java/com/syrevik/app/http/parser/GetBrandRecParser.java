/*
 * Turns the brand recommendation XML response into a GetBrandRecResponse with a SAX parser. The
 * handler starts a list at dataset and a Brand at each rec, fills the brand from recid,
 * recimageurl and rectitle, adds it when its rec ends, and attaches the list when dataset ends.
 * rectype, result, title and desc go directly onto the response. Call parse before getModel;
 * success copies the result flag, or is false when parsing throws.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetBrandRecResponse;
import com.syrevik.app.pojo.Brand;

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
 * 品牌推荐接口解析类 ClassName:GetBrandRecParser
 */
public class GetBrandRecParser extends XMLParseHandler<GetBrandRecResponse> {
	private GetBrandRecResponse resp = new GetBrandRecResponse();
	private Brand brand;
	/**
	 * Created at the dataset start; until then it is null, so a rec closing before any dataset
	 * throws and the parse ends with success false.
	 */
	private ArrayList<Brand> brands;

	@Override
	public GetBrandRecResponse getModel() {
		return resp;
	}

	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness is what fills localName for the handler's checks.
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			inputSource.close();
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

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Starting an element resets the text buffer so chunks from an earlier element never
			// join this one.
			tag = localName;
			text.setLength(0);
			if (localName.equals("dataset")) {
				brands = new ArrayList<Brand>();
			} else if (localName.equals("rec")) {
				brand = new Brand();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (tag != null) {
				// Each chunk extends the buffered text and the field is set again, leaving the
				// full text after the last chunk.
				String value = text.append(ch, start, length).toString();
				if (tag.equals("rectype")) {
					resp.setRecType(value);
				} else if (tag.equals("recid")) {
					brand.setId(value);
				} else if (tag.equals("recimageurl")) {
					brand.setImgInfo(value);
				} else if (tag.equals("rectitle")) {
					brand.setTitle(value);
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
			// Suffix match, so any local name ending in rec also adds the current brand.
			if (localName.endsWith("rec")) {
				brands.add(brand);
			} else if (localName.endsWith("dataset")) {
				resp.setBrands(brands);
			}
			// Cleared so text between elements is not written into the last field.
			tag = null;
		}
	}
}
