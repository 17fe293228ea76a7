// Stand-in for the app's backend: the market's resources (search, detail, specs, steel mills, the seller's
// contact), find goods and invite friends. Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the market's HTTP routes, which the constructor registers in the store's route map, from
 * resources seeded at start plus the demands and invites recorded as requests arrive. Search,
 * specs and mills use only resources with status 2, while the detail route serves a resource in
 * any status. A resource's currentState is "0" only while its seller is logged in on the IM
 * server. An order is refused for an unknown buyer, a resource that is missing or not on the
 * market, a buyer who is the seller, a weight or price that is not positive, or a weight above the
 * resource's; otherwise it goes to the store's Orders. Invites skip registered phones, phones this
 * user invited before and repeats within one request.
 */
public class Market {

	/** A seller's resource; status 1 unpublished, 2 on the market, 3 in review. */
	public static class Resource {
		public int id, loginInfoID, sortID, nsortID, provinceID, cityID, status;
		public String sortName, nsortName, spec, materials, yieldly, price, weight, provinceName, cityName, countType, cangku;
		public String discount, discuss, address, addTime, publishTime, ysIndex;
		public String tel; // the seller's extension behind the hotline, or none
		List<String> directTo = new ArrayList<>(); // mobiles the seller pushed it to
	}

	/** A find-goods request: the phone that customer service calls back. */
	public static class Demand {
		public String loginInfoID, mobile, time;
	}

	/** A friend invited by a user. */
	public static class Invite {
		public String loginInfoID, mobile;
	}

	private final StandIn s;
	public final List<Resource> resources = new ArrayList<>();
	public final List<Demand> demands = new ArrayList<>();
	public final List<Invite> invites = new ArrayList<>();

	Market(StandIn s, JsonObject seed) {
		this.s = s;
		StandIn.seed(seed, "resources", Resource[].class, resources);
		s.routes.put("/Market/Search", this::search);
		s.routes.put("/Market/Getspec", this::specs);
		s.routes.put("/Market/Details", this::details);
		s.routes.put("/Market/CompanyInfo", this::companyInfo);
		s.routes.put("/Market/ToOrder", this::toOrder);
		s.routes.put("/market/GetYieldly", this::mills);
		s.routes.put("/Index/FindResource", this::findResource);
		s.routes.put("/Index/inviteFriends", this::inviteFriends);
	}

	/** The market of a running stand-in, for the tests. */
	public static Market of(StandIn s) {
		return s.market;
	}

	Resource resource(String id) {
		for (Resource r : resources)
			if (String.valueOf(r.id).equals(id))
				return r;
		return null;
	}

	/** The resources on the market (status 2) that the request's filters leave. */
	List<Resource> onMarket(Map<String, String> info) {
		List<Resource> out = new ArrayList<>();
		for (Resource r : resources)
			if (r.status == 2 && StandIn.is(info.get("sortID"), r.sortID) && StandIn.is(info.get("nsortID"), r.nsortID)
					&& StandIn.is(info.get("provinceID"), r.provinceID) && StandIn.is(info.get("yieldlydirect"), r.yieldly)
					&& StandIn.specIs(info.get("spec"), r.spec))
				out.add(r);
		return out;
	}

	private static double decimal(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** "0" when the seller is logged in to the IM server. */
	private String state(StandIn.User seller) {
		return seller != null && s.isLoggedIn(seller.phone) ? "0" : "1";
	}

	private JsonObject search(Map<String, String> info, String base) {
		return StandIn.page(onMarket(info), info.get("pageIndex"), info.get("pageSize"), r -> {
			JsonObject o = new JsonObject();
			o.addProperty("resourceId", String.valueOf(r.id));
			o.addProperty("nsortName", r.nsortName);
			o.addProperty("spec", r.spec);
			o.addProperty("materials", r.materials);
			o.addProperty("yieldly", r.yieldly);
			o.addProperty("currentState", state(s.userById(String.valueOf(r.loginInfoID))));
			o.addProperty("isTradeNotice", "0");
			o.addProperty("LoginInfoID", String.valueOf(r.loginInfoID));
			o.addProperty("price", r.price);
			o.addProperty("Tel", r.tel == null ? "" : r.tel);
			o.addProperty("YieldlyTel", "");
			return o;
		});
	}

	private JsonObject specs(Map<String, String> info, String base) {
		Set<String> specs = new LinkedHashSet<>();
		for (Resource r : onMarket(info))
			specs.add(r.spec);
		JsonArray data = new JsonArray();
		for (String spec : new ArrayList<>(specs).subList(0, Math.min(specs.size(), StandIn.number(info.get("pageSize"), 20)))) {
			JsonObject o = new JsonObject();
			o.addProperty("spec", spec);
			data.add(o);
		}
		return StandIn.reply(0, "", data);
	}

	/** Any state: the market shows status 2, the seller's own screens the others too. */
	private JsonObject details(Map<String, String> info, String base) {
		Resource r = resource(info.get("resourceId"));
		if (r == null)
			return StandIn.reply(1, "该资源不存在", null);
		StandIn.User seller = s.userById(String.valueOf(r.loginInfoID));
		JsonObject o = new JsonObject();
		o.addProperty("ID", r.id);
		o.addProperty("sortID", String.valueOf(r.sortID));
		o.addProperty("sortName", r.sortName);
		o.addProperty("nsortName", r.nsortName);
		o.addProperty("spec", r.spec);
		o.addProperty("materials", r.materials);
		o.addProperty("price", r.price);
		o.addProperty("yieldly", r.yieldly);
		o.addProperty("provinceName", r.provinceName);
		o.addProperty("cityName", r.cityName);
		o.addProperty("countType", r.countType);
		o.addProperty("cangku", r.cangku);
		o.addProperty("weight", r.weight);
		o.addProperty("currentState", state(seller));
		o.addProperty("dxId", "0");
		o.addProperty("ClientInfoID", String.valueOf(r.loginInfoID));
		o.addProperty("LoginInfoID", String.valueOf(r.loginInfoID));
		o.addProperty("Discuss", r.discuss);
		o.addProperty("Status", r.status);
		o.addProperty("YsIndex", r.ysIndex != null ? r.ysIndex : seller == null ? "" : seller.qibValue);
		o.addProperty("mobile", seller == null ? "" : seller.mobilePhone);
		o.addProperty("isTradeNotice", "0");
		o.addProperty("addTime", r.addTime);
		o.addProperty("address", r.address);
		o.addProperty("ybAddress", "");
		o.addProperty("discount", r.discount);
		return StandIn.reply(0, "", o);
	}

	/** userId is a loginInfoID or a ClientInfoID, which is the same id here. */
	private JsonObject companyInfo(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("userId"));
		if (u == null)
			return StandIn.reply(1, "该用户不存在", null);
		return StandIn.reply(0, "", contact(u));
	}

