/*
 * Response wrapping a list of RecCategoryItem objects. The field is not initialised, so it reads
 * as null until the setter assigns a list.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.RecCategoryItem;

import java.util.ArrayList;

public class GetRecCatalogResponse extends Yaodian100APIResponse {

	private ArrayList<RecCategoryItem> recCategoryItems;

	public ArrayList<RecCategoryItem> getRecCategoryItems() {
		return recCategoryItems;
	}

	public void setRecCategoryItems(ArrayList<RecCategoryItem> recCategoryItems) {
		this.recCategoryItems = recCategoryItems;
	}
}
