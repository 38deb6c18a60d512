/*
 * Holds a brand recommendation detail answer: one BrandRec and the recommendation type text.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.BrandRec;

public class GetBrandRecDetailResponse extends Yaodian100APIResponse {

	private String recType;
	private BrandRec brandRec;

	public void setRecType(String recType) {
		this.recType = recType;
	}

	public BrandRec getBrandRec() {
		return brandRec;
	}

	public void setBrandRec(BrandRec brandRec) {
		this.brandRec = brandRec;
	}
}
