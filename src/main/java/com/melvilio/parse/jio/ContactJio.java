/*
 * Contact details of the other trade party as a BasicJio subclass: two ids, user and company name,
 * two phone numbers and an address, all stored as strings.
 */
package com.melvilio.parse.jio;

/**
 * 交易对方的联系方式
 */
public class ContactJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	/**
	 * memberId and loginInfoId are stored independently; setting one does not change the other.
	 */
	private String memberId;
	private String loginInfoId;
	private String userName;
	private String companyName;
	/**
	 * tel and mobile are kept apart; neither falls back to the other when it is null.
	 */
	private String tel;
	private String mobile;
	private String address;

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setLoginInfoId(String loginInfoId) {
		this.loginInfoId = loginInfoId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
