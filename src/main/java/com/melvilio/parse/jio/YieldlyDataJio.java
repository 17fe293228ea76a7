/*
 * Extends BasicJio's error code, message and data with an untyped yieldly list and an int total.
 */
package com.melvilio.parse.jio;

import java.util.List;

public class YieldlyDataJio extends BasicJio{
	
	private static final long serialVersionUID = 1L;
	private List yieldlyList;
	/**
	 * Kept apart from the list's size.
	 */
	private int total;
	
	public List getYieldlyList() {
		return yieldlyList;
	}
	public void setYieldlyDataJioList(List yieldlyList) {
		this.yieldlyList = yieldlyList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
