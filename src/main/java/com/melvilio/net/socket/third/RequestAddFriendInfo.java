/*
 * Holds the fields of an outgoing friend request: the inviter's ID and team ID as ints, the phone
 * number asked for and a remark. Values pass through the setters and getters unchecked.
 */
package com.melvilio.net.socket.third;

/*
 * 发出请求添加好友模型
 */
public class RequestAddFriendInfo {
	private int InviterID;// 请求用户的id
	private int TeamID; // 请求用户所属团队（公司）id
	private String Phone; // 请求的手机号码
	private String Remark;// 请求备注

	public int getInviterID() {
		return InviterID;
	}

	/**
	 * Unset ints stay 0 and unset strings stay null, since nothing here fills in defaults.
	 */
	public void setInviterID(int inviterID) {
		this.InviterID = inviterID;
	}

	public int getTeamID() {
		return TeamID;
	}

	public void setTeamID(int teamID) {
		this.TeamID = teamID;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

}
