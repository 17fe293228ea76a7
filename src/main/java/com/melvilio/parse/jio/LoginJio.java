package com.melvilio.parse.jio;

/**
 * Login reply; it inherits the error code, message and data fields, so every login result carries
 * them alongside the user fields.
 */
public class LoginJio extends BasicJio {

	/**
	 * Kept at 1L; changing it makes instances serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String LoginInfoID;
	private String UserName;
	private String NickName;
	private String UserIcon;
	private String Address;
	private String Province;
	private String City;
	private String CompanyName;
	private String CompanyUrl;
	private String Email;
	private String Phone;
	private String MobilePhone;
	private String Fax;
	private String Sorts;
	/**
	 * Held as an int, not a boolean, so callers test the returned number rather than true or
	 * false.
	 */
	private int IsVal;
	private String LicenseID;
	private String QIBValue;
	/**
	 * False until set.
	 */
	private boolean IsSuperUser;
	private int CurrentState;
	/**
	 * The money fields are doubles and start at 0.0.
	 */
	private double FreezeMoney;
	private double RealMoney;
	private double UsefulMoney;
	/**
	 * Held as a double although it carries whole-number codes; those compare exactly, e.g.
	 * getCertState() == 2.
	 */
	private double CertState;// 用户认证状态，0：未认证；1：认证中，2：认证通过，3：认证失败


