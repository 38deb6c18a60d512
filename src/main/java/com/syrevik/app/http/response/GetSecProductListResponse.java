/*
 * Response pairing a list of SecProductListItem objects with a genTime string. Both start null and
 * are only filled through their setters. genTime is kept as raw text, so callers parse it if
 * needed.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.SecProductListItem;

import java.util.ArrayList;

public class GetSecProductListResponse extends Yaodian100APIResponse {

	private ArrayList<SecProductListItem> productListItems;

	private String genTime;

	public ArrayList<SecProductListItem> getProductListItems() {
		return productListItems;
	}

	public void setProductListItems(ArrayList<SecProductListItem> productListItems) {
		this.productListItems = productListItems;
	}

	public String getGenTime() {
		return genTime;
	}

	public void setGenTime(String genTime) {
		this.genTime = genTime;
	}
}
