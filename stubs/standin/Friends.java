// Stand-in for the app's backend: friend lists and friend requests, shared with the IM side (ImServer).
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Friends {

	/** A pending friend request: the inviter asked the invitee; teamID is the inviter's team. */
	static class Request {
		int inviter, invitee, teamID;
	}

	private final StandIn s;
	final List<int[]> friendships = new ArrayList<>(); // pairs of loginInfoIDs
	final List<Request> requests = new ArrayList<>();

	Friends(StandIn s, JsonObject seed) {
		this.s = s;
		JsonObject f = seed.has("friends") ? seed.getAsJsonObject("friends") : new JsonObject();
		StandIn.seed(f, "friendships", int[][].class, friendships);
		StandIn.seed(f, "requests", Request[].class, requests);
		s.routes.put("/IM/GetFriendList", this::friendList);
		s.routes.put("/IM/GetPreFriendList", this::preFriendList);
	}

	boolean areFriends(int a, int b) {
		for (int[] p : friendships)
			if (p[0] == a && p[1] == b || p[0] == b && p[1] == a)
				return true;
		return false;
	}

	Request request(int inviter, int invitee) {
		for (Request r : requests)
			if (r.inviter == inviter && r.invitee == invitee)
				return r;
		return null;
	}

	/** Socket type 5: a request from inviter to the user with that phone; the invitee, or null if none. */
	StandIn.User ask(int inviter, String phone, int teamID) {
		synchronized (s) {
			StandIn.User to = s.user(phone);
			if (to == null || to.loginInfoID == inviter)
				return null;
			if (!areFriends(inviter, to.loginInfoID) && request(inviter, to.loginInfoID) == null) {
				Request r = new Request();
				r.inviter = inviter;
				r.invitee = to.loginInfoID;
				r.teamID = teamID;
				requests.add(r);
			}
			return to;
		}
	}

	/** Socket type 6 with Agree 1: the invitee accepts; the friendship holds on both sides. */
	boolean agree(int inviter, int invitee) {
		synchronized (s) {
			Request r = request(inviter, invitee);
			if (r == null)
				return false;
			requests.remove(r);
			if (!areFriends(inviter, invitee))
				friendships.add(new int[] { inviter, invitee });
			return true;
		}
	}

	private JsonObject row(int loginInfoID, String inviteType, int teamID) {
		StandIn.User u = s.userById(String.valueOf(loginInfoID));
		JsonObject o = new JsonObject();
		o.addProperty("LoginInfoId", String.valueOf(u.loginInfoID));
		o.addProperty("MobilePhone", u.mobilePhone);
		o.addProperty("UserName", u.userName);
		o.addProperty("NickName", u.nickName);
		o.addProperty("CompanyName", u.companyName);
		o.addProperty("ProvinceName", u.province);
		o.addProperty("CityName", u.city);
		o.addProperty("Sorts", u.sorts);
		o.addProperty("Remark", "");
		o.addProperty("TeamID", teamID);
		if (inviteType != null)
			o.addProperty("InviteType", inviteType);
		return o;
	}

	private JsonObject list(Map<String, String> info, JsonArray data) {
		if (s.userById(info.get("loginInfoID")) == null)
			return StandIn.reply(1, "用户不存在", new JsonArray());
		return StandIn.list(data, data.size());
	}

	private JsonObject friendList(Map<String, String> info, String base) {
		String me = info.get("loginInfoID");
		JsonArray data = new JsonArray();
		for (int[] p : friendships)
			if (String.valueOf(p[0]).equals(me))
				data.add(row(p[1], null, 0));
			else if (String.valueOf(p[1]).equals(me))
				data.add(row(p[0], null, 0));
		return list(info, data);
	}

	/** Requests the user sent (InviteType "0", the invitee's row) and received ("1", the inviter's row). */
	private JsonObject preFriendList(Map<String, String> info, String base) {
		String me = info.get("loginInfoID");
		JsonArray data = new JsonArray();
		for (Request r : requests)
			if (String.valueOf(r.inviter).equals(me))
				data.add(row(r.invitee, "0", 0));
			else if (String.valueOf(r.invitee).equals(me))
				data.add(row(r.inviter, "1", r.teamID));
		return list(info, data);
	}
}
