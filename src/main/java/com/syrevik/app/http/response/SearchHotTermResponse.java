/*
 * Response wrapping a list of HotTerm entries. It starts as an empty list, so the getter returns
 * non-null unless the setter passes null.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.HotTerm;

import java.util.ArrayList;

public class SearchHotTermResponse extends Yaodian100APIResponse {
	/**
	 * 热搜关键词
	 */
	private ArrayList<HotTerm> hotTerms = new ArrayList<HotTerm>();

	public ArrayList<HotTerm> getHotTerms() {
		return hotTerms;
	}

	public void setHotTerms(ArrayList<HotTerm> hotTerms) {
		this.hotTerms = hotTerms;
	}
}
