/*
 * Holds one checkout summary: goods and gift lists of ShopCarGoodsItemInfo, an AddressInfo,
 * payment types as strings and a SummaryInfo subtotal. The accessors store and return these
 * objects as given, with no copying or checks, and each field is null until set.
 */
package com.syrevik.app.pojo;

import java.util.List;

public class AccountingCenter{
    /**
     * Main item list, kept apart from giftItems though both use the same type.
     */
    private List<ShopCarGoodsItemInfo> goodsItems;
    //赠品信息
    private List<ShopCarGoodsItemInfo> giftItems;
    //收货地址
    private AddressInfo addressInfo;
    //付款方式
    private List<String> payTypes;
    //小计
    private SummaryInfo summaryInfo;
    
	public List<ShopCarGoodsItemInfo> getGoodsItems() {
		return goodsItems;
	}
	public void setGoodsItems(List<ShopCarGoodsItemInfo> goodsItems) {
		this.goodsItems = goodsItems;
	}
	public List<ShopCarGoodsItemInfo> getGiftItems() {
		return giftItems;
	}
	public void setGiftItems(List<ShopCarGoodsItemInfo> giftItems) {
		this.giftItems = giftItems;
	}
	public AddressInfo getAddressInfo() {
		return addressInfo;
	}
	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}
	public List<String> getPayTypes() {
		return payTypes;
	}
	public void setPayTypes(List<String> payTypes) {
		this.payTypes = payTypes;
	}
	public SummaryInfo getSummaryInfo() {
		return summaryInfo;
	}
	public void setSummaryInfo(SummaryInfo summaryInfo) {
		this.summaryInfo = summaryInfo;
	}
    
    
}
