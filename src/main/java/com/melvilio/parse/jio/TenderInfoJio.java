/*
 * Tender record as a BasicJio subclass. Eleven string fields, each with a getter and setter, hold
 * the id, the goods' sort name, spec, materials and weight, and the place, price, status and pay
 * type. ZhaoBiaoEntity extends it with sort, province and city names for the user's own tenders.
 */
package com.melvilio.parse.jio;

/**
 * 招标信息；payType "0" = 现款
 */
public class TenderInfoJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	private String id;
	private String nsortName;
	private String spec;
	private String materials;
	private String weight;
	private String cangku;
	/**
	 * maxnum is text, not an int, so callers comparing it must parse it first.
	 */
	private String maxnum;
	private String address;
	/**
	 * Price is a string; it is neither validated nor rounded here.
	 */
	private String price;
	/**
	 * Status is a string code compared as text; ZhaoBiaoEntity's note gives "1", "2" and "3" for
	 * its tenders.
	 */
	private String status;
	private String payType;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getCangku() {
		return cangku;
	}
	public void setCangku(String cangku) {
		this.cangku = cangku;
	}
	public String getMaxnum() {
		return maxnum;
	}
	public void setMaxnum(String maxnum) {
		this.maxnum = maxnum;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
}
