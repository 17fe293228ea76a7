/*
 * Drives the friends screens, chat and the IM service end to end under Robolectric. Peer plays
 * other users over raw sockets to the IM port of Host.server: it sends frames with an 8-byte
 * header and collects what comes back, so a test can check both what the app shows and what
 * reaches the other side. friendsHome, chatWith, inquiry and pull bring the app to a screen or
 * perform a gesture, and loaded waits for loading dialogs to close. history reads every stored
 * chat row for a peer and a resource from FriendDbHelper. tearDown calls Host.reset after each
 * test.
 */
package com.melvilio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.BusinessFriendBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.WebActivity;
import com.melvilio.apps.home.market.Home_Market;
import com.melvilio.apps.home.market.Home_Market_ResourceDetail;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_DirectRes;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_AddFriend;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Chat;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Index;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_UserInfo;
import com.melvilio.apps.usercenter.UserCenter_Index;
import com.melvilio.apps.usercenter.UserCenter_SysSetup;
import com.melvilio.model.ChatModel;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.TimeUtils;
import com.melvilio.utils.helper.FriendDbHelper;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static com.melvilio.Host.lines;
import static com.melvilio.Host.login;
import static com.melvilio.Host.mainTabs;
import static com.melvilio.Host.shown;
import static com.melvilio.Host.tab;
import static com.melvilio.Host.text;
import static com.melvilio.Host.toast;
import static com.melvilio.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends jobs: the friends home, adding a friend, friend info, chat, and the IM service's alerts. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Another user's phone: a plain IM client speaking the IM framing of net/socket. */
	static class Peer implements AutoCloseable {
		final Socket socket;
		final String id, phone;
		/**
		 * Written by the reader thread and read by the test thread, hence the copy-on-write list.
		 * Each entry is the frame type, a space and the body, such as "7 5".
		 */
		final List<String> frames = new CopyOnWriteArrayList<String>(); // "type body"

		Peer(String phone, String password) throws IOException {
			this.phone = phone;
			id = String.valueOf(Host.server.user(phone).loginInfoID);
			socket = new Socket("127.0.0.1", Host.server.imPort());
			// The reader starts before the login frame is sent, so no reply is missed. It is a
			// daemon thread, so an open socket cannot keep the JVM running.
			Thread reader = new Thread(this::read);
			reader.setDaemon(true);
			reader.start();
			send(0, "{\"Phone\":\"" + phone + "\",\"PassWord\":\"" + password + "\"}");
			// The constructor returns only once the server lists the phone as logged in, so a test
			// can message the peer straight away.
			Host.until(phone + " to log in", () -> Host.server.isLoggedIn(phone), 10000);
		}

		/** A frame as the IM server sends it: id 0, the type, the body. */
		static byte[] frame(int type, String body) {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// Little-endian ints 0 and the type, then the UTF-8 body: type 4 with a 10-byte body
			// gives 18 bytes, with bytes 4 to 7 being 04 00 00 00.
			return ByteBuffer.allocate(8 + b.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(type).put(b).array();
		}

		/** The body of an instant message. */
		static String message(String phone, String id, String to, String text, String resourceId) {
			JsonObject m = new JsonObject();
			m.addProperty("SenderMobileNumber", phone);
			m.addProperty("SenderID", id);
			m.addProperty("ReceiverID", to);
			m.addProperty("SendTime", String.valueOf(System.currentTimeMillis()));
			m.addProperty("Content", text);
			m.addProperty("ResourceID", resourceId);
			m.addProperty("type", 2);
			return m.toString();
		}

		void send(int type, String body) throws IOException {
			socket.getOutputStream().write(frame(type, body));
		}

		void say(String to, String text, String resourceId) throws IOException {
			// Type 4 is the frame the tests use for instant messages, in both directions.
			send(4, message(phone, id, to, text, resourceId));
		}

		/** Each frame comes in one write, at least 100 ms after the one before. */
		private void read() {
			byte[] buf = new byte[8192];
			try (InputStream in = socket.getInputStream()) {
				// A read of n bytes is taken as one whole frame: bytes 4 to 7 give the type and
				// bytes 8 to n-1 the body. A read of fewer than 8 bytes, including -1 at the end
				// of the stream, ends the loop.
				for (int n; (n = in.read(buf)) >= 8;)
					frames.add(ByteBuffer.wrap(buf, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() + " "
							+ new String(buf, 8, n - 8, StandardCharsets.UTF_8));
			} catch (IOException e) {
				// closed
			}
		}

		String frame(String prefix) {
			// Waits up to 10 s for a matching frame, then returns the newest one.
			Host.until("a frame " + prefix + " to " + phone, () -> last(prefix) != null, 10000);
			return last(prefix);
		}

		String last(String prefix) {
			// Scans from the end, so the newest match wins. A prefix such as "7 " includes the
			// space, so it does not match a type such as 70.
			for (int i = frames.size() - 1; i >= 0; i--)
				if (frames.get(i).startsWith(prefix))
					return frames.get(i);
			return null;
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	private static void loaded() {
		// The screens show a dialog while they load; a null latest dialog means none has been
		// shown at all.
		Host.until("the screen to load", () -> ShadowDialog.getLatestDialog() == null
				|| !ShadowDialog.getLatestDialog().isShowing(), 30000);
	}

	private static BusinessFriend_Index friendsHome(MainTabActivity main, String phone, String password) {
		// Logging in at the tab-2 gate lands on the friends home, and its first load is awaited
		// before returning.
		login(tab(main, 2, LoginActivity.class), phone, password);
		BusinessFriend_Index home = (BusinessFriend_Index) shown(main, BusinessFriend_Index.class);
		loaded();
		return home;
	}

	private static List<ChatModel> history(String peerId, String resourceId) {
		FriendDbHelper db = FriendDbHelper.getInstance(RuntimeEnvironment.getApplication());
		List<ChatModel> all = new ArrayList<ChatModel>();
		// Pages through the stored chat, using the number of rows read so far as the offset, and
		// stops at the first empty page. Pages of 10, 2 and then none would be asked for at 0, 10
		// and 12, giving 12.
		for (List<ChatModel> page; !(page = db.getChatContent(db.getReadableDatabase(), peerId, resourceId, all.size())).isEmpty();)
			all.addAll(page);
		return all;
	}

	@Test
	public void friendsHomeListsRecentAllAndPendingAndAcceptingMakesTheFriendshipOnBothSides() throws Exception {
		Host.launch();
		MainTabActivity main = mainTabs();
		BusinessFriend_Index home = friendsHome(main, "13800000001", "abc123");
		ListView recent = home.findViewById(R.id.contact_list);
		// Both peers log in before anything is sent; leaving the try closes their sockets before
		// the pending-request part below.
		try (Peer lina = new Peer("13900000002", "def456"); Peer zhao = new Peer("13600000050", "jkl050")) {
			// 赵敏 writes first and 李娜 second, so 李娜 heads the recent list, and each has one unread
			// message.
			zhao.say("10001", "在吗", "0");
			Host.until("the first recent contact", () -> lines(recent).size() == 1, 10000);
			lina.say("10001", "你好", "0");
			Host.until("the second recent contact", () -> lines(recent).size() == 2, 10000);
			assertTrue(lines(recent).get(0), lines(recent).get(0).startsWith("李娜(13900000002) 1 "));
			assertTrue(lines(recent).get(1), lines(recent).get(1).startsWith("赵敏(13600000050) 1 "));

			// Position 1 is the second line, which is 赵敏 at this point.
			recent.performItemClick(null, 1, 0); // a reply moves the contact to the top when back
			Activity chat = shown(main, BusinessFriend_Chat.class);
			type(chat, R.id.chat_message, "在的");
			chat.findViewById(R.id.chat_send).performClick();
			chat.findViewById(R.id.my_buss_title_back).performClick();
			Host.until("the recent list again", () -> lines(recent).get(0).startsWith("赵敏(13600000050) "), 10000);
			// Position 1 is now 李娜, because the reply moved 赵敏 to the top.
			recent.performItemClick(null, 1, 0); // left with the back key, the chat no longer takes 李娜's messages
			shown(main, BusinessFriend_Chat.class);
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shown(main, BusinessFriend_Index.class);
			lina.say("10001", "还在吗", "0");
			Host.until("the unread message", () -> lines(recent).get(0).startsWith("李娜(13900000002) 1 "), 10000);

			home.findViewById(R.id.allradio).performClick();
			loaded();
			// The all list shows each friend's name, phone and a send-message label, in this
			// order.
			List<String> friends = List.of("李娜 (13900000002) 发送消息", "赵敏 (13600000050) 发送消息");
			assertEquals(friends, lines(home.findViewById(R.id.all_list)));
			zhao.say("10001", "看下报价", "0"); // the list shown stays while a message comes in
			// By now there are three messages with 赵敏: 在吗, the reply 在的, and 看下报价.
			Host.until("the message", () -> history("10050", "0").size() == 3, 10000);
			loaded();
			assertEquals(friends, lines(home.findViewById(R.id.all_list)));
			assertTrue(home.findViewById(R.id.all_list).isShown());
			home.findViewById(R.id.zuijinradio).performClick();
			loaded();
			Host.until("the recent list", () -> lines(recent).get(0).startsWith("赵敏(13600000050) 1 "), 10000);
		}

		// After the peers close, two requests wait here: one received from 13700000003 and one
		// sent to 13600000051.
		home.findViewById(R.id.needradio).performClick();
		loaded();
		ListView pending = home.findViewById(R.id.need_list);
		assertEquals(List.of("13700000003 （收到的） 加为商友", "13600000051 （发出的） 等待验证"), lines(pending));
		// Tapping the received request at position 0 accepts it; the server then holds the
		// friendship and no longer holds the request.
		pending.performItemClick(null, 0, 0);
		Host.until("the friendship", () -> Host.server.areFriends(10001, 10003), 10000);
		assertFalse(Host.server.hasFriendRequest(10003, 10001));
		assertEquals("已添加13700000003为商友", ((TextView) dialog(R.id.friend_show_text)).getText().toString());
		// Dismissing the dialog leaves only the sent request, and the all list gains 王强.
		dialog(R.id.friend_know).performClick();
		assertEquals(List.of("13600000051 （发出的） 等待验证"), lines(pending));
		home.findViewById(R.id.allradio).performClick();
		loaded();
		assertTrue(lines(home.findViewById(R.id.all_list)).contains("王强 (13700000003) 发送消息"));
	}

	/** A view of the dialog in front, once it shows. */
	private static View dialog(int id) {
		// Waits through Host.dialog for a dialog that holds a view with this id, and returns that
		// view.
		return Host.dialog(d -> d.findViewById(id) != null).findViewById(id);
	}

	@Test
	public void addFriendFromTheContactsOrByPhoneReachesTheOtherUserAndWaitsAmongThePending() throws Exception {
		Host.launch();
		MainTabActivity main = mainTabs();
		// Three address-book entries, each with a name and a search key. Two of them also have a
		// phone written with spaces, dashes or a +86 prefix.
		Host.contacts(new String[] { "陈刚", "CHEN 陈 GANG 刚" }, new String[] { "孙丽", "SUN 孙 LI 丽", "+86 136-0000-0051" },
				new String[] { "赵敏", "ZHAO 赵 MIN 敏", "136 0000 0050" });
		BusinessFriend_Index home = friendsHome(main, "13900000002", "def456");
		try (Peer sun = new Peer("13600000051", "jkl051")) {
			home.findViewById(R.id.title_addfriend_btn).performClick();
			Activity add = shown(main, BusinessFriend_AddFriend.class);
			add.findViewById(R.id.add_by_contact).performClick();
			ListView contacts = add.findViewById(R.id.contact_list);
			Host.until("the contacts", () -> lines(contacts).size() == 3, 10000);
			// The list shows the phones as 11 plain digits, and shows 陈刚, who has no phone, by
			// name alone.
			assertEquals(List.of("陈刚", "孙丽 13600000051", "赵敏 13600000050"), lines(contacts));
			type(add, R.id.search, "0051");
			assertEquals(List.of("孙丽 13600000051"), lines(contacts));
			contacts.performItemClick(null, 0, 0);
			assertEquals("孙丽 13600000051", text(add, R.id.info_name) + " " + text(add, R.id.info_phone));
			add.findViewById(R.id.my_buss_title_back).performClick();
			// "chen" finds 陈刚 through the upper-case search key, so the matching ignores case.
			type(add, R.id.search, "chen");
			contacts.performItemClick(null, 0, 0);
			assertEquals("陈刚", text(add, R.id.info_name) + text(add, R.id.info_phone));
			// A contact with no phone cannot be added and only gets the format toast.
			add.findViewById(R.id.add_contact).performClick();
			toast("手机号码格式不正确！");
			add.findViewById(R.id.my_buss_title_back).performClick();
			type(add, R.id.search, "0051");
			contacts.performItemClick(null, 0, 0);
			add.findViewById(R.id.add_contact).performClick();
			// 孙丽's number belongs to the sun peer, which gets a type 7 frame whose body is 5,
			// while the server records the request.
			assertEquals("7 5", sun.frame("7 "));
			assertTrue(Host.server.hasFriendRequest(10002, 10051));
			assertEquals("已向13600000051发送商友申请，等待对方验证", ((TextView) dialog(R.id.dialog_send)).getText().toString());
			dialog(R.id.friend_to_home).performClick();
		}
		// After sun's socket closes, adding by phone is tried first with 10 digits and then with
		// 赵敏's 11-digit number; 赵敏 is not connected, but the server still records the request.
		shown(main, BusinessFriend_Index.class).findViewById(R.id.title_addfriend_btn).performClick();
		Activity add = shown(main, BusinessFriend_AddFriend.class);
		add.findViewById(R.id.add_by_phone).performClick();
		type(add, R.id.phone_edit, "1360000005");
		add.findViewById(R.id.send_phone).performClick();
		toast("手机号码格式不正确！");
		type(add, R.id.phone_edit, "13600000050");
		add.findViewById(R.id.send_phone).performClick();
		dialog(R.id.friend_to_home).performClick();
		assertTrue(Host.server.hasFriendRequest(10002, 10050));
		shown(main, BusinessFriend_Index.class).findViewById(R.id.needradio).performClick();
		loaded();
		// Sent requests are listed in the order they were made.
		assertEquals(List.of("13600000051 （发出的） 等待验证", "13600000050 （发出的） 等待验证"), lines(home.findViewById(R.id.need_list)));
	}

	private static Activity chatWith(MainTabActivity main, BusinessFriend_Index home, int position) {
		home.findViewById(R.id.allradio).performClick();
		loaded();
		((ListView) home.findViewById(R.id.all_list)).performItemClick(null, position, 0);
		Activity chat = shown(main, BusinessFriend_Chat.class);
		loaded();
		return chat;
	}

	@Test
	public void friendInfoShowsTheFriendsPhoneNameCompanyPlaceAndNeeds() {
		Host.launch();
		MainTabActivity main = mainTabs();
		BusinessFriend_Index home = friendsHome(main, "13800000001", "abc123");
		// Rows follow the all list's positions: 李娜 at 0, 赵敏 at 1.
		String[][] expected = { { "手机号码：13900000002", "联系人：李娜", "公司名称：唐山永盛钢铁销售有限公司", "所在地区：河北省唐山市", "常备常需：型钢" },
				{ "手机号码：13600000050", "联系人：赵敏", "公司名称：天津泰和钢管有限公司", "所在地区：天津市", "常备常需：管材" } };
		List<BusinessFriendBasicActivity> chats = new ArrayList<>();
		for (int i = 0; i < expected.length; i++) {
			// Each chat is kept so that the first one can still be checked after the second has
			// opened.
			chats.add((BusinessFriendBasicActivity) chatWith(main, home, i));
			chats.get(i).findViewById(R.id.my_buss_title_right).performClick();
			Activity info = shown(main, BusinessFriend_UserInfo.class);
			assertEquals(List.of(expected[i]), List.of(text(info, R.id.friend_phone), text(info, R.id.friend_contact),
					text(info, R.id.friend_buss_name), text(info, R.id.friend_buss_address), text(info, R.id.friend_comm)));
			info.findViewById(R.id.my_buss_title_back).performClick();
			shown(main, BusinessFriend_Chat.class).findViewById(R.id.my_buss_title_back).performClick();
			shown(main, BusinessFriend_Index.class);
		}
		// opening the second chat closed the first, and its receiver went with it
		assertTrue(chats.get(0).isDestroyed());
		// Compares each receiver Robolectric still has registered against the first chat's
		// receiver field, by identity.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.broadcastReceiver == chats.get(0).receiver));
	}

	/** The inquiry chat about a resource, opened with 洽谈 on its detail screen. */
	private static Activity inquiry(MainTabActivity main, Activity detail) {
		// Waits up to 30 s for Φ18 to appear on the detail screen, which means it has loaded.
		Host.until("the detail", () -> Host.shows(detail, "Φ18"), 30000);
		detail.findViewById(R.id.wangwang).performClick();
		return shown(main, BusinessFriend_Chat.class);
	}

	/** Pulls the list down from its top, as a finger does. */
	private static void pull(PullToRefreshListView list) {
		// The list must be at its top before the gesture, because the base class starts a downward
		// pull only there.
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the list out at its top
		long t = SystemClock.uptimeMillis();
		// A DOWN at y 10, moves every 50 px up to 610, then an UP there, all stamped with one
		// time. At density 1 the slop is 8 px, so the pull starts at y 60 and reaches (610 - 60) /
		// 2 = 275 px, past the 60 px release distance.
		for (int y = 10; y <= 610; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	/** A message from 赵敏 to 张伟, framed as the IM server sends it. */
	private static byte[] fromZhaoMin(String text) {
		// Sent from id 10050 to 10001 with resource 0, the same fields a Peer's say would send.
		return Peer.frame(4, Peer.message("13600000050", "10050", "10001", text, "0"));
	}

	@Test
	public void messagesThatArriveTogetherOrInPiecesAreEachKept() throws Exception {
		Host.launch();
		friendsHome(mainTabs(), "13800000001", "abc123");
		// a connection on which two frames come in one read and the third in two
		try (ServerSocket im = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The app's TcpClient is connected to this local server socket on a free loopback
			// port, so the test decides how the bytes are split.
			assertTrue(TcpClient.getInstance().connectServer("127.0.0.1", im.getLocalPort()));
			try (Socket server = im.accept()) {
				byte[] one = fromZhaoMin("早上好"), two = fromZhaoMin("看下报价"), three = fromZhaoMin("{今天有货吗}");
				// One write carries frames one and two whole, plus the first 20 bytes of three:
				// its 8-byte header and 12 body bytes. The rest of three follows 200 ms later.
				ByteBuffer together = ByteBuffer.allocate(one.length + two.length + 20).put(one).put(two).put(three, 0, 20);
				server.getOutputStream().write(together.array());
				Thread.sleep(200);
				server.getOutputStream().write(three, 20, three.length - 20);
				Host.until("the three messages", () -> history("10050", "0").size() == 3, 10000);
			}
		}
		List<String> texts = new ArrayList<String>();
		for (ChatModel m : history("10050", "0"))
			texts.add(m.getText());
		// Order is not checked. The braces inside the third text must come through as part of its
		// content.
		assertTrue(texts.containsAll(List.of("早上好", "看下报价", "{今天有货吗}")));
	}

	@Test
	public void chatSendsAndReceivesThroughTheServerKeepsHistoryThatPagesAndKeepsTheResourceOfAnInquiry() throws Exception {
		Host.launch();
		MainTabActivity main = mainTabs();
		BusinessFriend_Index home = friendsHome(main, "13800000001", "abc123");
		try (Peer lina = new Peer("13900000002", "def456")) {
			Activity chat = chatWith(main, home, 0);
			assertEquals("正在与李娜聊天", text(chat, R.id.my_buss_title));
			// A message of only spaces is not sent, so nothing is stored for 李娜.
			type(chat, R.id.chat_message, "   ");
			chat.findViewById(R.id.chat_send).performClick();
			assertTrue(history("10002", "0").isEmpty());
			type(chat, R.id.chat_message, "螺纹钢有货吗");
			chat.findViewById(R.id.chat_send).performClick();
			// substring(2) drops the "4 " type prefix and leaves the JSON body.
			JsonObject sent = JsonParser.parseString(lina.frame("4 ").substring(2)).getAsJsonObject();
			assertEquals(List.of("10001", "10002", "0", "13800000001", "螺纹钢有货吗"), List.of(sent.get("SenderID").getAsString(),
					sent.get("ReceiverID").getAsString(), sent.get("ResourceID").getAsString(),
					sent.get("SenderMobileNumber").getAsString(), sent.get("Content").getAsString()));
			for (int i = 1; i <= 11; i++) {
				lina.say("10001", "第" + i + "条", "0");
				// One sent message plus i replies, so after the 11th reply 12 rows are stored.
				int stored = i + 1;
				Host.until("the reply", () -> history("10002", "0").size() == stored, 10000);
			}
			PullToRefreshListView list = chat.findViewById(R.id.chat_list);
			Host.until("the replies on screen", () -> lines(list.getRefreshableView()).size() == 12, 10000);
			assertTrue(lines(list.getRefreshableView()).get(11).endsWith(" 第11条"));
			chat.findViewById(R.id.my_buss_title_back).performClick();

			PullToRefreshListView again = chatWith(main, home, 0).findViewById(R.id.chat_list);
			// When reopened, the chat shows only the newest 10 of the 12 rows. Pulling down loads
			// the older two, the first of which is the first sent message.
			assertEquals(10, lines(again.getRefreshableView()).size());
			pull(again);
			Host.until("the older page", () -> lines(again.getRefreshableView()).size() == 12, 10000);
			assertTrue(lines(again.getRefreshableView()).get(0).contains("螺纹钢有货吗"));

			tab(main, 0, Home_Index.class).findViewById(R.id.supermarket).performClick();
			Host.tap(Host.list(shown(main, Home_Market.class), R.id.listView), "Φ18"); // 李娜's resource 3
			Activity inquiry = inquiry(main, shown(main, Home_Market_ResourceDetail.class));
			assertEquals(View.VISIBLE, inquiry.findViewById(R.id.chat_top2).getVisibility());
			type(inquiry, R.id.chat_message, "Φ18还有多少吨");
			inquiry.findViewById(R.id.chat_send).performClick();
			Host.until("the inquiry", () -> lina.last("4 ").contains("Φ18还有多少吨"), 10000);
			sent = JsonParser.parseString(lina.last("4 ").substring(2)).getAsJsonObject();
			// The inquiry carries resource id 3 and the sender's phone with its middle four digits
			// masked: 13800000001 becomes 138****0001.
			assertEquals(List.of("3", "138****0001"), List.of(sent.get("ResourceID").getAsString(), sent.get("SenderMobileNumber").getAsString()));
			lina.say("10001", "还有50吨", "3");
			Host.until("the answer", () -> lines(((PullToRefreshListView) inquiry.findViewById(R.id.chat_list)).getRefreshableView()).size() == 2, 10000);
			// History is kept per resource: 2 rows under resource 3, while resource 0 keeps its
			// 12.
			assertEquals(2, history("10002", "3").size());
			assertEquals(12, history("10002", "0").size());
		}
		// After the peer closes, the same resource is opened from the buyer_rengou entry on tab 1,
		// via its recently viewed list. Leaving its inquiry with backBtn2 returns to the detail
		// screen and keeps tab 1 current.
		tab(main, 1, MyBusiness_Index.class).findViewById(R.id.buyer_rengou).performClick();
		Activity directed = shown(main, MyBusiness_buyer_DirectRes.class);
		directed.findViewById(R.id.rightBtn).performClick(); // recently viewed
		Host.tap(Host.list(directed, R.id.lv), "Φ18");
		inquiry(main, shown(main, Home_Market_ResourceDetail.class)).findViewById(R.id.backBtn2).performClick();
		shown(main, Home_Market_ResourceDetail.class);
		assertEquals(1, main.tabhost.getCurrentTab());
	}

	private static boolean friendsBadge(MainTabActivity main) {
		// The unread badge is the tv_msg_count view inside tab 2's tab view, and it counts as
		// shown only while VISIBLE.
		return main.tabhost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tv_msg_count).getVisibility() == View.VISIBLE;
	}

	private static Notification notification(int id) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 10 s for a notification with this id to be posted, then returns it.
		Host.until("the notification " + id, () -> shadowOf(manager).getNotification(id) != null, 10000);
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void imServiceBadgesAndNotifiesMessagesRequestsAgreementsAndSystemPushesAsTheSettingsSay() throws Exception {
		Host.launch();
		MainTabActivity main = mainTabs();
		// Logs in as 13700000003, id 10003, then goes to the home tab so that the friends tab is
		// not in front.
		friendsHome(main, "13700000003", "ghi789");
		tab(main, 0, Home_Index.class);
		assertFalse(friendsBadge(main));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		try (Peer sun = new Peer("13600000051", "jkl051"); Peer lina = new Peer("13900000002", "def456");
				Peer zhao = new Peer("13600000050", "jkl050")) {
			// A type 5 frame carries a friend request from 10051; with the app in front it only
			// raises the badge.
			sun.send(5, "{\"InviterID\":10051,\"TeamID\":0,\"Phone\":\"13700000003\"}");
			Host.until("the friends badge", () -> friendsBadge(main), 10000);
			assertEquals(0, shadowOf(manager).size()); // in front: a sound as the settings say, no notification

			// Marking the app's process as cached makes it count as being in the background, and
			// from here on each alert posts a notification.
			ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
					RuntimeEnvironment.getApplication().getPackageName(), 0, null);
			away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
			shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
					.setProcesses(List.of(away));
			lina.say("10003", "周五发货", "0");
			// Ids 4, 3 and 5 hold the chat message, friend request and system push notifications.
			assertEquals("您有新的商友消息", shadowOf(notification(4)).getContentTitle());
			sun.send(5, "{\"InviterID\":10051,\"TeamID\":0,\"Phone\":\"13700000003\"}");
			assertEquals("您有新的好友申请", shadowOf(notification(3)).getContentTitle());
			// A type 6 frame reports 赵敏 agreeing to 10003's request. The server must then hold the
			// friendship, and hasGetAllFriends must be false.
			zhao.send(6, "{\"InviterID\":10003,\"InviteeID\":10050,\"InviterTeamID\":0,\"InviteeTeamID\":1,\"Agree\":1}");
			Host.until("the agreement", () -> Host.server.areFriends(10003, 10050) && !StatusUtils.hasGetAllFriends(), 10000);
			String url = Host.server.baseUrl() + "/pages/1.html";
			assertTrue(Host.server.systemPush("10003", "本周钢市综述", url));
			Notification push = notification(5);
			assertEquals("您有新的系统消息", shadowOf(push).getContentTitle());
			// Delivers the push's saved intent to the main screen as a new intent, which must open
			// WebActivity with the pushed url and title as extras.
			ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, shadowOf(push.contentIntent).getSavedIntent());
			Intent web = Host.next(in -> WebActivity.class.getName().equals(in.getComponent().getClassName()), 10000);
			assertEquals(List.of(url, "本周钢市综述"), List.of(web.getStringExtra("url"), web.getStringExtra("title")));

			tab(main, 3, UserCenter_Index.class).findViewById(R.id.sysSetupLayout).performClick();
			// Toggles the receive-messages setting. After cancelAll, a new message is still stored
			// but posts no notification.
			shown(main, UserCenter_SysSetup.class).findViewById(R.id.cb_recv_msg_layout).performClick();
			manager.cancelAll();
			lina.say("10003", "收到请回复", "0");
			Host.until("the message", () -> history("10002", "0").size() == 2, 10000);
			assertEquals(0, shadowOf(manager).size());
		}
		// Back on the friends tab, the all list must come to include 赵敏, whose agreement arrived
		// above.
		BusinessFriend_Index home = (BusinessFriend_Index) tab(main, 2, BusinessFriend_Index.class);
		loaded();
		home.findViewById(R.id.allradio).performClick();
		Host.until("the new friend", () -> lines(home.findViewById(R.id.all_list)).contains("赵敏 (13600000050) 发送消息"), 10000);
	}

	@Test
	public void chatTimesNameTheMessagesHalfOfTheDayAndTheDateOfAnotherMonth() {
		Calendar at = Calendar.getInstance();
		// If it is afternoon now, the time is set to 01:05, otherwise to 13:05. Both print as
		// 01:05, with 上午 or 下午 in front.
		boolean morning = at.get(Calendar.HOUR_OF_DAY) >= 12; // the other half of today
		at.set(Calendar.HOUR_OF_DAY, morning ? 1 : 13);
		at.set(Calendar.MINUTE, 5);
		assertEquals((morning ? "上午" : "下午") + " 01:05", TimeUtils.getDate(at.getTimeInMillis()));
		// January, unless that is the current month, in which case March, so the month always
		// differs from now. The 15th at 13:05 in January prints 01.15 13:05.
		int month = at.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.MARCH : Calendar.JANUARY; // both have every day
		at.set(Calendar.MONTH, month);
		assertEquals(String.format("%02d.%02d %02d:05", month + 1, at.get(Calendar.DAY_OF_MONTH), morning ? 1 : 13),
				TimeUtils.getDate(at.getTimeInMillis()));
	}
}
