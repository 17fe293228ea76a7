/*
 * Drives the My business resource screens under Robolectric for buyers and sellers, checking both
 * the rows on screen and the JSON records in MyResources.of(Host.server). index() launches the app
 * once per test and logs out any earlier user before logging in at tab 1's gate, so one test can
 * switch users. row() and tap() find a row from the spec of its adapter item and scroll it into
 * sight before use. detail(), pick() and material() wrap the seller's detail and form screens, and
 * each waits through Host.until so the next step sees loaded data.
 */
package com.melvilio;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.condition.Market_ChooseMaterial;
import com.melvilio.apps.home.market.Home_Market;
import com.melvilio.apps.home.market.Home_Market_ResourceDetail;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_DirectRes;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_DirectRes_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ToBeConfirm;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Resource;
import com.melvilio.apps.mybusiness.MyBusiness_seller_ResourceDirect;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Resource_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Resource_add;
import com.melvilio.apps.usercenter.UserCenter_LicenseUpload;
import com.melvilio.model.OrderEntity;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.utils.StatusUtils;
import com.melvilio.view.TwoButtonDialog;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MyResources;

import static com.melvilio.Host.dialog;
import static com.melvilio.Host.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My business, resources: the buyer's directed resources; the seller's resources, publish, revoke, push, add and edit. */
@RunWith(RobolectricTestRunner.class)
public class MyResourceTest {
	/**
	 * Null until index() or a test launches the app; index() uses this to tell a first launch from
	 * a switch of user.
	 */
	private MainTabActivity main;

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Opens My business at its login gate as this user; a user logged in before logs out first. */
	private Activity index(String phone, String password) {
		if (main == null) {
			Host.launch();
			main = Host.mainTabs();
		} else if (StatusUtils.isLogin()) {
			StatusUtils.logout(main);
			Host.tab(main, 0, Home_Index.class);
		}
		Host.login(Host.tab(main, 1, LoginActivity.class), phone, password);
		return Host.shown(main, MyBusiness_Index.class);
	}

	/** The list's row of the resource with this spec, scrolled into sight. */
	private static View row(PullToRefreshListView list, String spec) {
		ListView lv = list.getRefreshableView();
		// Waits until the adapter holds the spec. The spec's index among the entity items plus the
		// header count gives the list position; this holds while every non-header item is an
		// OrderEntity or ResourceInfoJio.
		Host.until("the row " + spec, () -> specs(list).contains(spec), 30000);
		lv.setSelection(lv.getHeaderViewsCount() + specs(list).indexOf(spec));
		// setSelection scrolls on a later layout, so this waits for an attached child that shows
		// the spec and returns that view.
		Host.until("the row " + spec + " in sight", () -> shown(lv, spec) != null, 10000);
		return shown(lv, spec);
	}

	private static View shown(ListView lv, String text) {
		// Searches only the attached child views, so it finds rows that are laid out and returns
		// null for any row scrolled away.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (Host.texts(lv.getChildAt(i)).contains(text))
				return lv.getChildAt(i);
		return null;
	}

