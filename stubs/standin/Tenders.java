// Stand-in for the app's backend: tenders (招标) and bids (应标), and auctions.
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class Tenders {

	/** A buyer's tender; status "1" unpublished, "2" published, "3" in review. */
	public static class Tender {
		public int id, loginInfoID, sortID, nsortID, provinceID, cityID;
		public String sortName, nsortName, spec, materials, weight, cangku, maxnum, price, status, paytype;
		public String provinceName, cityName, address, addTime;
	}

	/** A seller's bid on a tender. */
	public static class Bid {
		public int id, tenderId, loginInfoID;
		public String price, yieldly, provinceid, cityid, addTime;
	}

	/** An auction; collectors are the users who collected it. */
	public static class Auction {
		public int sortID, nsortID, provinceID;
		public String auctionCode, nsortName, spec, materials, yieldly, jillingType, fudu, fuKuanShiJian, cangku;
		public String price, weight, beginTime, place, auctionState, sellerQualityIndex;
		public List<Integer> collectors = new ArrayList<>();
	}

	private final StandIn s;
	public final List<Tender> tenders = new ArrayList<>();
	public final List<Bid> bids = new ArrayList<>();
	public final List<Auction> auctions = new ArrayList<>();

	Tenders(StandIn s, JsonObject seed) {
		this.s = s;
		StandIn.seed(seed, "tenders", Tender[].class, tenders);
		StandIn.seed(seed, "bids", Bid[].class, bids);
		StandIn.seed(seed, "auctions", Auction[].class, auctions);
		s.routes.put("/ZhaoBiao/Search", this::search);
		s.routes.put("/ZhaoBiao/ZhaoBiaoDetail", this::detail);
		s.routes.put("/ZhaoBiao/ValidateIsYingBiao", this::validate);
		s.routes.put("/ZhaoBiao/OnlineYingBiao", this::bid);
		s.routes.put("/ZhaoBiao/GetMyZhaoBiaoList", this::myTenders);
		s.routes.put("/ZhaoBiao/FbZhaoBiao", (info, base) -> move(info.get("resourceids"), "1", "2", "发布"));
		s.routes.put("/ZhaoBiao/BackZhaoBiao", (info, base) -> move(info.get("resourceid"), "2", "1", "撤回"));
		s.routes.put("/ZhaoBiao/AddZhaoBiao", this::add);
		s.routes.put("/ZhaoBiao/YingBiaoList", this::myBids);
		s.routes.put("/ZhaoBiao/YingBiaoDetail", this::bidDetail);
		s.routes.put("/ZhaoBiao/CompanyInfo", this::buyer);
		s.routes.put("/auction/GetAuctionList", this::auctionList);
		s.routes.put("/auction/getDetails", this::auctionDetail);
		s.routes.put("/auction/collect", this::collect);
	}

	public Tender tender(String id) {
		for (Tender t : tenders)
			if (String.valueOf(t.id).equals(id))
				return t;
		return null;
	}

	private Bid bidById(String id) {
		for (Bid b : bids)
			if (String.valueOf(b.id).equals(id))
				return b;
		return null;
	}

	private Auction auction(String code) {
		for (Auction a : auctions)
			if (a.auctionCode.equals(code))
				return a;
		return null;
	}


	/** A filter value of "0" (or none) matches all. */
	/** One page (from 1) of the matching rows as JSON, with the count of all matches at the root as total. */
	private static <T> JsonObject page(List<T> all, Predicate<T> filter, String index, String size, Function<T, JsonObject> row) {
		List<T> hits = new ArrayList<>();
		for (T t : all)
			if (filter.test(t))
				hits.add(t);
		return StandIn.page(hits, index, size, row);
	}

	private static JsonObject fields(JsonObject o, String... kv) {
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	/** The keys that every tender answer shares (TLIST, TDET, ZBLIST). */
	private static JsonObject row(Tender t) {
		return fields(new JsonObject(), "id", String.valueOf(t.id), "nsortName", t.nsortName, "spec", t.spec,
				"materials", t.materials, "weight", t.weight, "cangku", t.cangku, "maxnum", t.maxnum, "price", t.price,
				"status", t.status, "paytype", t.paytype);
	}

	// ---- tenders on the home page ----

	private JsonObject search(Map<String, String> info, String base) {
		List<Tender> newest = new ArrayList<>(tenders);
		newest.sort((a, b) -> b.addTime.compareTo(a.addTime));
		return page(newest, t -> t.status.equals("2") && StandIn.is(info.get("sortID"), t.sortID) && StandIn.is(info.get("nsortID"), t.nsortID)
				&& StandIn.is(info.get("provinceID"), t.provinceID) && StandIn.specIs(info.get("spec"), t.spec),
				info.get("pageIndex"), info.get("pageSize"), Tenders::row);
	}

	private JsonObject detail(Map<String, String> info, String base) {
		Tender t = tender(info.get("id"));
		if (t == null)
			return StandIn.reply(1, "该招标不存在", null);
		return StandIn.reply(0, "", fields(row(t), "maxNum", t.maxnum, "address", t.address, "sortName", t.sortName,
				"provinceName", t.provinceName, "cityName", t.cityName));
	}

	/** Why a user may not bid on a tender, with the code the app reads; null when the user may. */
	private JsonObject refusal(StandIn.User u, Tender t) {
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		if (t == null || !t.status.equals("2"))
			return StandIn.reply(1, "该招标不存在或已撤回", null);
		if (u.isVal != 1)
			return StandIn.reply(5, "您的公司还未通过认证，通过认证后才能参加应标。现在就去上传公司证件吗？", null);
		if (t.loginInfoID == u.loginInfoID)
			return StandIn.reply(1, "不能对自己发布的招标应标", null);
		return null;
	}

	private JsonObject validate(Map<String, String> info, String base) {
		JsonObject no = refusal(s.userById(info.get("loginInfoID")), tender(info.get("id")));
		return no != null ? no : StandIn.reply(0, "可以应标", null);
	}

	private JsonObject bid(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		Tender t = tender(info.get("resourceid"));
		JsonObject no = refusal(u, t);
		if (no != null)
			return no;
		int count = 0;
		for (Bid b : bids)
			if (b.tenderId == t.id)
				count++;
		if (count >= StandIn.number(t.maxnum, 0))
			return StandIn.reply(1, "该招标的应标数已满", null);
		Bid b = new Bid();
		for (Bid other : bids)
			b.id = Math.max(b.id, other.id + 1);
		b.tenderId = t.id;
		b.loginInfoID = u.loginInfoID;
		b.price = info.get("price");
		b.yieldly = info.get("yieldly");
		b.provinceid = info.get("provinceid");
		b.cityid = info.get("cityid");
		b.addTime = StandIn.now();
		bids.add(b);
		StandIn.log("bid " + b.id + ": " + u.phone + " bids " + b.price + " on tender " + t.id);
		return StandIn.reply(0, "应标成功", String.valueOf(b.id));
	}

	// ---- the buyer's tenders in my business ----

	private JsonObject myTenders(Map<String, String> info, String base) {
		String id = info.get("loginInfoID");
		boolean published = "2".equals(info.get("status"));
		List<Tender> newest = new ArrayList<>(tenders);
		newest.sort((a, b) -> b.addTime.compareTo(a.addTime));
		return page(newest, t -> String.valueOf(t.loginInfoID).equals(id) && t.status.equals("1") != published,
				info.get("pageindex"), info.get("pagesize"), Tenders::row);
	}

	/** Publishes or revokes the listed tenders: each must be in status from. */
	private JsonObject move(String ids, String from, String to, String what) {
		List<Tender> moved = new ArrayList<>();
		for (String id : String.valueOf(ids).split(",")) {
			Tender t = tender(id.trim());
			if (t == null || !t.status.equals(from))
				return StandIn.reply(1, "招标" + id + "不能" + what, null);
			moved.add(t);
		}
		for (Tender t : moved)
			t.status = to;
		return StandIn.reply(0, "招标信息已" + what, ids);
	}

	private JsonObject add(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		if (u == null)
			return StandIn.reply(1, "用户不存在", null);
		StandIn.Kind kind = null;
		StandIn.NSort nsort = null;
		for (StandIn.Kind k : s.kinds)
			for (StandIn.NSort n : k.nsort)
				if (k.sortID != 0 && String.valueOf(k.sortID).equals(info.get("sortID")) && String.valueOf(n.nsortID).equals(info.get("nsortID"))) {
					kind = k;
					nsort = n;
				}
		if (nsort == null)
			return StandIn.reply(1, "请选择种类和品种", null);
		Tender t = tender(info.get("id"));
		boolean added = t == null;
		if (added) {
			t = new Tender();
			for (Tender other : tenders)
				t.id = Math.max(t.id, other.id + 1);
			t.loginInfoID = u.loginInfoID;
			t.status = "1";
			t.addTime = StandIn.now();
		} else if (t.loginInfoID != u.loginInfoID || !t.status.equals("1")) {
			return StandIn.reply(1, "只能修改自己未发布的招标", null);
		}
		t.sortID = kind.sortID;
		t.sortName = kind.sortName;
		t.nsortID = nsort.nsortID;
		t.nsortName = nsort.nsortName;
		t.provinceID = StandIn.number(info.get("provinceID"), 0);
		t.cityID = StandIn.number(info.get("cityID"), 0);
		t.provinceName = s.areas.getOrDefault(info.get("provinceID"), "");
		t.cityName = s.areas.getOrDefault(info.get("cityID"), "");
		t.cangku = t.provinceName + t.cityName;
		t.address = t.cangku;
		t.spec = info.get("spec");
		t.materials = info.get("materials");
		t.price = info.get("price");
		t.weight = info.get("weight");
		t.maxnum = info.get("maxnum");
		t.paytype = info.get("paytype");
		if (added)
			tenders.add(t);
		StandIn.log("tender " + t.id + " of " + u.phone + " saved: " + t.nsortName + " " + t.spec);
		return StandIn.reply(0, "保存成功", String.valueOf(t.id));
	}

	// ---- the seller's bids in my business ----

	private JsonObject myBids(Map<String, String> info, String base) {
		String id = info.get("loginInfoID");
		List<Bid> newest = new ArrayList<>(bids);
		newest.sort((a, b) -> b.addTime.compareTo(a.addTime));
		return page(newest, b -> String.valueOf(b.loginInfoID).equals(id), info.get("pageindex"), info.get("pagesize"), b -> {
			Tender t = tender(String.valueOf(b.tenderId));
			JsonObject o = fields(new JsonObject(), "addTime", b.addTime, "nsortName", t.nsortName, "spec", t.spec,
					"ybPrice", b.price, "materials", t.materials);
			o.addProperty("id", b.id);
			return o;
		});
	}

	private JsonObject bidDetail(Map<String, String> info, String base) {
		Bid b = bidById(info.get("id"));
		if (b == null)
			return StandIn.reply(1, "该应标不存在", null);
		Tender t = tender(String.valueOf(b.tenderId));
		JsonObject o = fields(new JsonObject(), "addTime", b.addTime, "nsortName", t.nsortName, "spec", t.spec,
				"price", b.price, "materials", t.materials, "weight", t.weight, "yieldly", b.yieldly, "address", t.cangku,
				"ybAddress", s.areas.getOrDefault(b.provinceid, "") + s.areas.getOrDefault(b.cityid, ""));
		o.addProperty("id", b.id);
		return StandIn.reply(0, "", o);
	}

	/** The contact of the buyer whose tender a bid answers. */
	private JsonObject buyer(Map<String, String> info, String base) {
		Bid b = bidById(info.get("id"));
		if (b == null)
			return StandIn.reply(1, "该应标不存在", null);
		StandIn.User u = s.userById(String.valueOf(tender(String.valueOf(b.tenderId)).loginInfoID));
		return StandIn.reply(0, "", Market.contact(u));
	}

	// ---- auctions ----

	private JsonObject auctionList(Map<String, String> info, String base) {
		List<Auction> soonest = new ArrayList<>(auctions);
		soonest.sort((a, b) -> a.beginTime.compareTo(b.beginTime));
		return page(soonest, a -> StandIn.is(info.get("sortID"), a.sortID) && StandIn.is(info.get("nsortID"), a.nsortID)
				&& StandIn.is(info.get("provinceID"), a.provinceID) && StandIn.specIs(info.get("spec"), a.spec),
				info.get("pageIndex"), info.get("pageSize"), a -> fields(new JsonObject(), "nsortName", a.nsortName,
						"spec", a.spec, "beginTime", a.beginTime, "auctionState", a.auctionState, "auctionCode", a.auctionCode,
						"materials", a.materials, "price", a.price));
	}

	private JsonObject auctionDetail(Map<String, String> info, String base) {
		Auction a = auction(String.valueOf(info.get("auctionCode")));
		if (a == null)
			return StandIn.reply(1, "该拍卖不存在", null);
		return StandIn.reply(0, "", fields(new JsonObject(), "nsortName", a.nsortName, "spec", a.spec,
				"materials", a.materials, "yieldly", a.yieldly, "jillingType", a.jillingType, "fudu", a.fudu,
				"fuKuanShiJian", a.fuKuanShiJian, "cangku", a.cangku, "price", a.price, "weight", a.weight,
				"beginTime", a.beginTime, "place", a.place, "status", a.auctionState, "sellerQualityIndex", a.sellerQualityIndex));
	}

	private JsonObject collect(Map<String, String> info, String base) {
		StandIn.User u = s.userById(info.get("loginInfoID"));
		Auction a = auction(String.valueOf(info.get("auctionCode")));
		if (u == null)
			return StandIn.reply(1, "请先登录", null);
		if (a == null)
			return StandIn.reply(1, "该拍卖不存在", null);
		if (a.collectors.contains(u.loginInfoID))
			return StandIn.reply(1, "您已收藏过本场次拍卖", null);
		a.collectors.add(u.loginInfoID);
		StandIn.log("auction " + a.auctionCode + " collected by " + u.phone);
		return StandIn.reply(0, "收藏成功", null);
	}
}
