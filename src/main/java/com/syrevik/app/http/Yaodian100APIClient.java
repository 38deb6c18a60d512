/*
 * Issues API requests for the app through the library's ApiClient, attaching a fixed set of device
 * and client headers plus per-request parameters. The constructor fills contextMap once from the
 * device and the constants. makeRequestHeaders then copies those entries into headers for each
 * request, and makeRequestParam merges an optional weblogid with the request's own text
 * parameters. The client is also its own API context, so requests read the app key and server
 * address from it.
 */
package com.syrevik.app.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.syrevik.app.http.request.Yaodian100APIRequest;
import com.syrevik.app.http.response.Yaodian100APIResponse;
import com.syrevik.app.yaodian.AppConstant;
import com.britenix.android.library.api.ApiClient;
import com.britenix.android.library.api.parser.Parser;
import com.britenix.android.library.cache.Cache;
import com.britenix.android.library.tools.DefaultTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;

public class Yaodian100APIClient extends ApiClient<Yaodian100APIContext, Yaodian100APIResponse, Yaodian100APIRequest<? extends Yaodian100APIResponse>>
		implements Yaodian100APIConstant, Yaodian100APIContext {

	private static final boolean DEBUG = false;
	private static final String TAG = Yaodian100APIClient.class.getSimpleName();	
	private Context mContext;
	/**
	 * Header values built once in the constructor and reused unchanged by later requests, so
	 * values such as the network type reflect the moment the client was created.
	 */
	private Map<String,String> contextMap;
	

	public Yaodian100APIClient(Context context, Parser parser,
			ThreadPoolExecutor threadPool, Cache cache, CookieStore cookieStore) {
		super(context, parser, threadPool, cache,cookieStore);
		mContext = context;
		// Must run after mContext is assigned, because initContextParam reads system services and
		// device data through it.
		contextMap = initContextParam(new HashMap<String,String>());
	}
	
	@Override
	public Yaodian100APIContext getApiContext() {
		return this;
	}
	
	/**
	 * Fills the given map with one entry per header key and returns that same map. Device id and
	 * language fall back to an empty string when null; the subscriber id is stored as returned.
	 */
	protected Map<String,String> initContextParam(Map<String,String> contextParam){
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String sourceid = AppConstant.SOURCE_ID;
		String language = Locale.getDefault().getLanguage();
		String udid = DefaultTools.getDeviceId(mContext);
		String imsi = tm.getSubscriberId();
		if(udid == null){
			udid = "";
		}
		if(language == null){
			language = "";
		}
		contextParam.put(H_APPKEY, getAppkey());
		contextParam.put(H_VERSION_NO, "V1.21");
		contextParam.put(H_SESSION_ID, "testSession");
		contextParam.put(H_PLATFORM, "android");
		contextParam.put(H_AUTH_TYPE, "MD5");
		contextParam.put(H_OS_VER, "");
		contextParam.put(H_UDID, udid);
		contextParam.put(H_IOS_APNSTOKEN, "");
		contextParam.put(H_CLIENT_VER, "2.0.3");
		contextParam.put(H_CONTENT_TYPE, "xml");
		contextParam.put(H_DEVICE_NAME, "");
		contextParam.put(H_IMSI, imsi);
		contextParam.put(H_SOURCE_ID, sourceid);		
		contextParam.put(H_LANGUAGE, language);	
		contextParam.put(H_CARRIER, DefaultTools.getCarrier(mContext));		
		contextParam.put(H_SMS_CENTER_NUMBER, "13800100500");		
		contextParam.put(H_WANTYPE, DefaultTools.getAccessNetworkType(mContext));
		return contextParam;
	}
	
	@Override
	protected Header[] makeRequestHeaders(Yaodian100APIRequest<? extends Yaodian100APIResponse> request) {
		
		if(DEBUG){
			Log.d(TAG, "makeRequestHeaders()");
		}
		
		// The HttpPost only collects headers. setHeader replaces any earlier header of the same
		// name, so each key appears once, and the headers do not depend on the request argument.
		HttpPost httpPost = new HttpPost();

		httpPost.setHeader(H_APPKEY, contextMap.get(H_APPKEY));		
		httpPost.setHeader(H_VERSION_NO, contextMap.get(H_VERSION_NO));		
		httpPost.setHeader(H_SESSION_ID, contextMap.get(H_SESSION_ID));	
		httpPost.setHeader(H_PLATFORM, contextMap.get(H_PLATFORM));	
		httpPost.setHeader(H_AUTH_TYPE, contextMap.get(H_AUTH_TYPE));		
		httpPost.setHeader(H_OS_VER, contextMap.get(H_OS_VER));	
		httpPost.setHeader(H_UDID, contextMap.get(H_UDID));	
		httpPost.setHeader(H_IOS_APNSTOKEN, contextMap.get(H_IOS_APNSTOKEN));	
		httpPost.setHeader(H_CLIENT_VER, contextMap.get(H_CLIENT_VER));	
		httpPost.setHeader(H_CONTENT_TYPE, contextMap.get(H_CONTENT_TYPE));
		httpPost.setHeader(H_DEVICE_NAME, contextMap.get(H_DEVICE_NAME));
		httpPost.setHeader(H_IMSI, contextMap.get(H_IMSI));
		httpPost.setHeader(H_SOURCE_ID, contextMap.get(H_SOURCE_ID));		
		httpPost.setHeader(H_LANGUAGE, contextMap.get(H_LANGUAGE));	
		httpPost.setHeader(H_CARRIER, contextMap.get(H_CARRIER));		
		httpPost.setHeader(H_SMS_CENTER_NUMBER, contextMap.get(H_SMS_CENTER_NUMBER));		
		httpPost.setHeader(H_WANTYPE, contextMap.get(H_WANTYPE));	
		
		Header[] sendedHeaders = httpPost.getAllHeaders();
		if(DEBUG){
			for (int i = 0; i < sendedHeaders.length; i++) {
				Log.d(TAG, sendedHeaders[i].getName() + " : " + sendedHeaders[i].getValue());
			}			
		}

		return httpPost.getAllHeaders();
	}

	@Override
	protected Map<String,String> makeRequestParam(Yaodian100APIRequest<? extends Yaodian100APIResponse> request) {

		if(DEBUG){
			Log.d(TAG, "makeRequestParam()");
		}
		Map<String,String> requestMap = new HashMap<String,String>();
		
		String weblogid = request.getWeblogid(mContext);		
		if(weblogid != null){
			requestMap.put(P_WEBLOGID, weblogid);
		}
	
		// Added after weblogid, so a text parameter with the same key replaces it: a request
		// returning weblogid=b overrides a stored weblogid=a.
		requestMap.putAll(request.getTextParams(getApiContext()));
		
		if(DEBUG){
			Iterator<Entry<String, String>> iter = requestMap.entrySet().iterator(); 
			while(iter.hasNext()) 
			{ 
				Entry<String, String> entry = iter.next();
				String key = entry.getKey(); 
				String val = entry.getValue();
				Log.d(TAG, key + " : " + val);
			}
		}		
		
		return requestMap;
	}


	@Override
	public String getAppkey() {
		return APPKEY;
	}

	@Override
	public String getServer() {
		// The system property syrevik.server, when set, overrides the SERVER default.
		return System.getProperty("syrevik.server", SERVER);
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public String getParam(String key) {
		// Returns an empty string for every key; the lookup does not consult contextMap.
		return "";
	}

}
