/*
 * Describes one line of a shopping cart: ids for the cart, product, spec and campaign, along with
 * name, category path, prices, quantity, image, stock and a cash-on-delivery flag, all as strings.
 * The values come either from the fifteen-argument constructor or from setters on an empty
 * instance. categoryPath stays one unsplit string here, unlike in ProductBean.
 */
package com.syrevik.app.pojo;

public class ShopCarGoodsItemInfo {
	private String productId;
	private String cartOrderProductId;
	private String unitPrice;
	private String productName;
	private String categoryPath;
	private String promoteName;
	private String totalPrice;
	private String number;
	private String cartId;
	private String imagePath;
	private String campaignId;
	private String productSpecName;
	private String productTp;
	private String productSpecId;
	private String specificationInventory;
	/**
	 * The constructor never sets this field, so it stays null unless setIsSupportCOD is called.
	 */
	private String isSupportCOD;
	
	
	public String getIsSupportCOD() {
		return isSupportCOD;
	}
	public void setIsSupportCOD(String isSupportCOD) {
		this.isSupportCOD = isSupportCOD;
	}
	public String getSpecificationInventory() {
		return specificationInventory;
	}
	public void setSpecificationInventory(String specificationInventory) {
		this.specificationInventory = specificationInventory;
	}
	/**
	 * Leaves every field null for the setters to fill in.
	 */
	public ShopCarGoodsItemInfo() {
		super();
	}
	/**
	 * Arguments bind by position, and the order differs from the field declaration order. Because
	 * every parameter is a String, swapping two arguments still compiles and silently stores
	 * values in the wrong fields.
	 */
	public ShopCarGoodsItemInfo(String cartId,
			String productId,
			String cartOrderProductId, String campaignId,
			String productName, String categoryPath,
			String promoteName, String productSpecName,
			String totalPrice, String unitPrice,
			String number, String imagePath, String productTp,
			String productSpecId,String specificationInventory) {
		super();
		this.cartId = cartId;
		this.productId = productId;
		this.cartOrderProductId = cartOrderProductId;
		this.campaignId = campaignId;
		this.productName = productName;
		this.categoryPath = categoryPath;
		this.promoteName = promoteName;
		this.productSpecName = productSpecName;
		// totalPrice and unitPrice are stored separately; nothing here derives the total from the
		// unit price and number.
		this.totalPrice = totalPrice;
		this.unitPrice = unitPrice;
		this.number = number;
		this.imagePath = imagePath;
		this.productTp=productTp;
		this.productSpecId=productSpecId;
		this.specificationInventory=specificationInventory;
	}
	
	
	public String getProductTp() {
		return productTp;
	}
	public void setProductTp(String productTp) {
		this.productTp = productTp;
	}
	public String getProductSpecId() {
		return productSpecId;
	}
	public void setProductSpecId(String productSpecId) {
		this.productSpecId = productSpecId;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getCartOrderProductId() {
		return cartOrderProductId;
	}
	public void setCartOrderProductId(String cartOrderProductId) {
		this.cartOrderProductId = cartOrderProductId;
	}
	public String getCampaignId() {
		return campaignId;
	}
	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getCategoryPath() {
		return categoryPath;
	}
	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}
	public String getPromoteName() {
		return promoteName;
	}
	public void setPromoteName(String promoteName) {
		this.promoteName = promoteName;
	}
	public String getProductSpecName() {
		return productSpecName;
	}
	public void setProductSpecName(String productSpecName) {
		this.productSpecName = productSpecName;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
}
