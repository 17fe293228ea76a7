/*
 * One auction session as a BasicJio subclass, held in sixteen string fields with plain setters and
 * mostly plain getters. No field is validated or converted, so every value comes back exactly as
 * it was set, null included.
 */
package com.melvilio.parse.jio;

/**
 * 拍卖场次
 */
public class AuctionInfoJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	private String auctionCode;
	/**
	 * auctionState and status are separate fields; neither is derived from or kept in step with
	 * the other.
	 */
	private String auctionState;
	/**
	 * Start time stays text; any parsing or comparison is left to the caller.
	 */
	private String beginTime;
	private String nsortName;
	private String spec;
	private String materials;
	/**
	 * Price and weight are strings, so arithmetic on them needs parsing first and can fail on
	 * non-numeric text.
	 */
	private String price;
	private String weight;
	private String yieldly;
	private String jiliangType;
	private String fudu;
	private String fukuanShiJian;
	private String cangku;
	private String address;
	private String status;
	/**
	 * Kept as a string like the rest, even though it reads as an index.
	 */
	private String sellerQualityIndex;

	public String getAuctionCode() {
		return auctionCode;
	}
	public void setAuctionCode(String auctionCode) {
		this.auctionCode = auctionCode;
	}
	public String getAuctionState() {
		return auctionState;
	}
	public void setAuctionState(String auctionState) {
		this.auctionState = auctionState;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getNsortName() {
		return nsortName;
	}
	public void setNsortName(String nsortName) {
		this.nsortName = nsortName;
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
	public String getYieldly() {
		return yieldly;
	}
	public void setYieldly(String yieldly) {
		this.yieldly = yieldly;
	}
	public String getJiliangType() {
		return jiliangType;
	}
	public void setJiliangType(String jiliangType) {
		this.jiliangType = jiliangType;
	}
	public String getFudu() {
		return fudu;
	}
	public void setFudu(String fudu) {
		this.fudu = fudu;
	}
	public String getFukuanShiJian() {
		return fukuanShiJian;
	}
	public void setFukuanShiJian(String fukuanShiJian) {
		this.fukuanShiJian = fukuanShiJian;
	}
	public void setCangku(String cangku) {
		this.cangku = cangku;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSellerQualityIndex() {
		return sellerQualityIndex;
	}
	public void setSellerQualityIndex(String sellerQualityIndex) {
		this.sellerQualityIndex = sellerQualityIndex;
	}
}
