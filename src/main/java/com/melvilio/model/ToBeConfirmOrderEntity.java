/*
 * Order details: an OrderEntity plus trade type, ysIndex and two account ids. It inherits
 * serialization and toString, and that toString prints only the OrderEntity fields.
 */
package com.melvilio.model;

/**
 * 订单详情
 */
public class ToBeConfirmOrderEntity extends OrderEntity {

	private static final long serialVersionUID = 1L;
	private String tradeType;
	private String ysIndex;
	private String LoginInfoID;
	private String ClientInfoID;

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public String getYsIndex() {
		return ysIndex;
	}
	public void setYsIndex(String ysIndex) {
		this.ysIndex = ysIndex;
	}
	public void setLoginInfoID(String LoginInfoID) {
		this.LoginInfoID = LoginInfoID;
	}
	public void setClientInfoID(String ClientInfoID) {
		this.ClientInfoID = ClientInfoID;
	}
}
