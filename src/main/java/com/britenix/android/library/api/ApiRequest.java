/*
 * Describes one API call. Its URL and text parameters are built from a caller-supplied context,
 * the response is parsed into the given class, and as a CacheAble the request can take part in
 * caching.
 */
package com.britenix.android.library.api;

import com.britenix.android.library.cache.CacheAble;

import java.util.Map;

public interface ApiRequest<T extends ApiResponse, C extends ApiContext> extends CacheAble {

	/**
	 * 请求的url，根据上下文获取，上下文信息（ApiContext）由使用者构造，
	 * 
	 * @param context
	 * @return
	 */
	public String getRequestURL(C context);

	/**
	 * 文本请求参数
	 * 
	 * @return
	 */
	public Map<String, String> getTextParams(C context);

	/**
	 * 包含的响应类类型，返回的数据将自动解析成该类型数据对象
	 * 
	 * @return
	 */
	public Class<T> getResponseClass();

	/**
	 * 返回使用的请求类类型
	 * 
	 * @return
	 */
	public Class<?> getHttpRequestClass();

}