	/** Taps the list's row that shows this text. */
	private static void tap(PullToRefreshListView list, String text) {
		View row = row(list, text);
		ListView lv = list.getRefreshableView();
		// performItemClick needs the list position, which is taken from the row view itself so
		// that header rows are counted as the list counts them.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	/** The specs of the resources that the list holds. */
	private static List<String> specs(PullToRefreshListView list) {
		List<String> specs = new ArrayList<>();
		Adapter a = list.getRefreshableView().getAdapter();
		// Reads specs from adapter items of the two model types and skips items of any other type.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof OrderEntity)
				specs.add(((OrderEntity) a.getItem(i)).getSpec());
			else if (a.getItem(i) instanceof ResourceInfoJio)
				specs.add(((ResourceInfoJio) a.getItem(i)).getSpec());
		return specs;
	}

	/** Opens a resource's detail from the home market's list, which keeps it as recently viewed, and comes back. */
	private void view(String spec) {
		PullToRefreshListView market = (PullToRefreshListView) Host.shown(main, Home_Market.class).findViewById(R.id.listView);
		// Waits for the first page. If the spec is not on it, one pull-up loads the next, and
		// row() then waits for it to appear.
		Host.until("the market", () -> !specs(market).isEmpty(), 30000);
		if (!specs(market).contains(spec))
			pullUp(market.getRefreshableView());
		row(market, spec).performClick();
		Activity detail = Host.shown(main, Home_Market_ResourceDetail.class);
		Host.until("the detail", () -> Host.shows(detail, spec), 30000);
		// Going back returns to the market. Opening the detail is what puts the resource in the
		// buyer's recently viewed list.
		HomeGroupTab.group.onBackPressedAction();
	}

	private static JsonObject stored(String spec) {
		// Returns null when no record has this spec, as the add test asserts before a valid
		// submit.
		return MyResources.of(Host.server).resource(spec);
	}

	private static int status(String spec) {
		// Throws if the spec is not stored. In these tests a revoked or unpublished resource has 1
		// and a published one 2.
		return stored(spec).get("status").getAsInt();
	}

	/** The seller's resource screen, on its unpublished tab. */
	private Activity unpublished(String phone, String password) {
		index(phone, password).findViewById(R.id.saler_ziyuan).performClick();
		Activity mine = Host.shown(main, MyBusiness_seller_Resource.class);
		// radio_right switches the screen to its unpublished list, resources_list3, which detail()
		// taps in.
		mine.findViewById(R.id.radio_right).performClick();
		return mine;
	}

	/** Opens the detail of an unpublished resource from the seller's list. */
	private Activity detail(Activity mine, String spec) {
		tap((PullToRefreshListView) mine.findViewById(R.id.resources_list3), spec);
		Activity detail = Host.shown(main, MyBusiness_seller_Resource_Detail.class);
		// Waits for both the spec and the unpublished status text, because the detail fills in
		// after it opens.
		Host.until("the detail", () -> Host.shows(detail, spec) && Host.shows(detail, "未发布"), 30000);
		return detail;
	}

	/** Picks the spinner's item once its list holds it. */
	private static void pick(Activity a, int id, String item) {
		Spinner s = (Spinner) a.findViewById(id);
		Host.until("the choice " + item, () -> {
			// The search runs again on every poll because the spinner's adapter can be null or
			// empty until its items load. The second wait covers getSelectedItem catching up with
			// setSelection.
			for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++)
				if (item.equals(s.getAdapter().getItem(i))) {
					s.setSelection(i);
					return true;
				}
			return false;
		}, 30000);
		Host.until("the choice made", () -> item.equals(s.getSelectedItem()), 10000);
	}

	/** Picks the material in the chooser that the form opens. */
	private void material(Activity form, String material) {
		// Clicks each index whose item matches; a null view is passed to performItemClick. Then it
		// waits to be back on the form with the material shown.
		form.findViewById(R.id.materials).performClick();
		ListView materials = (ListView) Host.shown(main, Market_ChooseMaterial.class).findViewById(R.id.choose_list);
		Host.until("the materials", () -> materials.getAdapter().getCount() > 0, 30000);
		for (int i = 0; i < materials.getAdapter().getCount(); i++)
			if (material.equals(materials.getAdapter().getItem(i)))
				materials.performItemClick(null, i, i);
		Host.shown(main, MyBusiness_seller_Resource_add.class);
		Host.until("the material", () -> Host.shows(form, material), 10000);
	}

	@Test
	public void buyerSubscribesToResourcesPushedToTheirPhoneAndSeesThoseViewedLately() throws Exception {
		Host.launch();
		main = Host.mainTabs();
		// Opening two market details before the login puts them in the recently viewed list that
		// the end of the test checks.
		Host.shown(main, Home_Index.class).findViewById(R.id.supermarket).performClick();
		view("33.0*1500*C");
		view("34*34*5");
		Activity index = index("13700000003", "ghi789");
		// Posts a push of resource 2031 from seller 10002 to this buyer's phone. The badge on My
		// business has to appear without reopening the screen.
		OrderTest.post("/Market/ReleaseDirectResource", "{\"loginInfoID\":\"10002\",\"resourceids\":\"2031\",\"mobile\":\"13700000003\"}");
		Host.until("the badge", () -> index.findViewById(R.id.buyer_rengou_state).isShown(), 10000);
		index.findViewById(R.id.buyer_rengou).performClick();
		Activity list = Host.shown(main, MyBusiness_buyer_DirectRes.class);
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.lv);
		View row = row(lv, "37#");
		assertTrue(Host.texts(row).contains("工字钢"));
		assertTrue(Host.texts(row).contains(stored("37#").get("price").getAsString()));
		assertTrue(specs(lv).contains("42*42*5"));

