/*
 * Flat holder for one resource listing, extending BasicJio's error code, message and data. Every
 * instance field, including price, weight and the status codes, is a String, so any numeric
 * parsing or range checking is left to the caller. Apart from TEL, which starts as "0", all fields
 * start null. toString is inherited from BasicJio, so printing an instance shows only the three
 * inherited fields.
 */
package com.melvilio.parse.jio;

public class ResourceInfoJio extends BasicJio{

	private static final long serialVersionUID = 1L;
	

	private String resourceId;//信息ID
	private String spec;//规格
	/**
	 * Price and weight are both text; summing or comparing them needs parsing, and a null or
	 * non-numeric value would fail there.
	 */
	private String price;//价格
	private String materials;//材质
	private String yieldly;//产地
	private String Discuss;//讨论理由
	/**
	 * Holds the code as a string, so compare against "0", "1" or "2", not ints.
	 */
	private String status;//资源状态0：未审核；1：通过2：不通过
	private String YsIndex;//资源质量指数
	private String nsortName;//取前端名称
	/**
	 * A second state field beside status with its own code set; nothing here keeps the two
	 * consistent.
	 */
	private String currentState;//当前资源状态 5: 审核未通过 4:审核通过3:已提交待审核
	private String isTradeNotice;//交易人电话与公司信息是否公开0:未设，1：已设
	/**
	 * Province and city are kept as plain name strings, with no id field beside them.
	 */
	private String provinceName;
	private String cityName;
	private String countType;//结算方式
	private String cangku;//交货仓库
	private String mobile;//手机
	private String weight;//重量
	private String dxId;
	/**
	 * ClientInfoID and LoginInfoID are separate identifiers; LoginJio carries a LoginInfoID field
	 * of the same name.
	 */
	private String ClientInfoID;//用户ID
	private String LoginInfoID;//登陆ID
	private String YieldlyTel;//产地联系方式
	/**
	 * The only field with a non-null default; getTEL returns "0" until setTEL is called.
	 */
	private String TEL="0";
	/**
	 * A string, not a date type, so its format is whatever the setter was given.
	 */
	private String historyDate;//添加时间
	
	
	public String getTEL() {
		return TEL;
	}
	public void setTEL(String tel) {
		TEL = tel;
	}
	public String getYieldlyTel() {
		return YieldlyTel;
	}
	public void setYieldlyTel(String yieldlyTel) {
		YieldlyTel = yieldlyTel;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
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
	public String getCountType() {
		return countType;
	}
	public void setCountType(String countType) {
		this.countType = countType;
	}
	public String getCangku() {
		return cangku;
	}
	public void setCangku(String cangku) {
		this.cangku = cangku;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getDxId() {
		return dxId;
	}
	public void setDxId(String dxId) {
		this.dxId = dxId;
	}
	public String getClientInfoID() {
		return ClientInfoID;
	}
	public void setClientInfoID(String clientInfoID) {
		ClientInfoID  = clientInfoID;
	}
	public String getDiscuss() {
		return Discuss;
	}
	public void setDiscuss(String discuss) {
		Discuss = discuss;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getYsIndex() {
		return YsIndex;
	}
	public void setYsIndex(String ysIndex) {
		YsIndex = ysIndex;
	}
	public String getNsortName() {
		return nsortName;
	}
	public void setNsortName(String nsortName) {
		this.nsortName = nsortName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getMaterials() {
		return materials;
	}
	public void setMaterials(String materials) {
		this.materials = materials;
	}
	public String getYieldly() {
		return yieldly;
	}
	public void setYieldly(String yieldly) {
		this.yieldly = yieldly;
	}
	public String getCurrentState() {
		return currentState;
	}
	public void setCurrentState(String current) {
		this.currentState = current;
	}
	public String getIsTradeNotice() {
		return isTradeNotice;
	}
	public void setIsTradeNotice(String isTradeNotice) {
		this.isTradeNotice = isTradeNotice;
	}
	public String getLoginInfoID() {
		return LoginInfoID;
	}
	public void setLoginInfoID(String loginInfoID) {
		LoginInfoID = loginInfoID;
	}
	public String getHistoryDate() {
		return historyDate;
	}
	public void setHistoryDate(String historyDate) {
		this.historyDate = historyDate;
	}
	
}
