/*
 * Plain mutable holder: result starts false and title and desc start null. Each setter overwrites
 * without checks, so the last value set wins.
 */
package com.syrevik.app.http.response;

/**
 * The result, title and desc that every answer carries.
 */
public class QueryResult {

	private boolean result;
	private String title;
	private String desc;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
