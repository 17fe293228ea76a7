/*
 * Robolectric tests cover the tender and auction lists opened from tiles on the home page, and the
 * buyer and seller tender screens under my business, all against data in Host.server.tenders. Each
 * test reaches its screen through home or myBusiness, which set the shared main field. It then
 * compares the list's rows, totals and detail fields with expectations computed by published,
 * auctions, mine and bids, which repeat each list's filter and sort order over copies of the
 * server's data. Filter taps open a chooser screen, and its pick returns to the list, so every
 * change is followed by a wait for the reloaded rows. Bids, collects, publish, revoke, add and
 * edit are verified on the server's own objects, which change in place; for example moved.status
 * is read back after a revoke.
 */
package com.melvilio;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.auction.Home_Auction;
import com.melvilio.apps.home.auction.Home_Auction_Detail;
import com.melvilio.apps.home.condition.Common_ChoiceCity;
import com.melvilio.apps.home.condition.Market_ChoiceKind;
import com.melvilio.apps.home.condition.Market_ChooseMaterial;
import com.melvilio.apps.home.condition.Market_ChooseSpec;
import com.melvilio.apps.home.tender.Home_Tender;
import com.melvilio.apps.home.tender.Home_Tender_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ZhaoBiao;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Zhaobiao_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Zhaobiao_Update;
import com.melvilio.apps.mybusiness.MyBusiness_seller_YingBiao;
import com.melvilio.apps.mybusiness.MyBusiness_seller_YingBiao_Detail;
import com.melvilio.apps.usercenter.UserCenter_Index;
import com.melvilio.view.ResponseTenderDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import standin.StandIn;
import standin.Tenders;

import static com.melvilio.Host.dialog;
import static com.melvilio.Host.list;
import static com.melvilio.Host.login;
import static com.melvilio.Host.pullUp;
import static com.melvilio.Host.rows;
import static com.melvilio.Host.shown;
import static com.melvilio.Host.tap;
import static com.melvilio.Host.text;
import static com.melvilio.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tenders and auctions on the home page, and the tender screens of my business. */
@RunWith(RobolectricTestRunner.class)
public class TenderTest {
	/**
	 * Set by home and myBusiness; open, material and the tests read it, so one of those two must
	 * run first.
	 */
	private MainTabActivity main;

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Launches the app and opens a tile of the home page. */
	private Activity home(int tile, Class<?> screen) {
		// Each use launches the app afresh, so each test starts from the home page of a new
		// MainTabActivity.
		Host.launch();
		main = Host.mainTabs();
		// The tile is looked up on the Home_Index that shown returns, and the screen class passed
		// in is what the click is expected to lead to.
		shown(main, Home_Index.class).findViewById(tile).performClick();
		return shown(main, screen);
	}

	private Activity open(View tap, Class<?> screen) {
		// Any view can be tapped here (a row, a button or a filter), and the expected screen is
		// then fetched from main.
		tap.performClick();
		return shown(main, screen);
	}

