/*
 * Reads the bundled raw XML resource apk_config with a SAX parser to find the build's release
 * phase and expiry time. getApkEnv parses the resource again on every call. Its handler creates an
 * ApkEnvironment at each environment element and fills in the phase and expiretime from element
 * text. isApkExpires compares that expiry, in Unix seconds, with the current time, and whichPhase
 * reports the phase. If the resource is missing or parsing fails, both methods fall back to not
 * expired and the unknown phase.
 */
package com.syrevik.app.yaodian;

import android.content.Context;
import android.content.res.Resources;

import com.syrevik.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ApkChecker {
	private Context mCtx = null; 
	
	public ApkChecker(Context ctx){
		mCtx = ctx;
	}
	
	/**
	 * Product builds never expire. Other phases expire once the current second is past the
	 * configured expiry. A bad expiry string raises ParseException.
	 */
	public boolean isApkExpires() throws ParseException{
		boolean bIsExpires=false;
		ApkEnvironment apkEnv = getApkEnv();
		if (null != apkEnv) {
			if (!apkEnv.getPhase().equals(ApkEnvironment.PRODUCT)) {
				long lExpireTime = strtime2timestamp(apkEnv.getExpireTime(), "yyyy-MM-dd HH:mm:ss");
				// Converted to seconds so it uses the same unit as strtime2timestamp.
				long nowTime = System.currentTimeMillis()/1000;
				if (nowTime > lExpireTime) {
					bIsExpires = true;
				}
			}
		}
		return bIsExpires;
	}
	public String whichPhase(){
		ApkEnvironment apkEnv = getApkEnv();
		String sPhase=ApkEnvironment.UNKNOWN;
		if (null != apkEnv) {
			sPhase = apkEnv.getPhase();
			if (! (sPhase.equals(ApkEnvironment.DEV)
					|| sPhase.equals(ApkEnvironment.TEST) 
					|| sPhase.equals(ApkEnvironment.PRODUCT) ) ) {
				// An unrecognised phase such as "beta" is returned as "unknown phase: beta".
				sPhase = ApkEnvironment.UNKNOWN + ": " +sPhase;
			}
		}
		return sPhase;
	}

	/**
	 * to get product phase from xml config file
	 */
	private ApkEnvironment getApkEnv() 
	{
		InputStream is;
		try {
			is = mCtx.getResources().openRawResource(R.raw.apk_config);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		XMLContentHandler handler = new XMLContentHandler();
		SAXParser saxParser;
		try {
			saxParser = spf.newSAXParser();
			// Parsing calls the handler synchronously, so its result is complete once this
			// returns.
			saxParser.parse(is, handler);
			is.close();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return handler.getApkEnv();
	}

	/**
	 * Parses in the default time zone and truncates to whole seconds, so 1500 ms becomes 1.
	 */
	public long strtime2timestamp(String strTime, String format) throws ParseException{
	        SimpleDateFormat sdf = null;
	        sdf = new SimpleDateFormat(format);
	        Date date;
	        date = sdf.parse(strTime);
	        return (date.getTime()/1000);
    }

	private class ApkEnvironment {
		public static final String DEV = "development";
		public static final String TEST = "test";
		public static final String PRODUCT = "product";
		public static final String UNKNOWN = "unknown phase";
		private String phase;
		private String expireTime;
		public String getExpireTime() {
			return expireTime;
		}
		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}
		public String getPhase() {
			return phase;
		}
		public void setPhase(String phase) {
			this.phase = phase;
		}
	}
	
	private class XMLContentHandler extends DefaultHandler {
		private String tag;
		private ApkEnvironment apkEnv;
		public ApkEnvironment getApkEnv() {
			return apkEnv;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
		{
			// Remembers the open element so characters() knows which field the text belongs to.
			tag = localName;
			if(tag.equals("environment")){
				apkEnv = new ApkEnvironment();
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text after a closing tag, such as whitespace between elements, is ignored because
			// endElement clears tag.
			if (null == tag)
				return;
			String str = new String(ch, start, length);
			if (tag.equals("phase")) {
				apkEnv.setPhase(str);
			}else if (tag.equals("expiretime")){
				apkEnv.setExpireTime(str );
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			super.endElement(uri, localName, name);
			tag = null;
		}
	}
	
}
