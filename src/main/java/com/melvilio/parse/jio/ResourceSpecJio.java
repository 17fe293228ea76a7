/*
 * List of spec strings as a BasicJio payload; the getter returns the same list reference that was
 * set.
 */
package com.melvilio.parse.jio;

import java.util.List;

/**
 * 规格列表
 */
public class ResourceSpecJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	private List<String> dataList;

	public List<String> getDataList() {
		return dataList;
	}
	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}
}
