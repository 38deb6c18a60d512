/*
 * Response wrapping a list of RecProductListItem objects. The getter returns null until
 * setRecProductListItems assigns a list, since no empty list is created up front.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.RecProductListItem;

import java.util.ArrayList;

public class GetRecProductListResponse extends Yaodian100APIResponse {

	private ArrayList<RecProductListItem> recProductListItems;

	public ArrayList<RecProductListItem> getRecProductListItems() {
		return recProductListItems;
	}

	public void setRecProductListItems(ArrayList<RecProductListItem> recProductListItems) {
		this.recProductListItems = recProductListItems;
	}
}
