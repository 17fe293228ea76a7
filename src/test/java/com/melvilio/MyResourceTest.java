package com.melvilio;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_DirectRes;
import com.melvilio.view.refresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My business, resources: the buyer's directed resources; the seller's resources, publish, revoke, push, add and edit. */
@RunWith(RobolectricTestRunner.class)
public class MyResourceTest {
	private MainTabActivity main;

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Opens My business at its login gate as this user. */
	private Activity index(String phone, String password) {
		Host.launch();
		main = Host.mainTabs();
		Host.login(Host.tab(main, 1, LoginActivity.class), phone, password);
		return Host.shown(main, MyBusiness_Index.class);
	}

	/** The list's row that shows this text. */
	private static View row(PullToRefreshListView list, String text) {
		ListView lv = list.getRefreshableView();
		Host.until("the row " + text, () -> {
			for (int i = 0; i < lv.getChildCount(); i++)
				if (Host.texts(lv.getChildAt(i)).contains(text))
					return true;
			return false;
		}, 30000);
		for (int i = 0; ; i++)
			if (Host.texts(lv.getChildAt(i)).contains(text))
				return lv.getChildAt(i);
	}

	/** Waits for the dialog that shows this text, and returns it. */
	private static Dialog dialog(String text) {
		Host.until("the dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& String.join("", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains(text), 30000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void buyerSubscribesToAResourcePushedToTheirPhone() {
		index("13700000003", "ghi789").findViewById(R.id.buyer_rengou).performClick();
		Activity list = Host.shown(main, MyBusiness_buyer_DirectRes.class);
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.lv);
		View row = row(lv, "37#");
		assertTrue(Host.texts(row).contains("工字钢"));
		assertTrue(Host.texts(row).contains(Host.server.myResources.resource("37#").get("price").getAsString()));
		row(lv, "42*42*5");

		row.findViewById(R.id.row5).performClick();
		Dialog done = dialog("认购成功");
		JsonArray orders = Host.server.myResources.orders(2027);
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0).getAsJsonObject();
		assertEquals(10003, order.get("buyerID").getAsInt());
		assertEquals(1, order.get("status").getAsInt());
		done.findViewById(R.id.closeBtn).performClick();
		Host.until("the row to go", () -> !Host.shows(list, "37#"), 10000);
		assertTrue(Host.shows(list, "42*42*5"));
	}
}
