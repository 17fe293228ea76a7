/*
 * Extends BasicJio's error code, message and data with an untyped tender list and an int total.
 */
package com.melvilio.parse.jio;

import java.util.List;

public class TenderDataJio extends BasicJio{

	private static final long serialVersionUID = 1L;

	private List tenderList;
	/**
	 * Not computed from tenderList.
	 */
	private int total;
	
	public List getTenderList() {
		return tenderList;
	}
	public void setTenderList(List tenderList) {
		this.tenderList = tenderList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
