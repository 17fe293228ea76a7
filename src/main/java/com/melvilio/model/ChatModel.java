/*
 * Plain data holder for one chat message: its owner, sender and receiver ids, message id, an
 * optional linked resource, the phone, text, time and direction type.
 */
package com.melvilio.model;

/**
 * 一条聊天消息；type 1 = 收到，2 = 发出
 */
public class ChatModel {

	private String userid;
	private String senderID;
	private String receiverid;
	private String msgid;
	private String resourceID;
	private String phone;
	private String text;
	/**
	 * Stored as a long with no unit conversion in this class.
	 */
	private long time;
	/**
	 * Only 1 and 2 have a meaning, but the setter accepts any int without checking.
	 */
	private int type;

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getSenderID() {
		return senderID;
	}
	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}
	public String getReceiverid() {
		return receiverid;
	}
	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getResourceID() {
		return resourceID;
	}
	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
