// Stand-in for the app's backend: news lists, market analysis and the paid analyst column (notes/6-http-parse.md §0.4).
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

class News {

	private final StandIn s;

	News(StandIn s, JsonObject seed) {
		this.s = s;
	}
}
