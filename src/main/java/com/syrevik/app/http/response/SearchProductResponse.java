/*
 * Response combining a total count, category entries and product entries. Both lists start empty,
 * so they read as empty rather than null until replaced. totalSize is null until set.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.BasicProductInfo;
import com.syrevik.app.pojo.CategorySearchItem;

import java.util.ArrayList;

public class SearchProductResponse extends Yaodian100APIResponse {

	/**
	 * 搜索到记录总数
	 */
	private String totalSize;

	/**
	 * 产品分类列表
	 */
	private ArrayList<CategorySearchItem> categorySearchs = new ArrayList<CategorySearchItem>();

	/**
	 * 对应的产品列表
	 */
	private ArrayList<BasicProductInfo> products = new ArrayList<BasicProductInfo>();

	/**
	 * The total is kept as text, so callers must parse it to do arithmetic, and it may be null.
	 */
	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public ArrayList<CategorySearchItem> getCategorySearchs() {
		return categorySearchs;
	}

	public void setCategorySearchs(ArrayList<CategorySearchItem> categorySearchs) {
		this.categorySearchs = categorySearchs;
	}

	public ArrayList<BasicProductInfo> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<BasicProductInfo> products) {
		this.products = products;
	}
}
