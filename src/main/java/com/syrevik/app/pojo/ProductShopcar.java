/*
 * Holds one row of the local shopcar table as text; the three-argument constructor fills the ids
 * and quantity but leaves productName null until setProductName is called.
 */
package com.syrevik.app.pojo;

/**
 * A row of the local shopcar table. qty is whole-number text.
 */
public class ProductShopcar {

	private String productId;
	private String productSpecId;
	/**
	 * A count such as "3" is held as text, so a caller that adds to it must parse it and then
	 * store the new text.
	 */
	private String qty;
	private String productName;

	public ProductShopcar() {
	}

	public ProductShopcar(String productId, String productSpecId, String qty) {
		this.productId = productId;
		this.productSpecId = productSpecId;
		this.qty = qty;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductSpecId() {
		return productSpecId;
	}

	public void setProductSpecId(String productSpecId) {
		this.productSpecId = productSpecId;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
