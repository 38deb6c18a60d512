/*
 * Response carrying the order's product and gift lists plus an OrderDetailsBean. Both lists start
 * empty, so reading them without any setter call yields empty lists rather than null. The bean has
 * no default and stays null until setOrderDetailsBean runs. Setters replace a list object outright
 * instead of adding to it.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.OrderDetailsBean;
import com.syrevik.app.pojo.Product;

import java.util.ArrayList;

public class OrderDetailsResponse extends Yaodian100APIResponse {

	private ArrayList<Product> productList = new ArrayList<Product>();// 购物清单
	private ArrayList<Product> giftList = new ArrayList<Product>();// 赠品清单
	private OrderDetailsBean orderDetailsBean;

	public ArrayList<Product> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}

	public ArrayList<Product> getGiftList() {
		return giftList;
	}

	public void setGiftList(ArrayList<Product> giftList) {
		this.giftList = giftList;
	}

        public OrderDetailsBean getOrderDetailsBean() {
            return orderDetailsBean;
        }

        public void setOrderDetailsBean(OrderDetailsBean orderDetailsBean) {
            this.orderDetailsBean = orderDetailsBean;
        }
}
