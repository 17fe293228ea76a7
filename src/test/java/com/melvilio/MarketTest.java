/*
 * Drives the home page's screens end to end under Robolectric and checks what they show against
 * the data that Host.server holds. Each test starts through home(), which launches the app, keeps
 * the main tabs in the field main and returns the Home_Index screen. open() then clicks a view and
 * returns the screen it leads to, and tearDown resets Host after every test. Expected totals and
 * counts are worked out from Market.of(Host.server) at run time rather than fixed. Order, demand,
 * invite and upload checks read the last entries the server stored after the request was made.
 */
package com.melvilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.Home_TransactRecord;
import com.melvilio.apps.home.auction.Home_Auction;
import com.melvilio.apps.home.brand.Home_Brand;
import com.melvilio.apps.home.brand.Home_Brand_Resource_List;
import com.melvilio.apps.home.condition.Common_ChoiceCity;
import com.melvilio.apps.home.condition.Market_ChoiceBreed;
import com.melvilio.apps.home.condition.Market_ChoiceKind;
import com.melvilio.apps.home.condition.Market_ChooseMaterial;
import com.melvilio.apps.home.condition.Market_ChooseSpec;
import com.melvilio.apps.home.earnmoney.Home_InviteFriend;
import com.melvilio.apps.home.findgoods.Home_SearchGoods;
import com.melvilio.apps.home.market.Home_Market;
import com.melvilio.apps.home.market.Home_Market_ResourceDetail;
import com.melvilio.apps.home.news.NewsTabActivity;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.apps.home.tender.Home_Tender;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Resource;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Resource_add;
import com.melvilio.utils.StatusUtils;
import com.melvilio.view.TipDialog;
import com.melvilio.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import standin.Market;
import standin.Orders;
import standin.StandIn;

