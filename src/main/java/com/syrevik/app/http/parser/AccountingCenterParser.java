/*
 * Reads a checkout XML reply with SAX into an AccountingCenterResponse. The inner handler fills
 * shared outer fields as elements go by. shoppingcart, summary and addressinfo start new objects,
 * text inside them goes to their setters, and their end tags file them into the AccountingCenter,
 * with cart entries sorted into goods or gifts by product type. At document end the lists and the
 * AccountingCenter are attached to the response, and parse then marks success from the result
 * element.
 */
package com.syrevik.app.http.parser;

import android.util.Log;

import com.syrevik.app.http.response.AccountingCenterResponse;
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

public class AccountingCenterParser extends XMLParseHandler<AccountingCenterResponse>{
	/**
	 * One response per parser instance; each call to parse writes into this same object.
	 */
	private AccountingCenterResponse resp = new AccountingCenterResponse();
	
	@Override
	public void parse(InputStream inputSource) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			try {
				// Turns off external entity loading where supported. A parser that rejects either
				// feature throws, which is caught so parsing goes on with defaults.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// 并非所有解析器都支持这些特性
			}
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			//读取完inputSource中的数据之后要关闭它
			inputSource.close();
			//注意调用isResult()方法之前必须先调用了setResult()方法才行
			resp.setSuccess(resp.isResult());
		} catch (Exception e) {
			// Any parse or read failure leaves success false, while fields set before the failure
			// stay on the response.
			resp.setSuccess(false);
			e.printStackTrace();
		}
	}

	@Override
	public AccountingCenterResponse getModel() {
		return resp;
	}
	
	/**
	 * State shared with the handler: the object currently being filled and the lists collected so
	 * far.
	 */
	private AccountingCenter accountingCenter;
	private AddressInfo addressInfo;
	private ShopCarGoodsItemInfo goodsItem;
	private SummaryInfo summaryInfo;
	private List<ShopCarGoodsItemInfo> goodsItems;
	private List<ShopCarGoodsItemInfo> giftItems;
	private List<String> payTypes;
	/**
	 * The last product_Tp value read; endElement uses it to sort the cart entry that just closed.
	 */
	private String goodsType;
	
	private class XMLContentHandler extends DefaultHandler{
		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			//每次解析开始时新建集合和结算中心对象
			goodsItems = new ArrayList<ShopCarGoodsItemInfo>();
			giftItems = new ArrayList<ShopCarGoodsItemInfo>();
			payTypes = new ArrayList<String>();
			accountingCenter = new AccountingCenter();
		}
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			// Each start tag empties the buffer, so text from an enclosing element does not leak
			// into a child.
			text.setLength(0);
			if("shoppingcart".equals(localName)){
				goodsItem = new ShopCarGoodsItemInfo();
			}else if("summary".equals(localName)){
				summaryInfo = new SummaryInfo();
			}else if("addressinfo".equals(localName)){
				addressInfo = new AddressInfo();
			}
		}
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if(tag!=null){
				// Because text accumulates, a value split into chunks reaches the setter several
				// times, with the last call carrying the whole text. For example, chunks 12 and
				// .50 set 12 and then 12.50.
				String value = text.append(ch, start, length).toString();//此处要注意转换编码
				if(tag.equals("result")){
					Log.d("longer",value);
					// Boolean.valueOf is true only for true in any letter case; 1 or yes give
					// false.
					resp.setResult(Boolean.valueOf(value));
				}else if(tag.equals("title")){
					resp.setTitle(value);
				}else if(tag.equals("desc")){
					resp.setDesc(value);
				}else if(tag.equals("product_name")){
					goodsItem.setProductName(value);
				}else if(tag.equals("product_spec_name")){
					goodsItem.setProductSpecName(value);
				}else if(tag.equals("qty")){
					goodsItem.setNumber(value);
				}else if(tag.equals("unit_price")){
					goodsItem.setUnitPrice(value);
				}else if(tag.equals("image_path")){
					goodsItem.setImagePath(value);
				}else if(tag.equals("product_Tp")){
					goodsType = value;
					goodsItem.setProductTp(value);
				}else if(tag.equals("cart_id")){
					goodsItem.setCartId(value);
				}else if(tag.equals("product_id")){
					goodsItem.setProductId(value);
				}else if(tag.equals("cart_order_product_id")){
					goodsItem.setCartOrderProductId(value);
				}else if(tag.equals("product_spec_id")){
					goodsItem.setProductSpecId(value);
				}else if(tag.equals("addressid")){
					addressInfo.setAddressId(value);
				}else if(tag.equals("receiver")){
					addressInfo.setReceiver(value);
				}else if(tag.equals("province")){
					addressInfo.setProvince(value);
				}else if(tag.equals("city")){
					addressInfo.setCity(value);
				}else if(tag.equals("district")){
					addressInfo.setDistrict(value);
				}else if(tag.equals("address")){
					addressInfo.setAddress(value);
				}else if(tag.equals("zip")){
					addressInfo.setZip(value);
				}else if(tag.equals("telarea")){
					addressInfo.setTelarea(value);
				}else if(tag.equals("tel")){
					addressInfo.setTel(value);
				}else if(tag.equals("tel_ext")){
					addressInfo.setExt(value);
				}else if(tag.equals("mobileno")){
					addressInfo.setMobileno(value);
				}else if(tag.equals("default")){
					addressInfo.setIsDefault(value);
				}else if(tag.equals("subtotal")){
					summaryInfo.setSubtotal(value);
				}else if(tag.equals("carriage")){
					summaryInfo.setCarriage(value);
				}else if(tag.equals("poundage")){
					summaryInfo.setPoundage(value);
				}else if(tag.equals("cheapdiscount")){
					summaryInfo.setCheapdiscount(value);
				}else if(tag.equals("cheapcoupon")){
					summaryInfo.setCheapcoupon(value);
				}else if(tag.equals("accountpay")){
					summaryInfo.setAccountPay(value);
				}else if(tag.equals("cheapbonus")){
					summaryInfo.setCheapbonus(value);
				}else if(tag.equals("totalsum")){
					summaryInfo.setTotalsum(value);
				}
			}
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if(localName.equals("shoppingcart")){//判断商品所属类别
				// Type 0 goes to goods and type 2 to gifts; any other type is kept in neither
				// list.
				if(goodsType.equals("0"))//正常商品
					goodsItems.add(goodsItem);
				else if(goodsType.equals("2")) //赠品
					giftItems.add(goodsItem);
			}else if (localName.equals("addressinfo")) {
				accountingCenter.setAddressInfo(addressInfo);
			}else if (localName.equals("summary")) {
				accountingCenter.setSummaryInfo(summaryInfo);
			}else if (localName.equals("itemtype1")) {
				// text still holds this element's content, because only a start tag clears it.
				payTypes.add(text.toString());
			}else if (localName.equals("paytype")) {
				accountingCenter.setPayTypes(payTypes);
			}
			// After an end tag, text between elements is not assigned to the closed element's
			// field.
			tag = null;//标签已设置完，清空标签
		}
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			//十分必要的呼叫，将正常商品和赠品都设置进入到accountingCenter对象中去
			accountingCenter.setGoodsItems(goodsItems);
			accountingCenter.setGiftItems(giftItems);
			//十分必要的呼叫，将构造出来的正常商品和赠品对象都设置进入到结算中心的响应对象resp中去
			resp.setAccountingCenter(accountingCenter);
		}
	}
	
}
