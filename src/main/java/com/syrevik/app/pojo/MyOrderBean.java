/*
 * Plain holder for one order of a list; every field is text, overwritten unchecked by its setter.
 * The state comes as an id and a text, and the type likewise. Each value of a pair is set on its
 * own, so nothing keeps the two in step.
 */
package com.syrevik.app.pojo;

/**
 * One order of the user's order list.
 */
public class MyOrderBean {

	private String orderId;
	private String orderDate;
	private String price;
	private String payType;
	private String orderStateId;
	private String orderStatus;
	private String typeId;
	private String type;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * The price stays text; comparing or adding prices needs parsing by the caller.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderStateId() {
		return orderStateId;
	}

	public void setOrderStateId(String orderStateId) {
		this.orderStateId = orderStateId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
