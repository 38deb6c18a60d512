/*
 * Plain holder pairing a recKey with a keyword string, through getters and setters with no checks.
 */
package com.syrevik.app.pojo;

public class BrandRec {

	private String recKey;
	private String keyword;

	public String getRecKey() {
		return recKey;
	}

	public void setRecKey(String recKey) {
		this.recKey = recKey;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
