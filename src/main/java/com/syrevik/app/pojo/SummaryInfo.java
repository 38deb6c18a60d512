/*
 * Carries the amounts for an order summary as strings: a subtotal, carriage, poundage, three
 * cheap* deductions, accountPay and totalsum. The values are set through the eight-argument
 * constructor or through setters.
 */
package com.syrevik.app.pojo;

public class SummaryInfo {

	private String subtotal;
	private String carriage;
	private String poundage;//手续费
	private String cheapdiscount;
	private String cheapcoupon;
	private String cheapbonus;
	private String accountPay;
	/**
	 * totalsum is stored as given; nothing in this class computes it from the other amounts.
	 */
	private String totalsum;
	
	
	/**
	 * Leaves all eight amounts null until their setters run.
	 */
	public SummaryInfo() {
		super();
	}
	
	/**
	 * Arguments map by position in the same order as the fields. Since all are Strings, a
	 * misordered call still compiles.
	 */
	public SummaryInfo(String subtotal, String carriage, String poundage,
			String cheapdiscount, String cheapcoupon, String cheapbonus,
			String accountPay, String totalsum) {
		super();
		this.subtotal = subtotal;
		this.carriage = carriage;
		this.poundage = poundage;
		this.cheapdiscount = cheapdiscount;
		this.cheapcoupon = cheapcoupon;
		this.cheapbonus = cheapbonus;
		this.accountPay = accountPay;
		this.totalsum = totalsum;
	}


	public String getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}
	public String getCarriage() {
		return carriage;
	}
	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}
	public String getPoundage() {
		return poundage;
	}
	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}
	public String getCheapdiscount() {
		return cheapdiscount;
	}
	public void setCheapdiscount(String cheapdiscount) {
		this.cheapdiscount = cheapdiscount;
	}
	public String getCheapcoupon() {
		return cheapcoupon;
	}
	public void setCheapcoupon(String cheapcoupon) {
		this.cheapcoupon = cheapcoupon;
	}
	public String getCheapbonus() {
		return cheapbonus;
	}
	public void setCheapbonus(String cheapbonus) {
		this.cheapbonus = cheapbonus;
	}
	public String getAccountPay() {
		return accountPay;
	}
	public void setAccountPay(String accountPay) {
		this.accountPay = accountPay;
	}
	public String getTotalsum() {
		return totalsum;
	}
	public void setTotalsum(String totalsum) {
		this.totalsum = totalsum;
	}
	
	
}
