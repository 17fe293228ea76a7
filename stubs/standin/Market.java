// Stand-in for the app's backend: the market's resources (search, detail, specs, steel mills, the seller's
// contact), find goods and invite friends (notes/6-http-parse.md §0.4). Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Market {

	/** A seller's resource; status 1 unpublished, 2 on the market, 3 in review. */
	static class Resource {
		int id, loginInfoID, sortID, nsortID, provinceID, cityID, status;
		String sortName, nsortName, spec, materials, yieldly, price, weight, provinceName, cityName, countType, cangku;
		String discount, discuss, address, addTime, publishTime, ysIndex;
		List<String> directTo = new ArrayList<>(); // mobiles the seller pushed it to
	}

	private final StandIn s;
	final List<Resource> resources = new ArrayList<>();

	Market(StandIn s, JsonObject seed) {
		this.s = s;
		StandIn.seed(seed, "resources", Resource[].class, resources);
	}

	Resource resource(String id) {
		for (Resource r : resources)
			if (String.valueOf(r.id).equals(id))
				return r;
		return null;
	}
}
