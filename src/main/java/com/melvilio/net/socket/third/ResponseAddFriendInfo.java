/*
 * Holds the server's answer to a friend request: user and team IDs for both sides, an agree flag
 * and a remark. Getters and setters pass values straight through. DataReceivedHandleThread has no
 * case for ResponseAddFriend frames, so they reach its default branch.
 */
package com.melvilio.net.socket.third;

/*服务器响应添加好友的json model
 * 
 * 
 */
public class ResponseAddFriendInfo {

	/// <summary>
	/// 请求方ID
	/// </summary>
	private int InviterID;
	/// <summary>
	/// 被请求方ID
	/// </summary>
	private int InviteeID;
	/// <summary>
	/// 请求方团队ID
	/// </summary>
	private int InviterTeamID;
	/// <summary>
	/// 被请求方团队ID
	/// </summary>
	private int InviteeTeamID;
	/// <summary>
	/// 是否答应请求
	/// </summary>
	private int Agree;
	/// <summary>
	/// 备注信息
	/// </summary>
	private String Remark;

	public int getInviterID() {
		return InviterID;
	}

	public void setInviterID(int inviterID) {
		this.InviterID = inviterID;
	}

	public int getInviteeID() {
		return InviteeID;
	}

	public void setInviteeID(int inviteeID) {
		this.InviteeID = inviteeID;
	}

	public int getInviterTeamID() {
		return InviterTeamID;
	}

	public void setInviterTeamID(int inviterTeamID) {
		this.InviterTeamID = inviterTeamID;
	}

	public int getInviteeTeamID() {
		return InviteeTeamID;
	}

	public void setInviteeTeamID(int inviteeTeamID) {
		this.InviteeTeamID = inviteeTeamID;
	}

	/**
	 * Agree is an int rather than a boolean, and this class does not say which values mean
	 * agreement.
	 */
	public int getAgree() {
		return Agree;
	}

	public void setAgree(int agree) {
		this.Agree = agree;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

}