	/** A row as the list builds it, for its texts and its own listeners. */
	private static View row(ListView lv, int i) {
		// Adapter positions count header views first, so with one header row i sits at position i
		// + 1. Passing null as convertView builds a new view carrying the adapter's own listeners,
		// so clicking a child of it acts as a tap on that row.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** The published tenders that also match, newest first, as the list shows them. */
	private static List<Tenders.Tender> published(Predicate<Tenders.Tender> also) {
		// The server's list is copied, so the removeIf and sort below leave the server's order
		// untouched.
		List<Tenders.Tender> out = new ArrayList<>(Host.server.tenders.tenders);
		// Only tenders with status "2" that also pass the predicate remain; for example
		// published(t -> t.sortID == 1) keeps status-"2" tenders of kind 1.
		out.removeIf(t -> !t.status.equals("2") || !also.test(t));
		// Comparing b to a sorts by descending addTime, so index 0 is the newest and lines up with
		// row 0 of the list.
		out.sort((a, b) -> b.addTime.compareTo(a.addTime));
		return out;
	}

	/** The auctions that match, the soonest first, as the list shows them. */
	private static List<Tenders.Auction> auctions(Predicate<Tenders.Auction> which) {
		List<Tenders.Auction> out = new ArrayList<>(Host.server.tenders.auctions);
		// which.negate() removes the auctions that fail the predicate, and every auction counts,
		// whatever its status.
		out.removeIf(which.negate());
		// Ascending beginTime puts the earliest-starting auction first, matching the list's row 0.
		out.sort((a, b) -> a.beginTime.compareTo(b.beginTime));
		return out;
	}

	@Test
	public void tenderListFiltersCountsPagesAndOpensTheDetail() {
		Activity list = home(R.id.tender, Home_Tender.class);
		ListView lv = list(list, R.id.listView);
		// The first page holds 20 rows, and the total line counts every published tender, not only
		// the loaded ones.
		Host.until("the first page", () -> rows(lv) == 20, 30000);
		assertEquals("一共为您准备" + published(t -> true).size() + "条资源", text(list, R.id.total));
		pullUp(list(list, R.id.listView));
		// Pulling up loads the next page, and the test expects that page to bring the list to
		// every published tender.
		Host.until("the second page", () -> rows(lv) == published(t -> true).size(), 30000);

		// Choosing this kind is expected to filter to sortID 1, and the total line is awaited
		// because it changes once the reload arrives.
		tap((ListView) open(list.findViewById(R.id.kind), Market_ChoiceKind.class).findViewById(R.id.lv_all_kind), "建筑钢材");
		Host.until("the kind's tenders", () -> text(list, R.id.total).equals("一共为您准备" + published(t -> t.sortID == 1).size() + "条资源"), 30000);
		ListView cities = (ListView) open(list.findViewById(R.id.rightBtn), Common_ChoiceCity.class).findViewById(R.id.listView);
		tap(cities, "河北省");
		// The province tapped above corresponds to provinceID 150 in the expected filter.
		int hebei = published(t -> t.sortID == 1 && t.provinceID == 150).size();
		Host.until("the province's tenders", () -> text(list, R.id.total).equals("一共为您准备" + hebei + "条资源"), 30000);
		// The count must be above zero and below the kind's count, so a province filter that the
		// list ignored, or one that emptied it, would fail.
		assertTrue(hebei > 0 && hebei < published(t -> t.sortID == 1).size() && rows(lv) == hebei);
		Activity specs = open(list.findViewById(R.id.spec), Market_ChooseSpec.class);
		// The typed spec only applies after btn_spec_ok, and both the total and the row count must
		// then equal the matches.
		type(specs, R.id.et_spec, "Φ20");
		specs.findViewById(R.id.btn_spec_ok).performClick();
		List<Tenders.Tender> spec = published(t -> t.sortID == 1 && t.provinceID == 150 && t.spec.equals("Φ20"));
		Host.until("the spec's tenders", () -> text(list, R.id.total).equals("一共为您准备" + spec.size() + "条资源") && rows(lv) == spec.size(), 30000);

		// Row 0 and spec.get(0) are both the newest match, so the detail opened is the expected
		// tender.
		Activity detail = open(row(lv, 0), Home_Tender_Detail.class);
		Tenders.Tender t = spec.get(0);
		Host.until("the detail", () -> text(detail, R.id.nsortname).equals(t.nsortName), 30000);
		// paytype "0" is expected to display as 现款, and any other value as 非现款.
		assertEquals(Arrays.asList(t.spec, t.materials, t.maxnum, t.address, t.paytype.equals("0") ? "现款" : "非现款"),
				Arrays.asList(text(detail, R.id.spec), text(detail, R.id.materials), text(detail, R.id.tenderCount),
						text(detail, R.id.address), text(detail, R.id.payType)));
	}

	@Test
	public void anUncertifiedUserIsSentFromTheListToTheUserCentre() {
		Activity list = home(R.id.tender, Home_Tender.class);
		ListView lv = list(list, R.id.listView);
		Host.until("the first page", () -> rows(lv) > 0, 30000);
		// Tapping a row's bid button while logged out opens the login screen, where the account
		// 13900000002 logs in.
		login(open(row(lv, 0).findViewById(R.id.tenderTV), LoginActivity.class), "13900000002", "def456");
		shown(main, Home_Tender.class);
		// After the login the same row's button raises the certification prompt, and its yes
		// button leads to the user centre.
		row(lv, 0).findViewById(R.id.tenderTV).performClick();
		dialog("您的公司还未通过认证，通过认证后才能参加应标。现在就去上传公司证件吗？").findViewById(R.id.view_two_button_yes).performClick();
		shown(main, UserCenter_Index.class);
	}

	@Test
	public void aCertifiedUsersBidFromTheDetailIsStoredAndShownAmongHisBids() {
		Activity list = home(R.id.tender, Home_Tender.class);
		ListView lv = list(list, R.id.listView);
		Host.until("the first page", () -> rows(lv) == 20, 30000);
		tap((ListView) open(list.findViewById(R.id.rightBtn), Common_ChoiceCity.class).findViewById(R.id.listView), "江苏省");
		// provinceID 156 is what the tapped province is expected to filter to, and shown keeps the
		// list's newest-first order.
		List<Tenders.Tender> shown = published(t -> t.provinceID == 156);
		Host.until("the province's tenders", () -> rows(lv) == shown.size(), 30000);
		int other = 0;
		// The loop skips tenders owned by 10001, the account that logs in below, stopping at the
		// first other owner; if every row belonged to 10001 the index would run past the end and
		// get would throw.
		while (shown.get(other).loginInfoID == 10001)
			other++;
		Tenders.Tender tender = shown.get(other);
		Activity detail = open(row(lv, other), Home_Tender_Detail.class);
		// Submitting the bid while logged out goes through the login screen and returns to the
		// same detail.
		login(open(detail.findViewById(R.id.submitBtn), LoginActivity.class), "13800000001", "abc123");
		shown(main, Home_Tender_Detail.class).findViewById(R.id.submitBtn).performClick();
		Dialog form = dialog(d -> d instanceof ResponseTenderDialog);
		form.findViewById(R.id.view_tender_submit).performClick();
		// An empty form is refused with a price prompt before anything reaches the server.
		Host.toast("请输入应标单价");
		((EditText) form.findViewById(R.id.view_tender_price)).setText("4120");
		((EditText) form.findViewById(R.id.view_tender_factory)).setText("沙钢");
		// The count is taken before submitting, so the new bid is the one stored at index before
		// once the list has grown by one.
		int before = Host.server.tenders.bids.size();
		form.findViewById(R.id.view_tender_submit).performClick();
		Host.until("the bid", () -> Host.server.tenders.bids.size() == before + 1, 30000);
		Tenders.Bid bid = Host.server.tenders.bids.get(before);
		// The fields are joined into one string so a mismatch shows all of them at once: tender
		// id, bidder 10001, price 4120, factory, province 156 and city 0.
		assertEquals(tender.id + " 10001 4120 沙钢 156 0", bid.tenderId + " " + bid.loginInfoID + " " + bid.price + " " + bid.yieldly
				+ " " + bid.provinceid + " " + bid.cityid);

		// The success dialog's yes button is expected to lead to MyBusiness_Index, from where the
		// seller's bids list is opened.
		dialog("恭喜应标成功，在[我参加的应标]栏目可直接查看买家信息！").findViewById(R.id.view_two_button_yes).performClick();
		Activity bids = open(shown(main, MyBusiness_Index.class).findViewById(R.id.saler_zhaobian), MyBusiness_seller_YingBiao.class);
		ListView mine = list(bids, R.id.progress_list);
		Host.until("the bids", () -> rows(mine) == bids().size(), 30000);
		// Newest-first order puts the new bid in row 0, and texts 1 to 4 of that row must be kind,
		// spec, price with 元, and the view link.
		assertEquals(Arrays.asList(tender.nsortName, tender.spec, "4120元", "查看"), Host.texts(row(mine, 0)).subList(1, 5));
	}

	@Test
	public void auctionListFiltersPagesAndOpensTheDetail() {
		Activity list = home(R.id.auction, Home_Auction.class);
		ListView lv = list(list, R.id.listView);
		Host.until("the first page", () -> rows(lv) == 20, 30000);
		pullUp(list(list, R.id.listView));
		// Unlike tenders, the auction list's full length is every auction the server holds, with
		// no status filter.
		Host.until("the second page", () -> rows(lv) == Host.server.tenders.auctions.size(), 30000);

		// This kind is expected to filter to sortID 2, and the province picked next to provinceID
		// 156.
		tap((ListView) open(list.findViewById(R.id.kind), Market_ChoiceKind.class).findViewById(R.id.lv_all_kind), "热轧板卷");
		Host.until("the kind's auctions", () -> rows(lv) == auctions(a -> a.sortID == 2).size(), 30000);
		tap((ListView) open(list.findViewById(R.id.rightBtn), Common_ChoiceCity.class).findViewById(R.id.listView), "江苏省");
		int jiangsu = auctions(a -> a.sortID == 2 && a.provinceID == 156).size();
		Host.until("the province's auctions", () -> rows(lv) == jiangsu, 30000);
		// As with tenders, the province must narrow the kind's auctions to a non-empty proper
		// subset.
		assertTrue(jiangsu > 0 && jiangsu < auctions(a -> a.sortID == 2).size());

		Activity detail = open(row(lv, 0), Home_Auction_Detail.class);
		// With the list in soonest-first order, row 0 of the filtered list is this auction.
		Tenders.Auction first = auctions(a -> a.sortID == 2 && a.provinceID == 156).get(0);
		Host.until("the detail", () -> text(detail, R.id.breed).equals(first.nsortName), 30000);
		assertEquals(Arrays.asList(first.auctionCode, first.spec, first.yieldly, first.jillingType, first.fudu),
				Arrays.asList(text(detail, R.id.number), text(detail, R.id.spec), text(detail, R.id.factory),
						text(detail, R.id.weightMethod), text(detail, R.id.scope)));
	}

	@Test
	public void collectingAnAuctionNeedsALoginAndIsStored() {
		Activity list = home(R.id.auction, Home_Auction.class);
		ListView lv = list(list, R.id.listView);
		Host.until("the first page", () -> rows(lv) == 20, 30000);
		// Row 1 is opened while logged out, so the collect button first sends the user to log in.
		Activity detail = open(row(lv, 1), Home_Auction_Detail.class);
		login(open(detail.findViewById(R.id.submitBtn), LoginActivity.class), "13800000001", "abc123");
		shown(main, Home_Auction_Detail.class).findViewById(R.id.submitBtn).performClick();
		// auctions(a -> true).get(1) is the auction in row 1, because both use the same
		// soonest-first order.
		Tenders.Auction collected = auctions(a -> true).get(1);
		// The collect is confirmed on the server's own object, whose collectors gain the id 10001.
		Host.until("the collect", () -> collected.collectors.contains(10001), 30000);
		dialog("您已成功收藏本场次拍卖，你可以在电脑上直接参加本场拍卖！").findViewById(R.id.view_tip_button).performClick();
		// A second collect of the same auction adds nothing and only shows a toast.
		detail.findViewById(R.id.submitBtn).performClick();
		Host.toast("您已收藏过本场次拍卖");
	}

	/** Launches the app, logs 10001 in at the my-business gate and opens a tile of its home. */
	private Activity myBusiness(int tile, Class<?> screen) {
		Host.launch();
		main = Host.mainTabs();
		// Tab index 1 is my business, which first shows a login gate.
		login(Host.tab(main, 1, LoginActivity.class), "13800000001", "abc123");
		return open(shown(main, MyBusiness_Index.class).findViewById(tile), screen);
	}

	/** 10001's tenders in a list, newest first, as my tenders shows them. */
	private static List<Tenders.Tender> mine(boolean published) {
		List<Tenders.Tender> out = new ArrayList<>(Host.server.tenders.tenders);
		// A tender is dropped when its owner isn't 10001 or when (status is "1") equals published.
		// So with published true, status "1" tenders go and every other status stays, an in-review
		// one included; with false, only status "1" stays.
		out.removeIf(t -> t.loginInfoID != 10001 || t.status.equals("1") == published);
		out.sort((a, b) -> b.addTime.compareTo(a.addTime));
		return out;
	}

	/** 10001's bids, newest first. */
	private static List<Tenders.Bid> bids() {
		List<Tenders.Bid> out = new ArrayList<>(Host.server.tenders.bids);
		// Only bids by 10001 are kept, sorted newest first like the seller's bid list.
		out.removeIf(b -> b.loginInfoID != 10001);
		out.sort((a, b) -> b.addTime.compareTo(a.addTime));
		return out;
	}

	/** Closes the dialog that tells the result of publish or revoke. */
	private static void close(String message) {
		// The publish and revoke results both come in a dialog with closeBtn, found by its
		// message.
		dialog(message).findViewById(R.id.closeBtn).performClick();
	}

	private static void choose(Activity a, int id, String item) {
		Spinner sp = (Spinner) a.findViewById(id);
		// Spinner data can arrive after the screen opens, so selection waits until the adapter has
		// items.
		Host.until("the choice " + item, () -> sp.getAdapter() != null && sp.getCount() > 0, 30000);
		// Every matching position is selected in turn, so with duplicate items the last one wins.
		for (int i = 0; i < sp.getCount(); i++)
			if (sp.getItemAtPosition(i).equals(item))
				sp.setSelection(i);
		// frames runs the pending layout and listener work, so the returned choice is the settled
		// one, not just the requested one.
		assertEquals(item, frames(a, id));
	}

	private void material(Activity form, String material) {
		// The material is picked on a chooser list and must then show on the form.
		tap((ListView) open(form.findViewById(R.id.materials), Market_ChooseMaterial.class).findViewById(R.id.choose_list), material);
		Host.until("the material", () -> text(form, R.id.materials).equals(material), 30000);
	}

	/** A spinner's choice once the frames that lay it out, and tell its listener, have run. */
	private static String frames(Activity a, int spinner) {
		// Idling the main looper for 100 ms lets the spinner lay out and call its selection
		// listener, which a dependent spinner such as city relies on before it can be filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return String.valueOf(((Spinner) a.findViewById(spinner)).getSelectedItem());
	}

	@Test
	public void publishAndRevokeMoveMyTendersBetweenTheLists() {
		Activity list = myBusiness(R.id.buyer_zhaobiao, MyBusiness_buyer_ZhaoBiao.class);
		ListView lv = list(list, R.id.need_list);
		// The snapshot is taken before any change, so published.size() - 1 below is the count
		// after one revoke.
		List<Tenders.Tender> published = mine(true);
		Host.until("my first page", () -> rows(lv) == 20, 30000);
		pullUp(list(list, R.id.need_list));
		Host.until("my published tenders", () -> rows(lv) == published.size(), 30000);
		// Tender "29" is in review; its row must show its spec as text 1 and the review label as
		// text 4.
		int review = published.indexOf(Host.server.tenders.tender("29"));
		assertEquals(Arrays.asList(published.get(review).spec, "审核中"), Arrays.asList(Host.texts(row(lv, review)).get(1), Host.texts(row(lv, review)).get(4)));
		Tenders.Tender moved = published.get(1);
		Activity detail = open(row(lv, 1), MyBusiness_buyer_Zhaobiao_Detail.class);
		Host.until("its detail", () -> text(detail, R.id.spec).endsWith(moved.spec), 30000);
		// Revoking sets the server's status to "1" and removes the tender from the published list,
		// which must by now hold every published tender.
		detail.findViewById(R.id.revoke_btn).performClick();
		close("招标信息已成功撤回！");
		assertEquals("1", moved.status);
		shown(main, MyBusiness_buyer_ZhaoBiao.class);
		assertEquals(published.size() - 1, rows(lv));

		list.findViewById(R.id.unpublished_btn).performClick();
		Host.until("my unpublished tenders", () -> rows(lv) == mine(false).size(), 30000);
		// The moved tender's row is found by its index in the unpublished set, and its button
		// publishes it again.
		row(lv, mine(false).indexOf(moved)).findViewById(R.id.btn).performClick();
		close("招标信息已成功发布！");
		assertEquals("2", moved.status);
		// published_btn must still be enabled so the list can switch back.
		assertTrue(list.findViewById(R.id.published_btn).isEnabled());
		list.findViewById(R.id.published_btn).performClick();
		Host.until("my published tenders", () -> rows(lv) == 20, 30000);
		// The moved tender appears again in the published list at its newest-first position.
		assertEquals(moved.spec, Host.texts(row(lv, mine(true).indexOf(moved))).get(1));
	}

	@Test
	public void aTenderIsAddedThenEditedWithItsKindAndPlaceKept() {
		Activity add = open(myBusiness(R.id.buyer_zhaobiao, MyBusiness_buyer_ZhaoBiao.class).findViewById(R.id.title_plus_btn),
				MyBusiness_buyer_Zhaobiao_Update.class);
		// Kind and subkind are chosen first, and then a province and city are replaced by another
		// pair, so the city spinner must follow the province change.
		choose(add, R.id.sortName, "型钢");
		choose(add, R.id.nSortName, "角钢");
		choose(add, R.id.province, "贵州省");
		choose(add, R.id.city, "贵阳市");
		choose(add, R.id.province, "河北省");
		choose(add, R.id.city, "唐山市");
		material(add, "Q345B");
		type(add, R.id.spec, "63*6");
		type(add, R.id.weight, "80");
		// A decimal price is refused with a toast, and an integer is then accepted.
		type(add, R.id.price, "3650.5");
		add.findViewById(R.id.addBtn).performClick();
		Host.toast("请输入价格（价格必须是整数）");
		type(add, R.id.price, "3650");
		int before = Host.server.tenders.tenders.size();
		add.findViewById(R.id.addBtn).performClick();
		Host.until("the new tender", () -> Host.server.tenders.tenders.size() == before + 1, 30000);
		Tenders.Tender t = Host.server.tenders.tenders.get(before);
		// A new tender is stored with status "1", unpublished. cangku joins the province and city
		// names, provinceID 150 and cityID 2026 come from the chosen place, and paytype is "0".
		assertEquals("10001 1 型钢 角钢 63*6 Q345B 3650 80 河北省唐山市 150 2026 0",
				t.loginInfoID + " " + t.status + " " + t.sortName + " " + t.nsortName + " " + t.spec + " " + t.materials + " " + t.price
						+ " " + t.weight + " " + t.cangku + " " + t.provinceID + " " + t.cityID + " " + t.paytype);
		// The dialog must be dismissed before the buyer list can be driven again.
		dialog("招标信息添加成功").findViewById(R.id.view_tip_button).performClick();

		Activity list = shown(main, MyBusiness_buyer_ZhaoBiao.class);
		list.findViewById(R.id.unpublished_btn).performClick();
		ListView lv = list(list, R.id.need_list);
		Host.until("my unpublished tenders", () -> rows(lv) == mine(false).size(), 30000);
		Activity detail = open(row(lv, mine(false).indexOf(t)), MyBusiness_buyer_Zhaobiao_Detail.class);
		// The detail shows a dialog while it loads, and the edit button is tapped only once that
		// dialog has closed.
		Host.until("its detail", () -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		Activity edit = open(detail.findViewById(R.id.title_province_btn), MyBusiness_buyer_Zhaobiao_Update.class);
		// The edit screen must preselect the stored kind and place, read through frames so each
		// spinner has settled; the four choices joined must equal the stored ones.
		Host.until("the tender's kind and place", () -> "型钢角钢河北省唐山市".equals(frames(edit, R.id.sortName) + frames(edit, R.id.nSortName)
				+ frames(edit, R.id.province) + frames(edit, R.id.city)), 30000);
		assertEquals("Q345B", Host.text(edit, R.id.materials)); // the edit keeps the stored material
		material(edit, "Q235B");
		type(edit, R.id.price, "3700");
		edit.findViewById(R.id.updateBtn).performClick();
		// Price is the last field waited on, and the other fields are checked once it has changed.
		Host.until("the edit", () -> t.price.equals("3700"), 30000);
		assertEquals("型钢 角钢 Q235B 河北省唐山市", t.sortName + " " + t.nsortName + " " + t.materials + " " + t.cangku);
	}

	@Test
	public void myBidsShowTheBuyersContactAndTheBidsDetail() {
		Activity list = myBusiness(R.id.saler_zhaobian, MyBusiness_seller_YingBiao.class);
		ListView lv = list(list, R.id.progress_list);
		Host.until("my bids", () -> rows(lv) == bids().size(), 30000);
		Tenders.Bid bid = Host.server.tenders.bids.get(1);
		// The bid at server index 1 is located in the newest-first list, so its row is found
		// whatever its addTime.
		int at = bids().indexOf(bid);
		Tenders.Tender t = Host.server.tenders.tender(String.valueOf(bid.tenderId));
		assertEquals(Arrays.asList(t.nsortName, t.spec, bid.price + "元"), Host.texts(row(lv, at)).subList(1, 4));
		// The row's call button opens a contact dialog found by the buyer's company name, which
		// must also show the buyer's phone and name.
		row(lv, at).findViewById(R.id.need_call_status).performClick();
		StandIn.User buyer = Host.server.userById(String.valueOf(t.loginInfoID));
		Dialog contact = dialog(buyer.companyName);
		assertTrue(Host.texts(contact.getWindow().getDecorView()).containsAll(Arrays.asList(buyer.mobilePhone, buyer.userName)));
		contact.findViewById(R.id.closeBtn).performClick();

		// The detail opens from the list's item click, not from a view in the row, so it is fired
		// with the header offset just as row() uses.
		lv.performItemClick(row(lv, at), lv.getHeaderViewsCount() + at, 0);
		Activity detail = shown(main, MyBusiness_seller_YingBiao_Detail.class);
		Host.until("the bid's detail", () -> text(detail, R.id.ying_price).equals("应标价格：" + bid.price + "元"), 30000);
		// The bid's delivery place is expected to display as 河北省唐山市, beside the factory and the
		// tender's own cangku.
		assertEquals(Arrays.asList("应标厂家：" + bid.yieldly, "应标交货地：河北省唐山市", "交 货 地：" + t.cangku),
				Arrays.asList(text(detail, R.id.ying_factory), text(detail, R.id.ying_location), text(detail, R.id.location)));
	}
}
