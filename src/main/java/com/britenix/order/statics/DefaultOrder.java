/*
 * Holds one order's values as strings, which OrderSubmitDbHelper reads through the getters, and
 * the item list that generateItemdata turns into item elements. orderItemsList has only a setter,
 * and it must be set before generateItemdata runs, because that method iterates it.
 */
package com.britenix.order.statics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * An order as the statistics server receives it; its items become the item data.
 */
public class DefaultOrder {
	private String orderid;
	private String username;
	private String fullname;
	private String cellphone;
	private String province;
	private String city;
	private String county;
	private String address;
	private String amount;
	private String ordermessage;
	private String orderTime;
	/**
	 * Stored and returned as given; generateItemdata neither reads nor writes it.
	 */
	private String orderDetail;
	/**
	 * generateItemdata is the only reader of this list, and a null list there throws
	 * NullPointerException.
	 */
	private List<DefaultOrderItem> orderItemsList;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrdermessage() {
		return ordermessage;
	}

	public void setOrdermessage(String ordermessage) {
		this.ordermessage = ordermessage;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(String orderDetail) {
		this.orderDetail = orderDetail;
	}

	/**
	 * Keeps the reference it is given, so later changes to the list show up in the next
	 * generateItemdata.
	 */
	public void setOrderItemsList(List<DefaultOrderItem> orderItemsList) {
		this.orderItemsList = orderItemsList;
	}

	/**
	 * One item element per order item, each value URL-encoded in UTF-8 (an unset value is
	 * empty), e.g. "<item><code>1001</code><name>%E8%A1%AB</name><price>9.9</price>
	 * <quantity>2</quantity><color></color><size></size></item>". The caller wraps the result in
	 * list tags.
	 */
	public String generateItemdata() throws UnsupportedEncodingException {
		StringBuilder itemdata = new StringBuilder();
		// An empty list gives "", which the caller still wraps in list tags.
		for (DefaultOrderItem item : orderItemsList) {
			itemdata.append("<item>");
			// The elements always come in the same order: code, name, price, quantity, color,
			// size.
			appendElement(itemdata, "code", item.getCode());
			appendElement(itemdata, "name", item.getName());
			appendElement(itemdata, "price", item.getPrice());
			appendElement(itemdata, "quantity", item.getQuantity());
			appendElement(itemdata, "color", item.getColor());
			appendElement(itemdata, "size", item.getSize());
			itemdata.append("</item>");
		}
		return itemdata.toString();
	}

	/**
	 * The throws clause exists only because of the signature of URLEncoder.encode; UTF-8 is a
	 * charset every Java platform must support.
	 */
	private static void appendElement(StringBuilder itemdata, String name, String value)
			throws UnsupportedEncodingException {
		// Values are URL-encoded, not XML-escaped. For example, "a b<c" becomes "a+b%3Cc", so no
		// value can break the element markup around it.
		itemdata.append("<").append(name).append(">")
				.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"))
				.append("</").append(name).append(">");
	}
}
