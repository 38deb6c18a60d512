/*
 * Turns an XML product-detail reply into a ProductDetailsResponse using SAX. Start tags create the
 * objects that later text fills: a ProductBean for product, a ProductSpecification for each
 * specification_id, and a list for image_ext. gift_list gets a list and gift gets a GiftBean. End
 * tags commit these objects: a specification when its inventory closes, an image or a gift when
 * its own element closes, and the product, with its specifications and gifts, when product closes.
 * Long text fields collect in their own builders and are set only at their end tags.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.ProductDetailsResponse;
import com.syrevik.app.pojo.GiftBean;
import com.syrevik.app.pojo.ProductBean;
import com.syrevik.app.pojo.ProductSpecification;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 商品详情解析器
 *
 * 
 */
public class ProductDetailsParser extends
		XMLParseHandler<ProductDetailsResponse> {

	private ProductDetailsResponse resp = new ProductDetailsResponse();
	private ProductBean productBean;
	/**
	 * Specification being filled. It is created at the specification_id start tag, so the id must
	 * open each specification and the inventory must close it.
	 */
	private ProductSpecification spec;
	/**
	 * Created at the first specification; the product receives null when the reply has none.
	 */
	private ArrayList<ProductSpecification> specs;
	private ArrayList<String> imgExt;
	private GiftBean gift;
	/**
	 * Created at gift_list; the product receives null when that element is absent.
	 */
	private ArrayList<GiftBean> giftBeans;

	@Override
	public ProductDetailsResponse getModel() {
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
			// Success mirrors the result element. Any exception during parsing marks the response
			// unsuccessful.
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
		/**
		 * These four builders each collect the chunks of one element: brief text, HTML details, an
		 * image URL and a specification name. Each one is emptied at that element's end tag, so
		 * the next occurrence starts empty.
		 */
		private StringBuilder cdataBuilder = new StringBuilder();
		private StringBuilder detailsBuilder = new StringBuilder();
		private StringBuilder extImgBuilder = new StringBuilder();
		private StringBuilder nameBuilder = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			this.tag = localName;
			text.setLength(0);
			if (tag.equals("product")) {// 标签
				productBean = new ProductBean();
			} else if (tag.equals("specification_id")) {// 规格id
				if (specs == null) {
					specs = new ArrayList<ProductSpecification>();
				}
				spec = new ProductSpecification();
			} else if (tag.equals("image_ext")) {// 商品图片
				// A new list for each image_ext. Its images are added as each one closes, and the
				// list goes to the product when image_ext closes.
				imgExt = new ArrayList<String>();
			} else if (tag.equals("gift_list")) {// 附加赠品
				giftBeans = new ArrayList<GiftBean>();
			} else if (tag.equals("gift")) {
				gift = new GiftBean();
			}

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String value = text.append(ch, start, length).toString();
			if (null != tag) {
				if (tag.equals("product_id")) {
					productBean.setProductId(value);
				} else if (tag.equals("product_promote_name")) {
					productBean.setProductPromoteName(value);
				} else if (tag.equals("product_name")) {
					productBean.setProductName(value);
				} else if (tag.equals("product_text_brief")) {
					// The brief and the details are not set per chunk. Their builder is read once,
					// at the end tag, and then cleared.
					cdataBuilder.append(ch, start, length);
				} else if (tag.equals("product_html_desc")) {
					productBean.setProductHtmlDesc(value);
				} else if (tag.equals("product_html_details")) {
					detailsBuilder.append(ch, start, length);
				} else if (tag.equals("product_html_ordernotice")) {
					productBean.setProductHtmlOrdernotice(value);
				} else if (tag.equals("product_keyword")) {
					productBean.setProductKeyword(value);
				} else if (tag.equals("product_brand")) {
					productBean.setProductBrand(value);
				} else if (tag.equals("product_brand_name")) {
					productBean.setProduct_brand_name(value);
				} else if (tag.equals("category_path")) {
					productBean.setCategoryPathStr(value);
				} else if (tag.equals("category_path_name")) {
					productBean.setCategoryPathNameStr(value);
				} else if (tag.equals("product_type")) {
					productBean.setProductType(value);
				} else if (tag.equals("product_status")) {
					productBean.setProductStatus(value);
				} else if (tag.equals("product_weight")) {
					productBean.setProductWeight(value);
				} else if (tag.equals("list_price")) {
					productBean.setListPrice(value);
				} else if (tag.equals("shelf_price")) {
					productBean.setShelfPrice(value);
				} else if (tag.equals("canusecod")) {
					productBean.setCanuseCod(value);
				} else if (tag.equals("specification_id")) {
					spec.setId(value);
				} else if (tag.equals("specification_name")) {
					// The name is set at the end tag from nameBuilder; a name in chunks "Red" and
					// " L" becomes "Red L".
					nameBuilder.append(ch, start, length);
				} else if (tag.equals("specification_image")) {
					spec.setImage(value);
				} else if (tag.equals("specification_inventory")) {
					spec.setInventory(value);
				} else if (tag.equals("image_path")) {
					productBean.setImagePath(value);
				} else if (tag.equals("image")) {
					extImgBuilder.append(ch, start, length);
				} else if (tag.equals("gift_name")) {
					gift.setGiftName(value);
				} else if (tag.equals("gift_product_id")) {
					gift.setGiftProductId(value);
				} else if (tag.equals("gift_spec_id")) {
					gift.setGiftSpecId(value);
				} else if (tag.equals("result")) {
					// Boolean.valueOf is true only for "true" in any case, and success copies this
					// value.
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
			// XML nesting closes product after its children, so by this point specs and giftBeans
			// hold everything read inside it.
			if (localName.equals("product")) {//标签
				productBean.setSpecifications(specs);
				productBean.setGiftBeans(giftBeans);
				resp.setProductBean(productBean);
			} else if (localName.equals("specification_name")) {//规格名称
				spec.setName(nameBuilder.toString());
				nameBuilder.delete(0, nameBuilder.length());
			} else if (localName.equals("specification_inventory")) {//规格库存
				// A specification without a specification_inventory element is never added to
				// specs.
				specs.add(spec);
			} else if (localName.equals("image")) {//商品图片
				imgExt.add(extImgBuilder.toString());
				extImgBuilder.delete(0, extImgBuilder.length());
			} else if (localName.equals("image_ext")) {
				// The list goes onto the current productBean, so image_ext must sit inside a
				// product element.
				productBean.setImageExt(imgExt);
			} else if (localName.equals("gift")) {
				giftBeans.add(gift);
			} else if(localName.equals("product_text_brief")){
				productBean.setProductTextBrief(cdataBuilder.toString());
				cdataBuilder.delete(0, cdataBuilder.length());
			}else if(localName.equals("product_html_details")){
				productBean.setProductHtmlDetail(detailsBuilder.toString());
				detailsBuilder.delete(0, detailsBuilder.length());
			}
			// With no open tag, characters sets nothing, so whitespace between elements changes no
			// field.
			tag = null;
		}
	}
}
