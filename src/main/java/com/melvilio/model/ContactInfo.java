/*
 * Plain data holder for one phone-book contact: position index, name, sort key and all of the
 * contact's numbers.
 */
package com.melvilio.model;

/**
 * 手机通讯录中的一个联系人
 */
public class ContactInfo {

	private int index;
	private String name;
	private String sortKey;
	/**
	 * May be null or empty; AddFriendAdapter handles both and shows only element 0.
	 */
	private String[] phone;

	public void setIndex(int index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortKey() {
		return sortKey;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	public String[] getPhone() {
		return phone;
	}
	public void setPhone(String[] phone) {
		this.phone = phone;
	}
}
