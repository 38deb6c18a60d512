/*
 * Reads a hot-search-term reply with SAX into a SearchHotTermResponse. Each hotterm element's text
 * becomes one HotTerm, added to a list that a hotterms start tag opens and that is handed to the
 * response when hotterms closes. result, title and desc go straight onto the response. Success
 * copies the parsed result, or is false if parsing throws.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.SearchHotTermResponse;
import com.syrevik.app.pojo.HotTerm;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchHotTermParser extends XMLParseHandler<SearchHotTermResponse> {
    private SearchHotTermResponse resp;

    public SearchHotTermParser() {
        resp = new SearchHotTermResponse();
    }

    @Override
    public void parse(InputStream inputSource) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser saxParser = spf.newSAXParser();
            XMLContentHandler contentHandler = new XMLContentHandler();
            saxParser.parse(inputSource, contentHandler);
            inputSource.close();
            resp.setSuccess(resp.isResult());
        } catch (Exception e) {
            resp.setSuccess(false);
            e.printStackTrace();
        }
    }

    @Override
    public SearchHotTermResponse getModel() {
        return resp;
    }

    private class XMLContentHandler extends DefaultHandler {
        /**
         * Null until a hotterms start tag; a hotterm outside one fails on add, and parse then
         * reports failure.
         */
        private ArrayList<HotTerm> hotTerms;
        private String tag;
        /** The current element's text, which may come in several chunks; a start tag empties it. */
        private StringBuilder text = new StringBuilder();
        private HotTerm hotTerm;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Every element becomes the tag; text of elements not listed in characters matches no
            // branch.
            tag = localName;
            text.setLength(0);
            if (localName.equals("hotterms")) {
                hotTerms = new ArrayList<HotTerm>();
            } else if (localName.equals("hotterm")) {
                hotTerm = new HotTerm();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (tag == null) {
                return;
            }
            // One text node may be split into chunks; the setter is re-run with the growing text,
            // e.g. sale then sales, so the last call sets the full term.
            String value = text.append(ch, start, length).toString();
            if (tag.equals("hotterm")) {
                hotTerm.setTerm(value);
            } else if (tag.equals("result")) {
                // Boolean.valueOf gives true only for true in any letter case.
                resp.setResult(Boolean.valueOf(value));
            } else if (tag.equals("title")) {
                resp.setTitle(value);
            } else if (tag.equals("desc")) {
                resp.setDesc(value);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.equals("hotterm")) {
                hotTerms.add(hotTerm);
            } else if (localName.equals("hotterms")) {
                // If no hotterms element appears, setHotTerms is never called.
                resp.setHotTerms(hotTerms);
            }
            // Cleared so that whitespace after an end tag is not appended to the last term.
            tag = null;
        }

    }
}