		// row5 on a directed row subscribes at once. The server then holds one order for resource
		// 2027 with buyer 10003 and status 1, and the row leaves the list after the dialog closes.
		row.findViewById(R.id.row5).performClick();
		Dialog done = dialog("认购成功");
		JsonArray orders = MyResources.of(Host.server).orders(2027);
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0).getAsJsonObject();
		assertEquals(10003, order.get("buyerID").getAsInt());
		assertEquals(1, order.get("status").getAsInt());
		done.findViewById(R.id.closeBtn).performClick();
		Host.until("the row to go", () -> !specs(lv).contains("37#"), 10000);

		row(lv, "42*42*5").performClick();
		Activity detail = Host.shown(main, MyBusiness_buyer_DirectRes_Detail.class);
		Host.until("the detail", () -> Host.shows(detail, "河北省唐山市"), 30000);
		assertTrue(Host.shows(detail, "角钢"));
		// Subscribing from the detail does the same for 42*42*5. Back on the list that row is gone
		// while HW38*200 stays.
		detail.findViewById(R.id.buy).performClick();
		dialog("认购成功").findViewById(R.id.closeBtn).performClick();
		assertEquals(10003, MyResources.of(Host.server).orders(2032).get(0).getAsJsonObject().get("buyerID").getAsInt());
		Host.shown(main, MyBusiness_buyer_DirectRes.class);
		assertFalse(specs(lv).contains("42*42*5"));
		assertTrue(specs(lv).contains("HW38*200"));

		// rightBtn switches the list to recently viewed resources, each dated with today's month
		// and day. A pull-up there must not leave the list refreshing.
		list.findViewById(R.id.rightBtn).performClick();
		View viewed = row(lv, "34*34*5");
		assertTrue(Host.texts(viewed).containsAll(Arrays.asList(new SimpleDateFormat("MM-dd").format(new Date()), "角钢", "下单")));
		assertTrue(specs(lv).contains("33.0*1500*C"));
		pullUp(lv.getRefreshableView());
		assertFalse(lv.isRefreshing());
		// On a viewed row, row5 opens the market detail. The order's tip button then leads to the
		// buyer's to-be-confirmed list.
		viewed.findViewById(R.id.row5).performClick();
		Activity resource = Host.shown(main, Home_Market_ResourceDetail.class);
		Host.until("the resource", () -> Host.shows(resource, "34*34*5"), 30000);
		Host.type(resource, R.id.buyWeight, "5");
		Host.type(resource, R.id.buyPrice, "3880");
		resource.findViewById(R.id.submitBtn).performClick();
		dialog("您的订单已提交").findViewById(R.id.view_tip_button).performClick();
		Host.shown(main, MyBusiness_buyer_ToBeConfirm.class);
	}

	@Test
	public void sellerRevokesFromTheMarketPagesTheUnpublishedAndPublishesOne() {
		index("13800000001", "abc123").findViewById(R.id.saler_ziyuan).performClick();
		Activity mine = Host.shown(main, MyBusiness_seller_Resource.class);
		PullToRefreshListView market = (PullToRefreshListView) mine.findViewById(R.id.resources_list);
		// The market list shows each row's status text; a listed row also offers a revoke action
		// in need_status_layout.
		assertTrue(Host.texts(row(market, "HW35*200")).containsAll(Arrays.asList("H型钢", "审核中")));
		View listed = row(market, "Φ39mm*9m");
		assertTrue(Host.texts(listed).containsAll(Arrays.asList("螺纹钢", "已挂牌", "撤回")));
		// The revoke sets the stored status to 1 and removes the row from the market list.
		listed.findViewById(R.id.need_status_layout).performClick();
		dialog("资源已成功撤回到【未发布】资源区！").findViewById(R.id.closeBtn).performClick();
		assertEquals(1, status("Φ39mm*9m"));
		assertFalse(specs(market).contains("Φ39mm*9m"));
		assertTrue(row(market, "34*34*5").findViewById(R.id.need_call_status).getBackground() != null);

		mine.findViewById(R.id.radio_right).performClick();
		PullToRefreshListView unpublished = (PullToRefreshListView) mine.findViewById(R.id.resources_list3);
		row(unpublished, "Φ39mm*9m");
		// The unpublished list's first page holds 20 rows. Φ11mm*9m comes only with the second
		// page, after the pull-up.
		assertEquals(20, specs(unpublished).size());
		assertFalse(specs(unpublished).contains("Φ11mm*9m"));
		pullUp(unpublished.getRefreshableView());
		Host.until("the next page", () -> specs(unpublished).contains("Φ11mm*9m"), 30000);

		Activity detail = detail(mine, "Φ12.5mm");
		assertTrue(Host.shows(detail, "高线"));
		// Publishing sets the status to 2. Once the list has reloaded, the resource has left the
		// unpublished list.
		detail.findViewById(R.id.put2market).performClick();
		dialog("资源已经成功发布！").findViewById(R.id.closeBtn).performClick();
		assertEquals(2, status("Φ12.5mm"));
		Host.shown(main, MyBusiness_seller_Resource.class);
		Host.until("the unpublished list again", () -> specs(unpublished).contains("Φ39mm*9m"), 30000);
		assertFalse(specs(unpublished).contains("Φ12.5mm"));
	}

	@Test
	public void anUncertifiedCompanyIsSentToTheLicenceUploadWhenItPublishes() {
		Activity detail = detail(unpublished("13900000002", "def456"), "41*2200*8000");
		// For this company, publishing opens a two-button dialog instead, the status stays 1, and
		// its yes button leads to UserCenter_LicenseUpload.
		detail.findViewById(R.id.put2market).performClick();
		Dialog ask = dialog("您还未通过公司认证");
		assertTrue(ask instanceof TwoButtonDialog);
		assertEquals(1, status("41*2200*8000"));
		ask.findViewById(R.id.view_two_button_yes).performClick();
		Host.until("the licence upload", () -> Host.screen(main) instanceof UserCenter_LicenseUpload, 30000);
	}

	@Test
	public void sellerPushesAResourceToAPhoneWhoseOwnerThenFindsItDirected() {
		Activity detail = detail(unpublished("13800000001", "abc123"), "31*2200*8000");
		detail.findViewById(R.id.put2dir).performClick();
		Activity push = Host.shown(main, MyBusiness_seller_ResourceDirect.class);
		// A ten-digit number is refused in a dialog. Closing it returns to the resource list, and
		// nothing is added to directTo.
		Host.type(push, R.id.push_mobile, "1390000000");
		push.findViewById(R.id.push_send).performClick();
		dialog("请输入正确的手机号码！").findViewById(R.id.closeBtn).performClick();
		Host.shown(main, MyBusiness_seller_Resource.class);
		assertEquals(0, stored("31*2200*8000").getAsJsonArray("directTo").size());

		// Host.screen(main) is the seller's resource list at this point, so the detail reopens
		// from it.
		detail(Host.screen(main), "31*2200*8000").findViewById(R.id.put2dir).performClick();
		push = Host.shown(main, MyBusiness_seller_ResourceDirect.class);
		Host.type(push, R.id.push_mobile, "13900000002");
		push.findViewById(R.id.push_send).performClick();
		dialog("定向资源已经成功推送给13900000002").findViewById(R.id.closeBtn).performClick();
		assertEquals("13900000002", stored("31*2200*8000").getAsJsonArray("directTo").get(0).getAsString());
		Activity mine = Host.shown(main, MyBusiness_seller_Resource.class);
		// Lets pending work on the resource screen finish before radio_center switches to the
		// pushed list, whose row must carry today's date.
		Host.settle();
		mine.findViewById(R.id.radio_center).performClick();
		View pushed = row((PullToRefreshListView) mine.findViewById(R.id.resources_list2), "31*2200*8000");
		assertTrue(Host.texts(pushed).contains(new SimpleDateFormat("MM-dd").format(new Date())));

		// Switches to the user the resource was pushed to. Their directed list now holds it beside
		// HW38*200.
		index("13900000002", "def456").findViewById(R.id.buyer_rengou).performClick();
		PullToRefreshListView directed = (PullToRefreshListView) Host.shown(main, MyBusiness_buyer_DirectRes.class).findViewById(R.id.lv);
		assertTrue(Host.texts(row(directed, "31*2200*8000")).contains("中厚板"));
		assertTrue(specs(directed).contains("HW38*200"));
	}

	@Test
	public void sellerAddsAResourceEditsItAndPublishesItToTheMarket() {
		unpublished("13800000001", "abc123").findViewById(R.id.title_plus_btn).performClick();
		Activity form = Host.shown(main, MyBusiness_seller_Resource_add.class);
		// Each pick waits for its spinner to hold the item, so kind before breed and province
		// before city are picked in that order.
		pick(form, R.id.sortName, "型钢");
		pick(form, R.id.nSortName, "H型钢");
		pick(form, R.id.province, "江苏省");
		pick(form, R.id.city, "无锡市");
		pick(form, R.id.jizhong, "理计");
		material(form, "Q345B");
		Host.type(form, R.id.spec, "HW300*300*10*15");
		Host.type(form, R.id.factory, "日照钢铁");
		Host.type(form, R.id.weight, "36.25");
		Host.type(form, R.id.price, "4235");
		Host.type(form, R.id.youhui, "20");
		Host.type(form, R.id.cangku, "无锡东方库");
		form.findViewById(R.id.addBtn).performClick();
		// 4235 is refused because the price must be at least 2000 and a multiple of 10, and
		// nothing is stored; 4230 then passes.
		Host.toast("价格是不小于2000，且是10的整数倍的数字！");
		assertEquals(null, stored("HW300*300*10*15"));
		Host.type(form, R.id.price, "4230");
		form.findViewById(R.id.addBtn).performClick();
		dialog("资源已成功添加到【未发布】").findViewById(R.id.dialog_submit).performClick();
		JsonObject added = stored("HW300*300*10*15");
		// A new resource is stored with status 1, unpublished, with the kind, place, count type,
		// material, price and weight the form gave.
		assertEquals(Arrays.asList("型钢", "H型钢", "江苏省", "无锡市", "理计", "Q345B", "4230", "36.25", "1"), Arrays.asList(added.get("sortName").getAsString(),
				added.get("nsortName").getAsString(), added.get("provinceName").getAsString(), added.get("cityName").getAsString(),
				added.get("countType").getAsString(), added.get("materials").getAsString(), added.get("price").getAsString(),
				added.get("weight").getAsString(), added.get("status").getAsString()));

		Activity detail = detail(Host.shown(main, MyBusiness_seller_Resource.class), "HW300*300*10*15");
		assertTrue(Host.shows(detail, "江苏省无锡市"));
		// The detail's title button opens the same form for editing, filled from the stored
		// resource.
		detail.findViewById(R.id.my_buss_title_right).performClick();
		form = Host.shown(main, MyBusiness_seller_Resource_add.class);
		// Lets the form's prefills finish before the material text is read.
		Host.settle();
		assertEquals("Q345B", Host.text(form, R.id.materials)); // the edit keeps the stored material
		Host.type(form, R.id.price, "4180");
		material(form, "Q235B");
		form.findViewById(R.id.addBtn).performClick();
		dialog("已经成功完成资源信息的修改").findViewById(R.id.dialog_submit).performClick();
		JsonObject edited = stored("HW300*300*10*15");
		assertEquals(Arrays.asList("H型钢", "无锡市", "理计", "Q235B", "4180"), Arrays.asList(edited.get("nsortName").getAsString(),
				edited.get("cityName").getAsString(), edited.get("countType").getAsString(), edited.get("materials").getAsString(),
				edited.get("price").getAsString()));

		detail = detail(Host.shown(main, MyBusiness_seller_Resource.class), "HW300*300*10*15");
		assertTrue(Host.shows(detail, "4180元"));
		// Publishing the edited resource sets its stored status to 2.
		detail.findViewById(R.id.put2market).performClick();
		dialog("资源已经成功发布！");
		assertEquals(2, status("HW300*300*10*15"));
	}
}