import static com.melvilio.Host.file;
import static com.melvilio.Host.lines;
import static com.melvilio.Host.list;
import static com.melvilio.Host.photo;
import static com.melvilio.Host.pullUp;
import static com.melvilio.Host.rows;
import static com.melvilio.Host.tap;
import static com.melvilio.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page and its jobs: deals, market search, resource detail and order, steel mills, find goods, invite, photo. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	/**
	 * The main tabs of the current launch, set by home(). open() and every Host.shown lookup need
	 * it, so each test must call home() before either.
	 */
	private MainTabActivity main;

	@After
	public void tearDown() {
		// JUnit runs this after every test, pass or fail, so one test's launch and logged-in user
		// do not carry into the next.
		Host.reset();
	}

	private Activity home() {
		Host.launch();
		main = Host.mainTabs();
		return Host.shown(main, Home_Index.class);
	}

	/**
	 * Clicks the view with this id on the given screen and returns the screen of the expected
	 * class that the main tabs then show. It reads main, so home() must already have run.
	 */
	private Activity open(Activity from, int view, Class<?> screen) {
		from.findViewById(view).performClick();
		return Host.shown(main, screen);
	}

	private static void total(Activity list, long n) {
		// Polls for up to 30 seconds until the total view's text equals the sentence built around
		// n, e.g. n = 12 puts 12 between its two halves. The match is exact, so a total left from
		// an earlier filter keeps it waiting.
		Host.until("the total " + n, () -> ("一共为您准备" + n + "条资源").equals(text(list, R.id.total)), 30000);
	}

	/** How many of the store's resources on the market pass the filter. */
	private static long onMarket(Predicate<Market.Resource> filter) {
		// Counts only resources with status 2, the status a resource gets once published in these
		// tests, that also pass the filter; r -> true counts the whole market.
		return Market.of(Host.server).resources.stream().filter(r -> r.status == 2 && filter.test(r)).count();
	}

	/** Waits for the tip dialog that answers a request and returns its text. */
	private static String tip() {
		// Polls until the newest dialog is a TipDialog. A caller that expects a second tip resets
		// ShadowDialog first, because an earlier TipDialog would satisfy this wait at once.
		Host.until("the answer", () -> ShadowDialog.getLatestDialog() instanceof TipDialog, 30000);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_tip_content)).getText().toString();
	}

	private static void network(NetworkInfo.State state) {
		// Sets every NetworkInfo the ConnectivityManager reports to the given state, so the app's
		// connectivity check sees the device as online or offline.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(state);
	}

	@Test
	public void homeReloadsWhenTheNetworkComesBackBannersOpenTheirPagesTilesTheirScreens() {
		// Starting offline makes the home page open with an empty deals list. Only the
		// CONNECTIVITY_ACTION broadcast sent after going online makes it load the three deals.
		network(NetworkInfo.State.DISCONNECTED);
		Activity home = home();
		ListView deals = list(home, R.id.listView);
		assertEquals(0, deals.getAdapter().getCount());
		network(NetworkInfo.State.CONNECTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.until("the deals", () -> deals.getAdapter().getCount() == 3, 30000);
		assertTrue(Host.shows(main, "以4860元/吨的价格成交38吨冷轧卷板"));

		// Moving the banner pager and idling the main looper lays out its pages, so each banner
		// child view exists and can be clicked.
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			// Each banner click starts an activity, and Host.next returns the next started Intent
			// (any Intent passes the predicate here), which must target WXEntryActivity.
			Intent page = Host.next(intent -> true, 15000);
			assertEquals(WXEntryActivity.class.getName(), page.getComponent().getClassName());
			// Keeps the title and the part of the url after /pages/, e.g. .../pages/2.html becomes
			// 2.html. The list is sorted before comparing because the pager's child order is not
			// the banner order.
			opened.add(page.getStringExtra("title") + " " + page.getStringExtra("url").replaceAll(".*/pages/", ""));
		}
		opened.sort(null);
		assertEquals(Arrays.asList("五月建筑钢材行情回顾 1.html", "新用户认证送积分 3.html", "热轧板卷现货专场 2.html"), opened);

		// Each pair is a tile's view id and the screen it must open. The camera tile opens
		// LoginActivity because no user is logged in yet in this test.
		Object[][] tiles = {{R.id.supermarket, Home_Market.class}, {R.id.tender, Home_Tender.class}, {R.id.auction, Home_Auction.class},
				{R.id.brand, Home_Brand.class}, {R.id.cargo, Home_SearchGoods.class}, {R.id.earnMoney, Home_InviteFriend.class},
				{R.id.camera, LoginActivity.class}};
		for (Object[] tile : tiles) {
			open(home, (Integer) tile[0], (Class<?>) tile[1]);
			// Going back through the home group has to return to Home_Index before the next tile
			// is clicked on the same home screen.
			HomeGroupTab.group.onBackPressedAction();
			Host.shown(main, Home_Index.class);
		}
		home.findViewById(R.id.news).performClick();
		// The news tile starts a separate activity instead of showing inside the group, so the
		// test checks the started Intent.
		assertEquals(NewsTabActivity.class.getName(), Host.next(intent -> true, 15000).getComponent().getClassName());
	}

	@Test
	public void recentDealsListTheNewestTwentyWithTheirTimes() {
		Activity deals = open(home(), R.id.loadmore, Home_TransactRecord.class);
		ListView list = list(deals, R.id.listView);
		// Waits until exactly twenty deals are loaded. Rows 0, 5 and 19 pin the newest-first
		// order; each line is time, masked phone, a tab, then the deal text.
		Host.until("twenty deals", () -> list.getAdapter().getCount() == 20, 30000);
		List<String> rows = lines(list);
		assertEquals("2026-12-15 09:00 139*****002\t以4860元/吨的价格成交38吨冷轧卷板", rows.get(0)); // the finished DD00000054
		assertEquals("2024-05-28 16:03 134*****499\t以4850元/吨的价格成交20吨冷轧卷板", rows.get(5));
		assertEquals("2024-05-24 10:31 183*****182\t以4840元/吨的价格成交50吨冷轧卷板", rows.get(19));
	}

	@Test
	public void marketSearchNarrowsByKindBreedProvinceAndSpecAndLoadsTheNextPage() {
		Activity market = open(home(), R.id.supermarket, Home_Market.class);
		ListView list = list(market, R.id.listView);
		// The first page shows 20 rows. A pull-up loads the next page, so the row count becomes
		// the smaller of 40 and the market size, e.g. 33 resources give 33.
		total(market, onMarket(r -> true));
		assertEquals(20, rows(list));
		pullUp(list(market, R.id.listView));
		Host.until("the second page", () -> rows(list) == Math.min(40, onMarket(r -> true)), 30000);

		// Each filter is picked on its chooser screen, which returns to the market. The total is
		// then recounted from the store on the matching field: sortID 1 for the kind, nsortID 101
		// for the breed.
		tap(list(open(market, R.id.kind, Market_ChoiceKind.class), R.id.lv_all_kind), "建筑钢材");
		total(market, onMarket(r -> r.sortID == 1));
		// Each row's text must be empty or start with one of the kind's three breeds followed by a
		// space.
		assertTrue(lines(list).stream().allMatch(t -> t.isEmpty() || t.matches("(螺纹钢|高线|盘螺) .*")));

		tap(list(open(market, R.id.breed, Market_ChoiceBreed.class), R.id.eListView), "螺纹钢");
		total(market, onMarket(r -> r.nsortID == 101));
		assertEquals("热门种类 螺纹钢", text(market, R.id.kind) + " " + text(market, R.id.breed));

		// The first province is matched by name and the second by provinceID 156. A second pick
		// replaces the first rather than adding to it, as the button text then shows.
		tap(list(open(market, R.id.rightBtn, Common_ChoiceCity.class), R.id.listView), "河北省");
		total(market, onMarket(r -> r.nsortID == 101 && r.provinceName.equals("河北省")));
		tap(list(open(market, R.id.rightBtn, Common_ChoiceCity.class), R.id.listView), "江苏省");
		total(market, onMarket(r -> r.nsortID == 101 && r.provinceID == 156));
		assertEquals("江苏省", text(market, R.id.rightBtn));

		Activity spec = open(market, R.id.spec, Market_ChooseSpec.class);
		// Confirming with no spec typed is refused with a toast and leaves the chooser open, so
		// its spec list can still be read.
		spec.findViewById(R.id.btn_spec_ok).performClick();
		assertEquals("请输入要查询的规格", ShadowToast.getTextOfLatestToast());
		ListView specs = list(spec, R.id.listView);
		Host.until("the specs", () -> specs.getAdapter().getCount() > 0, 30000);
		assertEquals(Arrays.asList("Φ12", "Φ16", "Φ25", "Φ22"), lines(specs));
		// Picking Φ22 returns to the market with exactly one resource left, and its row shows the
		// breed, spec, price and order button.
		tap(specs, "Φ22");
		total(market, 1);
		assertTrue(lines(list).contains("螺纹钢 Φ22 3900 订购"));
	}

	/**
	 * Selects each position whose item equals the text, so with duplicates the last match wins. It
	 * then runs the main looper for 100 ms so that work posted by the selection has run before the
	 * next step.
	 */
	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (item.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void materialPickerOffersTheBreedsMaterialsToANewResource() {
		home();
		// Tab 1 shows LoginActivity while no one is logged in. After this login it shows
		// MyBusiness_Index, which the next line waits for.
		Host.login(Host.tab(main, 1, LoginActivity.class), "13900000002", "def456");
		Activity mine = open(Host.shown(main, MyBusiness_Index.class), R.id.saler_ziyuan, MyBusiness_seller_Resource.class);
		Activity add = open(mine, R.id.title_plus_btn, MyBusiness_seller_Resource_add.class);
		Spinner kind = (Spinner) add.findViewById(R.id.sortName), breed = (Spinner) add.findViewById(R.id.nSortName);
		Host.until("the kinds", () -> kind.getCount() > 0, 30000);
		// Each row holds the kind, the breed, the materials the chooser must list joined by
		// spaces, and the one to tap. The second row checks that a new kind and breed replace the
		// material list.
		String[][] picks = {{"建筑钢材", "螺纹钢", "HRB400 HRB400E HRB500E", "HRB500E"}, {"型钢", "H型钢", "Q235B Q345B", "Q345B"}};
		for (String[] pick : picks) {
			select(kind, pick[0]);
			select(breed, pick[1]);
			ListView materials = list(open(add, R.id.materials, Market_ChooseMaterial.class), R.id.choose_list);
			Host.until("the materials", () -> materials.getAdapter().getCount() > 0, 30000);
			assertEquals(pick[2], String.join(" ", lines(materials)));
			tap(materials, pick[3]);
			Host.shown(main, MyBusiness_seller_Resource_add.class);
			assertEquals(pick[3], text(add, R.id.materials));
		}
	}

	/** The last order in the stand-in's store, as "buyer seller resource price weight status tradeType". */
	private static String lastOrder() {
		// Reads the server's order list directly and takes the last entry, so it is the order this
		// test just placed; with an empty list it throws.
		List<Orders.Order> orders = Host.server.orders.all();
		Orders.Order o = orders.get(orders.size() - 1);
		return o.buyerID + " " + o.sellerID + " " + o.resourceId + " " + o.price + " " + o.weight + " " + o.status + " " + o.tradeType;
	}

	/**
	 * Taps the market row that shows this spec, then waits until the detail's spec view shows it,
	 * because the detail fills in its data after it opens.
	 */
	private Activity detail(Activity market, String spec) {
		tap(list(market, R.id.listView), spec);
		Activity detail = Host.shown(main, Home_Market_ResourceDetail.class);
		Host.until("the detail", () -> spec.equals(text(detail, R.id.spec)), 30000);
		return detail;
	}

	/**
	 * Types the weight and price and submits. What follows (a toast, a tip or the login gate)
	 * depends on the input and the login state, so callers check it.
	 */
	private static void order(Activity detail, String weight, String price) {
		Host.type(detail, R.id.buyWeight, weight);
		Host.type(detail, R.id.buyPrice, price);
		detail.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void resourceDetailOrdersAWeightAtThePriceBehindTheLoginGate() {
		Activity market = open(home(), R.id.supermarket, Home_Market.class);
		Activity detail = detail(market, "Φ18");
		assertEquals("150吨(理计) 3880元 河钢唐钢 河北省唐山市", text(detail, R.id.weight) + " " + text(detail, R.id.price) + " "
				+ text(detail, R.id.factory) + " " + text(detail, R.id.address));
		assertTrue(detail.findViewById(R.id.call_phone).isShown());
		// The first submit is made while logged out and leads to LoginActivity. After the login
		// the detail is shown again, and the order has to be submitted again.
		order(detail, "20", "3900");
		Host.login(Host.shown(main, LoginActivity.class), "13800000001", "abc123");
		Host.shown(main, Home_Market_ResourceDetail.class);
		Host.until("the login", StatusUtils::isLogin, 30000);

		// A zero weight, a non-integer price and a weight above the resource's 150 tonnes are each
		// refused before any order is sent; only the fourth submit stores one.
		order(detail, "0", "3900");
		assertEquals("请输入重量，重量必须是正小数或正整数", ShadowToast.getTextOfLatestToast());
		order(detail, "20", "3900.5");
		assertEquals("价格必须是正整数", ShadowToast.getTextOfLatestToast());
		order(detail, "200", "3900");
		Host.toast("购买重量不能超过资源重量150吨");
		order(detail, "20", "3900");
		assertEquals("尊敬的用户，您的订单已提交，请关注[我的业务]中卖家对订单的确认！", tip());
		// The stored order is buyer 10001, seller 10002, resource 3, price 3900, weight 20, status
		// 1 and the pickup trade type.
		assertEquals("10001 10002 3 3900 20 1 自主提货", lastOrder());

		// Resetting the dialogs makes tip() wait for the second order's answer instead of
		// returning the first one's.
		ShadowDialog.reset();
		HomeGroupTab.group.onBackPressedAction();
		Activity fixed = detail(Host.shown(main, Home_Market.class), "Φ20");
		// Φ20 has a fixed price: the price field is disabled and prefilled, so the order reuses
		// its text (3860 here), and the call button is hidden.
		assertFalse(fixed.findViewById(R.id.buyPrice).isEnabled());
		assertFalse(fixed.findViewById(R.id.call_phone).isShown());
		order(fixed, "12.5", text(fixed, R.id.buyPrice));
		tip();
		assertEquals("10001 10002 4 3860 12.5 1 自主提货", lastOrder());
		// The tip's button after an order moves the main tabs to tab 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_tip_button).performClick();
		assertEquals(1, main.tabhost.getCurrentTab());
	}

	@Test
	public void steelMillsListTheirResourcesNarrowedBySpec() {
		Activity mills = open(home(), R.id.brand, Home_Brand.class);
		ListView millList = list(mills, R.id.listView);
		// One mill row is expected per distinct yieldly among on-market resources, e.g. three
		// resources from two mills give two rows.
		long millCount = Market.of(Host.server).resources.stream().filter(r -> r.status == 2).map(r -> r.yieldly).distinct().count();
		Host.until("the mills", () -> rows(millList) == millCount, 30000);
		tap(millList, "河钢唐钢");
		Activity mill = Host.shown(main, Home_Brand_Resource_List.class);
		assertEquals("河钢唐钢", text(mill, R.id.gangchangmingcheng));
		total(mill, onMarket(r -> r.yieldly.equals("河钢唐钢")));

		Activity spec = open(mill, R.id.spec, Market_ChooseSpec.class);
		// For a mill list the chooser hides its main-specs view, so a spec is typed instead. The
		// total then counts the mill's resources whose spec contains the typed text.
		assertFalse(spec.findViewById(R.id.zhuyaoguige).isShown());
		spec.findViewById(R.id.btn_spec_ok).performClick();
		assertEquals("请输入要查询的规格", ShadowToast.getTextOfLatestToast());
		Host.type(spec, R.id.et_spec, "Φ");
		spec.findViewById(R.id.btn_spec_ok).performClick();
		total(mill, onMarket(r -> r.yieldly.equals("河钢唐钢") && r.spec.contains("Φ")));
		assertEquals("Φ", text(mill, R.id.spec));

		// After going back, a tap on another mill opens a fresh list whose total does not keep the
		// spec filter set for the first mill.
		HomeGroupTab.group.onBackPressedAction();
		tap(millList, "武钢");
		Activity other = Host.shown(main, Home_Brand_Resource_List.class);
		total(other, onMarket(r -> r.yieldly.equals("武钢")));
	}

	@Test
	public void findGoodsKeepsThePhoneToCallBackAndRefusesAnEmptyOne() {
		Activity find = open(home(), R.id.cargo, Home_SearchGoods.class);
		// This is the server's own list, so after each request its last entry is the demand just
		// sent.
		List<Market.Demand> demands = Market.of(Host.server).demands;
		int before = demands.size();
		find.findViewById(R.id.searchGoodsBtn).performClick();
		assertEquals("请输入11位的的标准手机号码！", ShadowToast.getTextOfLatestToast());
		// The second number contains spaces, which are stripped before it is stored: 136 0000 1111
		// is kept as 13600001111.
		for (String phone : new String[] {"13612345678", "136 0000 1111"}) {
			// Clears the previous tip so that tip() waits for this request's answer.
			ShadowDialog.reset();
			Host.type(find, R.id.content, phone);
			find.findViewById(R.id.searchGoodsBtn).performClick();
			assertEquals("尊敬的用户，已经收到您的找货需求，客服人员会及时与您联系，请保持电话畅通，感谢您的使用。", tip());
			assertEquals(phone.replace(" ", ""), demands.get(demands.size() - 1).mobile);
		}
		assertEquals(before + 2, demands.size());
	}

	@Test
	public void inviteSendsTheNumbersAfterTheLoginGateAndNamesTheRegisteredOnes() {
		Activity invite = open(home(), R.id.earnMoney, Home_InviteFriend.class);
		assertTrue(invite.findViewById(R.id.inviteDescription).isShown());
		invite.findViewById(R.id.inviteBtn).performClick();
		assertEquals("推荐好友的电话号码不能为空!", ShadowToast.getTextOfLatestToast());
		// The list is split on the full-width comma. 1361234 has only seven digits, and the
		// refusal names that number.
		Host.type(invite, R.id.phoneList, "13612340001，1361234");
		invite.findViewById(R.id.inviteBtn).performClick();
		assertEquals("【1361234】手机号码输入不正确！", ShadowToast.getTextOfLatestToast());

		Host.type(invite, R.id.phoneList, "13612340001，13612340002, 13900000002");
		invite.findViewById(R.id.inviteBtn).performClick();
		// A valid list first sends the logged-out user to the login gate. After the login the
		// invite screen returns and the button must be pressed again.
		Host.login(Host.shown(main, LoginActivity.class), "13700000003", "ghi789");
		Host.shown(main, Home_InviteFriend.class);
		Host.until("the login", StatusUtils::isLogin, 30000);
		invite.findViewById(R.id.inviteBtn).performClick();
		// 13900000002 already belongs to a user, so only two invites are stored, both under
		// loginInfoID 10003 of the user who logged in.
		assertEquals("已向2位好友发送邀请，13900000002已是注册用户", tip());
		List<Market.Invite> invites = Market.of(Host.server).invites;
		assertEquals("10003 13612340001, 10003 13612340002", invites.get(invites.size() - 2).loginInfoID + " "
				+ invites.get(invites.size() - 2).mobile + ", " + invites.get(invites.size() - 1).loginInfoID + " " + invites.get(invites.size() - 1).mobile);
	}

	/** Opens CameraUpload, passes the warning that the user has no company name and picks the photo. */
	private static Activity pick(Intent intent, Uri photo) {
		// The camera screen first warns that a company name is missing. selectBtn then starts an
		// ACTION_GET_CONTENT pick, and its result is delivered with the photo's Uri as if the user
		// had chosen it.
		Activity camera = Host.start(intent);
		assertEquals("上传图片需要公司名称，请在修改资料页面添加", tip());
		ShadowDialog.reset();
		camera.findViewById(R.id.selectBtn).performClick();
		shadowOf(camera).receiveResult(Host.next(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()), 15000), Activity.RESULT_OK, new Intent().setData(photo));
		return camera;
	}

	/** Picks the photo on CameraUpload, confirms and waits. */
	private static void upload(Intent intent, Uri photo) {
		Activity camera = pick(intent, photo);
		// Confirms the upload. After the success tip's button is pressed, the camera screen must
		// finish on its own.
		camera.findViewById(R.id.confirmBtn).performClick();
		assertEquals("上传成功", tip());
		ShadowDialog.getLatestDialog().findViewById(R.id.view_tip_button).performClick();
		ShadowDialog.reset();
		Host.until("the camera to close", camera::isFinishing, 15000);
	}

	@Test
	public void aPhotoFromTheHomeTileIsUploadedWhole() throws Exception {
		Activity home = home();
		// The camera tile opens the login gate while logged out. After the login the home page is
		// back, and a second tap starts CameraUpload.
		Host.login(open(home, R.id.camera, LoginActivity.class), "13700000003", "ghi789");
		Host.shown(main, Home_Index.class);
		Host.until("the login", StatusUtils::isLogin, 30000);
		home.findViewById(R.id.camera).performClick();
		Uri truck = photo("truck.jpg", 0x336699);
		upload(Host.next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(CameraUpload.class.getName()), 15000), truck);
		// The server keeps uploads per user id and then per upload number. The first upload's
		// stored name and bytes must equal the picked file's.
		StandIn.Upload kept = Host.server.uploads("10003").get("1");
		assertEquals(file(truck).getName(), kept.fileName);
		assertArrayEquals(Files.readAllBytes(file(truck).toPath()), kept.bytes);

		// the session ends while the camera is open, and the password was changed on another device
		home.findViewById(R.id.camera).performClick();
		Activity camera = pick(Host.next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(CameraUpload.class.getName()), 15000), truck);
		// Changing the password on the server before the logout broadcast means the credentials
		// the app keeps no longer match at its next login.
		Host.server.user("13700000003").password = "ghi780";
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.melvilio.STATUS_LOGOUT"));
		Host.until("the logout", () -> !StatusUtils.isLogin(), 10000);
		camera.findViewById(R.id.confirmBtn).performClick();
		assertEquals("用户不存在", tip()); // the failed auto-login is waited for, and the upload then answers
	}
}
