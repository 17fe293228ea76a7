/*
 * One page of the friend list: the FriendEntity rows plus a total count. The total is set
 * separately from the list, so it need not equal the list's size.
 */
package com.melvilio.parse.jio;

import com.melvilio.model.FriendEntity;

import java.util.List;

public class FriendJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	private List<FriendEntity> friendList;
	private int total;

	public List<FriendEntity> getFriendList() {
		return friendList;
	}
	public void setFriendList(List<FriendEntity> friendList) {
		this.friendList = friendList;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
