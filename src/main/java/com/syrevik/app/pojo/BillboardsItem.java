/*
 * Pairs a recid string with a list of BillboardsUrlItem entries; the getter hands back the stored
 * list itself, not a copy.
 */
package com.syrevik.app.pojo;

import java.util.ArrayList;

public class BillboardsItem {

    private String recid;
    private ArrayList<BillboardsUrlItem> urlItems;

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

	public ArrayList<BillboardsUrlItem> getUrlItems() {
		return urlItems;
	}

	public void setUrlItems(ArrayList<BillboardsUrlItem> urlItems) {
		this.urlItems = urlItems;
	}

}
