package com.syrevik.app.http.response;

import com.syrevik.app.pojo.OrderDetailsBean;
import com.syrevik.app.pojo.Product;

import java.util.ArrayList;

public class OrderDetailsResponse extends Yaodian100APIResponse {

	/**
	 * Both lists start empty and are never null unless a setter passes null. orderDetailsBean
	 * starts null.
	 */
	private ArrayList<Product> proList = new ArrayList<Product>();// 购物清单
	private ArrayList<Product> gifList = new ArrayList<Product>();// 赠品清单
	private OrderDetailsBean orderDetailsBean;

	public ArrayList<Product> getProList() {
		return proList;
	}

	public void setProList(ArrayList<Product> proList) {
		this.proList = proList;
	}

	public ArrayList<Product> getGifList() {
		return gifList;
	}

	public void setGifList(ArrayList<Product> gifList) {
		this.gifList = gifList;
	}

        public OrderDetailsBean getOrderDetailsBean() {
            return orderDetailsBean;
        }

        public void setOrderDetailsBean(OrderDetailsBean orderDetailsBean) {
            this.orderDetailsBean = orderDetailsBean;
        }
}
