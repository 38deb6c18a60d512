/*
 * Response holding a list of IndexNewsItem objects. The getter returns null until a list is
 * assigned through the setter.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.IndexNewsItem;

import java.util.ArrayList;

public class GetIndexNewsResponse extends Yaodian100APIResponse{

	private ArrayList<IndexNewsItem> indexNewsItems;

	public ArrayList<IndexNewsItem> getIndexNewsItems() {
		return indexNewsItems;
	}

	public void setIndexNewsItems(ArrayList<IndexNewsItem> indexNewsItems) {
		this.indexNewsItems = indexNewsItems;
	}
}
