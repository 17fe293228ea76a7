/*
 * Holds the logged-in user's profile together with the login reply: result code and message,
 * account and password, contact and company details, flags, state and three balances. errorCode
 * starts at -999 until a reply sets it. toString prints every field except the password.
 */
package com.melvilio.model;

/**
 * 当前登录用户
 */
public class UserEntity {

	/**
	 * -999 means no login answer has come back yet.
	 */
	private int errorCode = -999;
	/**
	 * The text that comes back with errorCode.
	 */
	private String message;
	private String loginId;
	private String username;
	private String password;
	private String nickName;
	private String mobilePhone;
	private String phone;
	private String address;
	private String province;
	private String city;
	private String companyName;
	private String companyUrl;
	private String email;
	private String fax;
	private String sorts;
	/**
	 * Setter-assigned without "this.", because the parameter name differs from the field only in
	 * case.
	 */
	private String QIBValue;
	private String licenseID;
	/**
	 * The getter is isVal() and the setter setIsVal, so bean tools that derive property names from
	 * accessors see two different names.
	 */
	private boolean isVal;
	private boolean isSuperUser;
	/**
	 * Has a setter only; nothing in this class reads it except toString.
	 */
	private int currentState;
	/**
	 * Balances are binary doubles, so e.g. 0.1 + 0.2 gives 0.30000000000000004; round when
	 * displaying or comparing.
	 */
	private double realMoney;
	private double usefulMoney;
	private double freezeMoney;

	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getSorts() {
		return sorts;
	}
	public void setSorts(String sorts) {
		this.sorts = sorts;
	}
	public String getQIBValue() {
		return QIBValue;
	}
	public void setQIBValue(String qIBValue) {
		QIBValue = qIBValue;
	}
	public void setLicenseID(String licenseID) {
		this.licenseID = licenseID;
	}
	public boolean isVal() {
		return isVal;
	}
	public void setIsVal(boolean isVal) {
		this.isVal = isVal;
	}
	public void setIsSuperUser(boolean isSuperUser) {
		this.isSuperUser = isSuperUser;
	}
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}
	public double getRealMoney() {
		return realMoney;
	}
	public void setRealMoney(double realMoney) {
		this.realMoney = realMoney;
	}
	public double getUsefulMoney() {
		return usefulMoney;
	}
	public void setUsefulMoney(double usefulMoney) {
		this.usefulMoney = usefulMoney;
	}
	public double getFreezeMoney() {
		return freezeMoney;
	}
	public void setFreezeMoney(double freezeMoney) {
		this.freezeMoney = freezeMoney;
	}

	/**
	 * Lists every field except password, in declaration order.
	 */
	@Override
	public String toString() {
		return "UserEntity [errorCode=" + errorCode + ", message=" + message
				+ ", loginId=" + loginId + ", username=" + username
				+ ", nickName=" + nickName + ", mobilePhone=" + mobilePhone
				+ ", phone=" + phone + ", address=" + address + ", province="
				+ province + ", city=" + city + ", companyName=" + companyName
				+ ", companyUrl=" + companyUrl + ", email=" + email + ", fax="
				+ fax + ", sorts=" + sorts + ", QIBValue=" + QIBValue
				+ ", licenseID=" + licenseID + ", isVal=" + isVal
				+ ", isSuperUser=" + isSuperUser + ", currentState="
				+ currentState + ", realMoney=" + realMoney + ", usefulMoney="
				+ usefulMoney + ", freezeMoney=" + freezeMoney + "]";
	}
}
