/*
 * One page of the user's own tenders as ZhaoBiaoEntity rows plus a total count. toString prints
 * both, using each row's toString.
 */
package com.melvilio.parse.jio;

import com.melvilio.model.ZhaoBiaoEntity;

import java.util.List;

public class ZhaoBiaoJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	private List<ZhaoBiaoEntity> zhaoBiaoList;
	/**
	 * Set apart from the list, so it need not equal its size.
	 */
	private int total;

	public List<ZhaoBiaoEntity> getZhaoBiaoList() {
		return zhaoBiaoList;
	}
	public void setZhaoBiaoList(List<ZhaoBiaoEntity> zhaoBiaoList) {
		this.zhaoBiaoList = zhaoBiaoList;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "ZhaoBiaoJio [zhaoBiaoList=" + zhaoBiaoList + ", total=" + total
				+ "]";
	}
}
