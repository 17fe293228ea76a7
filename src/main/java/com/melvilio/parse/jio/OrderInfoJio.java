/*
 * One deal record shown on the home page, stored as Serializable strings: sort name, phone number,
 * price, weight, trade time and role name.
 */
package com.melvilio.parse.jio;

import java.io.Serializable;

/**
 * 首页的一条成交记录
 */
public class OrderInfoJio implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nsortName;
	/**
	 * The full number is stored; StringUtils.hideMobileNumber can mask its middle four digits for
	 * display.
	 */
	private String phoneNumber;
	/**
	 * Price, weight and trade time stay strings, so sorting or summing them needs parsing first.
	 */
	private String price;
	private String weight;
	private String tradeTime;
	private String roleName;

	public String getNsortName() {
		return nsortName;
	}
	public void setNsortName(String nsortName) {
		this.nsortName = nsortName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getTradeTime() {
		return tradeTime;
	}
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
