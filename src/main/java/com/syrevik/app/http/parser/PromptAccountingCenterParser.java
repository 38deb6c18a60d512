/*
 * Turns an accounting-center XML reply into a PromptAccountingCenterResponse, using a SAX handler
 * that writes into the outer parser's fields. startDocument creates the goods, gift and pay-type
 * lists and the AccountingCenter. Start tags of shoppingdirect, summary and addressinfo open a new
 * holder, and the text of the child elements that follow fills it. Matching end tags file each
 * holder, and endDocument attaches the two goods lists and hands the AccountingCenter to the
 * response. Success then copies the parsed result value, or is false if parsing throws.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.PromptAccountingCenterResponse;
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

public class PromptAccountingCenterParser extends XMLParseHandler<PromptAccountingCenterResponse> {
    /**
     * Created once in the constructor and filled in place by parse; getModel returns this same
     * object.
     */
    private PromptAccountingCenterResponse resp;
    private List<ShopCarGoodsItemInfo> goodsItems;
    private List<ShopCarGoodsItemInfo> giftItems;
    private List<String> payTypes;
    private ShopCarGoodsItemInfo goodsItem;
    private AddressInfo addressInfo;
    private SummaryInfo summaryInfo;
    private AccountingCenter accountingCenter;
    /**
     * product_Tp of the most recent item; the shoppingdirect end tag reads it to choose the goods
     * or gift list.
     */
    private String goodsType;

    public PromptAccountingCenterParser() {
        resp = new PromptAccountingCenterResponse();
    }

    @Override
    public void parse(InputStream inputSource) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX supply localName, which every handler branch compares;
            // without it localName can be empty.
            spf.setNamespaceAware(true);
            SAXParser saxParser = spf.newSAXParser();
            XMLContentHandler contentHandler = new XMLContentHandler();
            saxParser.parse(inputSource, contentHandler);
            inputSource.close();
            // Success copies the result flag parsed from the document, so a well-formed reply
            // whose result is false still counts as unsuccessful.
            resp.setSuccess(resp.isResult());
        } catch (Exception e) {
            // Any parser or I/O exception lands here with success false, including failing input
            // such as a product_name outside any shoppingdirect, whose setter then runs on a null
            // item.
            resp.setSuccess(false);
            e.printStackTrace();
        }
    }

    @Override
    public PromptAccountingCenterResponse getModel() {
        return resp;
    }

    /**
     * Callbacks arrive in document order, so the outer holder fields act as a cursor pointing at
     * the element now being filled.
     */
    private class XMLContentHandler extends DefaultHandler {
        private String tag;
        /** The current element's text, which may come in several chunks; a start tag empties it. */
        private StringBuilder text = new StringBuilder();

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            goodsItems = new ArrayList<ShopCarGoodsItemInfo>();
            giftItems = new ArrayList<ShopCarGoodsItemInfo>();
            payTypes = new ArrayList<String>();
            accountingCenter = new AccountingCenter();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Every element name becomes the tag, so whitespace right after a container's start
            // tag reaches characters but matches no branch.
            tag = localName;
            text.setLength(0);
            // A new shoppingdirect, summary or addressinfo replaces the previous holder; the old
            // one survives only if its end tag already filed it.
            if ("shoppingdirect".equals(localName)) {
                goodsItem = new ShopCarGoodsItemInfo();
            } else if ("summary".equals(localName)) {
                summaryInfo = new SummaryInfo();
            } else if ("addressinfo".equals(localName)) {
                addressInfo = new AddressInfo();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (tag == null) {
                return;
            }
            // SAX may split one text node across calls; each call re-sets the field with
            // everything gathered so far, so the last call wins. Example: 12.50 in chunks 12. and
            // 50 sets 12. and then 12.50.
            String value = text.append(ch, start, length).toString();
            if (tag.equals("result")) {
                Log.d("longer", value);
                // Boolean.valueOf gives true only for true in any letter case; 1 or yes give
                // false.
                resp.setResult(Boolean.valueOf(value));
            } else if (tag.equals("title")) {
                resp.setTitle(value);
            } else if (tag.equals("desc")) {
                resp.setDesc(value);
            } else if (tag.equals("product_name")) {
                goodsItem.setProductName(value);
            } else if (tag.equals("product_spec_name")) {
                goodsItem.setProductSpecName(value);
            } else if (tag.equals("qty")) {
                goodsItem.setNumber(value);
            } else if (tag.equals("unit_price")) {
                goodsItem.setUnitPrice(value);
            } else if (tag.equals("image_path")) {
                goodsItem.setImagePath(value);
            } else if (tag.equals("product_Tp")) {
                // Kept outside the item as well, because endElement routes by this copy.
                goodsType = value;
                goodsItem.setProductTp(value);
            } else if (tag.equals("cart_id")) {
                goodsItem.setCartId(value);
            } else if (tag.equals("product_id")) {
                goodsItem.setProductId(value);
            } else if (tag.equals("cart_order_product_id")) {
                goodsItem.setCartOrderProductId(value);
            } else if (tag.equals("product_spec_id")) {
                goodsItem.setProductSpecId(value);
            } else if (tag.equals("addressid")) {
                addressInfo.setAddressId(value);
            } else if (tag.equals("receiver")) {
                addressInfo.setReceiver(value);
            } else if (tag.equals("province")) {
                addressInfo.setProvince(value);
            } else if (tag.equals("city")) {
                addressInfo.setCity(value);
            } else if (tag.equals("district")) {
                addressInfo.setDistrict(value);
            } else if (tag.equals("address")) {
                addressInfo.setAddress(value);
            } else if (tag.equals("zip")) {
                addressInfo.setZip(value);
            } else if (tag.equals("telarea")) {
                addressInfo.setTelarea(value);
            } else if (tag.equals("tel")) {
                addressInfo.setTel(value);
            } else if (tag.equals("tel_ext")) {
                addressInfo.setExt(value);
            } else if (tag.equals("mobileno")) {
                addressInfo.setMobileno(value);
            } else if (tag.equals("default")) {
                addressInfo.setIsDefault(value);
            } else if (tag.equals("subtotal")) {
                summaryInfo.setSubtotal(value);
            } else if (tag.equals("carriage")) {
                summaryInfo.setCarriage(value);
            } else if (tag.equals("poundage")) {
                summaryInfo.setPoundage(value);
            } else if (tag.equals("cheapdiscount")) {
                summaryInfo.setCheapdiscount(value);
            } else if (tag.equals("cheapcoupon")) {
                summaryInfo.setCheapcoupon(value);
            } else if (tag.equals("accountpay")) {
                summaryInfo.setAccountPay(value);
            } else if (tag.equals("cheapbonus")) {
                summaryInfo.setCheapbonus(value);
            } else if (tag.equals("totalsum")) {
                summaryInfo.setTotalsum(value);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Files the finished item by its type; items of any other type reach neither list and
            // are dropped.
            if (localName.equals("shoppingdirect")) {
                // product type "0" is a regular item, "2" a gift
                if (goodsType.equals("0")) {
                    goodsItems.add(goodsItem);
                } else if (goodsType.equals("2")) {
                    giftItems.add(goodsItem);
                }
            } else if (localName.equals("addressinfo")) {
                accountingCenter.setAddressInfo(addressInfo);
            } else if (localName.equals("summary")) {
                accountingCenter.setSummaryInfo(summaryInfo);
            } else if (localName.equals("itemtype1")) {
                // Every itemtype1 text is appended, once whole, to one list for the whole document.
                payTypes.add(text.toString());
            } else if (localName.equals("paytype")) {
                accountingCenter.setPayTypes(payTypes);
            }
            // Clearing the tag at every end tag keeps trailing whitespace or text from reaching
            // the last element's setter.
            tag = null;
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
            // The goods and gift lists are attached only here, so a parse that throws earlier
            // leaves the response without an AccountingCenter.
            accountingCenter.setGoodsItems(goodsItems);
            accountingCenter.setGiftItems(giftItems);
            resp.setAccountingCenter(accountingCenter);
        }
    }
}
