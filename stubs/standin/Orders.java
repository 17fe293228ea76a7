// Stand-in for the app's backend: orders, one store and one state flow for buyer and seller, from the market's
// order and a directed resource's subscription to confirm, trade and finish.
// Part of standin.StandIn's one store.
//
// status: 1 waits for the seller, who confirms it (4) or gives it up (0). In trade each side reports success
// or failure once: the seller's report makes 5 (success) or 7 (failure), the buyer's 6 or 8. The second
// report decides: both success finish the order (2), both failure close it (3), a disagreement goes to
// manual review (9). The lists ask for 0, 1 and 2 by status and for 4-9 as "in trade".
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Orders {

	public static class Order {
		public int id, resourceId, buyerID, sellerID, status;
		public String orderId, price, weight, tradeType, bookTime, tradeTime, pzStatus;
	}

	/** IM push subtypes (DataReceivedHandleThread): an order for the seller to confirm, a resource pushed to the buyer, a buyer's order changed. */
	static final int PUSH_TO_CONFIRM = 1, PUSH_TO_BOOK = 2, PUSH_BUYER_TRADING = 3;

	private final StandIn s;
	final List<Order> orders = new ArrayList<>();

	Orders(StandIn s, JsonObject seed) {
		this.s = s;
		StandIn.seed(seed, "orders", Order[].class, orders);
		s.routes.put("/Market/ToBeConfirmedOrder", this::byStatus);
		s.routes.put("/Market/TradeOrderList", this::inTrade);
		s.routes.put("/Market/ResourceOrderDetail", (info, base) -> detail(order(info.get("id"))));
		s.routes.put("/Market/OrderHistoryDetail", this::historyDetail);
		s.routes.put("/Market/ConfirmOrder", (info, base) -> sellerAnswer(info, 4, "订单确认成功"));
		s.routes.put("/Market/GiveOrder", (info, base) -> sellerAnswer(info, 0, "您已放弃该订单"));
		s.routes.put("/Market/ToTradeOrder", this::report);
	}

	/** A buyer's order for a resource, waiting for the seller to confirm it (status 1). */
	Order place(Market.Resource r, StandIn.User buyer, String price, String weight, String tradeType) {
		Order o = new Order();
		for (Order other : orders)
			o.id = Math.max(o.id, other.id + 1);
		o.orderId = String.format("DD%08d", o.id);
		o.resourceId = r.id;
		o.buyerID = buyer.loginInfoID;
		o.sellerID = r.loginInfoID;
		o.price = price;
		o.weight = weight;
		o.tradeType = tradeType;
		o.bookTime = StandIn.now();
		o.tradeTime = "";
		o.pzStatus = "未上传";
		o.status = 1;
		orders.add(o);
		StandIn.log("order " + o.orderId + ": " + buyer.phone + " buys " + weight + " of resource " + r.id + " at " + price);
		s.im.push(o.sellerID, PUSH_TO_CONFIRM);
		return o;
	}

	/** A copy of the stored orders; for tests. */
	public List<Order> all() {
		synchronized (s) {
			return new ArrayList<>(orders);
		}
	}

	private Order order(String id) {
		for (Order o : orders)
			if (String.valueOf(o.id).equals(id))
				return o;
		return null;
	}

	/** An upload naming an order's number marks its voucher uploaded. */
	void voucher(String orderId) {
		for (Order o : orders)
			if (o.orderId.equals(orderId))
				o.pzStatus = "已上传";
	}

	/** The finished orders as the home's recent deals, newest first: the buyer's phone, the goods, price and weight. */
	List<StandIn.Deal> deals() {
		List<StandIn.Deal> deals = new ArrayList<>();
		for (Order o : orders)
			if (o.status == 2) {
				StandIn.Deal d = new StandIn.Deal();
				Market.Resource r = s.market.resource(String.valueOf(o.resourceId));
				d.nsortName = r == null ? "" : r.nsortName;
				d.phoneNumber = s.userById(String.valueOf(o.buyerID)).phone;
				d.price = o.price;
				d.weight = o.weight;
				d.tradeTime = o.tradeTime.substring(0, 16); // to the minute, as the seed's deals
				d.roleName = "买家";
				deals.add(d);
			}
		deals.sort((a, b) -> b.tradeTime.compareTo(a.tradeTime));
		return deals;
	}

	// ---- lists ----

	private JsonObject byStatus(Map<String, String> info, String base) {
		String role = info.get("role");
		if (!"买家".equals(role) && !"卖家".equals(role))
			return StandIn.reply(1, "角色不正确", null);
		String status = info.get("status");
		return list(info.get("loginInfoID"), "买家".equals(role), o -> String.valueOf(o.status).equals(status),
				info.get("pageIndex"), info.get("pageSize"));
	}

	private JsonObject inTrade(Map<String, String> info, String base) {
		String role = info.get("role");
		if (!"buy".equals(role) && !"sell".equals(role))
			return StandIn.reply(1, "角色不正确", null);
		return list(info.get("logininfoid"), "buy".equals(role), o -> o.status >= 4,
				info.get("pageindex"), info.get("pagesize"));
	}

	/** One page of the user's orders on one side, newest first, with the total at the root. */
	private JsonObject list(String loginInfoID, boolean asBuyer, Predicate<Order> wanted, String pageIndex, String pageSize) {
		if (s.userById(loginInfoID) == null)
			return StandIn.reply(1, "用户不存在", null);
		List<Order> mine = new ArrayList<>();
		for (Order o : orders)
			if ((asBuyer ? o.buyerID : o.sellerID) == Integer.parseInt(loginInfoID) && wanted.test(o))
				mine.add(0, o);
		return StandIn.page(mine, pageIndex, pageSize, o -> {
			JsonObject row = fields(o);
			row.addProperty("id", o.id);
			row.addProperty("resourceId", o.resourceId);
			row.addProperty("orderId", o.orderId);
			row.addProperty("userId", String.valueOf(asBuyer ? o.sellerID : o.buyerID));
			Market.Resource r = s.market.resource(String.valueOf(o.resourceId));
			row.addProperty("sortName", r == null ? "" : r.sortName);
			return row;
		});
	}

	// ---- details ----

	private JsonObject historyDetail(Map<String, String> info, String base) {
		Order o = order(info.get("id"));
		String user = info.get("loginInfoID");
		if (o != null && !String.valueOf(o.buyerID).equals(user) && !String.valueOf(o.sellerID).equals(user))
			return StandIn.reply(1, "您不是该订单的买家或卖家", null);
		return detail(o);
	}

	private JsonObject detail(Order o) {
		if (o == null)
			return StandIn.reply(1, "订单不存在", null);
		JsonObject data = fields(o);
		data.addProperty("tradeType", o.tradeType);
		data.addProperty("LoginInfoID", String.valueOf(o.buyerID));
		data.addProperty("ClientInfoID", String.valueOf(o.sellerID));
		return StandIn.reply(0, "", data);
	}

	/** The order's own fields and its resource's goods fields, as the list rows and the details share them. */
	private JsonObject fields(Order o) {
		JsonObject d = new JsonObject();
		Market.Resource r = s.market.resource(String.valueOf(o.resourceId));
		if (r != null) {
			d.addProperty("nsortName", r.nsortName);
			d.addProperty("spec", r.spec);
			d.addProperty("materials", r.materials);
			d.addProperty("yieldly", r.yieldly);
			d.addProperty("countType", r.countType);
			d.addProperty("provinceName", r.provinceName);
			d.addProperty("cityName", r.cityName);
			d.addProperty("cangku", r.cangku);
			d.addProperty("address", r.address);
			d.addProperty("ysIndex", r.ysIndex);
		}
		d.addProperty("price", o.price);
		d.addProperty("weight", o.weight);
		d.addProperty("bookTime", o.bookTime);
		d.addProperty("tradeTime", o.tradeTime);
		d.addProperty("status", o.status);
		d.addProperty("pzStatus", o.pzStatus);
		return d;
	}

	// ---- state changes ----

	/** The seller confirms (to) or gives up an order that waits for them. */
	private JsonObject sellerAnswer(Map<String, String> info, int to, String done) {
		Order o = order(info.get("id"));
		if (o == null)
			return StandIn.reply(1, "订单不存在", null);
		if (!String.valueOf(o.sellerID).equals(info.get("loginInfoID")))
			return StandIn.reply(1, "您不是该订单的卖家", null);
		if (o.status != 1)
			return StandIn.reply(1, "该订单已不是待确认状态", null);
		o.status = to;
		if (to == 4)
			o.tradeTime = StandIn.now();
		StandIn.log("order " + o.orderId + " -> " + to);
		s.im.push(o.buyerID, PUSH_BUYER_TRADING);
		return StandIn.reply(0, done, done);
	}

	/** A side reports the trade a success ("1") or a failure; the second report decides the order. */
	private JsonObject report(Map<String, String> info, String base) {
		Order o = order(info.get("id"));
		if (o == null)
			return StandIn.reply(1, "订单不存在", null);
		if (!"buy".equals(info.get("role")) && !"sell".equals(info.get("role")))
			return StandIn.reply(1, "角色不正确", null);
		boolean buyer = "buy".equals(info.get("role")), success = "1".equals(info.get("issuccess"));
		// the statuses at which this side has not reported yet: 4, and the other side's two reports
		int otherSuccess = buyer ? 5 : 6, otherFailure = buyer ? 7 : 8;
		if (o.status != 4 && o.status != otherSuccess && o.status != otherFailure)
			return StandIn.reply(1, "您已确认过该订单，请等待对方确认", null);
		String message;
		if (o.status == 4) {
			o.status = buyer ? (success ? 6 : 8) : (success ? 5 : 7);
			message = buyer ? "确认成功，等待卖家确认" : "确认成功，等待买家确认";
		} else if (success == (o.status == otherSuccess)) {
			o.status = success ? 2 : 3;
			o.tradeTime = StandIn.now();
			message = success ? "交易完成，订单已转入已完成的订单" : "双方确认交易失败，订单已关闭";
		} else {
			o.status = 9;
			message = "双方确认结果不一致，订单进入人工审核阶段";
		}
		StandIn.log("order " + o.orderId + " -> " + o.status);
		if (!buyer)
			s.im.push(o.buyerID, PUSH_BUYER_TRADING);
		return StandIn.reply(0, message, message);
	}
}
