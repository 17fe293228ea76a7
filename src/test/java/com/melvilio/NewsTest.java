/*
 * Drives the news screens in Robolectric against the test server that Host runs. Each test
 * launches the app through Host and reaches a screen by clicking views. It catches the Intent that
 * the click fires with opened() and builds the activity from it with Host.start. It then waits
 * with Host.until for lists to fill and checks titles, rows and the URLs a WebView loads, fetching
 * those pages from Host.server. The helpers expect Host.launch to have run in the current test,
 * and Host.reset clears Host after every test.
 */
package com.melvilio;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.WebActivity;
import com.melvilio.apps.home.condition.ChoiceCityActivity;
import com.melvilio.apps.common.FindPwdStep1;
import com.melvilio.apps.common.FindPwdStep2;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.common.RegisterStep1;
import com.melvilio.apps.common.RegisterStep2;
import com.melvilio.apps.home.news.AnalysisActivity;
import com.melvilio.apps.home.news.InfoNewActivity;
import com.melvilio.apps.home.news.NewAnalysisActivity;
import com.melvilio.apps.home.news.NewAnalysisDetailActivity;
import com.melvilio.apps.home.news.MarketActivity;
import com.melvilio.apps.home.news.NewsTabActivity;
import com.melvilio.apps.home.news.ResearchActivity;
import com.melvilio.apps.home.news.SteelMillActivity;
import com.melvilio.utils.NotificationUtils;
import com.melvilio.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.melvilio.Host.pullUp;
import static com.melvilio.Host.rows;
import static com.melvilio.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tabs, market analysis, the paid analyst column and the article viewer. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@After
	public void tearDown() {
		// Runs after every test, so each test calls Host.launch itself instead of relying on
		// screens an earlier test left open.
		Host.reset();
	}

	/** Opens the news tabs from the home page's tile. */
	private static Activity newsTabs() {
		Host.launch();
		MainTabActivity main = Host.mainTabs();
		// Host.shown gives the Home_Index page inside the main tabs. Clicking its news tile only
		// fires an intent, so the tab activity is built from that intent by Host.start.
		Host.shown(main, Home_Index.class).findViewById(R.id.news).performClick();
		return Host.start(opened(NewsTabActivity.class));
	}

	private static Intent opened(Class<?> screen) {
		// Asks Host.next, with a 30000 ms limit, for the next intent whose explicit component
		// class name equals the screen's. The null check passes over intents that name no
		// component.
		return Host.next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()), 30000);
	}

	private static Activity tab(Activity tabs, int radio, Class<?> screen) {
		tabs.findViewById(radio).performClick();
		// The tab switch may not be immediate, so this polls for up to 10000 ms until the tab
		// host's current screen is of the wanted class. Because the current screen is returned,
		// switching back to a tab yields the activity it already holds, which the mills check at
		// the end of the first test relies on.
		Host.until(screen.getSimpleName(), () -> screen.isInstance(Host.screen(tabs)), 10000);
		return Host.screen(tabs);
	}

	/** The list the user sees: shown, inside the window, with rows. */
	private static ListView seen(Activity screen, int rows) {
		List<ListView> lists = new ArrayList<>();
		// Passes only when exactly one visible ListView exists, it has laid-out children, and
		// Host.rows equals the expected count. With two visible lists, for example a list and the
		// "more" list over it, the wait goes on.
		Host.until(rows + " rows", () -> {
			// Each poll starts from an empty list, because visibility changes between polls and
			// stale lists would break the single-list check.
			lists.clear();
			collect(screen.getWindow().getDecorView(), lists);
			return lists.size() == 1 && lists.get(0).getChildCount() > 0 && rows(lists.get(0)) == rows;
		}, 30000);
		// After the wait succeeds, the list that the last poll collected is the one returned.
		return lists.get(0);
	}

	private static void collect(View v, List<ListView> out) {
		// Depth-first search. A visible ListView is taken and its own children are not searched.
		// getGlobalVisibleRect returns false for a view clipped out of the window, so lists on
		// ViewPager pages that are off screen are skipped.
		if (v instanceof ListView && v.isShown() && v.getGlobalVisibleRect(new Rect()))
			out.add((ListView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Taps "more" on a group of a grouped list. */
	private static void more(ListView groups, String group) {
		// Only rows that are currently laid out are searched. Every row whose texts contain the
		// group name gets its more button clicked, and nothing happens if none match.
		for (int i = 0; i < groups.getChildCount(); i++)
			if (Host.texts(groups.getChildAt(i)).contains(group))
				groups.getChildAt(i).findViewById(R.id.btn_click_more).performClick();
	}

	/** Picks a province in the region picker that asker opened, which hands it back to asker. */
	private static void pickRegion(Activity asker, String province) {
		// The picker is built from the intent the asker fired, and that same intent serves as the
		// request when the result is delivered back below.
		Intent pick = opened(ChoiceCityActivity.class);
		Activity city = Host.start(pick);
		tap((ListView) city.findViewById(R.id.listView), province);
		// Tapping a province must make the picker finish itself. That is how the selection is
		// returned.
		assertTrue(city.isFinishing());
		// Robolectric does not route activity results by itself, so the picker's result code and
		// data are handed to the asker's onActivityResult here.
		shadowOf(asker).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
	}

	/** The page screen just opened: its title, the url its WebView loads, and that page as the server sends it. */
	private static void opens(Class<?> screen, String title, String path) throws Exception {
		Activity viewer = Host.start(opened(screen));
		assertEquals(title, ((TextView) viewer.findViewById(R.id.title_mid_tv)).getText().toString());
		// Reads the URL that the Robolectric shadow recorded for the WebView's last loadUrl,
		// rather than any rendered content.
		String url = shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(Host.server.baseUrl() + path, url);
		// Fetches the page from the test server and checks that its heading matches the title.
		// This proves the URL points at the right article, not merely a well-formed path.
		assertTrue(page(url).contains("<h1>" + title + "</h1>"));
		// Finishing the viewer takes it off the stack before the caller taps the next row.
		viewer.finish();
	}

	/** The page at url as the server sends it. */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// readAllBytes reads the whole response before decoding it as UTF-8. The
			// try-with-resources closes the stream even when reading fails.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void newsTabsPageByPullingUpAndOpenTheTappedArticle() throws Exception {
		Activity tabs = newsTabs();
		// The news tabs open on their first tab, so the current screen must be InfoNewActivity
		// before any radio button is clicked.
		Activity info = Host.screen(tabs);
		assertTrue(info instanceof InfoNewActivity);
		ListView hot = seen(info, 20);
		assertTrue(Host.shows(info, "央行降准0.25个百分点，钢市情绪回暖"));
		// The first page holds 20 rows. Pulling up at the list's end loads the next page, which
		// brings the count to 25.
		pullUp(hot);
		seen(info, 25);
		tap(hot, "华南降雨影响工地施工");
		opens(WXEntryActivity.class, "华南降雨影响工地施工", "/pages/news/24.html");

		Activity mills = tab(tabs, R.id.rb4, SteelMillActivity.class);
		tap(seen(mills, 3), "河钢上调热卷出厂价30元");
		opens(WXEntryActivity.class, "河钢上调热卷出厂价30元", "/pages/news/47.html");

		Activity research = tab(tabs, R.id.rb5, ResearchActivity.class);
		tap(seen(research, 3), "螺纹钢季节性规律研究");
		opens(WXEntryActivity.class, "螺纹钢季节性规律研究", "/pages/news/54.html");
		// The same activity instance must come back when returning to the mills tab, showing that
		// switching tabs does not rebuild it.
		assertSame("the mills tab keeps its page", mills, tab(tabs, R.id.rb4, SteelMillActivity.class));
	}

	@Test
	public void marketQuotesShowGroupsTheirMoreListAndTheChosenRegion() throws Exception {
		Activity tabs = newsTabs();
		Activity market = tab(tabs, R.id.rb2, MarketActivity.class);
		// The grouped quote list is counted as 3 + 3 + 3 + 1 = 10 rows.
		ListView groups = seen(market, 3 + 3 + 3 + 1);
		TextView region = (TextView) tabs.findViewById(R.id.title_province_btn);
		assertEquals("全国", region.getText().toString());
		more(groups, "螺纹钢");
		// The group's "more" list shows a first page of 20 rows, and one pull adds 1 more.
		pullUp(seen(market, 20));
		seen(market, 21);
		// The title bar's back button leaves the more list and returns to the grouped list.
		tabs.findViewById(R.id.title_back_ib).performClick();

		region.performClick();
		pickRegion(market, "江苏省");
		// The region label is updated asynchronously after the picker's result, so the test polls
		// for the new name.
		Host.until("the region's name", () -> "江苏省".equals(region.getText().toString()), 10000);
		// Host.texts lists every text in the list in order, so the group header, its more button
		// and each article title are checked together.
		assertEquals("[螺纹钢, 更多, 南京螺纹钢价格持稳, 无锡螺纹钢到货减少]", Host.texts(seen(market, 3)).toString());
		more(seen(market, 3), "螺纹钢");
		ListView more = seen(market, 2);
		assertEquals("[南京螺纹钢价格持稳, 无锡螺纹钢到货减少]", Host.texts(more).toString());
		tap(more, "无锡螺纹钢到货减少");
		opens(WXEntryActivity.class, "无锡螺纹钢到货减少", "/pages/news/35.html");

		region.performClick();
		pickRegion(market, "北京市");
		assertEquals("12月15日北京螺纹钢价格", Host.texts(seen(market, 15)).get(0));

		// Every network the ConnectivityManager reports is marked disconnected, so the app's
		// connectivity check sees no network.
		ConnectivityManager cm = (ConnectivityManager) market.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		market.findViewById(R.id.btn_jia_ge_hui_zong).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		// The refused switch leaves the ViewPager on its first page, and the toast is the only
		// feedback.
		assertEquals(0, ((ViewPager) market.findViewById(R.id.viewPager_market)).getCurrentItem());
	}

	@Test
	public void marketAnalysisShowsGroupsMoreAndTheChosenRegion() throws Exception {
		Host.launch();
		Host.mainTabs();
		// AnalysisActivity is started directly with an explicit intent, after the usual launch and
		// main tabs have been set up.
		AnalysisActivity analysis = (AnalysisActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class));
		// The grouped list here has 2 + 3 + 1 = 6 rows.
		ListView groups = seen(analysis, 2 + 3 + 1);
		tap(groups, "上海建材早盘：成交尚可");
		opens(WXEntryActivity.class, "上海建材早盘：成交尚可", "/pages/news/57.html");
		more(groups, "建筑钢材");
		pullUp(seen(analysis, 20));
		seen(analysis, 21);
		// A back key event closes the more list and returns to the groups.
		analysis.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// turnToDistrict fires the region picker's intent, which pickRegion then answers.
		analysis.turnToDistrict();
		pickRegion(analysis, "江苏省");
		assertEquals("[建筑钢材, 更多, 江苏建材：期螺走强带动现货]", Host.texts(seen(analysis, 2)).toString());
		more(seen(analysis, 2), "建筑钢材");
		tap(seen(analysis, 1), "江苏建材：期螺走强带动现货");
		opens(WXEntryActivity.class, "江苏建材：期螺走强带动现货", "/pages/news/58.html");
		analysis.turnToDistrict();
		pickRegion(analysis, "北京市");
		assertEquals("北京建材日报（12月15日）", Host.texts(seen(analysis, 18)).get(0));
	}

	@Test
	public void analystArticleShowsItsPreviewUntilBoughtAndPayingIsRefused() throws Exception {
		Host.launch();
		Host.mainTabs();
		NewAnalysisActivity column = (NewAnalysisActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), NewAnalysisActivity.class));
		ListView list = seen(column, 2);
		// Both article summaries are shown in the list without logging in. The second one is cut
		// off and ends with "...".
		assertTrue(Host.shows(column, "期现价差收窄至30元，套利窗口关闭，现货跟涨乏力。"));
		assertTrue(Host.shows(column, "库存低位叠加冬储预期，年前上海螺纹钢价格仍有冲高可能，但空..."));

		tap(list, "热卷期现价差分析");
		// Tapping a paid article without a session first opens the login screen. The detail screen
		// only opens after the login finishes.
		Activity login = Host.start(opened(LoginActivity.class));
		Host.login(login, "13800000001", "abc123");
		Host.until("the login to return", login::isFinishing, 30000);
		Activity detail = Host.start(opened(NewAnalysisDetailActivity.class));
		assertTrue(detail.findViewById(R.id.pay_layout).isShown());
		// The unpaid detail shows the pay bar with its price text and loads only the preview text
		// through loadDataWithBaseURL.
		assertEquals("8", ((TextView) detail.findViewById(R.id.pay_title)).getText().toString());
		WebView web = (WebView) detail.findViewById(R.id.wv_info_detail);
		assertEquals("期现价差收窄至30元，套利窗口关闭，现货跟涨乏力。", shadowOf(web).getLastLoadDataWithBaseURL().data);
		detail.findViewById(R.id.pay_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
		// The refusal arrives as an alert dialog once the server has answered, so the test polls
		// up to 30000 ms for its text.
		Host.until("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && Host.texts(ShadowAlertDialog
				.getLatestAlertDialog().getWindow().getDecorView()).contains("在线支付暂未开通，请联系客服购买本文"), 30000);
		assertTrue(detail.findViewById(R.id.pay_layout).isShown());
		// The failed payment must leave the article unpaid on the server for this user and
		// article.
		assertFalse(Host.server.news.isPaid("10001", "65"));

		Host.server.news.markPaid("10001", "65");
		tap(list, "热卷期现价差分析");
		WebView full = (WebView) Host.start(opened(NewAnalysisDetailActivity.class)).findViewById(R.id.wv_info_detail);
		String url = shadowOf(full).getLastLoadedUrl();
		// Once the article is marked paid, the detail loads the full page by URL instead, with the
		// article ID and login ID as query parameters.
		assertEquals(Host.server.baseUrl() + "/pages/news/65.html?articleId=65&loginInfoID=10001", url);
		assertTrue(page(url).contains("全文：期现价差收窄至30元"));

		column.turnToDistrict();
		pickRegion(column, "江苏省");
		// After the region changes, the list must show that region's articles and no longer show
		// the earlier one.
		Host.until("the region's articles", () -> Host.shows(column, "江苏建材冬储策略") && !Host.shows(column, "热卷期现价差分析"), 30000);
	}

	@Test
	public void theArticlesOwnLoginRegistersAndFindsAPassword() throws Exception {
		Host.launch();
		Host.mainTabs();
		NewAnalysisActivity column = (NewAnalysisActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), NewAnalysisActivity.class));
		tap(seen(column, 2), "热卷期现价差分析");
		Activity login = Host.start(opened(LoginActivity.class));
		// The login screen's register and forgot-password links are followed in turn. Both start
		// from the same login activity, which is still open.
		login.findViewById(R.id.registerlayout).performClick();
		Activity register = Host.start(opened(RegisterStep1.class));
		Host.type(register, R.id.username, "15912340009");
		register.findViewById(R.id.getAptchaBtn).performClick();
		// The second registration step receives the phone number typed in the first step.
		assertEquals("15912340009", Host.text(Host.start(opened(RegisterStep2.class)), R.id.mobileNumner));
		login.findViewById(R.id.forgetpasslayout).performClick();
		Activity step1 = Host.start(opened(FindPwdStep1.class));
		Host.type(step1, R.id.username, "13700000003");
		step1.findViewById(R.id.getAptchaBtn).performClick();
		Host.start(opened(FindPwdStep2.class));
	}

	@Test
	public void bannersAndSystemPushesOpenTheirPages() throws Exception {
		Host.launch();
		MainTabActivity main = Host.mainTabs();
		ViewPager banners = (ViewPager) Host.shown(main, Home_Index.class).findViewById(R.id.viewpager);
		// The banners load from the server, so the test waits until the pager has page views.
		Host.until("the banners", () -> banners.getChildCount() > 0, 30000);
		int shown = banners.getCurrentItem();
		// Setting the current item again without smooth scrolling puts the scroll offset exactly
		// on that page, so the page on screen is the child whose left edge equals getScrollX.
		banners.setCurrentItem(shown, false);
		for (int i = 0; i < banners.getChildCount(); i++)
			if (banners.getChildAt(i).getLeft() == banners.getScrollX())
				banners.getChildAt(i).performClick();
		String[] titles = {"五月建筑钢材行情回顾", "热轧板卷现货专场", "新用户认证送积分"};
		// The expected title is picked by the banner's index, and the page path is index + 1. For
		// example, shown = 0 expects the first title and /pages/1.html.
		opens(WXEntryActivity.class, titles[shown], "/pages/" + (shown + 1) + ".html");

		// The IM service keeps a system push's title and link and notifies; the user taps the notification.
		SteelCnApplication app = SteelCnApplication.getInstance();
		app.setSystemMessageTitle("焦炭第五轮提涨落地");
		app.setSystemMessageURL(Host.server.baseUrl() + "/pages/news/6.html");
		// The push's title and link are stored on the application first, because the notification
		// reads them when it is built.
		NotificationUtils.getInstance().showNotifiaction(NotificationUtils.NotificationTpe.SystemPushMessage);
		// The first notification posted so far is taken, on the assumption that this is the only
		// one posted in the test.
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()
				.callActivityOnNewIntent(main, shadowOf(notice.contentIntent).getSavedIntent());
		// The pending intent's saved intent is delivered to the main activity through onNewIntent.
		// That delivery is what starts WebActivity with the pushed title and link.
		opens(WebActivity.class, "焦炭第五轮提涨落地", "/pages/news/6.html");
	}
}
