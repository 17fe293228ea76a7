/*
 * Tender row for the user's own tender list: it keeps every TenderInfoJio field and adds sort,
 * province and city names as plain strings with getters and setters. ZhaoBiaoJio holds a list of
 * these rows.
 */
package com.melvilio.model;

import com.melvilio.parse.jio.TenderInfoJio;

/**
 * 招标（我的招标）；status "1" 未发布，"2" 已发布，"3" 审核中
 */
public class ZhaoBiaoEntity extends TenderInfoJio {

	private static final long serialVersionUID = 1L;
	private String sortName;
	private String provinceName;
	private String cityName;

	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
