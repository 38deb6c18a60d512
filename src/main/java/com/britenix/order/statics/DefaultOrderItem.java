/*
 * Holds one order line as six text fields behind plain getters and setters, with no checks or
 * conversion. Price and quantity stay strings, so any sum or count needs the caller to parse them
 * first.
 */
package com.britenix.order.statics;

/**
 * One product or gift of a DefaultOrder.
 */
public class DefaultOrderItem {
	private String code;
	private String name;
	/**
	 * Stored exactly as given; nothing here rejects text that doesn't parse as a number.
	 */
	private String price;
	private String quantity;
	private String color;
	private String size;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
