// Stand-in for the app's backend: the seller's own resources: lists, publish, revoke, push to a phone, add and edit; the buyer's directed resources (notes/6-http-parse.md §0.4).
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

class MyResources {

	private final StandIn s;

	MyResources(StandIn s, JsonObject seed) {
		this.s = s;
	}
}
