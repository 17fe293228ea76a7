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
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.condition.Common_ChoiceCity;
import com.melvilio.apps.home.condition.Market_ChoiceKind;
import com.melvilio.apps.home.condition.Market_ChooseSpec;
import com.melvilio.apps.home.tender.Home_Tender;
import com.melvilio.apps.home.tender.Home_Tender_Detail;
import com.melvilio.apps.usercenter.UserCenter_Index;
import com.melvilio.view.refresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Predicate;

import standin.Tenders;

import static com.melvilio.Host.login;
import static com.melvilio.Host.shown;
import static com.melvilio.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tenders and auctions on the home page, and the tender screens of my business. */
@RunWith(RobolectricTestRunner.class)
public class TenderTest {
	private MainTabActivity main;

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Launches the app and opens a tile of the home page. */
	private Activity home(int tile, Class<?> screen) {
		Host.launch();
		main = Host.mainTabs();
		shown(main, Home_Index.class).findViewById(tile).performClick();
		return shown(main, screen);
	}

	private Activity open(View tap, Class<?> screen) {
		tap.performClick();
		return shown(main, screen);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Data rows the list shows, headers and footers left out. */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A row as the list builds it, for its texts and its own listeners. */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** Taps a row of a plain list, which the list hands to its item listener. */
	private static void pick(ListView lv, String text) {
		int[] at = {-1};
		Host.until("the row " + text, () -> {
			for (int i = 0; i < lv.getAdapter().getCount() && at[0] < 0; i++)
				if (Host.texts(lv.getAdapter().getView(i, null, lv)).contains(text))
					at[0] = i;
			return at[0] >= 0;
		}, 30000);
		lv.performItemClick(lv.getAdapter().getView(at[0], null, lv), at[0], at[0]);
	}

	/** The finger drags the list's end up far enough and lets go. */
	private static void pullUp(Activity a, int id) {
		View v = a.findViewById(id);
		ListView lv = ((PullToRefreshListView) v).getRefreshableView();
		while (lv.getLastVisiblePosition() < lv.getCount() - 1)
			lv.scrollListBy(lv.getHeight());
		long t = SystemClock.uptimeMillis();
		float x = 10, y = 1200;
		for (float[] step : new float[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 600},
				{MotionEvent.ACTION_UP, 600}})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], x, y - step[1], 0));
	}

	private static int published(Predicate<Tenders.Tender> also) {
		int n = 0;
		for (Tenders.Tender t : Host.server.tenders.tenders)
			if (t.status.equals("2") && also.test(t))
				n++;
		return n;
	}

	private static Dialog dialog() {
		Host.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void tenderListFiltersCountsPagesAndOpensTheDetail() {
		Activity list = home(R.id.tender, Home_Tender.class);
		ListView lv = list(list, R.id.listView);
		Host.until("the first page", () -> rows(lv) == 20, 30000);
		assertEquals("一共为您准备" + published(t -> true) + "条资源", text(list, R.id.total));
		pullUp(list, R.id.listView);
		Host.until("the second page", () -> rows(lv) == published(t -> true), 30000);

		pick((ListView) open(list.findViewById(R.id.kind), Market_ChoiceKind.class).findViewById(R.id.lv_all_kind), "建筑钢材");
		Host.until("the kind's tenders", () -> text(list, R.id.total).equals("一共为您准备" + published(t -> t.sortID == 1) + "条资源"), 30000);
		ListView cities = (ListView) open(list.findViewById(R.id.rightBtn), Common_ChoiceCity.class).findViewById(R.id.listView);
		pick(cities, "河北省");
		int hebei = published(t -> t.sortID == 1 && t.provinceID == 150);
		Host.until("the province's tenders", () -> text(list, R.id.total).equals("一共为您准备" + hebei + "条资源"), 30000);
		assertTrue(hebei > 0 && hebei < published(t -> t.sortID == 1) && rows(lv) == hebei);
		Activity specs = open(list.findViewById(R.id.spec), Market_ChooseSpec.class);
		type(specs, R.id.et_spec, "Φ20");
		specs.findViewById(R.id.btn_spec_ok).performClick();
		int spec = published(t -> t.sortID == 1 && t.provinceID == 150 && t.spec.equals("Φ20"));
		Host.until("the spec's tenders", () -> text(list, R.id.total).equals("一共为您准备" + spec + "条资源") && rows(lv) == spec, 30000);
		String shown = Host.texts(row(lv, 0)).get(0);

		Activity detail = open(row(lv, 0), Home_Tender_Detail.class);
		Host.until("the detail", () -> text(detail, R.id.nsortname).equals(shown), 30000);
	}

	@Test
	public void anUncertifiedUserIsSentFromTheListToTheUserCentre() {
		Activity list = home(R.id.tender, Home_Tender.class);
		ListView lv = list(list, R.id.listView);
		Host.until("the first page", () -> rows(lv) > 0, 30000);
		login(open(row(lv, 0).findViewById(R.id.tenderTV), LoginActivity.class), "13900000002", "def456");
		shown(main, Home_Tender.class);
		row(lv, 0).findViewById(R.id.tenderTV).performClick();
		Dialog d = dialog();
		assertTrue(Host.texts(d.getWindow().getDecorView()).contains("您的公司还未通过认证，通过认证后才能参加应标。现在就去上传公司证件吗？"));
		d.findViewById(R.id.view_two_button_yes).performClick();
		shown(main, UserCenter_Index.class);
		assertEquals(2, Host.server.tenders.bids.size());
	}
}
