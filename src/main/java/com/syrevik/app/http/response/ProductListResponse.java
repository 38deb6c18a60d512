/*
 * Holds one list of BasicProductInfo from a product list answer. The total size is kept as text,
 * which nothing here parses.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.BasicProductInfo;

import java.util.ArrayList;

public class ProductListResponse extends Yaodian100APIResponse {

	private String totalSize;
	private ArrayList<BasicProductInfo> products;

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public ArrayList<BasicProductInfo> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<BasicProductInfo> products) {
		this.products = products;
	}
}
