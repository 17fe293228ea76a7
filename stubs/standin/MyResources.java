// Stand-in for the app's backend: the seller's own resources: lists, publish, revoke, push to a phone, add and edit; the buyer's directed resources.
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class MyResources {

	private final StandIn s;

	MyResources(StandIn s, JsonObject seed) {
		this.s = s;
		s.routes.put("/Market/MyResourceList", this::myResourceList);
		s.routes.put("/Market/SendDirectResourceList", this::sendDirectResourceList);
		s.routes.put("/Market/DirectResourceList", this::directResourceList);
		s.routes.put("/Market/DirectToOrder", this::directToOrder);
		s.routes.put("/Market/ReleaseResource", this::releaseResource);
		s.routes.put("/Market/BackResource", this::backResource);
		s.routes.put("/Market/ReleaseDirectResource", this::releaseDirectResource);
		s.routes.put("/Market/EditResource", this::editResource);
	}

	/** The seller's resources of a running stand-in, for the tests. */
	public static MyResources of(StandIn s) {
		return s.myResources;
	}

	/** For tests: the stored resource with this spec, as JSON, or null. */
	public JsonObject resource(String spec) {
		synchronized (s) {
			for (Market.Resource r : s.market.resources)
				if (spec.equals(r.spec))
					return StandIn.GSON.toJsonTree(r).getAsJsonObject();
			return null;
		}
	}

	/** For tests: the orders placed for a resource, as JSON. */
	public JsonArray orders(int resourceId) {
		JsonArray a = new JsonArray();
		synchronized (s) {
			for (Orders.Order o : s.orders.orders)
				if (o.resourceId == resourceId)
					a.add(StandIn.GSON.toJsonTree(o));
		}
		return a;
	}


	/** The ORDERS rows of the resources that match, last published or added first, one page of them, with the total. */
	private JsonObject page(Map<String, String> info, Predicate<Market.Resource> wanted) {
		List<Market.Resource> found = new ArrayList<>();
		for (Market.Resource r : s.market.resources)
			if (wanted.test(r) && matches(info, r))
				found.add(r);
		found.sort(Comparator.comparing(MyResources::touched).reversed());
		return StandIn.page(found, info.get("pageIndex"), info.get("pageSize"), r -> {
			JsonObject o = StandIn.GSON.toJsonTree(r).getAsJsonObject();
			o.remove("directTo");
			o.addProperty("resourceId", r.id);
			o.addProperty("userId", String.valueOf(r.loginInfoID));
			return o;
		});
	}

	private static String touched(Market.Resource r) {
		return r.publishTime != null ? r.publishTime : r.addTime != null ? r.addTime : "";
	}

	/** The list filters: "0" or "" (or no key) takes any. */
	private static boolean matches(Map<String, String> info, Market.Resource r) {
		return StandIn.is(info.get("sortID"), r.sortID) && StandIn.is(info.get("nsortID"), r.nsortID)
				&& StandIn.is(info.get("provinceID"), r.provinceID) && StandIn.is(info.get("cityID"), r.cityID)
				&& StandIn.specIs(info.get("spec"), r.spec);
	}

	/** The seller's resources by status: "2" is on the market, in review (3) included; "1" unpublished. */
	private JsonObject myResourceList(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		String status = info.get("status");
		return page(info, r -> r.loginInfoID == u.loginInfoID
				&& (String.valueOf(r.status).equals(status) || "2".equals(status) && r.status == 3));
	}

	/** The seller's resources pushed to a phone; mobile is the seller's own number, which loginInfoID already names. */
	private JsonObject sendDirectResourceList(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		return page(info, r -> r.loginInfoID == u.loginInfoID && !r.directTo.isEmpty());
	}

	/** The resources pushed to the buyer's phone and not yet subscribed; addTime is when it was pushed. */
	private JsonObject directResourceList(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		JsonObject o = page(info, r -> r.directTo.contains(u.phone));
		for (int i = 0; i < o.getAsJsonArray("data").size(); i++) {
			JsonObject row = o.getAsJsonArray("data").get(i).getAsJsonObject();
			row.add("addTime", row.get("publishTime"));
		}
		return o;
	}

	/** The resource named by resourceids (one id), or the reason it may not be acted on in why[0]. */
	private Market.Resource own(Map<String, String> info, String[] why) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		Market.Resource r = s.market.resource(info.get("resourceids"));
		if (u == null)
			why[0] = "用户不存在";
		else if (r == null)
			why[0] = "该资源不存在";
		else if (r.loginInfoID != u.loginInfoID)
			why[0] = "这不是您的资源，无权操作";
		return why[0] == null ? r : null;
	}

	private JsonObject releaseResource(Map<String, String> info, String base) {
		String[] why = new String[1];
		Market.Resource r = own(info, why);
		if (r == null)
			return StandIn.reply(1, why[0], null);
		if (s.userById(info.get("loginInfoID")).isVal != 1)
			return StandIn.reply(-2, "您还未通过公司认证，认证后才能发布资源到超市", null);
		if (r.status != 1)
			return StandIn.reply(1, "该资源已在超市中，无需重复发布", null);
		r.status = 2;
		r.publishTime = StandIn.now();
		return StandIn.reply(0, "发布成功", String.valueOf(r.id));
	}

	/** Takes the resource off the market and back from the phones it was pushed to. */
	private JsonObject backResource(Map<String, String> info, String base) {
		String[] why = new String[1];
		Market.Resource r = own(info, why);
		if (r == null)
			return StandIn.reply(1, why[0], null);
		if (r.status == 1 && r.directTo.isEmpty())
			return StandIn.reply(1, "该资源未发布，无需撤回", null);
		r.status = 1;
		r.directTo.clear();
		return StandIn.reply(0, "撤回成功", String.valueOf(r.id));
	}

	private JsonObject releaseDirectResource(Map<String, String> info, String base) {
		String[] why = new String[1];
		Market.Resource r = own(info, why);
		String mobile = info.get("mobile");
		if (r == null)
			return StandIn.reply(1, why[0], null);
		if (s.user(mobile) == null)
			return StandIn.reply(1, "手机号码" + mobile + "还不是本站用户，无法推送", null);
		if (s.user(mobile).loginInfoID == r.loginInfoID)
			return StandIn.reply(1, "不能把资源推送给自己", null);
		if (!r.directTo.contains(mobile))
			r.directTo.add(mobile);
		r.publishTime = StandIn.now();
		s.im.push(s.user(mobile).loginInfoID, Orders.PUSH_TO_BOOK);
		return StandIn.reply(0, "推送成功", mobile);
	}

	/** The buyer subscribes to a resource pushed to them: an order at its price and weight, waiting for the seller. */
	private JsonObject directToOrder(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		Market.Resource r = s.market.resource(info.get("resourceids"));
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		if (r == null || !r.directTo.contains(u.phone))
			return StandIn.reply(1, "该定向资源已失效", null);
		Orders.Order o = s.orders.place(r, u, r.price, r.weight, "自主提货");
		r.directTo.remove(u.phone);
		return StandIn.reply(0, "认购成功，订单" + o.orderId + "已提交，请等待卖家确认", o.orderId);
	}

	/** Adds (resourceid "0") or edits one of the seller's resources; a new one is unpublished. */
	private JsonObject editResource(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		Market.Resource r = "0".equals(info.get("resourceid")) ? new Market.Resource() : s.market.resource(info.get("resourceid"));
		StandIn.Kind kind = null;
		StandIn.NSort nsort = null;
		for (StandIn.Kind k : s.kinds)
			if (k.sortID != 0 && String.valueOf(k.sortID).equals(info.get("sortID")))
				kind = k;
		for (int i = 0; kind != null && i < kind.nsort.size(); i++)
			if (String.valueOf(kind.nsort.get(i).nsortID).equals(info.get("nsortID")))
				nsort = kind.nsort.get(i);
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		if (r == null || r.id != 0 && r.loginInfoID != u.loginInfoID)
			return StandIn.reply(1, "该资源不存在或不是您的资源", null);
		if (nsort == null || !s.areas.containsKey(info.get("provinceID")) || !s.areas.containsKey(info.get("cityID")))
			return StandIn.reply(1, "请选择品种和交货地", null);
		for (String key : new String[] {"spec", "materials", "yieldly", "price", "weight", "cangku"})
			if (info.get(key) == null || info.get(key).isEmpty())
				return StandIn.reply(1, "请填写完整的资源信息", null);
		if (r.id == 0) {
			for (Market.Resource other : s.market.resources)
				r.id = Math.max(r.id, other.id + 1);
			r.loginInfoID = u.loginInfoID;
			r.status = 1;
			r.addTime = StandIn.now();
			s.market.resources.add(r);
		}
		r.sortID = kind.sortID;
		r.sortName = kind.sortName;
		r.nsortID = nsort.nsortID;
		r.nsortName = nsort.nsortName;
		r.provinceID = Integer.parseInt(info.get("provinceID"));
		r.provinceName = s.areas.get(info.get("provinceID"));
		r.cityID = Integer.parseInt(info.get("cityID"));
		r.cityName = s.areas.get(info.get("cityID"));
		r.spec = info.get("spec");
		r.materials = info.get("materials");
		r.yieldly = info.get("yieldly");
		r.price = info.get("price");
		r.weight = info.get("weight");
		r.countType = info.get("counttype");
		r.cangku = info.get("cangku");
		r.discount = info.get("discount");
		return StandIn.reply(0, "保存成功", String.valueOf(r.id));
	}
}
