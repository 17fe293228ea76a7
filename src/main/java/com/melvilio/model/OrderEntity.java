/*
 * Serializable row of an order or resource list. It holds numeric ids and status, product
 * descriptors (kind, variety, spec, material), price, weight and discount, a location and several
 * timestamps, all the descriptive fields kept as Strings. ToBeConfirmOrderEntity extends it for
 * order details. toString prints every field for logging.
 */
package com.melvilio.model;

import java.io.Serializable;

/**
 * 订单 / 资源列表中的一条；status 没有读到时为 -1
 */
public class OrderEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id, resourceId and orderId are separate identifiers; the first two are ints, orderId is a
	 * String.
	 */
	private int id;
	private int resourceId;
	/**
	 * Starts at -1 so callers can tell a status that was never read from a real one; setStatus
	 * overwrites it.
	 */
	private int status = -1;
	/**
	 * A String here, unlike the int sortID in SortEntity, so comparing the two needs a conversion;
	 * it has a setter only.
	 */
	private String sortID;
	private String orderId;
	private String userId;
	/**
	 * The kind's name; nsortName below holds the variety name, matching SortEntity and
	 * NSortEntity.
	 */
	private String sortName;
	private String nsortName;
	private String spec;
	private String materials;
	/**
	 * Price, weight and discount are kept as received text; any arithmetic needs parsing by the
	 * caller, where empty or malformed text throws.
	 */
	private String price;
	private String weight;
	private String discount;
	/**
	 * Free text with no checks in this class.
	 */
	private String countType;
	private String yieldly;
	private String provinceName;
	private String cityName;
	private String cangku;
	private String address;
	private String ybAddress;
	/**
	 * The four time fields are plain Strings with no format enforced here, so sorting them as text
	 * is right only if every value uses the same format.
	 */
	private String bookTime;
	private String tradeTime;
	private String publishTime;
	private String addTime;
	/**
	 * A String status, separate from the int status field.
	 */
	private String pzStatus;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getResourceId() {
		return resourceId;
	}
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSortID(String sortID) {
		this.sortID = sortID;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getCountType() {
		return countType;
	}
	public void setCountType(String countType) {
		this.countType = countType;
	}
	public String getYieldly() {
		return yieldly;
	}
	public void setYieldly(String yieldly) {
		this.yieldly = yieldly;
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
	public String getCangku() {
		return cangku;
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
	public String getYbAddress() {
		return ybAddress;
	}
	public void setYbAddress(String ybAddress) {
		this.ybAddress = ybAddress;
	}
	public String getBookTime() {
		return bookTime;
	}
	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
	public String getTradeTime() {
		return tradeTime;
	}
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getPzStatus() {
		return pzStatus;
	}
	public void setPzStatus(String pzStatus) {
		this.pzStatus = pzStatus;
	}
	/**
	 * Lists every field in declaration order; subclasses that do not override it print only these
	 * fields.
	 */
	@Override
	public String toString() {
		return "OrderEntity [id=" + id + ", resourceId=" + resourceId
				+ ", status=" + status + ", sortID=" + sortID
				+ ", orderId=" + orderId + ", userId=" + userId
				+ ", sortName=" + sortName + ", nsortName=" + nsortName
				+ ", spec=" + spec + ", materials=" + materials
				+ ", price=" + price + ", weight=" + weight
				+ ", discount=" + discount + ", countType=" + countType
				+ ", yieldly=" + yieldly + ", provinceName=" + provinceName
				+ ", cityName=" + cityName + ", cangku=" + cangku
				+ ", address=" + address + ", ybAddress=" + ybAddress
				+ ", bookTime=" + bookTime + ", tradeTime=" + tradeTime
				+ ", publishTime=" + publishTime + ", addTime=" + addTime
				+ ", pzStatus=" + pzStatus + "]";
	}
}
