/*
 * Holds a gift's name with its spec ID and product ID as strings, through plain getters and
 * setters; every field is null until set.
 */
package com.syrevik.app.pojo;

public class GiftBean {

    private String giftName;
    private String giftSpecId;
    private String giftProductId;
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getGiftProductId() {
		return giftProductId;
	}
	public void setGiftProductId(String giftProductId) {
		this.giftProductId = giftProductId;
	}
	public String getGiftSpecId() {
		return giftSpecId;
	}
	public void setGiftSpecId(String giftSpecId) {
		this.giftSpecId = giftSpecId;
	}
    
    
}
