/*
 * Lists the frame types of the socket protocol, each with its int code on the wire; value() gives
 * the code and valueOf(int) maps it back.
 */
package com.melvilio.net.socket.third;

public enum MessageType {
	Error(-1),

	RequestLogin(0),

	LoginSuccess(1),

	LoginFailed(2),

	LoginOut(3),

	InstantMessage(0x04),

	RequestAddFriend(5),

	ResponseAddFriend(6),

	PushMessage(7),

	// 获取连接状态
	GetConnectionStatus(8),
	// 返回连接状态
	ResponseConnectionStatus(9),
	// 返回系统远程消息
	SystemPushMessage(0x10),
	// 打开格子柜
	OpenDevice(0x20),
	// 格子柜返回
	DeviceReturnResult(0x24);

	private int value = 0;

	private MessageType(int value) {
		this.value = value;
	}

	/**
	 * Codes are not contiguous: 0x10 is 16, 0x20 is 32 and 0x24 is 36, so 10 to 15 and 17 return
	 * null. This int overload is separate from Enum.valueOf(String).
	 */
	public static MessageType valueOf(int value) { // 手写的从int到enum的转换函数
		switch (value) {
		case -1:
			return Error;
		case 0:
			return RequestLogin;
		case 1:
			return LoginSuccess;
		case 2:
			return LoginFailed;
		case 3:
			return LoginOut;
		case 4:
			return InstantMessage;
		case 5:
			return RequestAddFriend;
		case 6:
			return ResponseAddFriend;
		case 7:
			return PushMessage;
		case 8:
			return GetConnectionStatus;
		case 9:
			return ResponseConnectionStatus;
		case 0x10:
			return SystemPushMessage;
		case 0x20:
			return OpenDevice;
		case 0x24:
			return DeviceReturnResult;
		default:
			return null;
		}
	}

	public int value() {
		return this.value;
	}

}
