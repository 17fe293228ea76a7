// Stand-in for the app's backend: news lists, market analysis and the paid analyst column,
// and the article pages they link to. Part of standin.StandIn's one store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class News {

	/**
	 * A news item of one channel, the first part of its list's path (zixun, hangqing, fenxi, gangchang, yanjiu),
	 * or an analyst's paid article (fxs). provinceId 0 is the whole country; hangqing and fenxi group by groupId.
	 */
	static class Item {
		int id, newsType, groupId, provinceId;
		String channel, groupName, title, addTime, body, chargeMoney, description;
	}

	/** How many of a group's newest items the grouped lists show; "more" lists the rest. */
	private static final int GROUP_NEWS = 3;

	private final StandIn s;
	final List<Item> items = new ArrayList<>(); // newest first
	private final Set<String> paid = new HashSet<>(); // loginInfoID/articleId

	News(StandIn s, JsonObject seed) {
		this.s = s;
		StandIn.seed(seed, "news", Item[].class, items);
		items.sort((a, b) -> b.addTime.compareTo(a.addTime));
		for (String channel : new String[] {"zixun", "gangchang", "yanjiu"})
			s.routes.put("/" + channel + "/getnews", (info, base) -> list(channel, info, base));
		for (String channel : new String[] {"hangqing", "fenxi"}) {
			s.routes.put("/" + channel + "/getnews", (info, base) -> groups(channel, info, base));
			s.routes.put("/" + channel + "/getmore", (info, base) -> more(channel, info, base));
		}
		s.routes.put("/Fxs/GetTopArticle", this::topArticles);
		s.routes.put("/Fxs/IsPay", this::isPay);
		s.routes.put("/Fxs/PayArticle", this::payArticle);
	}

	/** A purchase made outside the app: only a test calls this. */
	public void markPaid(String loginInfoID, String articleId) {
		synchronized (s) {
			paid.add(loginInfoID + "/" + articleId);
		}
	}

	public boolean isPaid(String loginInfoID, String articleId) {
		synchronized (s) {
			return paid.contains(loginInfoID + "/" + articleId);
		}
	}

	/** A channel's items of the type under typeKey for the province asked ("0" or none: all), nationwide ones included. */
	private List<Item> select(String channel, Map<String, String> info, String typeKey) {
		int type = StandIn.number(info.get(typeKey), -1), province = StandIn.number(info.get("provinceId"), 0);
		List<Item> out = new ArrayList<>();
		for (Item i : items)
			if (i.channel.equals(channel) && i.newsType == type && (province == 0 || i.provinceId == province || i.provinceId == 0))
				out.add(i);
		return out;
	}

	private static String url(Item i, String base) {
		return base + "/pages/news/" + i.id + ".html" + (i.channel.equals("fxs") ? "?articleId=" + i.id : "");
	}

	private static JsonObject row(Item i, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("url", url(i, base));
		o.addProperty("title", i.title);
		o.addProperty("addTime", i.addTime);
		o.addProperty("imageUrl", "");
		return o;
	}

	private static JsonObject rows(List<Item> all, Map<String, String> info, String base) {
		return StandIn.page(all, info.get("pageIndex"), info.get("pageSize"), i -> row(i, base));
	}

	private JsonObject list(String channel, Map<String, String> info, String base) {
		return rows(select(channel, info, "newsType"), info, base);
	}

	/** The groups of a type (by group id), each with its newest items. */
	private JsonObject groups(String channel, Map<String, String> info, String base) {
		Map<Integer, JsonObject> groups = new TreeMap<>();
		for (Item i : select(channel, info, "newsType")) {
			JsonObject g = groups.get(i.groupId);
			if (g == null) {
				groups.put(i.groupId, g = new JsonObject());
				g.addProperty("id", i.groupId);
				g.addProperty("name", i.groupName);
				g.add("news", new JsonArray());
			}
			if (g.getAsJsonArray("news").size() < GROUP_NEWS)
				g.getAsJsonArray("news").add(row(i, base));
		}
		return StandIn.page(new ArrayList<>(groups.values()), info.get("pageIndex"), info.get("pageSize"), g -> g);
	}

	/** All items of one group: pid the type, id the group. */
	private JsonObject more(String channel, Map<String, String> info, String base) {
		List<Item> all = select(channel, info, "pid");
		int group = StandIn.number(info.get("id"), -1);
		all.removeIf(i -> i.groupId != group);
		return rows(all, info, base);
	}

	private JsonObject topArticles(Map<String, String> info, String base) {
		List<Item> all = select("fxs", info, "newsType");
		return StandIn.page(all, info.get("pageIndex"), info.get("pageSize"), i -> {
			JsonObject o = new JsonObject();
			o.addProperty("ArticleId", String.valueOf(i.id));
			o.addProperty("ArticleTitle", i.title);
			o.addProperty("ChargeMoney", i.chargeMoney);
			o.addProperty("Description", i.description);
			o.addProperty("ImagePath", "");
			o.addProperty("url", url(i, base));
			return o;
		});
	}

	private Item item(String id, String channel) {
		for (Item i : items)
			if (String.valueOf(i.id).equals(id) && (channel == null || i.channel.equals(channel)))
				return i;
		return null;
	}

	/** Why the reader can't ask about the article, or null. */
	private String wrongBuyer(Map<String, String> info) {
		if (s.userById(info.get("loginInfoID")) == null)
			return "请先登录";
		return item(info.get("articleId"), "fxs") == null ? "该文章不存在" : null;
	}

	/** data "1": not paid yet, "0": paid. */
	private JsonObject isPay(Map<String, String> info, String base) {
		String wrong = wrongBuyer(info);
		if (wrong != null)
			return StandIn.reply(1, wrong, null);
		return StandIn.reply(0, "", paid.contains(info.get("loginInfoID") + "/" + info.get("articleId")) ? "0" : "1");
	}

	/** The stand-in takes no payment: an article not bought elsewhere stays unpaid. */
	private JsonObject payArticle(Map<String, String> info, String base) {
		String wrong = wrongBuyer(info);
		if (wrong == null && paid.contains(info.get("loginInfoID") + "/" + info.get("articleId")))
			return StandIn.reply(0, "您已购买本文", "0");
		return StandIn.reply(1, wrong != null ? wrong : "在线支付暂未开通，请联系客服购买本文", null);
	}

	/** The page at /pages/news/<id>.html; an analyst's article in full only for a reader who bought it. */
	byte[] page(String path, String query) {
		Matcher m = Pattern.compile("/pages/news/(\\d+)\\.html").matcher(path);
		Item i = m.matches() ? item(m.group(1), null) : null;
		if (i == null)
			return null;
		Matcher reader = Pattern.compile("(?:^|&)loginInfoID=([^&]*)").matcher(query == null ? "" : query);
		String text = !i.channel.equals("fxs") || reader.find() && paid.contains(reader.group(1) + "/" + i.id) ? i.body
				: i.description + "（购买后阅读全文）";
		return ("<html><head><meta charset=\"utf-8\"><title>" + i.title + "</title></head><body><h1>" + i.title
				+ "</h1><p>" + i.addTime + "</p><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
