/*
 * Holds the OrderInfo that an order submission answer returns.
 */
package com.syrevik.app.http.response;

import com.syrevik.app.pojo.OrderInfo;

public class SubmitOrderResponse extends Yaodian100APIResponse {

	private OrderInfo orderInfo;

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
}
