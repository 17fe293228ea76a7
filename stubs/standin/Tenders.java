// Stand-in for the app's backend: tenders (招标) and bids (应标), and auctions (notes/6-http-parse.md §0.4).
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Tenders {

	/** A buyer's tender; status "1" unpublished, "2" published, "3" in review. */
	static class Tender {
		int id, loginInfoID, sortID, nsortID, provinceID, cityID;
		String sortName, nsortName, spec, materials, weight, cangku, maxnum, price, status, paytype;
		String provinceName, cityName, address, addTime;
	}

	/** A seller's bid on a tender. */
	static class Bid {
		int id, tenderId, loginInfoID;
		String price, yieldly, provinceid, cityid, addTime;
	}

	private final StandIn s;
	final List<Tender> tenders = new ArrayList<>();
	final List<Bid> bids = new ArrayList<>();

	Tenders(StandIn s, JsonObject seed) {
		this.s = s;
		StandIn.seed(seed, "tenders", Tender[].class, tenders);
		StandIn.seed(seed, "bids", Bid[].class, bids);
	}
}
