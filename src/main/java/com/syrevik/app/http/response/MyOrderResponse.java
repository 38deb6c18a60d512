/*
 * Response holding three independent order lists. orders starts null, while oneMonthOrders and
 * historyOrders start as empty lists, so their getters return non-null values unless a setter
 * replaces them with null. Nothing in this class copies entries from orders into the other two
 * lists.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.MyOrderBean;

import java.util.ArrayList;

public class MyOrderResponse extends Yaodian100APIResponse {

	private ArrayList<MyOrderBean> orders;

	private ArrayList<MyOrderBean> oneMonthOrders = new ArrayList<MyOrderBean>();
	private ArrayList<MyOrderBean> historyOrders = new ArrayList<MyOrderBean>();

	public ArrayList<MyOrderBean> getOneMonthOrders() {
		return oneMonthOrders;
	}

	public void setOneMonthOrders(ArrayList<MyOrderBean> oneMonthOrders) {
		this.oneMonthOrders = oneMonthOrders;
	}

	public ArrayList<MyOrderBean> getHistoryOrders() {
		return historyOrders;
	}

	public void setHistoryOrders(ArrayList<MyOrderBean> historyOrders) {
		this.historyOrders = historyOrders;
	}
        public ArrayList<MyOrderBean> getOrders() {
            return orders;
        }
        public void setOrders(ArrayList<MyOrderBean> orders) {
            this.orders = orders;
        }
}
