/*
 * Holds a brand recommendation answer's Brand list and type. getBrands returns the stored list
 * itself, shared with callers.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.Brand;

import java.util.ArrayList;

public class GetBrandRecResponse extends Yaodian100APIResponse {

	private String recType;
	private ArrayList<Brand> brands;

	public void setRecType(String recType) {
		this.recType = recType;
	}

	public ArrayList<Brand> getBrands() {
		return brands;
	}

	public void setBrands(ArrayList<Brand> brands) {
		this.brands = brands;
	}
}
