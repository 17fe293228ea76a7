/*
 * Tests the My business order screens as buyer and as seller against the order store on
 * Host.server. home() logs in through the gate on the second main tab and keeps the
 * MainTabActivity in main, which open() and the tests use to find the screen each tap shows.
 * stored() reads the server's orders, so expected counts and rows follow the data instead of fixed
 * numbers. The status values checked are 1 for the waiting lists, 4 or more in trade, 2 finished,
 * 0 given up, and 3 once both sides report failure. Helpers post() and dialog() act as a second
 * device and find the open dialog.
 */
package com.melvilio;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ToBeComfirm_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ToBeConfirm;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_FinishedOrder;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_FinishedOrder_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Trading;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Trading_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Finished;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Finished_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_seller_OrderDetail;
import com.melvilio.apps.mybusiness.MyBusiness_seller_ToBeConfirm;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Trading;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Trading_Detail;
import com.melvilio.model.OrderEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import standin.Orders;

import static com.melvilio.Host.list;
import static com.melvilio.Host.rows;
import static com.melvilio.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My business: the buyer's and the seller's orders, from waiting for the seller through trade to finished. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Set by home(). open() and the tests need home() to have run first, or it is still null.
	 */
	private MainTabActivity main;

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Logs in at the My business tab's gate and returns its home. */
	private Activity home(String phone, String password) {
		Host.launch();
		main = Host.mainTabs();
		// Host.tab finds the LoginActivity shown on tab 1. After the login, the same tab is
		// expected to show MyBusiness_Index.
		Host.login(Host.tab(main, 1, LoginActivity.class), phone, password);
		return Host.shown(main, MyBusiness_Index.class);
	}

	private Activity open(View tap, Class<?> screen) {
		tap.performClick();
		// Host.shown returns the activity of the given class that the main tabs now show, failing
		// if a different screen appears.
		return Host.shown(main, screen);
	}

	/** Opens a list from its tile, checks its first page of 20 and pages it to the end. */
	private ListView allPages(View tile, Class<?> screen, int list, int total) {
		// The first page holds at most 20 rows. For a total of 23, the list shows 20 and a single
		// pull brings it to 23. With 20 or fewer, the pull still waits for the same count.
		ListView lv = list(open(tile, screen), list);
		assertEquals(Math.min(20, total), rows(lv));
		pullUp(lv, total);
		return lv;
	}

	/** The user's orders on one side that the stand-in holds, newest first, as the lists order them. */
	private static List<Orders.Order> stored(int user, boolean asBuyer, Predicate<Orders.Order> wanted) {
		List<Orders.Order> mine = new ArrayList<>();
		// Filters on buyerID or sellerID according to the side, and an empty list results when the
		// user has no matching orders.
		for (Orders.Order o : Host.server.orders.all())
			if ((asBuyer ? o.buyerID : o.sellerID) == user && wanted.test(o))
				mine.add(0, o);
		return mine;
	}

	private static Orders.Order stored(String orderId) {
		// Returns the first order with that ID, or null. Reading .status on a missing ID then
		// fails with a NullPointerException.
		for (Orders.Order o : Host.server.orders.all())
			if (o.orderId.equals(orderId))
				return o;
		return null;
	}

	/** The row showing that order, bound as the list binds it. */
	private static View row(ListView lv, String orderId) {
		// lv.getAdapter() includes header and footer views, so positions run from after the
		// headers to before the footers.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			if (orderId.equals(((OrderEntity) lv.getAdapter().getItem(i)).getOrderId()))
				return lv.getAdapter().getView(i, null, lv);
		// Fails the test when no row holds the order, instead of returning null.
		throw new AssertionError(orderId + " is not listed");
	}

	/** Pulls the list up from its end, and waits for the rows the next page makes. */
	private static void pullUp(ListView lv, int rowsAfter) {
		Host.pullUp(lv);
		// Polls up to 10000 ms until the row count reaches the expected total after the next page
		// loads.
		Host.until(rowsAfter + " rows", () -> rows(lv) == rowsAfter, 10000);
	}

	/** The content of the last shown dialog that holds the view, once it shows. */
	private static View dialog(int id) {
		// A one-element array holds the result, because a lambda can only assign into an
		// effectively final container.
		Dialog[] found = new Dialog[1];
		Host.until("a dialog", () -> {
			// Keeps the last dialog, in the order Robolectric recorded them, that is still showing
			// and contains the view. A closed dialog with the same layout is ignored.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d.findViewById(id) != null)
					found[0] = d;
			return found[0] != null;
		}, 10000);
		return found[0].getWindow().getDecorView();
	}

	/** Posts a request as another device of the named user would. */
	static void post(String path, String info) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Host.server.baseUrl() + path).openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the body written below.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The JSON travels as the URL-encoded form field "info", encoded as UTF-8.
			out.write(("info=" + URLEncoder.encode(info, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		// Closing the response stream after the status check releases the connection.
		c.getInputStream().close();
	}

	@Test
	public void homeBadgeShowsTheSellersConfirmationAndTheTileOpensTheOrdersInTrade() throws Exception {
		Activity home = home("13800000001", "abc123");
		View badge = home.findViewById(R.id.buyer_jiaoyi_state);
		// The badge starts hidden for this buyer before any confirmation.
		assertEquals(View.GONE, badge.getVisibility());

		// The seller's account, with ID 10002, confirms order 29 from outside the app, which moves
		// it to status 4 on the server.
		post("/Market/ConfirmOrder", "{\"loginInfoID\":\"10002\",\"id\":\"29\",\"resourceId\":\"3000\"}");
		assertEquals(4, stored("DD00000029").status);
		// The app learns of the change asynchronously, so the test polls for the badge.
		Host.until("the badge", () -> badge.getVisibility() == View.VISIBLE, 10000);

		Activity trading = open(home.findViewById(R.id.buyer_jiaoyi), MyBusiness_buyer_Trading.class);
		// Opening the in-trade orders clears the badge.
		assertEquals(View.GONE, badge.getVisibility());
		ListView lv = list(trading, R.id.lv);
		assertEquals("螺纹钢", text(row(lv, "DD00000029"), R.id.need_call_name));
		assertEquals("确认", text(row(lv, "DD00000029"), R.id.confirm_btn));
	}

	@Test
	public void buyerSeesTheOrdersWaitingForTheSellerPageByPageAndTheirDetail() {
		Activity home = home("13800000001", "abc123");
		List<Orders.Order> waiting = stored(10001, true, o -> o.status == 1);
		ListView lv = allPages(home.findViewById(R.id.buyer_queren), MyBusiness_buyer_ToBeConfirm.class, R.id.need_list, waiting.size());

		// The last entry of the newest-first list is the oldest waiting order. It only shows after
		// every page has been loaded.
		Orders.Order last = waiting.get(waiting.size() - 1);
		View r = row(lv, last.orderId);
		// The row shows characters 5 to 9 of the order's bookTime.
		assertEquals(last.bookTime.substring(5, 10), text(r, R.id.need_call_time));
		assertEquals(last.price, text(r, R.id.need_call_price));
		assertEquals("待确认", text(r, R.id.need_call_status));

		Activity detail = open(r, MyBusiness_buyer_ToBeComfirm_Detail.class);
		assertEquals("待卖家确认的订单详情", text(detail.getWindow().getDecorView(), R.id.title_mid_tv));
		assertTrue(Host.shows(detail, last.weight + "吨("));
		assertTrue(Host.shows(detail, "订单状态"));
		assertTrue(Host.shows(detail, last.bookTime));
	}

	@Test
	public void buyerReportsTheTradeAndSeesTheOrdersTheSellerGaveUp() {
		Activity home = home("13800000001", "abc123");
		List<Orders.Order> trading = stored(10001, true, o -> o.status >= 4);
		ListView lv = allPages(home.findViewById(R.id.buyer_jiaoyi), MyBusiness_buyer_Trading.class, R.id.lv, trading.size());
		// This order's button says it is waiting for confirmation, because the buyer has already
		// reported on it.
		assertEquals("等待确认", text(row(lv, "DD00000026"), R.id.confirm_btn));

		// the buyer has reported DD00000026 already: its detail waits for the seller
		Activity detail = open(row(lv, "DD00000026"), MyBusiness_buyer_Trading_Detail.class);
		Button submit = (Button) detail.findViewById(R.id.order_detail_submit);
		assertEquals("等待卖家确认", submit.getText().toString());
		// The submit button is disabled while the detail waits for the other side.
		assertFalse(submit.isEnabled());
		detail.findViewById(R.id.title_back_ib).performClick();

		// the seller reported DD00000027 a success; the buyer's success finishes it
		detail = open(row(lv, "DD00000027").findViewById(R.id.confirm_btn), MyBusiness_buyer_Trading_Detail.class);
		assertTrue(Host.shows(detail, "订单编号：DD00000027"));
		((RadioButton) detail.findViewById(R.id.radio_success)).setChecked(true);
		detail.findViewById(R.id.order_detail_submit).performClick();
		assertEquals("交易完成，订单已转入已完成的订单", text(dialog(R.id.message), R.id.message));
		// A buyer's success on an order the seller reported successful sets status 2 on the server
		// at once.
		assertEquals(2, stored("DD00000027").status);
		dialog(R.id.message).findViewById(R.id.closeBtn).performClick();
		Host.shown(main, MyBusiness_buyer_Trading.class);
		// Closing the dialog returns to the in-trade list. That list reloads one order shorter,
		// showing at most 20 rows on its first page.
		Host.until("the reload", () -> rows(lv) == Math.min(20, trading.size() - 1), 10000);
		pullUp(lv, trading.size() - 1);

		Activity screen = Host.screen(main);
		// The right button of the title bar switches the same ListView to the orders the seller
		// gave up, which are status 0.
		screen.findViewById(R.id.rightBtn).performClick();
		List<Orders.Order> givenUp = stored(10001, true, o -> o.status == 0);
		Host.until("the given-up orders", () -> rows(lv) == Math.min(20, givenUp.size()), 10000);
		assertEquals("卖家放弃的订单", text(screen.getWindow().getDecorView(), R.id.title_mid_tv));
		assertEquals("已放弃", text(row(lv, givenUp.get(0).orderId), R.id.row5));
	}

	@Test
	public void buyerUploadsTheVoucherOfAFinishedOrderFromTheListAndFromItsDetail() throws Exception {
		Activity home = home("13800000001", "abc123");
		Activity screen = open(home.findViewById(R.id.buyer_finish), MyBusiness_buyer_FinishedOrder.class);
		ListView lv = list(screen, R.id.confirm_list);
		// The finished list is expected to hold every finished order on one page, with no paging.
		assertEquals(stored(10001, true, o -> o.status == 2).size(), rows(lv));
		assertEquals("已上传", text(row(lv, "DD00000001"), R.id.need_call_status));
		row(lv, "DD00000001").findViewById(R.id.need_call_status).performClick();
		// Tapping the status of an order whose voucher is already uploaded starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		UserCenterTest.upload(row(lv, "DD00000002").findViewById(R.id.need_call_status), Host.photo("voucher2.jpg", 0x228844));
		// The upload changes the order's pzStatus on the server. The row is then polled until it
		// shows the new state.
		assertEquals("已上传", stored("DD00000002").pzStatus);
		Host.until("the row to show it", () -> "已上传".equals(text(row(lv, "DD00000002"), R.id.need_call_status)), 10000);

		Activity detail = open(row(lv, "DD00000003"), MyBusiness_buyer_FinishedOrder_Detail.class);
		Host.until("the detail", () -> Host.shows(detail, "订单编号：DD00000003"), 10000);
		assertTrue(Host.shows(detail, stored("DD00000003").weight + "吨（理计）"));
		UserCenterTest.upload(detail.findViewById(R.id.order_detail_submit), Host.photo("voucher3.jpg", 0x884422));
		assertEquals("已上传", stored("DD00000003").pzStatus);
		// Once the voucher is uploaded, the detail hides its upload button.
		Host.until("the upload button to go", () -> !detail.findViewById(R.id.order_detail_submit).isShown(), 10000);
	}

	@Test
	public void sellerGivesUpOneOrderAndConfirmsAnother() {
		Activity home = home("13900000002", "def456");
		List<Orders.Order> waiting = stored(10002, false, o -> o.status == 1);
		ListView lv = allPages(home.findViewById(R.id.saler_daiqueren), MyBusiness_seller_ToBeConfirm.class, R.id.need_list, waiting.size());

		Activity detail = open(row(lv, "DD00000050"), MyBusiness_seller_OrderDetail.class);
		Host.until("the detail", () -> Host.shows(detail, "待确认"), 10000);
		assertTrue(Host.shows(detail, "下单时间：" + stored("DD00000050").bookTime));
		detail.findViewById(R.id.sale_cancle).performClick();
		// The first press of the cancel button opens a dialog, and its cancel choice keeps the
		// order at status 1.
		assertEquals("点错了", text(dialog(R.id.dialog_cancle), R.id.dialog_cancle));
		dialog(R.id.dialog_cancle).findViewById(R.id.dialog_cancle).performClick();
		assertEquals(1, stored("DD00000050").status);
		detail.findViewById(R.id.sale_cancle).performClick();
		// The second press is confirmed, which sets status 0 and shows a toast.
		dialog(R.id.dialog_submit).findViewById(R.id.dialog_submit).performClick();
		Host.toast("您已放弃该订单");
		assertEquals(0, stored("DD00000050").status);

		detail.findViewById(R.id.title_back_ib).performClick();
		// Going back reloads the seller's waiting list, which is one order shorter.
		Host.until("the reload", () -> rows(lv) == Math.min(20, waiting.size() - 1), 10000);
		Activity other = open(row(lv, "DD00000049").findViewById(R.id.confirm_btn), MyBusiness_seller_OrderDetail.class);
		Host.until("the detail", () -> other.findViewById(R.id.sale_submit).isShown(), 10000);
		other.findViewById(R.id.sale_submit).performClick();
		assertEquals("现在就去", text(dialog(R.id.dialog_submit), R.id.dialog_submit));
		// Confirming sets status 4 before the dialog closes. The dialog's button then opens the
		// seller's in-trade list, which shows the order.
		assertEquals(4, stored("DD00000049").status);
		dialog(R.id.dialog_submit).findViewById(R.id.dialog_submit).performClick();
		Activity trading = Host.shown(main, MyBusiness_seller_Trading.class);
		assertEquals("确认", text(row(list(trading, R.id.lv), "DD00000049"), R.id.confirm_btn));
	}

	@Test
	public void sellerReportsTheTradeAndSeesTheOrdersItGaveUp() {
		Activity home = home("13900000002", "def456");
		List<Orders.Order> trading = stored(10002, false, o -> o.status >= 4);
		ListView lv = allPages(home.findViewById(R.id.saler_jiaoyizhong), MyBusiness_seller_Trading.class, R.id.lv, trading.size());

		// the seller has reported DD00000025 a failure already: its detail waits for the buyer
		Activity detail = open(row(lv, "DD00000025"), MyBusiness_seller_Trading_Detail.class);
		assertEquals("等待买家确认", ((Button) detail.findViewById(R.id.order_detail_submit)).getText().toString());
		detail.findViewById(R.id.title_back_ib).performClick();

		// the buyer reported DD00000024 a failure; the seller's failure closes it
		detail = open(row(lv, "DD00000024").findViewById(R.id.confirm_btn), MyBusiness_seller_Trading_Detail.class);
		((RadioButton) detail.findViewById(R.id.radio_fail)).setChecked(true);
		detail.findViewById(R.id.order_detail_submit).performClick();
		assertEquals("双方确认交易失败，订单已关闭", text(dialog(R.id.message), R.id.message));
		// A seller's failure on an order the buyer reported failed closes it with status 3.
		assertEquals(3, stored("DD00000024").status);
		dialog(R.id.message).findViewById(R.id.closeBtn).performClick();
		Host.shown(main, MyBusiness_seller_Trading.class);
		Host.until("the reload", () -> rows(lv) == Math.min(20, trading.size() - 1), 10000);
		pullUp(lv, trading.size() - 1);

		Activity screen = Host.screen(main);
		screen.findViewById(R.id.rightBtn).performClick();
		List<Orders.Order> givenUp = stored(10002, false, o -> o.status == 0);
		Host.until("the given-up orders", () -> rows(lv) == Math.min(20, givenUp.size()), 10000);
		// The seller's version of the given-up list has its own title.
		assertEquals("已放弃的订单", text(screen.getWindow().getDecorView(), R.id.title_mid_tv));
	}

	@Test
	public void sellerUploadsTheVoucherOfAFinishedOrderFromItsDetail() throws Exception {
		// Logs in as the account with ID 10001 and checks that account's seller-side finished
		// orders.
		Activity home = home("13800000001", "abc123");
		Activity screen = open(home.findViewById(R.id.saler_finish), MyBusiness_seller_Finished.class);
		ListView lv = list(screen, R.id.progress_list);
		// The rows are polled until their count matches every finished order on the seller side.
		Host.until("the finished orders", () -> rows(lv) == stored(10001, false, o -> o.status == 2).size(), 10000);
		Activity detail = open(row(lv, "DD00000054"), MyBusiness_seller_Finished_Detail.class);
		Host.until("the detail", () -> Host.shows(detail, "成交时间：2026-12-15 09:00:00"), 10000);
		UserCenterTest.upload(detail.findViewById(R.id.order_detail_submit), Host.photo("voucher54.jpg", 0x448822));
		assertEquals("已上传", stored("DD00000054").pzStatus);
		detail.findViewById(R.id.my_buss_title_back).performClick();
		Host.shown(main, MyBusiness_seller_Finished.class);
		// Back on the list, only the uploaded order shows the new status, while another still
		// offers the upload.
		assertEquals("已上传", text(row(lv, "DD00000054"), R.id.need_call_status));
		assertEquals("上传", text(row(lv, "DD00000051"), R.id.need_call_status));
	}

	@Test
	public void buyerOpensTheSellersContactCardFromAnOrderInTrade() {
		Activity home = home("13800000001", "abc123");
		Activity screen = open(home.findViewById(R.id.buyer_jiaoyi), MyBusiness_buyer_Trading.class);
		// Tapping the price field of an in-trade order opens the seller's contact card in a
		// dialog.
		row(list(screen, R.id.lv), "DD00000028").findViewById(R.id.need_call_price).performClick();
		View card = dialog(R.id.companyName);
		assertEquals("唐山永盛钢铁销售有限公司", text(card, R.id.companyName));
		assertEquals("李娜", text(card, R.id.contact));
		assertEquals("13900000002", text(card, R.id.mobile));
	}
}
