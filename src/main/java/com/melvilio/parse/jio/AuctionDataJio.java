/*
 * Extends BasicJio's error code, message and data with an untyped auction list and an int total.
 */
package com.melvilio.parse.jio;

import java.util.List;

public class AuctionDataJio extends BasicJio{


	private static final long serialVersionUID = 1L;
	private List auctionList;
	/**
	 * Set on its own; nothing here ties it to auctionList's size.
	 */
	private int total;
	public List getAuctionList() {
		return auctionList;
	}
	public void setAuctionList(List auctionList) {
		this.auctionList = auctionList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
