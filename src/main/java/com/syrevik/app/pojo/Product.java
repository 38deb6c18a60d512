/*
 * Plain holder of one product line of an order's details, with every field kept as text and no
 * checks, parsing or defaults, so each getter returns null until its setter has run.
 */
package com.syrevik.app.pojo;

/**
 * A product line of an order's details.
 */
public class Product {

	private String productId;
	private String productName;
	private String productType;
	private String specid;
	private String specname;
	/**
	 * unitprice and amount stay as text just as they were set, so any sum or comparison must parse
	 * them first, and a non-numeric value is kept unchanged.
	 */
	private String unitprice;
	private String amount;
	private String productimaeurl;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setSpecid(String specid) {
		this.specid = specid;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProductimaeurl() {
		return productimaeurl;
	}

	public void setProductimaeurl(String productimaeurl) {
		this.productimaeurl = productimaeurl;
	}
}
