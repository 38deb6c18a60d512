/*
 * Plain text holder for one recommended product of a channel, with no checks; RecProductListItem
 * extends it and adds a recommendation key, so a change to these fields reaches both types.
 */
package com.syrevik.app.pojo;

/**
 * A recommended product of a channel.
 */
public class RecCatalogryListItem {

	private String productId;
	private String productImaeurl;
	private String productName;
	/**
	 * The price is kept as text, exactly as set, with no parsing or format check.
	 */
	private String productPrice;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductImaeurl() {
		return productImaeurl;
	}

	public void setProductImaeurl(String productImaeurl) {
		this.productImaeurl = productImaeurl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
}
