/*
 * Serializable delivery address made of twelve text fields. The no-argument constructor leaves
 * every field null for the setters to fill; the other constructor sets all twelve at once. Nothing
 * checks or trims values, so the caller decides which may be empty.
 */
package com.syrevik.app.pojo;

import java.io.Serializable;

/**
 * A delivery address. isDefault holds "Y" or "N"; ext (the phone extension) may stay null.
 */
public class AddressInfo implements Serializable {

	/**
	 * An explicit id keeps serialized copies readable after compatible changes to the class.
	 * Without it, the id would be computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * equals and hashCode aren't overridden, so two instances with the same addressId still differ
	 * as objects.
	 */
	private String addressId;
	private String receiver;
	private String province;
	private String city;
	private String district;
	private String address;
	private String zip;
	private String telarea;
	private String tel;
	private String mobileno;
	private String isDefault;
	private String ext;

	public AddressInfo() {
	}

	/**
	 * Parameters follow field order and all are String, so swapping two, such as tel and mobileno,
	 * compiles without complaint and stores the values in the wrong fields.
	 */
	public AddressInfo(String addressId, String receiver, String province,
			String city, String district, String address, String zip,
			String telarea, String tel, String mobileno, String isDefault,
			String ext) {
		this.addressId = addressId;
		this.receiver = receiver;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.zip = zip;
		this.telarea = telarea;
		this.tel = tel;
		this.mobileno = mobileno;
		this.isDefault = isDefault;
		this.ext = ext;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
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

	public String getMobileno() {
		return mobileno;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
