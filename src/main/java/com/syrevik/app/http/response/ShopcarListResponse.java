/*
 * Holds a shopping cart answer: the cart id, count, weight, cheap and sum as text, plus goods and
 * gift lists. Every getter returns the stored reference and every setter replaces it, so lists are
 * shared, never copied.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.ShopCarGoodsItemInfo;

import java.util.List;

public class ShopcarListResponse extends Yaodian100APIResponse {

	private String shopcartId;
	private String totalCount;
	private String totalWeight;
	/**
	 * Text like the totals; nothing here parses or checks it.
	 */
	private String cheap;
	private String totalSum;
	/**
	 * Goods and gifts use the same item type and are told apart only by which list holds them.
	 */
	private List<ShopCarGoodsItemInfo> goodsList;
	private List<ShopCarGoodsItemInfo> giftList;

	public String getShopcartId() {
		return shopcartId;
	}

	public void setShopcartId(String shopcartId) {
		this.shopcartId = shopcartId;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(String totalWeight) {
		this.totalWeight = totalWeight;
	}

	public String getCheap() {
		return cheap;
	}

	public void setCheap(String cheap) {
		this.cheap = cheap;
	}

	public String getTotalSum() {
		return totalSum;
	}

	public void setTotalSum(String totalSum) {
		this.totalSum = totalSum;
	}

	public List<ShopCarGoodsItemInfo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<ShopCarGoodsItemInfo> goodsList) {
		this.goodsList = goodsList;
	}

	public List<ShopCarGoodsItemInfo> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<ShopCarGoodsItemInfo> giftList) {
		this.giftList = giftList;
	}
}
