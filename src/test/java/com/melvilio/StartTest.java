/*
 * Robolectric tests drive the app from launch through the splash screen and the guide pages to the
 * main tabs, against the server held in Host.server. Each test calls Host.launch and then waits
 * for the next screen with Host.follow, Host.until or the dialog shadows, because the splash
 * finishes its checks and loads after launch returns. The splash takes a different branch
 * depending on the server's app version, whether the server is running, and the shadowed network
 * state: it shows the upgrade dialog, shows the retry dialog, or goes straight on.
 */
package com.melvilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.SplashActivity;
import com.melvilio.apps.guide.GuideActivity;
import com.melvilio.apps.home.Home_Index;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash with the upgrade check and home data, the guide pages, the main tabs on the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void tearDown() {
		// JUnit runs an @After method after every test, even a failed one, so Host.reset always
		// runs before the next test launches the app.
		Host.reset();
	}

	/**
	 * Host.screen(main) is polled rather than read once, because the tab activity is up before its
	 * home page is; the wait gives up after 30000.
	 */
	private static Activity home(Activity main) {
		Host.until("the home page", () -> Host.screen(main) instanceof Home_Index, 30000);
		return Host.screen(main);
	}

	@Test
	public void firstStartShowsGuideThenHomeWithDealsAndBanners() {
		Host.launch();
		// On a first start the splash hands over to the guide rather than the tabs.
		Activity guide = Host.follow(30000);
		assertTrue(guide instanceof GuideActivity);
		// A one-slot array lets the lambda count pages, since a lambda cannot assign a captured
		// local int; each callback adds one, so the assertion below expects three guide pages.
		int[] seen = new int[1];
		Activity main = Host.throughGuide(guide, page -> seen[0]++);
		assertEquals(3, seen[0]);
		assertTrue(main instanceof MainTabActivity);
		Activity home = home(main);
		// The deals list must hold exactly 3 rows, and the banner pager below must hold 3 pages.
		ListView deals = (ListView) home.findViewById(R.id.listView);
		assertEquals(3, deals.getAdapter().getCount());
		assertTrue(Host.shows(main, "以4860元/吨的价格成交38吨冷轧卷板"));
		assertTrue(Host.shows(main, "139*****002"));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertTrue(Host.shows(main, "我的账户"));

		// A second launch in the same test must skip the guide, which proves the first launch
		// recorded that the guide was seen.
		Host.launch();
		assertTrue("no guide after the first start", Host.follow(30000) instanceof MainTabActivity);
	}

	@Test
	public void upgradeDownloadsTheFileAndAsksToInstallIt() {
		// External storage is marked mounted before launch; the downloaded file's location is
		// later read from the install intent's data path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.servers();
		// Version 19 with the second argument false is a newer, optional upgrade; the forced case,
		// with true, is exercised in the next test.
		Host.server.setAppVersion(19, false);
		Host.launch();
		Host.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null, 30000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("1.新增招标提醒\n2.修复已知问题"));
		dialog.findViewById(R.id.btn_upgrade_confirm).performClick();
		// Host.next waits for a started intent that matches; the installer is the ACTION_VIEW
		// intent carrying the package-archive MIME type.
		Intent install = Host.next(intent -> Intent.ACTION_VIEW.equals(intent.getAction()), 30000);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("melvilio-1.9.apk", apk.getName());
		// The file on disk must be exactly 20480 bytes, so a partial or empty download fails here.
		assertEquals(20480, apk.length());
	}

	@Test
	public void upgradeCancelGoesOnUnlessForced() {
		Host.servers();
		Host.server.setAppVersion(19, false);
		Host.launch();
		Host.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null, 30000);
		// Cancelling an optional upgrade lets the splash go on, here to the guide.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade_cancel).performClick();
		assertTrue(Host.follow(30000) instanceof GuideActivity);

		Host.server.setAppVersion(19, true);
		// Clearing the shadow's dialog record means the wait below can only succeed on the dialog
		// raised by this second launch, not the one already cancelled.
		ShadowDialog.reset();
		Activity splash = Host.launch();
		Host.until("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null, 30000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade_cancel).performClick();
		// Cancelling a forced upgrade closes the splash, and no activity may have been started in
		// its place.
		Host.until("the splash to close", splash::isFinishing, 5000);
		assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getNextStartedActivity());
	}

	@Test
	public void serverDownShowsRetryThatGoesOnOnceUp() {
		Host.servers();
		StandIn server = Host.server;
		// The ports are kept so that a server restarted below comes up where the app already
		// connects.
		int http = server.httpPort(), im = server.imPort();
		server.stop();
		try {
			Activity splash = Host.launch();
			// A retry alert is expected instead of the guide while nothing listens on those ports.
			Host.until("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("网络连接失败，请稍后重试！", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
			// The splash stays open behind the dialog, waiting for the user's choice.
			assertFalse(splash.isFinishing());
			// The server is restarted before retry is tapped, so the retry reaches a live server
			// and the flow goes on to the guide.
			Host.server = StandIn.start(http, im);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(Host.follow(30000) instanceof GuideActivity);
		} finally {
			// If the test failed before the restart, Host.server still points at the stopped
			// instance, and the finally block starts a new one on the same ports.
			if (Host.server == server)
				Host.server = StandIn.start(http, im);
		}
	}

	@Test
	public void noNetworkGoesOnToTheGuideThenTheTabsAndOffersRetry() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the shadowed ConnectivityManager reports is set to DISCONNECTED, so the
		// app sees no connection at all.
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		Activity splash = Host.launch();
		// Without a network the app still moves on to the guide and closes the splash.
		assertTrue(Host.follow(30000) instanceof GuideActivity);
		assertTrue(splash.isFinishing());
		// getShownDialogs lists every dialog shown, not only the latest, so the failure alert is
		// found even if other dialogs came after it; String.valueOf keeps a null message from
		// throwing.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "网络连接失败，请稍后重试！".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));

		// The guide-seen state was still recorded without a network, so the next launch goes to
		// the tabs.
		Host.launch();
		assertTrue(Host.follow(30000) instanceof MainTabActivity);
	}
}
