/*
 * Robolectric tests cover the user centre tab. start brings the app to MainTabActivity, login
 * passes the tab's login gate, and each test then opens a row of UserCenter_Index. Edits made in
 * the app are checked on Host.server's User objects; where a logout and a fresh login follow, they
 * are checked again on what the app shows. The settings test also reads the shadowed
 * NotificationManager and Vibrator to show that the checkboxes govern notices and vibration.
 * upload drives CameraUpload through a shadowed gallery pick and serves for each licence image.
 */
package com.melvilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.guide.GuideActivity;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.apps.usercenter.UserCenter_ChangePassword;
import com.melvilio.apps.usercenter.UserCenter_Index;
import com.melvilio.apps.usercenter.UserCenter_LicenseUpload;
import com.melvilio.apps.usercenter.UserCenter_MyBalance;
import com.melvilio.apps.usercenter.UserCenter_SysSetup;
import com.melvilio.apps.usercenter.UserCenter_Userinfo;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.utils.NotificationUtils;
import com.melvilio.utils.NotifyUtils;
import com.melvilio.view.TipDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import standin.StandIn;

import static com.melvilio.Host.file;
import static com.melvilio.Host.photo;
import static com.melvilio.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: its home and balance, profile, password, settings, licence upload and version check. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * Set by start and read by shown, login and open, so start must run first.
	 */
	private MainTabActivity main;

	@After
	public void tearDown() {
		Host.reset();
	}

	private void start() {
		Host.launch();
		// Whether the guide appears depends on whether it has been seen before, so both outcomes
		// are handled; if neither leads to the tabs, the cast throws.
		Activity a = Host.follow(30000);
		if (a instanceof GuideActivity)
			a = Host.throughGuide(a, p -> {});
		main = (MainTabActivity) a;
	}

	private Activity shown() {
		return Host.screen(main);
	}

	/** Taps the user-centre tab, logs in at its gate and returns UserCenter_Index. */
	private Activity login(String phone, String password) {
		// Tab index 3 is the user centre, which shows a login gate first.
		main.tabhost.getTabWidget().getChildTabViewAt(3).performClick();
		Host.until("the login gate", () -> Host.screen(main) instanceof LoginActivity, 10000);
		Activity gate = Host.screen(main);
		((EditText) gate.findViewById(R.id.username)).setText(phone);
		((EditText) gate.findViewById(R.id.password)).setText(password);
		gate.findViewById(R.id.loginBtn).performClick();
		Host.until("the user centre", () -> Host.screen(main) instanceof UserCenter_Index, 30000);
		return shown();
	}

	private Activity open(Activity from, int row, Class<?> screen) {
		from.findViewById(row).performClick();
		// isInstance also accepts subclasses of the expected screen; the wait gives up after
		// 10000.
		Host.until(screen.getSimpleName(), () -> screen.isInstance(Host.screen(main)), 10000);
		return shown();
	}

	/** Logs out from the user centre's row and waits until the stand-in has seen it. */
	private void logout(Activity home, String phone) {
		// The positive button of the confirm alert logs out; the wait also needs TcpClient's
		// socket to be null, so the next login does not begin while the old connection is still
		// open.
		home.findViewById(R.id.logoutLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until("the logout", () -> !Host.server.isLoggedIn(phone) && TcpClient.getInstance().socket == null, 10000);
	}

	private static CheckBox box(Activity a, String kind) {
		// The kinds table is scanned row by row for a CheckBox whose text equals kind exactly; the
		// method returns null when none matches, which is how an absent kind is asserted.
		TableLayout table = (TableLayout) a.findViewById(R.id.cbcxlayout);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				if (row.getChildAt(c) instanceof CheckBox && ((CheckBox) row.getChildAt(c)).getText().toString().equals(kind))
					return (CheckBox) row.getChildAt(c);
		}
		return null;
	}

	@Test
	public void homeShowsTheAccountAndBalanceItsAmounts() {
		start();
		Activity home = login("13800000001", "abc123");
		assertEquals("我的账户", text(home, R.id.title_mid_tv));
		assertEquals("张伟", text(home, R.id.name));
		assertEquals("13800000001", text(home, R.id.phone));
		assertEquals("86.5", text(home, R.id.qualityIndex));
		assertEquals("上海宏达钢材贸易有限公司", text(home, R.id.companyName));
		// A certified account shows the certified mark and hides the submit-certification button.
		assertTrue(home.findViewById(R.id.identified_iv).isShown());
		assertTrue(!home.findViewById(R.id.commit_identified_btn).isShown());

		Activity balance = open(home, R.id.myBalanceLayout, UserCenter_MyBalance.class);
		assertEquals("我的资金", text(balance, R.id.title_mid_tv));
		// The total must equal the two parts: 100000.00 + 25000.50 = 125000.50.
		assertEquals("125000.50", text(balance, R.id.cash));
		assertEquals("100000.00", text(balance, R.id.vcash));
		assertEquals("25000.50", text(balance, R.id.scash));
	}

	@Test
	public void profileEditIsStoredAndShownAfterTheNextLogin() {
		Host.servers();
		// The User is fetched before the edit so its fields can be read after the app writes
		// through the server.
		StandIn.User u = Host.server.user("13700000003");
		start();
		Activity home = login("13700000003", "ghi789");
		Activity info = open(home, R.id.userinfolayout, UserCenter_Userinfo.class);
		assertEquals("王强", text(info, R.id.name));
		assertEquals("江苏省 无锡市", text(info, R.id.zone));

		info.findViewById(R.id.title_edit_btn).performClick();
		// The kind checkboxes are built after edit is tapped, so the table is awaited before any
		// box is looked up.
		Host.until("the kinds", () -> ((TableLayout) info.findViewById(R.id.cbcxlayout)).getChildCount() > 0, 10000);
		assertNull(box(info, "热门种类"));
		box(info, "建筑钢材").performClick();
		box(info, "热轧板卷").performClick();
		box(info, "型钢").performClick();
		// A fourth pick is refused with a toast and stays unchecked; unchecking 型钢 frees a slot,
		// so 管材 then takes it.
		box(info, "管材").performClick();
		assertEquals("最多选择3项常备常需", ShadowToast.getTextOfLatestToast());
		assertFalse(box(info, "管材").isChecked());
		box(info, "型钢").performClick();
		box(info, "管材").performClick();
		assertTrue(box(info, "管材").isChecked());
		((EditText) info.findViewById(R.id.name_et)).setText("王强强");
		((EditText) info.findViewById(R.id.companyName_et)).setText("无锡强盛钢材商行");
		info.findViewById(R.id.title_save_btn).performClick();
		Host.until("the save", () -> "用户资料修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("王强强", text(info, R.id.name));
		assertEquals("建筑钢材,热轧板卷,管材", text(info, R.id.sorts));
		assertEquals("王强强", u.userName);
		assertEquals("无锡强盛钢材商行", u.companyName);
		assertEquals("建筑钢材,热轧板卷,管材", u.sorts);
		// The home screen below shows the new name without being reopened.
		assertEquals("王强强", text(home, R.id.name));

		// After logging out and in again, every field, the kind checkboxes included, must come
		// back from the server.
		logout(home, "13700000003");
		home = login("13700000003", "ghi789");
		assertEquals("王强强", text(home, R.id.name));
		assertEquals("无锡强盛钢材商行", text(home, R.id.companyName));
		Activity again = open(home, R.id.userinfolayout, UserCenter_Userinfo.class);
		assertEquals("建筑钢材,热轧板卷,管材", text(again, R.id.sorts));
		again.findViewById(R.id.title_edit_btn).performClick();
		Host.until("the kinds", () -> ((TableLayout) again.findViewById(R.id.cbcxlayout)).getChildCount() > 0, 10000);
		assertTrue(box(again, "建筑钢材").isChecked() && box(again, "热轧板卷").isChecked() && box(again, "管材").isChecked());
		assertFalse(box(again, "型钢").isChecked());
	}

	@Test
	public void changedPasswordIsCheckedStoredAndLogsIn() {
		Host.servers();
		StandIn.User u = Host.server.user("13700000003");
		start();
		Activity home = login("13700000003", "ghi789");
		Activity change = open(home, R.id.changePasswordLayout, UserCenter_ChangePassword.class);
		assertEquals("设置新的密码", text(change, R.id.title_mid_tv));
		EditText pwd = (EditText) change.findViewById(R.id.newPwd), confirm = (EditText) change.findViewById(R.id.confirmPwd);

		pwd.setText("Steel_2024");
		// Mismatched passwords are rejected first; equal ones that break the format rule come
		// next, and the stored password must still be the old one.
		confirm.setText("Steel_2025");
		change.findViewById(R.id.okBtn).performClick();
		assertEquals("新密码和确认密码不一致!", ShadowToast.getTextOfLatestToast());
		pwd.setText("钢材#1");
		confirm.setText("钢材#1");
		change.findViewById(R.id.okBtn).performClick();
		assertEquals("密码必须是6-20位大写字字幕、数字及_-等符号!", ShadowToast.getTextOfLatestToast());
		assertEquals("ghi789", u.password);

		// A valid pair is stored on the server, and the new password must then work for a fresh
		// login.
		pwd.setText("Steel_2024");
		confirm.setText("Steel_2024");
		change.findViewById(R.id.okBtn).performClick();
		Host.until("the change", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("Steel_2024", u.password);

		change.findViewById(R.id.title_back_ib).performClick();
		logout(shown(), "13700000003");
		login("13700000003", "Steel_2024");
		assertTrue(Host.server.isLoggedIn("13700000003"));
	}

	@Test
	public void settingsPersistAndGovernTheNotifications() {
		start();
		Activity setup = open(login("13900000002", "def456"), R.id.sysSetupLayout, UserCenter_SysSetup.class);
		assertEquals("系统设置", text(setup, R.id.title_mid_tv));
		CheckBox recv = (CheckBox) setup.findViewById(R.id.cb_recv_msg), wave = (CheckBox) setup.findViewById(R.id.cb_wave),
				shake = (CheckBox) setup.findViewById(R.id.cb_shake);
		// The defaults are receive and wave on and shake off; tapping each row's layout toggles
		// its checkbox.
		assertTrue(recv.isChecked() && wave.isChecked() && !shake.isChecked());
		setup.findViewById(R.id.cb_recv_msg_layout).performClick();
		setup.findViewById(R.id.cb_wave_layout).performClick();
		setup.findViewById(R.id.cb_shake_layout).performClick();
		assertTrue(!recv.isChecked() && !wave.isChecked() && shake.isChecked());

		setup.findViewById(R.id.title_back_ib).performClick();
		// Reopening the screen must show the toggled values, so they were saved rather than held
		// by the old activity.
		Activity again = open(shown(), R.id.sysSetupLayout, UserCenter_SysSetup.class);
		assertTrue(!((CheckBox) again.findViewById(R.id.cb_recv_msg)).isChecked()
				&& !((CheckBox) again.findViewById(R.id.cb_wave)).isChecked()
				&& ((CheckBox) again.findViewById(R.id.cb_shake)).isChecked());

		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		// With receiving off, a friend-message notice posts nothing.
		NotificationUtils.getInstance().showNotifiaction(NotificationUtils.NotificationTpe.FriendMessage);
		assertEquals(0, notices.size());
		NotifyUtils.getInstance(app).startNotify();
		// With wave off and shake on, startNotify vibrates in the pattern of 1000, 2000, 1000 and
		// 2000.
		assertArrayEquals(new long[] {1000, 2000, 1000, 2000}, vibrator.getPattern());

		// Turning receive and wave back on lets the notice post with its title, and the vibration
		// becomes a single 500.
		again.findViewById(R.id.cb_recv_msg_layout).performClick();
		again.findViewById(R.id.cb_wave_layout).performClick();
		NotificationUtils.getInstance().showNotifiaction(NotificationUtils.NotificationTpe.FriendMessage);
		assertEquals(1, notices.size());
		assertEquals("您有新的商友消息", notices.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		NotifyUtils.getInstance(app).startNotify();
		assertEquals(500, vibrator.getMilliseconds());
	}

	/** Picks a gallery photo on CameraUpload as the gallery answers it, confirms, and taps 确定 on the result. */
	static void upload(View button, Uri photo) {
		// Robolectric records a started activity rather than running it, so the CameraUpload
		// intent is taken with Host.next and started through Host.start.
		button.performClick();
		Activity camera = Host.start(Host.next(i -> i.getComponent() != null
				&& i.getComponent().getClassName().equals(CameraUpload.class.getName()), 10000));
		camera.findViewById(R.id.selectBtn).performClick();
		Intent pick = Host.next(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()), 10000);
		assertEquals("image/*", pick.getType());
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(camera.findViewById(R.id.confirmBtn).isShown());
		camera.findViewById(R.id.confirmBtn).performClick();
		Host.until("the upload", () -> ShadowDialog.getLatestDialog() instanceof TipDialog, 10000);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("上传成功", ((TextView) done.findViewById(R.id.view_tip_content)).getText().toString());
		// The dialog record is reset before tapping 确定, so a later upload waits for its own result
		// dialog.
		ShadowDialog.reset();
		done.findViewById(R.id.view_tip_button).performClick();
		Host.until("the camera to close", camera::isFinishing, 5000);
	}

	@Test
	public void licenceImagesAreUploadedAndTicked() throws Exception {
		start();
		Activity home = login("13900000002", "def456");
		assertTrue(home.findViewById(R.id.commit_identified_btn).isShown());
		Activity license = open(home, R.id.commit_identified_btn, UserCenter_LicenseUpload.class);
		assertEquals("提交公司认证资料", text(license, R.id.title_mid_tv));
		// The two photos are made with different arguments, so the byte checks below would catch a
		// swap between the two uploads.
		Uri licence = photo("licence.jpg", 0x3366cc), card = photo("idcard.jpg", 0xcc6633);

		upload(license.findViewById(R.id.business_license), licence);
		// After an upload, its tick shows and its button is disabled, while the other licence
		// stays unticked until its own upload.
		assertTrue(license.findViewById(R.id.business_license_ok).isShown());
		assertFalse(license.findViewById(R.id.business_license).isEnabled());
		assertFalse(license.findViewById(R.id.id_card_license_ok).isShown());
		upload(license.findViewById(R.id.id_card_license), card);
		assertTrue(license.findViewById(R.id.id_card_license_ok).isShown());
		assertFalse(license.findViewById(R.id.id_card_license).isEnabled());

		// The server keeps uploads by key, the business licence under "2" and the ID card under
		// "8", each with its file name and exact bytes; the licence also carries the company name
		// of the account.
		Map<String, StandIn.Upload> kept = Host.server.uploads("10002");
		assertEquals(file(licence).getName(), kept.get("2").fileName);
		assertArrayEquals(Files.readAllBytes(file(licence).toPath()), kept.get("2").bytes);
		assertEquals("唐山永盛钢铁销售有限公司", kept.get("2").company);
		assertEquals(file(card).getName(), kept.get("8").fileName);
		assertArrayEquals(Files.readAllBytes(file(card).toPath()), kept.get("8").bytes);
	}

	@Test
	public void licenceUploadNeedsACompanyName() {
		start();
		Activity home = login("13700000003", "ghi789");
		// This account has no company name, so tapping a licence shows a tip instead of starting
		// the upload.
		assertEquals("公司名称：未填写", text(home, R.id.companyName));
		Activity license = open(home, R.id.commit_identified_btn, UserCenter_LicenseUpload.class);
		license.findViewById(R.id.tax_license).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("上传图片需要公司名称，请在修改资料页面添加", ((TextView) dialog.findViewById(R.id.view_tip_content)).getText().toString());
		assertEquals("知道了", ((TextView) dialog.findViewById(R.id.view_tip_button)).getText().toString());
		// Every recorded started intent is drained, and none may be for CameraUpload.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(CameraUpload.class.getName()));
	}

	@Test
	public void versionCheckSaysLatestOrOffersTheUpgrade() {
		// Storage is mounted because an accepted upgrade downloads the apk, which is checked at
		// the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		Activity home = login("13800000001", "abc123");
		// The dialog record is cleared so that the assertNull below sees only dialogs from this
		// version check.
		ShadowDialog.reset();
		home.findViewById(R.id.versionUpdate).performClick();
		Host.until("the check", () -> "您使用的是最新版本，无需更新.".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(ShadowDialog.getLatestDialog());

		// Once the server reports version 19 the same button offers the upgrade, and its content
		// text is shown in the dialog.
		Host.server.setAppVersion(19, false);
		home.findViewById(R.id.versionUpdate).performClick();
		Host.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null, 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.新增招标提醒\n2.修复已知问题", ((TextView) dialog.findViewById(R.id.upgradeContent)).getText().toString());
		dialog.findViewById(R.id.btn_upgrade_confirm).performClick();
		// Confirming closes the dialog at once, before the download finishes and the install
		// intent is started.
		assertFalse(dialog.isShowing());
		Intent install = Host.next(i -> Intent.ACTION_VIEW.equals(i.getAction()), 30000);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("melvilio-1.9.apk", apk.getName());
		assertEquals(20480, apk.length());
	}
}
