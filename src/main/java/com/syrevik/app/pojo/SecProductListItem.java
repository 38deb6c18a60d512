/*
 * Holds the data for one entry of a product list as strings: a product id, productImaeurl, a name,
 * limit and member prices, start and end times, num and phase. Each value is set and read through
 * a plain accessor.
 */
package com.syrevik.app.pojo;

/**
 * 抢购商品的数据
 */
public class SecProductListItem {

	private String productId;
	
	private String productImaeurl;
	
	private String productName;
	
	/**
	 * Both prices are stored as given; this class does not parse or compare them.
	 */
	private String limitPrice;
	
	private String memberPrice;
	
	/**
	 * The start and end times are free text; nothing here checks their format or that the start
	 * comes before the end.
	 */
	private String startTime;
	
	private String endTime;
	
	/**
	 * num and phase are stored as-is, without any parsing or range check.
	 */
	private String num;
	
	private String phase;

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

	public String getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}
	
	
}
