/*
 * Holds one order's details: header fields, the money parts, the receiver's address and phone
 * numbers, invoice text and the Product lines kept in bean. Every value is a string set and read
 * without parsing, so totals are never recomputed from the parts here. The product list is stored
 * by reference and can go straight to OrderDetailsAdapter, which binds a List of Product.
 */
package com.syrevik.app.pojo;

import java.util.ArrayList;

/**
 * The details of one order. Amounts are kept as text.
 */
public class OrderDetailsBean {

	private String orderId;
	private String orderDate;
	private String orderStatus;
	private String payType;
	/**
	 * Kept as given and not checked against logisticFee, useBonus, useCoupon, useDiscount or
	 * codFee. Any sum has to be worked out by the caller from these texts.
	 */
	private String totalPrice;
	private String logisticFee;
	private String useBonus;
	private String useCoupon;
	private String useDiscount;
	private String codFee;
	private String depositpay;
	private String sendName;
	private String telarea;
	private String tel;
	private String mobileNo;
	/**
	 * Province, city, district, address and zip follow the same split as AddressInfo, so values
	 * can be copied field by field.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	private String zip;
	private String invoicinfo;
	/**
	 * Despite its name, holds the order's Product lines. It is null until setBean is called, so
	 * code iterating it needs to check for null.
	 */
	private ArrayList<Product> bean;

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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getLogisticFee() {
		return logisticFee;
	}

	public void setLogisticFee(String logisticFee) {
		this.logisticFee = logisticFee;
	}

	public String getUseBonus() {
		return useBonus;
	}

	public void setUseBonus(String useBonus) {
		this.useBonus = useBonus;
	}

	public String getUseCoupon() {
		return useCoupon;
	}

	public void setUseCoupon(String useCoupon) {
		this.useCoupon = useCoupon;
	}

	public String getUseDiscount() {
		return useDiscount;
	}

	public void setUseDiscount(String useDiscount) {
		this.useDiscount = useDiscount;
	}

	public String getCodFee() {
		return codFee;
	}

	public void setCodFee(String codFee) {
		this.codFee = codFee;
	}

	public String getDepositpay() {
		return depositpay;
	}

	public void setDepositpay(String depositpay) {
		this.depositpay = depositpay;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getTelarea() {
		return telarea;
	}

	public void setTelarea(String telarea) {
		this.telarea = telarea;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getInvoicinfo() {
		return invoicinfo;
	}

	public void setInvoicinfo(String invoicinfo) {
		this.invoicinfo = invoicinfo;
	}

	public ArrayList<Product> getBean() {
		return bean;
	}

	/**
	 * Stores the list itself, not a copy; changes through either reference are seen by both.
	 */
	public void setBean(ArrayList<Product> bean) {
		this.bean = bean;
	}
}
