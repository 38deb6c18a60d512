/*
 * Parses a product-search reply with SAX into a SearchProductResponse holding a total size, a list
 * of category counts and a list of basic product records. A category_search start tag opens the
 * category list and each category start tag opens a new item. Each product start tag opens a
 * record, and the first one also creates the product list. End tags add finished items, and the
 * lists go to the response when category_search and dataset close. Success copies the parsed
 * result, or is false on any exception.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.SearchProductResponse;
import com.syrevik.app.pojo.BasicProductInfo;
import com.syrevik.app.pojo.CategorySearchItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchProductParser extends XMLParseHandler<SearchProductResponse> {
    private SearchProductResponse resp;
    /**
     * Held on the parser rather than the handler; the nested handler fills them during parse.
     */
    private ArrayList<CategorySearchItem> categorySearchItems;
    private CategorySearchItem categorySearchItem;
    /**
     * Created at the first product element and not reset by parse, so a second parse on the same
     * instance adds to the same list.
     */
    private ArrayList<BasicProductInfo> products;
    private BasicProductInfo product;

    public SearchProductParser() {
        resp = new SearchProductResponse();
    }

    @Override
    public SearchProductResponse getModel() {
        return resp;
    }

    @Override
    public void parse(InputStream inputSource) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX fill localName, which every branch below compares.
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

    private class XMLContentHandler extends DefaultHandler {
        private String tag;
        /** The current element's text, which may come in several chunks; a start tag empties it. */
        private StringBuilder text = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            tag = localName;
            text.setLength(0);
            if (localName.equals("category_search")) {
                categorySearchItems = new ArrayList<CategorySearchItem>();
            } else if (localName.equals("category")) {
                categorySearchItem = new CategorySearchItem();
            } else if (tag.equals("product")) {
                product=new BasicProductInfo();
                if (products == null) {
                    products = new ArrayList<BasicProductInfo>();
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (tag == null) {
                return;
            }
            // Each chunk is appended and the whole text so far is stored, e.g. 19. then 19.90 for
            // a price split in two, so the last call holds the full value.
            String value = text.append(ch, start, length).toString();
            if (tag.equals("total_size")) {
                // The total size is kept as the raw string from the reply.
                resp.setTotalSize(value);
            } else if (tag.equals("category_id")) {
                categorySearchItem.setCategoryId(value);
            } else if (tag.equals("category_name")) {
                categorySearchItem.setCategoryName(value);
            } else if (tag.equals("search_amount")) {
                categorySearchItem.setSearchAmount(value);
            } else if (tag.equals("product_id")) {
                product.setId(value);
            } else if (tag.equals("product_name")) {
                product.setName(value);
            } else if (tag.equals("product_promote_name")) {
                product.setPromoteName(value);
            } else if (tag.equals("list_price")) {
                product.setListPrice(value);
            } else if (tag.equals("shelf_price")) {
                product.setShelfPrice(value);
            } else if (tag.equals("image_s_path")) {
                product.setImgUrl(value);
            } else if (tag.equals("result")) {
                // Only true in any letter case gives true; any other text gives false.
                resp.setResult(Boolean.valueOf(value));
            } else if (tag.equals("title")) {
                resp.setTitle(value);
            } else if (tag.equals("desc")) {
                resp.setDesc(value);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // This uses endsWith, so any element name ending in category closes a category item;
            // category_search does not end that way and falls to the next branch.
            if (localName.endsWith("category")) {
                categorySearchItems.add(categorySearchItem);
            } else if (localName.endsWith("category_search")) {
                resp.setCategorySearchs(categorySearchItems);
            } else if (localName.equals("product")) {
                products.add(product);
            } else if (localName.equals("dataset")) {
                // Products reach the response only when dataset closes; if no product came before
                // it, products is still null and null is passed.
                resp.setProducts(products);
            }
            // Cleared so that text after an end tag is not appended to the last field.
            tag = null;
        }
    }
}
