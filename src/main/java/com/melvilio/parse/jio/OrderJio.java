/*
 * One page of OrderEntity rows with a total count. toString prints both and relies on each
 * entity's own toString for the list.
 */
package com.melvilio.parse.jio;

import com.melvilio.model.OrderEntity;

import java.util.List;

public class OrderJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	private List<OrderEntity> orderList;
	/**
	 * Set independently of orderList, so it need not match the list size.
	 */
	private int total;

	public List<OrderEntity> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<OrderEntity> orderList) {
		this.orderList = orderList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "OrderJio [orderList=" + orderList + ", total=" + total + "]";
	}
}
