// Stand-in for the app's backend: orders, one store and one state flow for buyer and seller, from the market's
// order and a directed resource's subscription to confirm, trade and finish (notes/6-http-parse.md §0.4).
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Orders {

	static class Order {
		int id, resourceId, buyerID, sellerID, status;
		String orderId, price, weight, tradeType, bookTime, tradeTime, pzStatus;
	}

	private final StandIn s;
	final List<Order> orders = new ArrayList<>();

	Orders(StandIn s, JsonObject seed) {
		this.s = s;
		StandIn.seed(seed, "orders", Order[].class, orders);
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
		o.bookTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		o.tradeTime = "";
		o.pzStatus = "未上传";
		o.status = 1;
		orders.add(o);
		StandIn.log("order " + o.orderId + ": " + buyer.phone + " buys " + weight + " of resource " + r.id + " at " + price);
		return o;
	}
}
