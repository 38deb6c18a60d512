/*
 * Plain holder for a listed product's id, names, prices and image URL, all as text with no parsing
 * or checks. Each setter overwrites its field.
 */
package com.syrevik.app.pojo;

/**
 * One product of a category or search result list. Prices are kept as text.
 */
public class BasicProductInfo {

	private String id;
	private String name;
	private String promoteName;
	private String listPrice;
	private String shelfPrice;
	/**
	 * Stored as given; nothing here checks that it is a complete URL.
	 */
	private String imgUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPromoteName() {
		return promoteName;
	}

	public void setPromoteName(String promoteName) {
		this.promoteName = promoteName;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public String getShelfPrice() {
		return shelfPrice;
	}

	public void setShelfPrice(String shelfPrice) {
		this.shelfPrice = shelfPrice;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
