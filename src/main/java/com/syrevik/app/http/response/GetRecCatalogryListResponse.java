/*
 * Response holding a list of RecCatalogryListItem objects, together with the inherited result
 * fields. Unlike some sibling responses, the list is not pre-created and is null until set.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.RecCatalogryListItem;

import java.util.ArrayList;

public class GetRecCatalogryListResponse extends Yaodian100APIResponse {
	/**
	 * 片子分类列表
	 */
	private ArrayList<RecCatalogryListItem> recCatalogryListItems;

	public ArrayList<RecCatalogryListItem> getRecCatalogryListItems() {
		return recCatalogryListItems;
	}

	public void setRecCatalogryListItems(ArrayList<RecCatalogryListItem> recCatalogryListItems) {
		this.recCatalogryListItems = recCatalogryListItems;
	}
}
