// Stand-in for the app's backend and IM server, used by the tests and the launcher.
// The IM side: plain TCP, frame = int32 LE id + int32 LE msgType
// + Gson JSON body, no length field. Each frame goes out in one write with TCP_NODELAY, at least 100 ms
// after the previous one on that connection.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accepts loopback TCP connections on a daemon thread and gives each a numbered Conn whose own
 * daemon thread reads the byte stream; because frames carry no length, frameEnd finds where each
 * JSON body ends after the 8-byte header, and handle dispatches on the type read from bytes 4 to
 * 7. The first four header bytes are ignored on read and written as 0 on send. A login binds a
 * store user to the connection and sends LOGOUT to that user's other connections. Messages and
 * pushes reach every live connection of the receiver through sendTo. Friend requests and answers
 * go through the store's Friends. Sends on one connection are synchronized and spaced at least 100
 * ms apart, and the copy-on-write connection list lets all threads iterate while connections come
 * and go.
 */
class ImServer {
	static final int LOGIN = 0, LOGIN_OK = 1, LOGIN_FAILED = 2, LOGOUT = 3, STATUS = 8, STATUS_REPLY = 9;
	static final int MESSAGE = 4, ADD_FRIEND = 5, ANSWER_FRIEND = 6, PUSH = 7, SYSTEM_PUSH = 16;
	// PushMessage subtypes (a bare int body)
	static final int PUSH_FRIEND_APPLY = 5, PUSH_NO_SUCH_USER = 6, PUSH_FRIEND_AGREE = 7;

	private final StandIn store;
	private final ServerSocket server;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final AtomicInteger ids = new AtomicInteger();

