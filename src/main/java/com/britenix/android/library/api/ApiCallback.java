package com.britenix.android.library.api;

/**
 * R is the parsed response type; onException receives no response object.
 */
public interface ApiCallback<R extends ApiResponse> {

	/**
	 * 服务器端返回正常，但返回的内容之后业务层面导致失败，比如登录时的用户名密码错误
	 * @param response
	 */
	public void onFail(R response);
	
	
	/**
	 * 服务器端返回正常，并且返回正确时调用
	 * @param response
	 */
	public void onSuccess(R response);
	
	
	/**
	 * 连接异常时调用
	 * @param exception
	 */
	public void onException(ApiException exception);
	
}
