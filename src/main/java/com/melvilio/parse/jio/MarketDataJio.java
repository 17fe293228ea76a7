/*
 * Extends BasicJio's error code, message and data with an untyped resource list and an int total.
 */
package com.melvilio.parse.jio;

import java.util.List;

public class MarketDataJio extends BasicJio{

	private static final long serialVersionUID = 1L;
	private List resourceList;
	/**
	 * Not derived from resourceList.
	 */
	private int total;
	
	public List getResourceList() {
		return resourceList;
	}
	public void setResourceList(List resourceList) {
		this.resourceList = resourceList;
	}

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}
