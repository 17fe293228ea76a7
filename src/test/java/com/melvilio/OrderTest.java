package com.melvilio;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ToBeComfirm_Detail;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_ToBeConfirm;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Trading;
import com.melvilio.model.OrderEntity;
import com.melvilio.view.refresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My business: the buyer's and the seller's orders, from waiting for the seller through trade to finished. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private MainTabActivity main;

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Logs in at the My business tab's gate and returns its home. */
	private Activity home(String phone, String password) {
		Host.launch();
		main = Host.mainTabs();
		Host.login(Host.tab(main, 1, LoginActivity.class), phone, password);
		return Host.shown(main, MyBusiness_Index.class);
	}

	private Activity open(View tap, Class<?> screen) {
		tap.performClick();
		return Host.shown(main, screen);
	}

	/** The user's orders on one side that the stand-in holds, newest first, as the lists order them. */
	private static List<Orders.Order> stored(int user, boolean asBuyer, Predicate<Orders.Order> wanted) {
		List<Orders.Order> mine = new ArrayList<>();
		for (Orders.Order o : Host.server.orders.all())
			if ((asBuyer ? o.buyerID : o.sellerID) == user && wanted.test(o))
				mine.add(0, o);
		return mine;
	}

	private static Orders.Order stored(String orderId) {
		for (Orders.Order o : Host.server.orders.all())
			if (o.orderId.equals(orderId))
				return o;
		return null;
	}

	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row showing that order, bound as the list binds it. */
	private static View row(ListView lv, String orderId) {
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			if (orderId.equals(((OrderEntity) lv.getAdapter().getItem(i)).getOrderId()))
				return lv.getAdapter().getView(i, null, lv);
		throw new AssertionError(orderId + " is not listed");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Scrolls to the end of the list and pulls it up past the release distance. */
	private static void pullUp(ListView lv, int rowsAfter) {
		View ptr = (View) lv.getParent();
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		float d = ptr.getResources().getDisplayMetrics().density, y = 300 * d;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] dy = {0, 20 * d, 200 * d, 200 * d};
		for (int i = 0; i < actions.length; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, y - dy[i], 0));
		Host.until(rowsAfter + " rows", () -> rows(lv) == rowsAfter, 10000);
	}

	/** The app's own message dialog (dialog_customize_default) once it shows. */
	private static Dialog dialog() {
		Host.until("a message dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message) != null, 10000);
		return ShadowDialog.getLatestDialog();
	}

	/** Posts a request as another device of the named user would. */
	private static void post(String path, String info) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Host.server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("info=" + URLEncoder.encode(info, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void homeBadgeShowsTheSellersConfirmationAndTheTileOpensTheOrdersInTrade() throws Exception {
		Activity home = home("13800000001", "abc123");
		View badge = home.findViewById(R.id.buyer_jiaoyi_state);
		assertEquals(View.GONE, badge.getVisibility());

		post("/Market/ConfirmOrder", "{\"loginInfoID\":\"10002\",\"id\":\"29\",\"resourceId\":\"3000\"}");
		assertEquals(4, stored("DD00000029").status);
		Host.until("the badge", () -> badge.getVisibility() == View.VISIBLE, 10000);

		Activity trading = open(home.findViewById(R.id.buyer_jiaoyi), MyBusiness_buyer_Trading.class);
		assertEquals(View.GONE, badge.getVisibility());
		ListView lv = list(trading, R.id.lv);
		assertEquals("螺纹钢", text(row(lv, "DD00000029"), R.id.need_call_name));
		assertEquals("确认", text(row(lv, "DD00000029"), R.id.confirm_btn));
	}

	@Test
	public void buyerSeesTheOrdersWaitingForTheSellerPageByPageAndTheirDetail() {
		Activity home = home("13800000001", "abc123");
		List<Orders.Order> waiting = stored(10001, true, o -> o.status == 1);
		Activity screen = open(home.findViewById(R.id.buyer_queren), MyBusiness_buyer_ToBeConfirm.class);
		ListView lv = list(screen, R.id.need_list);
		assertEquals(Math.min(20, waiting.size()), rows(lv));
		pullUp(lv, waiting.size());

		Orders.Order last = waiting.get(waiting.size() - 1);
		View r = row(lv, last.orderId);
		assertEquals(last.bookTime.substring(5, 10), text(r, R.id.need_call_time));
		assertEquals(last.price, text(r, R.id.need_call_price));
		assertEquals("待确认", text(r, R.id.need_call_status));

		Activity detail = open(r, MyBusiness_buyer_ToBeComfirm_Detail.class);
		assertEquals("待卖家确认的订单详情", text(detail.getWindow().getDecorView(), R.id.title_mid_tv));
		assertTrue(Host.shows(detail, last.weight + "吨("));
		assertTrue(Host.shows(detail, "订单状态"));
		assertTrue(Host.shows(detail, last.bookTime));
	}
}
