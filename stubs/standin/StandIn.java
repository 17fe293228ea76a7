// Stand-in for the app's backend and IM server, used by the tests and the launcher.
// One process, one in-memory store seeded from seed.json: the HTTP API that NetImpl calls on one port
// and the IM protocol of net/socket on a second port (ImServer).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandIn {

	public static class User {
		public int loginInfoID;
		public String phone, password, userName, nickName, companyName, province, city, address;
		public String email, mobilePhone, fax, sorts, qibValue, licenseID;
		public int isVal, currentState;
		public double realMoney, usefulMoney, freezeMoney;
	}

	public static class Upload {
		public String type, company, orderId, fileName;
		public byte[] bytes;
	}

	static class Upgrade { int versionCode; String softName; String upgradeDesc; boolean forcedUpgrade; int fileSize; }
	static class Deal { String nsortName, phoneNumber, price, tradeTime, weight, roleName; }
	static class Banner { String title, color; }
	static class NSort { int nsortID; String nsortName; List<String> materials; }
	static class Kind { int sortID; String sortName; List<NSort> nsort; }
	static class Seed { List<User> users; Upgrade upgrade; List<Deal> deals; List<Banner> banners; List<Kind> kinds; }

	/** An endpoint of an area file: the reply to a request's info, run under the store's lock. */
	interface Route {
		JsonObject answer(Map<String, String> info, String base);
	}

	static final Gson GSON = new Gson();
	final Map<String, Route> routes = new HashMap<>(); // path -> the area's endpoint
	final Map<String, String> areas = new HashMap<>(); // area id -> name, as in the app's area_info

	private final Map<String, User> users = new LinkedHashMap<>(); // by phone
	private final Map<String, String> captchas = new HashMap<>(); // phone -> last captcha sent
	private final Map<String, Map<String, Upload>> uploads = new HashMap<>(); // loginInfoID -> type -> upload
	private final Set<String> logouts = new HashSet<>(); // phones whose IM logout was seen
	private final Upgrade upgrade;
	private final List<Deal> deals;
	private final List<Banner> banners;
	final List<Kind> kinds;
	private final Random random = new SecureRandom();

	private HttpServer http;
	private ExecutorService pool;
	ImServer im;
	final Market market;
	public final Orders orders;
	public final Tenders tenders;
	final MyResources myResources;
	public final News news;
	final Friends friends;

	private StandIn(Seed seed, JsonObject root) {
		for (User u : seed.users)
			users.put(u.phone, u);
		upgrade = seed.upgrade;
		deals = new ArrayList<>(seed.deals);
		deals.sort((a, b) -> b.tradeTime.compareTo(a.tradeTime));
		banners = seed.banners;
		kinds = seed.kinds;
		areas.putAll(GSON.fromJson(root.get("areas"), new TypeToken<Map<String, String>>() {}.getType()));
		market = new Market(this, root);
		orders = new Orders(this, root);
		tenders = new Tenders(this, root);
		myResources = new MyResources(this, root);
		news = new News(this, root);
		friends = new Friends(this, root);
	}

	/** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
	public static StandIn start(int httpPort, int imPort) {
		try {
			String path = System.getProperty("standin.seed", "stubs/standin/seed.json");
			JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
			Seed seed = GSON.fromJson(root, Seed.class);
			StandIn s = new StandIn(seed, root);
			s.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			});
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
			s.http.createContext("/", s::handle);
			s.http.setExecutor(s.pool);
			s.http.start();
			try {
				s.im = new ImServer(s, imPort);
			} catch (IOException e) {
				s.http.stop(0);
				s.pool.shutdownNow();
				throw e;
			}
			log("seeded " + seed.users.size() + " users, " + seed.deals.size() + " deals from " + path
					+ "; http " + s.httpPort() + ", im " + s.imPort());
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int imPort() {
		return im.port();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + httpPort();
	}

	public void stop() {
		im.stop();
		http.stop(0);
		pool.shutdownNow();
		log("stopped");
	}

	public static void main(String[] args) throws InterruptedException {
		StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("http " + s.httpPort() + " im " + s.imPort());
		new CountDownLatch(1).await();
	}

	// ---- store accessors for tests and the launcher ----

	public synchronized String captchaFor(String phone) {
		return captchas.get(phone);
	}

	/** The live stored record, or null. */
	public synchronized User user(String phone) {
		return users.get(phone);
	}

	/** The time of a change, as the store keeps it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A request's filter: none when missing, empty, "0" or the "null" the app sends for a Java null; else the value. */
	static boolean is(String want, Object have) {
		return none(want) || want.equals(String.valueOf(have));
	}

	/** A spec filter: none, or a part of the spec. */
	static boolean specIs(String want, String spec) {
		return none(want) || String.valueOf(spec).contains(want);
	}

	private static boolean none(String want) {
		return want == null || want.isEmpty() || want.equals("0") || want.equals("null");
	}

	/** Adds the seed's list under key, if it has one, to into. */
	static <T> void seed(JsonObject root, String key, Class<T[]> type, List<T> into) {
		if (root.has(key))
			into.addAll(Arrays.asList(GSON.fromJson(root.get(key), type)));
	}

	synchronized List<User> users() {
		return new ArrayList<>(users.values());
	}

	public synchronized User userById(String loginInfoID) {
		for (User u : users.values())
			if (String.valueOf(u.loginInfoID).equals(loginInfoID))
				return u;
		return null;
	}

	public boolean isLoggedIn(String phone) {
		return im.isLoggedIn(phone);
	}

	public synchronized boolean logoutSeen(String phone) {
		return logouts.contains(phone);
	}

	/** A login clears the logout seen before it. */
	synchronized void loggedIn(User u) {
		logouts.remove(u.phone);
	}

	synchronized void logoutSeen(User u) {
		logouts.add(u.phone);
	}

	/** type -> the last image uploaded with that type. */
	public synchronized Map<String, Upload> uploads(String loginInfoID) {
		Map<String, Upload> m = uploads.get(loginInfoID);
		return m == null ? new HashMap<>() : new HashMap<>(m);
	}

	public synchronized void setAppVersion(int versionCode, boolean forcedUpgrade) {
		upgrade.versionCode = versionCode;
		upgrade.forcedUpgrade = forcedUpgrade;
	}

	public void dropImConnections() {
		im.dropAll();
	}

	public int imConnectionCount() {
		return im.connectionCount();
	}

	public synchronized boolean areFriends(int a, int b) {
		return friends.areFriends(a, b);
	}

	public synchronized boolean hasFriendRequest(int inviter, int invitee) {
		return friends.request(inviter, invitee) != null;
	}

	/** A system push (IM type 16) with a title and a link to the user's live connections; false if none. */
	public boolean systemPush(String loginInfoID, String title, String linkUrl) {
		JsonObject o = new JsonObject();
		o.addProperty("Title", title);
		o.addProperty("LinkUrl", linkUrl);
		return im.sendTo(loginInfoID, ImServer.SYSTEM_PUSH, o);
	}

	/** Login check for the IM server: the user, or null with the reason in why[0]. */
	synchronized User login(String phone, String pwd, String[] why) {
		User u = phone == null ? null : users.get(phone);
		if (u == null)
			why[0] = "该用户不存在";
		else if (u.password == null || !u.password.equals(pwd))
			why[0] = "密码错误";
		return why[0] == null ? u : null;
	}

	// ---- HTTP ----

	static void log(String s) {
		System.out.println("[standin] " + s);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/") || path.startsWith("/images/") || path.startsWith("/pages/")) {
				serveFile(ex, path);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, byte[]> parts = new HashMap<>();
			Map<String, String> fileNames = new HashMap<>();
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(body, type, parts, fileNames);
			else
				for (String kv : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
					int i = kv.indexOf('=');
					if (i > 0)
						parts.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
								URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
				}
			String infoText = text(parts.get("info"));
			Map<String, String> info = new HashMap<>();
			JsonObject infoJson = object(infoText);
			for (Map.Entry<String, JsonElement> e : infoJson.entrySet())
				info.put(e.getKey(), e.getValue().isJsonNull() ? null
						: e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			JsonObject auth = object(text(parts.get("auth")));
			String base = "http://" + (ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + httpPort()
					: ex.getRequestHeaders().getFirst("Host"));
			JsonObject reply;
			switch (path) {
				case "/app/upgrade": reply = upgrade(auth, base); break;
				case "/Index/GetIndexData": reply = indexData(info, base); break;
				case "/User/SendCaptcha": reply = sendCaptcha(info, false); break;
				case "/User/SendPwdCaptcha": reply = sendCaptcha(info, true); break;
				case "/User/Register": reply = register(info); break;
				case "/User/ChangePwdByPhone": reply = changePwdByPhone(info); break;
				case "/User/ChangePassWord": reply = changePassWord(info); break;
				case "/User/ChangeUserImfor": reply = changeUserInfo(info); break;
				case "/steel/getquerycondition": reply = kinds(); break;
				case "/Index/UploadImg": reply = uploadImg(info, parts.get("image"), fileNames.get("image")); break;
				default:
					Route route = routes.get(path);
					if (route != null) {
						synchronized (this) {
							reply = route.answer(info, base);
						}
						break;
					}
					log(ex.getRequestMethod() + " " + path + " -> 404");
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
			}
			String json = GSON.toJson(reply);
			log(ex.getRequestMethod() + " " + path + " info=" + infoText + " -> "
					+ (json.length() > 300 ? json.substring(0, 300) + "..." : json));
			send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			log(path + " failed: " + e);
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	private static JsonObject object(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	static JsonObject reply(int code, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("message", message);
		if (data instanceof JsonElement)
			o.add("data", (JsonElement) data);
		else
			o.addProperty("data", data == null ? "" : data.toString());
		return o;
	}

	/** A list reply: the rows and, at the root, the count of all rows as total. */
	static JsonObject list(JsonArray data, int total) {
		JsonObject o = reply(0, "", data);
		o.addProperty("total", total);
		return o;
	}

	/** The list reply of one page (index from 1, size rows, as the request's strings) of all, each turned to JSON by row. */
	static <T> JsonObject page(List<T> all, String index, String size, Function<T, ? extends JsonElement> row) {
		int n = Math.max(1, number(size, 20)), from = Math.min(all.size(), (Math.max(1, number(index, 1)) - 1) * n);
		JsonArray data = new JsonArray();
		for (T t : all.subList(from, Math.min(all.size(), from + n)))
			data.add(row.apply(t));
		return list(data, all.size());
	}

	/** The number a request's string holds, or otherwise. */
	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static void multipart(byte[] body, String type, Map<String, byte[]> parts, Map<String, String> fileNames) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!m.find())
			return;
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
				if (file.find())
					fileNames.put(name.group(1), file.group(1));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- endpoints ----

	private synchronized JsonObject upgrade(JsonObject auth, String base) {
		int appVersion;
		try {
			appVersion = Integer.parseInt(auth.get("app_version").getAsString());
		} catch (RuntimeException e) {
			appVersion = Integer.MAX_VALUE; // no version in the request: nothing to compare, no upgrade
		}
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", 0);
		o.addProperty("message", "");
		o.addProperty("upgrade", upgrade.versionCode > appVersion);
		o.addProperty("softName", upgrade.softName);
		o.addProperty("path", base + "/files/" + URLEncoder.encode(upgrade.softName, StandardCharsets.UTF_8).replace("+", "%20") + ".apk");
		o.addProperty("versionCode", upgrade.versionCode);
		o.addProperty("forcedUpgrade", upgrade.forcedUpgrade);
		o.addProperty("size", String.format("%.1fKB", upgrade.fileSize / 1024.0));
		o.addProperty("upgradeDesc", upgrade.upgradeDesc);
		return o;
	}

	/** The home data: the recent deals, the orders finished in the store (newest first) before the seed's, and the banners. */
	private synchronized JsonObject indexData(Map<String, String> info, String base) {
		int size = number(info.get("pageSize"), 20);
		List<Deal> all = this.orders.deals();
		all.addAll(deals);
		JsonArray orders = new JsonArray();
		for (Deal d : all.subList(0, Math.max(0, Math.min(size, all.size()))))
			orders.add(GSON.toJsonTree(d));
		JsonArray images = new JsonArray();
		for (int i = 0; i < banners.size(); i++) {
			JsonObject b = new JsonObject();
			b.addProperty("title", banners.get(i).title);
			b.addProperty("iamgeUrl", base + "/images/" + (i + 1) + ".png");
			b.addProperty("linkUrl", base + "/pages/" + (i + 1) + ".html");
			images.add(b);
		}
		JsonObject data = new JsonObject();
		data.add("OrderList", orders);
		data.add("ImagesList", images);
		return reply(0, "", data);
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	private static String masked(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	private synchronized JsonObject sendCaptcha(Map<String, String> info, boolean forPwd) {
		String mobile = info.get("mobile");
		if (!isMobile(mobile))
			return reply(1, "请输入正确的手机号码", null);
		if (!forPwd && users.containsKey(mobile))
			return reply(1, "该手机号码已注册", null);
		if (forPwd && !users.containsKey(mobile))
			return reply(1, "该手机号码未注册", null);
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(mobile, code);
		// The code is only written to this log; no text message goes to the phone, unlike a real
		// captcha service, though the reply still says one was sent.
		log("SMS to " + mobile + ": 验证码 " + code);
		return reply(0, "验证码已发送", "验证码已发送至" + masked(mobile) + "，请注意查收");
	}

	private String checkCaptcha(String mobile, String captcha) {
		String kept = captchas.get(mobile);
		if (kept == null)
			return "请先获取验证码";
		if (!kept.equals(captcha))
			return "验证码错误";
		return null;
	}

	private synchronized JsonObject register(Map<String, String> info) {
		String mobile = info.get("mobile");
		if (!isMobile(mobile))
			return reply(1, "请输入正确的手机号码", null);
		if (users.containsKey(mobile))
			return reply(1, "该手机号码已注册", null);
		String wrong = checkCaptcha(mobile, info.get("captcha"));
		if (wrong != null)
			return reply(1, wrong, null);
		captchas.remove(mobile);
		User u = new User();
		for (User o : users.values())
			u.loginInfoID = Math.max(u.loginInfoID, o.loginInfoID + 1);
		u.phone = mobile;
		u.mobilePhone = mobile;
		u.userName = u.nickName = u.companyName = u.province = u.city = u.address = "";
		u.email = u.fax = u.sorts = u.licenseID = "";
		u.qibValue = "0";
		users.put(mobile, u);
		log("registered " + mobile + " as " + u.loginInfoID);
		JsonObject data = new JsonObject();
		data.addProperty("loginInfoID", String.valueOf(u.loginInfoID));
		return reply(0, "注册成功", data);
	}

	private synchronized JsonObject changePwdByPhone(Map<String, String> info) {
		String mobile = info.get("mobile"), pwd = info.get("newPwd");
		User u = users.get(mobile);
		if (u == null)
			return reply(1, "该手机号码未注册", null);
		String wrong = checkCaptcha(mobile, info.get("captcha"));
		if (wrong != null)
			return reply(1, wrong, null);
		if (pwd == null || pwd.isEmpty())
			return reply(1, "新密码不能为空", null);
		captchas.remove(mobile);
		u.password = pwd;
		log("password of " + mobile + " reset");
		JsonObject data = new JsonObject();
		data.addProperty("loginInfoID", String.valueOf(u.loginInfoID));
		return reply(0, "密码重置成功，请使用新密码登录", data);
	}

	private synchronized JsonObject changePassWord(Map<String, String> info) {
		User u = userById(info.get("loginInfoID"));
		String pwd = info.get("newPwd");
		if (u == null)
			return reply(1, "用户不存在", null);
		if (pwd == null || pwd.isEmpty())
			return reply(1, "新密码不能为空", null);
		u.password = pwd;
		log("password of " + u.phone + " changed");
		return reply(0, "修改成功", "密码修改成功");
	}

	private synchronized JsonObject changeUserInfo(Map<String, String> info) {
		User u = userById(info.get("loginInfoID"));
		if (u == null)
			return reply(1, "用户不存在", null);
		// Phone is the account the user logs in with; it is not changed here.
		u.address = info.getOrDefault("address", u.address);
		u.city = info.getOrDefault("city", u.city);
		u.companyName = info.getOrDefault("companyname", u.companyName);
		u.email = info.getOrDefault("email", u.email);
		u.fax = info.getOrDefault("fax", u.fax);
		u.mobilePhone = info.getOrDefault("mobilephone", u.mobilePhone);
		u.province = info.getOrDefault("province", u.province);
		u.sorts = info.getOrDefault("sorts", u.sorts);
		u.userName = info.getOrDefault("username", u.userName);
		return reply(0, "修改成功", "用户资料修改成功");
	}

	synchronized JsonObject kinds() {
		JsonArray data = new JsonArray();
		for (Kind k : kinds) {
			JsonObject ko = new JsonObject();
			ko.addProperty("sortID", k.sortID);
			ko.addProperty("sortName", k.sortName);
			JsonArray ns = new JsonArray();
			for (NSort n : k.nsort) {
				JsonObject no = new JsonObject();
				no.addProperty("nsortID", n.nsortID);
				no.addProperty("nsortName", n.nsortName);
				JsonArray ms = new JsonArray();
				for (String mat : n.materials) {
					JsonObject mo = new JsonObject();
					mo.addProperty("Materials", mat);
					ms.add(mo);
				}
				no.add("MaterialsRule", ms);
				ns.add(no);
			}
			ko.add("nsort", ns);
			data.add(ko);
		}
		return reply(0, "", data);
	}

	private synchronized JsonObject uploadImg(Map<String, String> info, byte[] image, String fileName) {
		String id = info.get("loginInfoID");
		if (userById(id) == null)
			return reply(1, "用户不存在", null);
		if (image == null || image.length == 0)
			return reply(1, "上传失败，没有收到图片", null);
		Upload up = new Upload();
		up.type = info.get("type");
		up.company = info.get("company");
		up.orderId = info.get("orderId");
		up.fileName = fileName;
		up.bytes = image;
		uploads.computeIfAbsent(id, k -> new HashMap<>()).put(up.type, up);
		if (up.orderId != null)
			orders.voucher(up.orderId);
		log("kept upload of " + id + " type " + up.type + ": " + fileName + " (" + image.length + " bytes)");
		return reply(0, "上传成功", "已收到" + fileName);
	}

	// ---- served files: the upgrade package, banner placeholders, banner pages and news pages ----

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] b = null;
		String type = "application/octet-stream";
		Matcher m = Pattern.compile("/(images|pages)/(\\d+)\\.(png|html)").matcher(path);
		synchronized (this) {
			if (path.equals("/files/" + upgrade.softName + ".apk")) {
				// The package is fileSize bytes from a Random seeded with versionCode, so every
				// request for one version gets the same bytes, and only the first four are fixed.
				// It is filler of the stated size, not an app that can be installed like a real
				// upgrade download.
				b = new byte[upgrade.fileSize];
				new Random(upgrade.versionCode).nextBytes(b);
				System.arraycopy(new byte[] {'P', 'K', 3, 4}, 0, b, 0, Math.min(4, b.length));
				type = "application/vnd.android.package-archive";
			} else if (path.startsWith("/pages/news/")) {
				b = news.page(path, ex.getRequestURI().getQuery());
				type = "text/html; charset=utf-8";
			} else if (m.matches() && Integer.parseInt(m.group(2)) >= 1 && Integer.parseInt(m.group(2)) <= banners.size()) {
				Banner banner = banners.get(Integer.parseInt(m.group(2)) - 1);
				if (m.group(1).equals("images") && m.group(3).equals("png")) {
					b = png(480, 200, Integer.parseInt(banner.color.substring(1), 16));
					type = "image/png";
				} else if (m.group(1).equals("pages") && m.group(3).equals("html")) {
					b = ("<html><head><meta charset=\"utf-8\"><title>" + banner.title + "</title></head><body><h1>"
							+ banner.title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				}
			}
		}
		if (b == null) {
			log(ex.getRequestMethod() + " " + path + " -> 404");
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		log(ex.getRequestMethod() + " " + path + " -> " + b.length + " bytes");
		send(ex, 200, type, b);
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[1 + w * 3];
			for (int x = 0; x < w; x++) {
				row[1 + x * 3] = (byte) (rgb >> 16);
				row[2 + x * 3] = (byte) (rgb >> 8);
				row[3 + x * 3] = (byte) rgb;
			}
			for (int y = 0; y < h; y++)
				z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
