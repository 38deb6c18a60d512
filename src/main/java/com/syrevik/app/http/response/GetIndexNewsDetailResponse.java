/*
 * Response wrapping a list of IndexNewsItemDetail objects. The field has no initial value, so the
 * getter returns null until setIndexNewsItemDetails runs.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.IndexNewsItemDetail;

import java.util.ArrayList;

public class GetIndexNewsDetailResponse extends Yaodian100APIResponse {

	private ArrayList<IndexNewsItemDetail> indexNewsItemDetails;

	public ArrayList<IndexNewsItemDetail> getIndexNewsItemDetails() {
		return indexNewsItemDetails;
	}

	public void setIndexNewsItemDetails(ArrayList<IndexNewsItemDetail> indexNewsItemDetails) {
		this.indexNewsItemDetails = indexNewsItemDetails;
	}
}
