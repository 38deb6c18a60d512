/*
 * Parses the billboard XML response into a GetBillboardsResponse with a SAX parser. parse hands
 * the stream to the inner handler, whose callbacks fill the response held by this parser: result,
 * title and desc go straight onto it, each rec element becomes a BillboardsItem collected into the
 * list begun at dataset, and a recimageurl text is split into url items for the current rec. Call
 * parse before getModel; success copies the parsed result flag when parsing finishes and is false
 * when any exception escapes.
 */
package com.syrevik.app.http.parser;

import com.syrevik.app.http.response.GetBillboardsResponse;
import com.syrevik.app.pojo.BillboardsItem;
import com.syrevik.app.pojo.BillboardsUrlItem;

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
 * 获取排行榜接口解析类
 * ClassName:GetBillboardsParser 
 */
public class GetBillboardsParser extends XMLParseHandler<GetBillboardsResponse>{

	private GetBillboardsResponse billboards = new GetBillboardsResponse();
	private BillboardsItem billboardsItem;
	private ArrayList<BillboardsItem> billboardsItems;  
	private BillboardsUrlItem urlItem;
	/**
	 * Replaced by a new list on every imgUrlparse call, so each rec keeps its own url list.
	 */
	private ArrayList<BillboardsUrlItem>  urlItems = new ArrayList<BillboardsUrlItem>();
	

	@Override
	public GetBillboardsResponse getModel() {
		return billboards;
	}

	@Override
	public void parse(InputStream inputSource) {
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser pass localName, which every handler check below
			// compares against.
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLContentHandler handler = new XMLContentHandler();
			saxParser.parse(inputSource, handler);
			// Reached only when parsing succeeds; an exception skips this close.
			inputSource.close();
			billboards.setSuccess(billboards.isResult());
		} catch (Exception e) {
			billboards.setSuccess(false);
			e.printStackTrace();
		}
	
	}
	
	private class XMLContentHandler extends DefaultHandler{
		
		private String tag;
		/** The current element's text, which may come in several chunks; a start tag empties it. */
		private StringBuilder text = new StringBuilder();
		
		//不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
		
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text outside an open element is ignored because endElement clears tag. Each chunk is
			// appended and the whole text so far is stored again, so the last call leaves the full
			// value; Boolean.valueOf gives true only for "true" in any letter case.
			if(tag != null){
				String value = text.append(ch, start, length).toString();
				if (tag.equals("result")){
					billboards.setResult(Boolean.valueOf(value));
				}else if (tag.equals("title")){
					billboards.setTitle(value);
				}else if (tag.equals("desc")){
					billboards.setDesc(value);
				}else if (tag.equals("recid")){
					billboardsItem.setRecid(value);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// A suffix test, so any local name ending in rec adds the current item to the list
			// made at the dataset start.
			if(localName.endsWith("rec")){
				billboardsItems.add(billboardsItem);
			}else if(localName.endsWith("dataset")){
				billboards.setRecommendedItems(billboardsItems);
			}else if(localName.equals("recimageurl") && text.length() > 0){
				// The whole text is split once, when the element closes; an empty one sets nothing.
				billboardsItem.setUrlItems(this.imgUrlparse(text.toString()));
			}
			tag = null;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			tag = localName;
			text.setLength(0);
			if(localName.equals("rec")){
				billboardsItem = new BillboardsItem();
			} 
			else if(localName.equals("dataset")){
				billboardsItems = new ArrayList<BillboardsItem>();
			}
			
		}
		//解析recimageurl字段
		public ArrayList<BillboardsUrlItem> imgUrlparse(String value){
			String [] urlList = value.split(",");
			urlItems = new ArrayList<BillboardsUrlItem>();
			for(int i=0; i<urlList.length; i++){
				urlItem = new BillboardsUrlItem();
				urlItem.setImgSize(urlList[i].split("\\|")[0].trim());
				urlItem.setRecimageurl(urlList[i].split("\\|")[1].trim());
				urlItems.add(urlItem);
			}
			
			return urlItems;
		}
	}
}
