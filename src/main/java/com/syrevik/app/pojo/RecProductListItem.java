package com.syrevik.app.pojo;

/**
 * A recommended product of a banner or weekly list, with the key of its recommendation.
 */
public class RecProductListItem extends RecCatalogryListItem {

	private String recKey;

	public void setRecKey(String recKey) {
		this.recKey = recKey;
	}
}
