/*
 * Carries one chat message between the socket layer and the screens: sender and receiver IDs, the
 * sender's mobile number, the send time as a string, the text, and a source ID that defaults to
 * "0". It is Serializable, so DataReceivedHandleThread can put it into broadcast Intents under the
 * "Imsg" extra.
 */
package com.melvilio.net.socket.third;

import java.io.Serializable;

public class InstantMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 发送者手机号
	 */
	private String SenderMobileNumber;

	/**
	 * 发送者ID
	 */
	private String SenderID;
	/**
	 * 接收者
	 */
	private String ReceiverID;
	/**
	 * 发送时间
	 */
	private String SendTime;

	/**
	 *发送的消息文本
	 */
	private String Content;

	/**
	 * 消息来源
	 * 
	 */
	private String ResourceID = "0";

	public String getSenderMobileNumber() {
		return SenderMobileNumber;
	}

	public void setSenderMobileNumber(String senderName) {
		this.SenderMobileNumber = senderName;
	}

	public String getSenderID() {
		return SenderID;
	}

	public void setSenderID(String senderID) {
		this.SenderID = senderID;
	}

	public String getReceiverID() {
		return ReceiverID;
	}

	public void setReceiverID(String receiverID) {
		this.ReceiverID = receiverID;
	}

	/**
	 * DataReceivedHandleThread sets this to the receive time in milliseconds and later parses it
	 * as a long.
	 */
	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		this.SendTime = sendTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	/**
	 * Returns "0" unless set; together with the sender ID it picks the open chat and the unread
	 * counter.
	 */
	public String getResourceID() {
		return ResourceID;
	}

	public void setResourceID(String resourceID) {
		ResourceID = resourceID;
	}
	public int type;// 消息方向，取值见 InstantMessageType

}
