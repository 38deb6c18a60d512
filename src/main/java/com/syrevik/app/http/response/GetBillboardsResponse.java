/*
 * Response holding a list of BillboardsItem objects. The list starts null and stays null until the
 * setter is called.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.BillboardsItem;

import java.util.ArrayList;

public class GetBillboardsResponse extends Yaodian100APIResponse {

	private ArrayList<BillboardsItem> recommendedItems;

	public ArrayList<BillboardsItem> getRecommendedItems() {
		return recommendedItems;
	}

	public void setRecommendedItems(ArrayList<BillboardsItem> recommendedItems) {
		this.recommendedItems = recommendedItems;
	}
}
