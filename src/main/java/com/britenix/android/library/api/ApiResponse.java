package com.britenix.android.library.api;

/**
 * Base of every parsed response. The parser sets success; ApiClient reads it to call onSuccess or
 * onFail.
 */
public class ApiResponse {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