	/** A user's contact card (CONTACT). */
	static JsonObject contact(StandIn.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("memberId", String.valueOf(u.loginInfoID));
		o.addProperty("companyName", u.companyName);
		o.addProperty("tel", u.phone);
		o.addProperty("address", u.address);
		o.addProperty("userName", u.userName);
		o.addProperty("mobile", u.mobilePhone);
		return o;
	}

	private JsonObject toOrder(Map<String, String> info, String base) {
		StandIn.User buyer = s.userById(info.get("loginInfoID"));
		Resource r = resource(info.get("resourceId"));
		if (buyer == null)
			return StandIn.reply(1, "用户不存在", null);
		if (r == null || r.status != 2)
			return StandIn.reply(1, "该资源已下架", null);
		if (r.loginInfoID == buyer.loginInfoID)
			return StandIn.reply(1, "您不能购买自己的资源", null);
		double weight = decimal(info.get("bweight"));
		if (weight <= 0 || StandIn.number(info.get("bprice"), 0) <= 0)
			return StandIn.reply(1, "请输入正确的价格和重量", null);
		if (weight > decimal(r.weight))
			return StandIn.reply(1, "购买重量不能超过资源重量" + r.weight + "吨", null);
		Orders.Order o = s.orders.place(r, buyer, info.get("bprice"), info.get("bweight"), info.get("tradeType"));
		return StandIn.reply(0, "订单提交成功", o.orderId);
	}

	/** The mills of the resources on the market, in the order they first appear. */
	private JsonObject mills(Map<String, String> info, String base) {
		Set<String> mills = new LinkedHashSet<>();
		for (Resource r : resources)
			if (r.status == 2)
				mills.add(r.yieldly);
		return StandIn.page(new ArrayList<>(mills), info.get("pageIndex"), info.get("pageSize"), mill -> {
			JsonObject o = new JsonObject();
			o.addProperty("Yieldly", mill);
			o.addProperty("LogoUrl", "");
			return o;
		});
	}

	/** The phone may hold spaces; a logged-in user may leave it out: the account's phone is called back then. */
	private JsonObject findResource(Map<String, String> info, String base) {
		String id = info.get("loginInfoID"), content = String.valueOf(info.get("content")).replace(" ", "");
		StandIn.User u = "0".equals(id) ? null : s.userById(id);
		if (!"0".equals(id) && u == null)
			return StandIn.reply(1, "用户不存在", null);
		String mobile = StandIn.isMobile(content) || u == null ? content : u.mobilePhone;
		if (!StandIn.isMobile(mobile))
			return StandIn.reply(1, "请输入11位的的标准手机号码！", null);
		Demand d = new Demand();
		d.loginInfoID = id;
		d.mobile = mobile;
		d.time = StandIn.now();
		demands.add(d);
		StandIn.log("find goods: call back " + mobile);
		return StandIn.reply(0, "找货需求已提交", "");
	}

	/** Registered users and friends invited before are not invited again. */
	private JsonObject inviteFriends(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		String list = info.get("inviteList") == null ? "" : info.get("inviteList");
		List<String> sent = new ArrayList<>(), registered = new ArrayList<>();
		if (list.replace(",", "").isEmpty())
			return StandIn.reply(1, "推荐好友的电话号码不能为空!", null);
		for (String mobile : list.split(",")) {
			if (mobile.isEmpty())
				continue;
			if (!StandIn.isMobile(mobile))
				return StandIn.reply(1, "【" + mobile + "】手机号码输入不正确！", null);
			if (s.user(mobile) != null)
				registered.add(mobile);
			else if (!invited(u, mobile) && !sent.contains(mobile))
				sent.add(mobile);
		}
		for (String mobile : sent) {
			Invite i = new Invite();
			i.loginInfoID = String.valueOf(u.loginInfoID);
			i.mobile = mobile;
			invites.add(i);
			StandIn.log("SMS to " + mobile + ": " + u.userName + "(" + u.mobilePhone + ")邀请您加入");
		}
		return StandIn.reply(0, "已向" + sent.size() + "位好友发送邀请"
				+ (registered.isEmpty() ? "" : "，" + String.join("、", registered) + "已是注册用户"), "");
	}

	private boolean invited(StandIn.User u, String mobile) {
		for (Invite i : invites)
			if (i.loginInfoID.equals(String.valueOf(u.loginInfoID)) && i.mobile.equals(mobile))
				return true;
		return false;
	}
}
