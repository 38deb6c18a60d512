/*
 * Response wrapping one ProductBean, which stays null until setProductBean is called.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.ProductBean;

public class ProductDetailsResponse extends Yaodian100APIResponse {
	/**
	 * 对应的实体类
	 */
	private ProductBean productBean;

	public ProductBean getProductBean() {
		return productBean;
	}

	public void setProductBean(ProductBean productBean) {
		this.productBean = productBean;
	}

}
