/*
 * Runs the app's account flows end to end under Robolectric against the server reached through
 * Host.server. The flows are login from each gated tab, refused logins, auto-login from stored
 * credentials, re-login after the IM connection drops, registering, resetting a password, logging
 * out, and being logged out by a login on another device. Each test launches the app and drives
 * its screens with the Host helpers. It then checks the toasts, the screen in front, StatusUtils'
 * login state and the server's records. tearDown calls Host.reset after each test.
 */
package com.melvilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.FindPwdStep1;
import com.melvilio.apps.common.FindPwdStep2;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.common.RegisterStep1;
import com.melvilio.apps.common.RegisterStep2;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Index;
import com.melvilio.apps.usercenter.UserCenter_ChangePassword;
import com.melvilio.apps.usercenter.UserCenter_Index;
import com.melvilio.apps.usercenter.UserCenter_MyBalance;
import com.melvilio.service.IMService;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.helper.SharedPrefHelper;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.melvilio.Host.login;
import static com.melvilio.Host.mainTabs;
import static com.melvilio.Host.shown;
import static com.melvilio.Host.tab;
import static com.melvilio.Host.toast;
import static com.melvilio.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account jobs: login at each gate, auto-login and re-login, register, find password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	/** The stand-in drops the IM connection; the keep-alive finds 30 s without an answer and logs in again. */
	private static void dropAndWaitForTheKeepAlive(String phone) {
		Host.server.dropImConnections();
		// Checking that the server no longer sees the login means the wait below can only end on a
		// new login.
		assertFalse(Host.server.isLoggedIn(phone));
		IMService im = IMService.getInstance();
		// Both timestamps move back 31000 ms, so the last send and receive look 31 s old without
		// the test waiting that long.
		im.send_socket_status_time -= 31000;
		im.receive_socket_status_time -= 31000;
		Host.until("the re-login", () -> Host.server.isLoggedIn(phone), 30000);
		// A login seen on the server does not show that the app has handled the reply, so callers
		// get at least one more second of wall time before they check app state.
		long answered = System.currentTimeMillis() + 1000;
		Host.until("the answer to reach the app", () -> System.currentTimeMillis() > answered, 5000);
	}

	/**
	 * Returns a six-digit code that is sure to differ from the given one: "483920" gives "000000",
	 * and "000000" gives "111111".
	 */
	private static String otherThan(String code) {
		return "000000".equals(code) ? "111111" : "000000";
	}

	@Test
	public void loginAtEachGateOpensTheScreenItGuards() {
		Host.launch();
		MainTabActivity main = mainTabs();
		// Indexed by tab number. Tab 0 is not gated, so its entry is null and the loop covers tabs
		// 1 to 3.
		Class<?>[] guarded = { null, MyBusiness_Index.class, BusinessFriend_Index.class, UserCenter_Index.class };
		for (int i = 1; i <= 3; i++) {
			login(tab(main, i, LoginActivity.class), "13900000002", "def456");
			shown(main, guarded[i]);
			assertEquals("10002", StatusUtils.getUserEntity().getLoginId());
			Host.until("the screen to load", () -> ShadowDialog.getLatestDialog() == null
					|| !ShadowDialog.getLatestDialog().isShowing(), 30000);
			StatusUtils.logout(main); // the session ends, so the next tab gates again
		}
		Activity home = tab(main, 0, Home_Index.class);
		// The home tab itself is not gated, but its camera button is: the first click leads to the
		// login screen, and only after login does the second click start CameraUpload.
		home.findViewById(R.id.camera).performClick();
		login(shown(main, LoginActivity.class), "13900000002", "def456");
		home = shown(main, Home_Index.class);
		home.findViewById(R.id.camera).performClick();
		Intent camera = Host.next(in -> true, 10000);
		assertEquals(CameraUpload.class.getName(), camera.getComponent().getClassName());
	}

	@Test
	public void refusedLoginShowsTheServersReasonAndStaysAtTheGate() {
		Host.launch();
		MainTabActivity main = mainTabs();
		Activity gate = tab(main, 3, LoginActivity.class);
		// A wrong password for an existing account, then an unknown phone; each toast is 登录失败.
		// followed by the server's reason.
		login(gate, "13900000002", "def457");
		toast("登录失败.密码错误");
		login(gate, "13912345678", "def456");
		toast("登录失败.该用户不存在");
		assertFalse(StatusUtils.isLogin());
		assertTrue(Host.screen(main) instanceof LoginActivity);
	}

	@Test
	public void autoLoginAtStartAndReloginAfterTheConnectionDrops() {
		// Credentials stored before launch are what let the app log in at start without any screen
		// being touched.
		SharedPrefHelper prefs = SharedPrefHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.setUserName("13700000003");
		prefs.setPassword("ghi789");
		Host.launch();
		MainTabActivity main = mainTabs();
		Host.until("the auto-login", StatusUtils::isLogin, 30000);
		assertEquals("10003", StatusUtils.getUserEntity().getLoginId());
		tab(main, 1, MyBusiness_Index.class);

		dropAndWaitForTheKeepAlive("13700000003");
		// Exactly one IM connection after the re-login: the reconnect replaced the dropped
		// connection rather than adding a second one.
		assertEquals(1, Host.server.imConnectionCount());
		assertTrue(StatusUtils.isLogin());
	}

	@Test
	public void reloginAfterAGateLoginLeavesTheUserOnTheScreenTheyAreOn() {
		Host.launch();
		MainTabActivity main = mainTabs();
		login(tab(main, 3, LoginActivity.class), "13900000002", "def456");
		shown(main, UserCenter_Index.class).findViewById(R.id.myBalanceLayout).performClick();
		shown(main, UserCenter_MyBalance.class);
		dropAndWaitForTheKeepAlive("13900000002");
		assertTrue(StatusUtils.isLogin());
		// The re-login happens in the background, and the balance screen the user opened stays in
		// front.
		assertTrue(Host.screen(main) instanceof UserCenter_MyBalance);
	}

	@Test
	public void reloginThatIsRefusedOrNeverAnsweredLogsOutToTheLogin() {
		Host.launch();
		MainTabActivity main = mainTabs();
		login(tab(main, 3, LoginActivity.class), "13800000001", "abc123");
		shown(main, UserCenter_Index.class);
		Host.server.user("13800000001").password = "abc124"; // changed on another device
		Intent lost = new Intent("com.melvilio.STATUS_LOGIN_FAIL"); // as the keep-alive's answer "1" sends it
		// The app retries with its stored old password, which the server now refuses, so the
		// refusal toast shows and the login screen comes back.
		RuntimeEnvironment.getApplication().sendBroadcast(lost);
		toast("登录失败.密码错误");
		login(shown(main, LoginActivity.class), "13800000001", "abc124");
		Host.until("the login", StatusUtils::isLogin, 30000);

		// With the server stopped, the re-login that this broadcast triggers gets no answer;
		// within 60 s the app must report the timeout, return to the login screen and drop the
		// login state.
		Host.server.stop(); // nothing answers the next re-login
		RuntimeEnvironment.getApplication().sendBroadcast(lost);
		Host.until("the timeout", () -> ShadowToast.showedToast("接口访问超时"), 60000);
		shown(main, LoginActivity.class);
		assertFalse(StatusUtils.isLogin());
	}

	@Test
	public void registerSetsThePasswordAndTheNewAccountLogsIn() {
		String phone = "15912340001";
		Host.launch();
		MainTabActivity main = mainTabs();
		// Registering starts from the tab-1 gate but ends on tab 3, where the new account sets its
		// password.
		tab(main, 1, LoginActivity.class).findViewById(R.id.registerlayout).performClick();
		Activity step1 = shown(main, RegisterStep1.class);
		type(step1, R.id.username, phone);
		step1.findViewById(R.id.getAptchaBtn).performClick();
		Activity step2 = shown(main, RegisterStep2.class);
		// The captcha is read from the server's record for the phone.
		type(step2, R.id.aptcha, Host.server.captchaFor(phone));
		step2.findViewById(R.id.completeRegister).performClick();
		Activity setPassword = shown(main, UserCenter_ChangePassword.class);
		assertEquals(3, main.tabhost.getCurrentTab());
		type(setPassword, R.id.newPwd, "xyz_321");
		type(setPassword, R.id.confirmPwd, "xyz_321");
		setPassword.findViewById(R.id.okBtn).performClick();
		Activity account = shown(main, UserCenter_Index.class);
		// The account screen shows the phone, the server holds the chosen password, and the
		// phone's IM login is live.
		assertTrue(Host.shows(account, phone));
		assertEquals("xyz_321", Host.server.user(phone).password);
		assertTrue(Host.server.isLoggedIn(phone));

		// Ending the process and launching again checks that the credentials were kept: the new
		// account logs in by itself, with the login id the server gave it.
		Host.endProcess();
		Host.launch();
		mainTabs();
		Host.until("the auto-login of the new account", StatusUtils::isLogin, 30000);
		assertEquals(String.valueOf(Host.server.user(phone).loginInfoID), StatusUtils.getUserEntity().getLoginId());
	}

	@Test
	public void registerRefusesABadPhoneATakenPhoneAndAWrongCaptcha() {
		String phone = "15912340002";
		Host.launch();
		MainTabActivity main = mainTabs();
		tab(main, 3, LoginActivity.class).findViewById(R.id.registerlayout).performClick();
		Activity step1 = shown(main, RegisterStep1.class);
		// Seven digits fail the phone check; 13900000002 is an existing account, so it is refused
		// as taken.
		type(step1, R.id.username, "1591234");
		step1.findViewById(R.id.getAptchaBtn).performClick();
		toast("请输入正确的手机号码！");
		type(step1, R.id.username, "13900000002");
		step1.findViewById(R.id.getAptchaBtn).performClick();
		toast("该手机号码已注册");
		type(step1, R.id.username, phone);
		step1.findViewById(R.id.getAptchaBtn).performClick();
		Activity step2 = shown(main, RegisterStep2.class);
		// With a wrong captcha no account is created for the phone, and the screen stays on step
		// 2.
		type(step2, R.id.aptcha, otherThan(Host.server.captchaFor(phone)));
		step2.findViewById(R.id.completeRegister).performClick();
		toast("验证码错误");
		assertNull(Host.server.user(phone));
		assertTrue(Host.screen(main) instanceof RegisterStep2);
	}

	@Test
	public void findPasswordSetsANewOneThatLogsInInsteadOfTheOld() {
		String phone = "13700000003";
		Host.launch();
		MainTabActivity main = mainTabs();
		tab(main, 2, LoginActivity.class).findViewById(R.id.forgetpasslayout).performClick();
		Activity step1 = shown(main, FindPwdStep1.class);
		type(step1, R.id.username, phone);
		step1.findViewById(R.id.getAptchaBtn).performClick();
		Activity step2 = shown(main, FindPwdStep2.class);
		type(step2, R.id.aptcha, Host.server.captchaFor(phone));
		type(step2, R.id.pwd, "new_789");
		step2.findViewById(R.id.completeRegister).performClick();
		toast("密码重置成功，请使用新密码登录");
		Activity gate = shown(main, LoginActivity.class);
		// The old password is now refused and the new one accepted; the gate was on tab 2, so a
		// successful login opens the friends home.
		login(gate, phone, "ghi789");
		toast("登录失败.密码错误");
		login(gate, phone, "new_789");
		shown(main, BusinessFriend_Index.class);
	}

	@Test
	public void findPasswordChecksThePhoneTheEmptyFieldsAndTheCaptcha() {
		String phone = "13700000003";
		Host.launch();
		MainTabActivity main = mainTabs();
		tab(main, 1, LoginActivity.class).findViewById(R.id.forgetpasslayout).performClick();
		Activity step1 = shown(main, FindPwdStep1.class);
		type(step1, R.id.username, "1370000");
		step1.findViewById(R.id.getAptchaBtn).performClick();
		toast("请输入正确的手机号码！");
		type(step1, R.id.username, "13712345678");
		step1.findViewById(R.id.getAptchaBtn).performClick();
		toast("该手机号码未注册");
		type(step1, R.id.username, phone);
		step1.findViewById(R.id.getAptchaBtn).performClick();
		Activity step2 = shown(main, FindPwdStep2.class);
		// Empty fields are reported in order, the captcha first and then the password. Only with
		// both filled is the wrong captcha reported, and the stored password stays ghi789.
		step2.findViewById(R.id.completeRegister).performClick();
		toast("请输入验证码");
		type(step2, R.id.aptcha, otherThan(Host.server.captchaFor(phone)));
		step2.findViewById(R.id.completeRegister).performClick();
		toast("请输入新密码");
		type(step2, R.id.pwd, "new_789");
		step2.findViewById(R.id.completeRegister).performClick();
		toast("验证码错误");
		assertEquals("ghi789", Host.server.user(phone).password);
	}

	@Test
	public void logoutTellsTheServerAndTheTabsGateAgain() {
		String phone = "13900000002";
		Host.launch();
		MainTabActivity main = mainTabs();
		login(tab(main, 3, LoginActivity.class), phone, "def456");
		Activity account = shown(main, UserCenter_Index.class);
		// No logout has been recorded for this phone yet, so the later check shows that the logout
		// button sent one.
		assertFalse(Host.server.logoutSeen(phone));
		account.findViewById(R.id.logoutLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until("the server to see the logout", () -> Host.server.logoutSeen(phone), 30000);
		shown(main, Home_Index.class);
		assertFalse(StatusUtils.isLogin());
		for (int i = 1; i <= 3; i++)
			tab(main, i, LoginActivity.class);
	}

	@Test
	public void loginOnAnotherDeviceLogsThisOneOut() throws Exception {
		Host.launch();
		MainTabActivity main = mainTabs();
		login(tab(main, 3, LoginActivity.class), "13800000001", "abc123");
		shown(main, UserCenter_Index.class);
		// A second login for the same account on its own IM socket: an 8-byte little-endian header
		// holding id 0 and type 0, then the JSON body, 8 + body.length bytes in all.
		byte[] body = "{\"Phone\":\"13800000001\",\"PassWord\":\"abc123\"}".getBytes("UTF-8");
		try (Socket other = new Socket("127.0.0.1", Host.server.imPort())) {
			other.getOutputStream().write(ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(0).putInt(0).put(body).array());
			// Checked inside the try so that the other session is still open when the toast
			// appears.
			toast("已在其它设备登录，退出当前设备登录状态");
		}
		assertFalse(StatusUtils.isLogin());
		shown(main, Home_Index.class);
		tab(main, 3, LoginActivity.class);
	}
}