	/**
	 * 用户登陆信息ID
	 * @return
	 */
	public String getLoginInfoID() {
		return LoginInfoID;
	}
	/**
	 * 用户登陆信息ID
	 * @param loginInfoID
	 */
	public void setLoginInfoID(String loginInfoID) {
		LoginInfoID = loginInfoID;
	}
	/**
	 * 用户名(用于登陆的账号，目前为手机号码)
	 * @return
	 */
	public String getUserName() {
		return UserName;
	}
	/**
	 * 用户名(用于登陆的账号，目前为手机号码)
	 * @param userName
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}
	/**
	 * 昵称
	 * @return
	 */
	public String getNickName() {
		return NickName;
	}
	/**
	 * 昵称
	 * @param nickName
	 */
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	/**
	 * 用户头像
	 * @return
	 */
	public String getUserIcon() {
		return UserIcon;
	}
	/**
	 * 用户头像
	 * @param userIcon
	 */
	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}
	/**
	 * 地址
	 * @return
	 */
	public String getAddress() {
		return Address;
	}
	/**
	 * 地址
	 * @param address
	 */
	public void setAddress(String address) {
		Address = address;
	}
	/**
	 * 省份
	 * @return
	 */
	public String getProvince() {
		return Province;
	}
	/**
	 * 省份
	 * @param province
	 */
	public void setProvince(String province) {
		Province = province;
	}
	/**
	 * 城市名
	 * @return
	 */
	public String getCity() {
		return City;
	}
	/**
	 * 城市名
	 * @param city
	 */
	public void setCity(String city) {
		City = city;
	}
	/**
	 * 公司名称
	 * @return
	 */
	public String getCompanyName() {
		return CompanyName;
	}
	/**
	 * 公司名称
	 * @param companyName
	 */
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	/**
	 * 公司网址
	 * @return
	 */
	public String getCompanyUrl() {
		return CompanyUrl;
	}
	/**
	 * 公司网址
	 * @param companyUrl
	 */
	public void setCompanyUrl(String companyUrl) {
		CompanyUrl = companyUrl;
	}
	/**
	 * 电子邮箱
	 * @return
	 */
	public String getEmail() {
		return Email;
	}
	/**
	 * 电子邮箱
	 * @param email
	 */
	public void setEmail(String email) {
		Email = email;
	}
	/**
	 * 联系电话
	 * @return
	 */
	public String getPhone() {
		return Phone;
	}
	/**
	 * 联系电话
	 * @param phone
	 */
	public void setPhone(String phone) {
		Phone = phone;
	}
	/**
	 * 手机号码
	 * @return
	 */
	public String getMobilePhone() {
		return MobilePhone;
	}
	/**
	 * 手机号码
	 * @param mobilePhone
	 */
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	/**
	 * 传真
	 * @return
	 */
	public String getFax() {
		return Fax;
	}
	/**
	 * 传真
	 * @param fax
	 */
	public void setFax(String fax) {
		Fax = fax;
	}
	/**
	 * 用户所选行业类别ID
	 * @return
	 */
	public String getSorts() {
		return Sorts;
	}
	/**
	 * 用户所选行业类别ID
	 * @param sorts
	 */
	public void setSorts(String sorts) {
		Sorts = sorts;
	}
	/**
	 * 是否认证通过
	 * @return
	 */
	public int isVal() {
		return IsVal;
	}
	/**
	 * 是否认证通过
	 * @param isVal
	 */
	public void setIsVal(int isVal) {
		IsVal = isVal;
	}
	/**
	 * 营业执照ID
	 * @return
	 */
	public String getLicenseID() {
		return LicenseID;
	}
	/**
	 * 营业执照
	 * @param licenseID
	 */
	public void setLicenseID(String licenseID) {
		LicenseID = licenseID;
	}
	/**
	 * 企业联合征信认证，IBI的值
	 * @return
	 */
	public String getQIBValue() {
		return QIBValue;
	}
	/**
	 * 企业联合征信认证，IBI的值
	 * @param qIBValue
	 */
	public void setQIBValue(String qIBValue) {
		QIBValue = qIBValue;
	}
	/**
	 * 是否管理员
	 * @return
	 */
	public boolean isSuperUser() {
		return IsSuperUser;
	}
	/**
	 * 是否管理员
	 * @param superUser
	 */
	public void setSuperUser(boolean superUser) {
		IsSuperUser = superUser;
	}
	/**
	 * 当前状态
	 * @return
	 */
	public int getCurrentState() {
		return CurrentState;
	}
	/**
	 * 当前状态
	 * @param currentState
	 */
	public void setCurrentState(int currentState) {
		CurrentState = currentState;
	}
	/**
	 * 冻结金额
	 * @return
	 */
	public double getFreezeMoney() {
		return FreezeMoney;
	}
	/**
	 * 冻结金额
	 * @param freezeMoney
	 */
	public void setFreezeMoney(double freezeMoney) {
		FreezeMoney = freezeMoney;
	}
	public double getRealMoney() {
		return RealMoney;
	}
	public void setRealMoney(double realMoney) {
		RealMoney = realMoney;
	}
	/**
	 * 可用资金
	 * @return
	 */
	public double getUsefulMoney() {
		return UsefulMoney;
	}
	/**
	 * 可用资金
	 * @param usefulMoney
	 */
	public void setUsefulMoney(double usefulMoney) {
		UsefulMoney = usefulMoney;
	}
	/**
	 * 用户认证状态，0：未认证；1：认证中，2：认证通过，3：认证失败
	 * @return
	 */
	public double getCertState() {
		return CertState;
	}
	/**
	 * 用户认证状态，0：未认证；1：认证中，2：认证通过，3：认证失败
	 * @param certState
	 */
	public void setCertState(double certState) {
		CertState = certState;
	}
	/**
	 * Begins with BasicJio's three-line text, then one bracketed line holding every login field,
	 * contact details and balances included.
	 */
	@Override
	public String toString() {
		return super.toString() + "LoginJio [loginInfoID=" + LoginInfoID
				+ ", userName=" + UserName + ", NickName=" + NickName
				+ ", UserIcon=" + UserIcon + ", Address=" + Address
				+ ", Province=" + Province + ", City=" + City
				+ ", CompanyName=" + CompanyName + ", CompanyUrl=" + CompanyUrl
				+ ", Email=" + Email + ", Phone=" + Phone + ", MobilePhone="
				+ MobilePhone + ", Fax=" + Fax + ", Sorts=" + Sorts
				+ ", IsVal=" + IsVal + ", LicenseID=" + LicenseID
				+ ", QIBValue=" + QIBValue + ", IsSuperUser=" + IsSuperUser
				+ ", CurrentState=" + CurrentState + ", FreezeMoney="
				+ FreezeMoney + ", RealMoney=" + RealMoney + ", UsefulMoney="
				+ UsefulMoney + ", CertState=" + CertState + "]";
	}
	
}
