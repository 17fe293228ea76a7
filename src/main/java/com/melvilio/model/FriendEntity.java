/*
 * Serializable record of one business contact: account ids, names, company and location, a remark,
 * team, the friend-request state, last time, unread count and an optional linked resource. State
 * and resourceId are coded strings, with the meanings given in the class comment. toString prints
 * every field for logging.
 */
package com.melvilio.model;

import java.io.Serializable;

/**
 * 商友；state "0" = 已发出请求，"1" = 收到请求；resourceId "0" = 不是超市询盘
 */
public class FriendEntity implements Serializable {

	/**
	 * A fixed serialVersionUID lets older serialized instances still be read after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String loginInfoID;
	private String mobilePhone;
	private String name;
	private String nickName;
	private String companyName;
	private String provinceName;
	private String cityName;
	private String address;
	private String remark;
	private String sorts;
	private int teamID;
	/**
	 * Compare with equals against "0" or "1"; any other value, or null, matches neither request
	 * direction.
	 */
	private String state;
	private long time;
	/**
	 * A plain counter with no bounds check, so a negative value is accepted as set.
	 */
	private int unRead;
	/**
	 * New instances start at "0", not null, so equals checks on it work before any setter runs.
	 */
	private String resourceId = "0";

	public void setId(int id) {
		this.id = id;
	}
	public String getLoginInfoID() {
		return loginInfoID;
	}
	public void setLoginInfoID(String loginInfoID) {
		this.loginInfoID = loginInfoID;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSorts() {
		return sorts;
	}
	public void setSorts(String sorts) {
		this.sorts = sorts;
	}
	public int getTeamID() {
		return teamID;
	}
	public void setTeamID(int teamID) {
		this.teamID = teamID;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getUnRead() {
		return unRead;
	}
	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	/**
	 * Lists every field in declaration order; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "FriendEntity [id=" + id + ", loginInfoID=" + loginInfoID
				+ ", mobilePhone=" + mobilePhone + ", name=" + name
				+ ", nickName=" + nickName + ", companyName=" + companyName
				+ ", provinceName=" + provinceName + ", cityName=" + cityName
				+ ", address=" + address + ", remark=" + remark
				+ ", sorts=" + sorts + ", teamID=" + teamID + ", state=" + state
				+ ", time=" + time + ", unRead=" + unRead
				+ ", resourceId=" + resourceId + "]";
	}
}