	ImServer(StandIn store, int port) throws IOException {
		this.store = store;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(this::accept, "standin-im-accept");
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	int connectionCount() {
		return conns.size();
	}

	boolean isLoggedIn(String phone) {
		for (Conn c : conns)
			if (c.user != null && c.user.phone.equals(phone) && !c.socket.isClosed())
				return true;
		return false;
	}

	void dropAll() {
		for (Conn c : conns)
			c.close();
		conns.clear();
		StandIn.log("im: dropped all connections");
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		dropAll();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				Conn c = new Conn(ids.incrementAndGet(), s);
				conns.add(c);
				c.log("connected from " + s.getRemoteSocketAddress());
				daemon(c::read, "standin-im-" + c.id);
			} catch (IOException e) {
				if (!server.isClosed())
					StandIn.log("im accept: " + e);
			}
		}
	}

	/** End (exclusive) of the first frame in b[0..len), or -1 while it is incomplete. */
	static int frameEnd(byte[] b, int len) {
		int i = 8;
		while (i < len && (b[i] == ' ' || b[i] == '\n' || b[i] == '\r' || b[i] == '\t'))
			i++;
		if (i >= len)
			return -1;
		byte c = b[i];
		if (c == '{' || c == '[') {
			int depth = 0;
			boolean str = false, esc = false;
			for (; i < len; i++) {
				c = b[i];
				if (str) {
					if (esc)
						esc = false;
					else if (c == '\\')
						esc = true;
					else if (c == '"')
						str = false;
				} else if (c == '"')
					str = true;
				else if (c == '{' || c == '[')
					depth++;
				else if ((c == '}' || c == ']') && --depth == 0)
					return i + 1;
			}
			return -1;
		}
		if (c == '"') {
			for (i++; i < len; i++)
				if (b[i] == '\\')
					i++;
				else if (b[i] == '"')
					return i + 1;
			return -1;
		}
		int start = i;
		while (i < len && (Character.isLetterOrDigit(b[i]) || b[i] == '-' || b[i] == '+' || b[i] == '.'))
			i++;
		if (i == start)
			return 8; // no JSON value: a header-only frame
		String word = new String(b, start, i - start, StandardCharsets.US_ASCII);
		if (i < len || word.equals("null") || word.equals("true") || word.equals("false") || word.matches("-?\\d+(\\.\\d+)?"))
			return i;
		return -1;
	}

	/** Sends to every connection logged in as that user; false if there is none. */
	boolean sendTo(String loginInfoID, int type, JsonElement body) {
		boolean sent = false;
		for (Conn c : conns)
			if (c.user != null && String.valueOf(c.user.loginInfoID).equals(loginInfoID) && !c.socket.isClosed()) {
				c.send(type, body);
				sent = true;
			}
		return sent;
	}

	private static int number(JsonObject o, String key) {
		String v = field(o, key);
		return v == null ? 0 : (int) Double.parseDouble(v);
	}

	private static String field(JsonObject o, String key) {
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull())
				return e.getValue().getAsString();
		return null;
	}

	private void handle(Conn conn, int type, String body) {
		JsonElement json;
		try {
			json = JsonParser.parseString(body.isEmpty() ? "null" : body);
		} catch (RuntimeException e) {
			conn.log("<- " + type + " unreadable body " + body);
			return;
		}
		JsonObject o = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		conn.log("<- " + type + " " + body.replaceAll("(?i)(\"PassWord\"\\s*:\\s*)\"[^\"]*\"", "$1\"***\""));
		switch (type) {
			case LOGIN: {
				String[] why = new String[1];
				StandIn.User u = store.login(field(o, "Phone"), field(o, "PassWord"), why);
				if (u == null) {
					conn.user = null;
					JsonObject r = new JsonObject();
					r.addProperty("ErrorCode", 1);
					r.addProperty("Message", why[0]);
					conn.send(LOGIN_FAILED, r);
					return;
				}
				conn.user = u;
				store.loggedIn(u);
				conn.send(LOGIN_OK, loginReply(u));
				for (Conn other : conns)
					if (other != conn && other.user != null && other.user.loginInfoID == u.loginInfoID) {
						other.user = null;
						other.log("kicked: " + u.phone + " logged in on im#" + conn.id);
						other.send(LOGOUT, new JsonPrimitive("您的账号已在其它设备登录"));
					}
				break;
			}
			case STATUS: {
				StandIn.User u = conn.user;
				JsonObject r = new JsonObject();
				r.addProperty("State", u != null && u.phone.equals(field(o, "Phone")) ? "0" : "1");
				conn.send(STATUS_REPLY, r);
				break;
			}
			case LOGOUT: {
				String id = json.isJsonPrimitive() ? json.getAsString() : null;
				// the body names the user (its login id, or a phone); a logout without one is not the user's
				StandIn.User u = id == null ? null : store.userById(id);
				if (u == null && id != null)
					u = store.user(id);
				if (u == null) {
					conn.log("logout of an unknown user " + id);
					return;
				}
				store.logoutSeen(u);
				for (Conn c : conns)
					if (c.user != null && c.user.loginInfoID == u.loginInfoID)
						c.user = null;
				conn.log("logout of " + u.phone + " (" + u.loginInfoID + ")");
				break;
			}
			case MESSAGE:
				// relayed unchanged to the receiver's live connections; a receiver who is not connected misses it
				if (!sendTo(field(o, "ReceiverID"), MESSAGE, o))
					conn.log("receiver " + field(o, "ReceiverID") + " is not connected");
				break;
			case ADD_FRIEND: {
				int inviter = number(o, "InviterID");
				StandIn.User to = store.friends.ask(inviter, field(o, "Phone"), number(o, "TeamID"));
				if (to == null)
					sendTo(String.valueOf(inviter), PUSH, new JsonPrimitive(PUSH_NO_SUCH_USER));
				else
					sendTo(String.valueOf(to.loginInfoID), PUSH, new JsonPrimitive(PUSH_FRIEND_APPLY));
				break;
			}
			case ANSWER_FRIEND: {
				int inviter = number(o, "InviterID");
				if (number(o, "Agree") == 1 && store.friends.agree(inviter, number(o, "InviteeID")))
					sendTo(String.valueOf(inviter), PUSH, new JsonPrimitive(PUSH_FRIEND_AGREE));
				break;
			}
			default:
				conn.log("type " + type + " is not handled by this stand-in");
		}
	}

	/** Sends a push (type 7, a bare subtype) to each connection where that user is logged in. */
	void push(int loginInfoID, int subtype) {
		sendTo(String.valueOf(loginInfoID), PUSH, new JsonPrimitive(subtype));
	}

	private JsonObject loginReply(StandIn.User u) {
		JsonObject r = new JsonObject();
		synchronized (store) {
			r.addProperty("LoginInfoID", String.valueOf(u.loginInfoID));
			r.addProperty("UserName", u.userName);
			r.addProperty("NickName", u.nickName);
			r.addProperty("Address", u.address);
			r.addProperty("Province", u.province);
			r.addProperty("City", u.city);
			r.addProperty("CompanyName", u.companyName);
			r.addProperty("Email", u.email);
			r.addProperty("Phone", u.phone);
			r.addProperty("MobilePhone", u.mobilePhone);
			r.addProperty("Fax", u.fax);
			r.addProperty("Sorts", u.sorts);
			r.addProperty("QIBValue", u.qibValue);
			r.addProperty("IsVal", u.isVal);
			r.addProperty("CurrentState", u.currentState);
			r.addProperty("RealMoney", u.realMoney);
			r.addProperty("UsefulMoney", u.usefulMoney);
			r.addProperty("FreezeMoney", u.freezeMoney);
			r.addProperty("LicenseID", u.licenseID);
		}
		r.addProperty("ErrorCode", 0);
		r.addProperty("Message", "登录成功");
		return r;
	}

	class Conn {
		final int id;
		final Socket socket;
		volatile StandIn.User user; // logged in on this connection
		private OutputStream out;
		private long lastSent;

		Conn(int id, Socket socket) throws IOException {
			this.id = id;
			this.socket = socket;
			out = socket.getOutputStream();
		}

		void log(String s) {
			StandIn.log("im#" + id + " " + s);
		}

		void read() {
			byte[] buf = new byte[4096];
			int len = 0, n;
			try (InputStream in = socket.getInputStream()) {
				while ((n = in.read(buf, len, buf.length - len)) > 0) {
					len += n;
					int end;
					while (len >= 8 && (end = frameEnd(buf, len)) > 0) {
						int type = ByteBuffer.wrap(buf, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
						String body = new String(buf, 8, end - 8, StandardCharsets.UTF_8).trim();
						System.arraycopy(buf, end, buf, 0, len - end);
						len -= end;
						handle(this, type, body);
					}
					if (len == buf.length)
						buf = Arrays.copyOf(buf, buf.length * 2);
				}
			} catch (IOException e) {
				if (!socket.isClosed())
					log("read: " + e);
			} finally {
				conns.remove(this);
				close();
				log("closed");
			}
		}

		synchronized void send(int type, JsonElement body) {
			String json = StandIn.GSON.toJson(body);
			byte[] b = json.getBytes(StandardCharsets.UTF_8);
			ByteBuffer frame = ByteBuffer.allocate(8 + b.length).order(ByteOrder.LITTLE_ENDIAN);
			frame.putInt(0).putInt(type).put(b);
			try {
				long wait = lastSent + 100 - System.currentTimeMillis();
				if (wait > 0)
					Thread.sleep(wait);
				log("-> " + type + " " + json);
				out.write(frame.array());
				out.flush();
				lastSent = System.currentTimeMillis();
			} catch (IOException | InterruptedException e) {
				log("-> " + type + " failed: " + e);
			}
		}

		void close() {
			user = null;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
