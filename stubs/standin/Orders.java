// Stand-in for the app's backend: orders, one store and one state flow for buyer and seller, from the market's
// order and a directed resource's subscription to confirm, trade and finish (notes/6-http-parse.md §0.4).
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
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
}
