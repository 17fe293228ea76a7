/*
 * Plain data holder for device identifiers, phone number, OS name and version, a token key and the
 * app version, with no logic of its own.
 */
package com.melvilio.model;

/**
 * 设备与客户端信息，随每个请求的 auth 发送
 */
public class AppInfoEntity {

	private String imei;
	private String imsi;
	private String phoneNumber;
	private String clientOS;
	private String osVersion;
	private String tokenKey;
	/**
	 * Unlike every other field here, the app version is an int, not a String.
	 */
	private int appVersion;

	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getClientOS() {
		return clientOS;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getTokenKey() {
		return tokenKey;
	}
	public int getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}
}
