/*
 * Holds a catalog answer's CategoryItem list. The getter and setter pass the same ArrayList
 * through, uncopied.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.CategoryItem;

import java.util.ArrayList;

public class GetCatalogResponse extends Yaodian100APIResponse {

	private ArrayList<CategoryItem> categoryItems;

	public ArrayList<CategoryItem> getCategoryItems() {
		return categoryItems;
	}

	public void setCategoryItems(ArrayList<CategoryItem> categoryItems) {
		this.categoryItems = categoryItems;
	}
}
