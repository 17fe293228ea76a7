// Stand-in for the app's backend: friend lists and friend requests, shared with the IM side (ImServer) (notes/6-http-parse.md §0.4).
// Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonObject;

class Friends {

	private final StandIn s;

	Friends(StandIn s, JsonObject seed) {
		this.s = s;
	}
}
