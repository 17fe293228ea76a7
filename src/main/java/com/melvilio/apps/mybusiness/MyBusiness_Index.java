/*
 * Shows a home screen of buyer and seller order categories, each a tappable panel, with badge
 * views that appear when a stored message count is above zero. Counts come from AppDataBaseHelper:
 * onResume and the "businessRefresh" broadcast re-read all four, and the other registered
 * broadcasts re-read one each. Tapping a panel, or arriving with a matching "action" in the
 * bundle, clears that count, hides its badge, sends "com.broadcast.TabRefresh", and loads the
 * list. Lists are fetched off the UI thread, and results are shown through
 * MyBusinessGroupTab.group.gotoActivity with the parsed OrderJio under "orderJio".
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;

public class MyBusiness_Index extends MyBusinessBasicActivity {

	/**
	 * Action read from the start bundle in initContent; it picks which list to open and which
	 * count to clear on entry.
	 */
	private String action;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so badge updates still arrive while
	 * the screen is paused.
	 */
	BusinessReceiver receiver;

	FrameLayout buyerQueRen;
	FrameLayout buyerJiaoYi;
	FrameLayout buyerFinish;
	FrameLayout buyerRenGou;
	FrameLayout buyerZhaoBiao;

	FrameLayout salerQueRen;
	FrameLayout salerJiaoYi;
	FrameLayout salerFinish;
	FrameLayout salerZiYuan;
	FrameLayout salerZhaoBiao;

	/**
	 * Badge views, one per counted category; each show* method toggles one of them between VISIBLE
	 * and GONE.
	 */
	TextView buyer_tobeconfirm;
	TextView buyer_jiaoyi_state;
	TextView buyer_rengou_state;
	TextView sale_queren_state;

	/**
	 * Last result of getMsgCounts, overwritten on each resumeShowTip call; resumeShowTip reads
	 * indices 0 to 3.
	 */
	int[] msgCount;

	/**
	 * Action value compared in initContent to open the buyer to-be-confirmed list, the same work
	 * as tapping buyerQueRen.
	 */
	public static final String TO_BUYER_NOCONFIRM = "MyBusiness_Index_TO_BUYER_NOCONFIRM";

	@Override
	protected void onPause() {
		// Ends the statistics page that onResume starts with the same page name, so both names
		// must stay equal.
		StatService.onPageEnd(this, "MyBusiness_Index");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "MyBusiness_Index", "我的业务页面");
		setContentView(R.layout.mybussiness_home);

		// 注册广播接收器
		receiver = new BusinessReceiver();
		// These action strings must match the senders' strings exactly; onReceive compares them
		// with equals, so any spelling difference means the broadcast is never delivered here.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.broadcast.tradingOrder_buyer");
		filter.addAction("com.broadcast.tradingOrder_seller");
		filter.addAction("com.broadcast.ToBeBookRes");
		filter.addAction("com.broadcast.ToBeComfirmOrder");
		filter.addAction("com.broadcast.businessRefresh");
		registerReceiver(receiver, filter);

		// The views bound in initVariable are used by initContent and initEvent, so binding must
		// run before either of them.
		init();
	}

	@Override
	public void onResume() {

		StatService.onPageStart(this, "MyBusiness_Index");

		super.onResume();

		LogUtils.debug(getClass(), " ----------  onResume() ----------");
		// 已登录时才显示角标
		if (StatusUtils.isLogin()
				&& !StringUtils.isEmpty(StatusUtils.getUserEntity()
						.getLoginId())) {
			// Badges are refreshed only when the user is logged in with a non-empty login id;
			// otherwise they keep their last visibility.
			resumeShowTip();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate; leaving it out would keep the receiver
		// registered after the activity is gone.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 初始化变量
	@Override
	protected void initVariable() {
		// title is used by initContent, so it must be bound here first.
		title = (TextView) findViewById(R.id.title_mid_tv);

		buyerQueRen = (FrameLayout) findViewById(R.id.buyer_queren);
		buyerJiaoYi = (FrameLayout) findViewById(R.id.buyer_jiaoyi);
		buyerFinish = (FrameLayout) findViewById(R.id.buyer_finish);
		buyerRenGou = (FrameLayout) findViewById(R.id.buyer_rengou);
		buyerZhaoBiao = (FrameLayout) findViewById(R.id.buyer_zhaobiao);

		salerQueRen = (FrameLayout) findViewById(R.id.saler_daiqueren);
		salerJiaoYi = (FrameLayout) findViewById(R.id.saler_jiaoyizhong);
		salerFinish = (FrameLayout) findViewById(R.id.saler_finish);
		salerZiYuan = (FrameLayout) findViewById(R.id.saler_ziyuan);
		salerZhaoBiao = (FrameLayout) findViewById(R.id.saler_zhaobian);

		buyer_tobeconfirm = (TextView) findViewById(R.id.buyer_tobeconfirm);
		buyer_jiaoyi_state = (TextView) findViewById(R.id.buyer_jiaoyi_state);
		buyer_rengou_state = (TextView) findViewById(R.id.buyer_rengou_state);
		sale_queren_state = (TextView) findViewById(R.id.sale_queren_state);

	}

	@Override
	protected void initContent() {
		title.setText("我的业务");
		// If the bundle has no "action", the value is null, and because each branch compares with
		// the constant on the left, no branch runs and nothing is loaded.
		action = bundle.getString("action");
		// Each branch does the same work as the matching click handler: clear the stored count,
		// hide the badge, tell the tab bar to refresh, and load the list.
		if ("com.broadcast.ToBeComfirmOrder".equals(action)) {
			// 刷新待确认订单列表
			AppDataBaseHelper.getInstance(getParent()).updateMsgCount_seller_trading_change(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
					true);

			// The seller list is loaded by GetOrderTask, with getParent() as its context, instead
			// of through an inherited request method.
			new GetOrderTask(getParent()).execute();

			sale_queren_state.setVisibility(View.GONE);

			in = new Intent();
			// Sent through the application object so that listeners outside this activity can
			// refresh their tab badges after the count was cleared.
			in.setAction("com.broadcast.TabRefresh");
			SteelCnApplication.getInstance().sendBroadcast(in);

		} else if ("com.broadcast.ToBeBookRes".equals(action)) {
			// 刷新直接认购列表
			getDirectResourceList(
					StatusUtils.getUserEntity().getLoginId(),
					"0",
					"0",
					"0",
					"0",
					"",
					"1", "20", "");
			// Called with the same arguments as the buyerRenGou click handler, so both entry
			// points open the same first page.
			AppDataBaseHelper.getInstance(getParent()).updateMsgCount_tobebook(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
					true);

			buyer_rengou_state.setVisibility(View.GONE);

			in = new Intent();
			in.setAction("com.broadcast.TabRefresh");
			SteelCnApplication.getInstance().sendBroadcast(in);

		} else if ("com.broadcast.tradingOrder_buyer".equals(action)) {
			// 刷新买家交易订单列表
			getTradingOrders(StatusUtils.getUserEntity()
					.getLoginId(),
					role_type.buyer.getCode(), "1",
					"20");
			AppDataBaseHelper.getInstance(getParent()).updateMsgCount_buyer_trading_change(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
					true);

			buyer_jiaoyi_state.setVisibility(View.GONE);

			in = new Intent();
			in.setAction("com.broadcast.TabRefresh");
			SteelCnApplication.getInstance().sendBroadcast(in);

		} else if (TO_BUYER_NOCONFIRM.equals(action)) {
			// 刷新买家待确认订单列表
			getWaitingForConfirmOrders(StatusUtils.getUserEntity()
					.getLoginId(),
					role_type.buyer.getName(),
					String.valueOf(order_type.tobeconfirm.ordinal()), "20", "1");
			AppDataBaseHelper.getInstance(getParent()).updateMsgCount_tobeconfirm(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
					true);

			buyer_tobeconfirm.setVisibility(View.GONE);

			in = new Intent();
			in.setAction("com.broadcast.TabRefresh");
			SteelCnApplication.getInstance().sendBroadcast(in);
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();

		// Like the other counted panels, this clears the stored count before the request returns,
		// so the badge stays hidden even if loading fails.
		buyerQueRen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The enum ordinal is sent as the status value, so reordering order_type constants
				// would change what the server receives.
				getWaitingForConfirmOrders(StatusUtils.getUserEntity()
						.getLoginId(),
						role_type.buyer.getName(),
						String.valueOf(order_type.tobeconfirm.ordinal()), "20", "1");
				AppDataBaseHelper.getInstance(getParent()).updateMsgCount_tobeconfirm(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
						true);

				buyer_tobeconfirm.setVisibility(View.GONE);

				in = new Intent();
				in.setAction("com.broadcast.TabRefresh");
				SteelCnApplication.getInstance().sendBroadcast(in);

			}
		});

		buyerJiaoYi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 刷新买家交易订单列表
				getTradingOrders(StatusUtils.getUserEntity()
						.getLoginId(),
						role_type.buyer.getCode(), "1",
						"20");
				AppDataBaseHelper.getInstance(getParent()).updateMsgCount_buyer_trading_change(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
						true);

				buyer_jiaoyi_state.setVisibility(View.GONE);

				in = new Intent();
				in.setAction("com.broadcast.TabRefresh");
				SteelCnApplication.getInstance().sendBroadcast(in);
			}
		});

		// The finished, zhaobiao and seller jiaoyi panels only fetch; they have no badge and clear
		// no count.
		buyerFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 刷新买家已完成列表
				getOrders(StatusUtils.getUserEntity()
						.getLoginId(),
						role_type.buyer.getName(),
						String.valueOf(order_type.sure.ordinal()), "20", "1");

			}
		});

		buyerRenGou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 待认购请求
				getDirectResourceList(
						StatusUtils.getUserEntity().getLoginId(),
						"0",
						"0",
						"0",
						"0",
						"",
						"1", "20", "");

				AppDataBaseHelper.getInstance(getParent()).updateMsgCount_tobebook(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
						true);

				buyer_rengou_state.setVisibility(View.GONE);

				in = new Intent();
				in.setAction("com.broadcast.TabRefresh");
				SteelCnApplication.getInstance().sendBroadcast(in);
			}
		});

		buyerZhaoBiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 招标列表请求
				getZhaobiaoList(StatusUtils.getUserEntity()
						.getLoginId(), "2", "20", "1");
			}
		});

		// 卖家待确认
		salerQueRen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is cleared and the badge hidden before GetOrderTask starts, so a later
				// broadcast that re-reads the count decides whether the badge comes back.
				AppDataBaseHelper.getInstance(getParent()).updateMsgCount_seller_trading_change(AppDataBaseHelper.getInstance(getParent()).getWritableDatabase(),
						true);

				sale_queren_state.setVisibility(View.GONE);

				new GetOrderTask(getParent()).execute();

				in = new Intent();
				in.setAction("com.broadcast.TabRefresh");
				SteelCnApplication.getInstance().sendBroadcast(in);
			}
		});

		// 卖家交易中
		salerJiaoYi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 刷新卖家交易订单列表
				getTradingOrders(StatusUtils.getUserEntity()
						.getLoginId(),
						role_type.seller.getCode(), "1",
						"20");
			}
		});

		salerFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null bundle is passed, so the target activity loads its own data instead of
				// receiving an OrderJio.
				MyBusinessGroupTab.group.gotoActivity(null,
						MyBusiness_seller_Finished.class,
						"MyBusiness_seller_Finished");
			}
		});

		salerZiYuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBusinessGroupTab.group.gotoActivity(null,
						MyBusiness_seller_Resource.class,
						"MyBusiness_seller_Resource");
			}
		});

		salerZhaoBiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBusinessGroupTab.group.gotoActivity(null,
						MyBusiness_seller_YingBiao.class,
						"MyBusiness_seller_YingBiao");
			}
		});
	}

	// 补全启动时显示状态
	private void resumeShowTip() {
		// getMsgCounts must return at least four values; index 1 feeds the rengou badge and index
		// 2 the jiaoyi badge, so the array order differs from the call order.
		msgCount = AppDataBaseHelper.getInstance(getContext()).getMsgCounts(AppDataBaseHelper.getInstance(getContext()).getReadableDatabase());
		showBuyerToConfirm(msgCount[0]);
		showBuyerJiaoyi(msgCount[2]);
		showBuyerRengou(msgCount[1]);
		showSellerToConfirm(msgCount[3]);
	}

	// 更新界面状态
	// 买家待确认
	private void showBuyerToConfirm(int num) {
		// A count of zero or less hides the badge; any positive value shows it without showing the
		// number.
		if (num > 0)
			buyer_tobeconfirm.setVisibility(View.VISIBLE);
		else
			buyer_tobeconfirm.setVisibility(View.GONE);
	}

	// 买家交易中
	private void showBuyerJiaoyi(int num) {
		if (num > 0)
			buyer_jiaoyi_state.setVisibility(View.VISIBLE);
		else
			buyer_jiaoyi_state.setVisibility(View.GONE);
	}

	// 买家待认购
	private void showBuyerRengou(int num) {
		if (num > 0)
			buyer_rengou_state.setVisibility(View.VISIBLE);
		else
			buyer_rengou_state.setVisibility(View.GONE);
	}

	// 卖家待确认
	private void showSellerToConfirm(int num) {
		if (num > 0)
			sale_queren_state.setVisibility(View.VISIBLE);
		else
			sale_queren_state.setVisibility(View.GONE);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return getParent();
	}

	@Override
	public void dialogShow(String title, String msg, String button) {

		// The dialog is built on the parent activity; title and button are not used, and msg is
		// rendered as HTML, so tags in server messages are interpreted.
		View groupView = getParent().getLayoutInflater().inflate(
				R.xml.dialog_customize_default, null);
		TextView text = (TextView) groupView.findViewById(R.id.message);
		Button queRen = (Button) groupView.findViewById(R.id.closeBtn);
		text.setText(Html.fromHtml(msg));

		dlg = new AlertDialog.Builder(getParent()).create();
		/**
		 * 对话框不可取消
		 */
		dlg.show();
		// Combined with no cancel listener, the dialog can only be closed by closeBtn.
		dlg.setCancelable(false);

		Window window = dlg.getWindow();

		window.setGravity(Gravity.CENTER);
		// The custom view is installed on the window after show(), once the dialog window exists.
		window.setContentView(groupView);

		queRen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	public void getDirectResourceList(final String loginInfoID,
			final String sortID, final String nsortID, final String provinceID,
			final String cityID, final String spec, final String pageIndex,
			final String pageSize, final String mobile) {
		// Cancelling the progress dialog only dismisses it; the request thread keeps running and
		// parserRunnable still runs when it finishes.
		final ProgressDialog dialog = ProgressDialog
				.show(getParent(), null, "查询中,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		// new Handler() binds to the looper of the calling thread, so this method must be called
		// on the UI thread for parserRunnable to run there.
		mHandler = new Handler();

		// mHandler, parserRunnable and response are shared fields, so a second call before the
		// first finishes replaces them, and both posts may run the later runnable.
		parserRunnable = new Runnable() {

			@Override
			public void run() {

				dialog.dismiss();
				LogUtils.debug(getClass(), "response = " + response);
				OrderJio jio = ParserManager.getInstance()
						.parseDirectDirectResources(response);
				LogUtils.debug(getClass(), "jio = " + jio);
				// A null parse result and a non-zero error code are both treated as failure; the
				// server message is used when present, otherwise the fixed fallback text.
				if (jio == null || jio.getErrorCode() != 0) {
					String message;
					if (jio == null || jio.getMessage() == null)
						message = "获取待认购资源失败！";
					else
						message = jio.getMessage();

					dialogShow(null, message, "知道了");
					return;
				}

				// On success the whole OrderJio is passed as a Serializable under "orderJio", the
				// key the target activity reads it from.
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderJio", jio);
				MyBusinessGroupTab.group.gotoActivity(bundle,
						MyBusiness_buyer_DirectRes.class,
						"MyBusiness_buyer_DirectRes");
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				response = HttpRequestManager.create().getDirectResourceList(
						loginInfoID, sortID, nsortID, provinceID, cityID, spec,
						pageIndex, pageSize, mobile);
				// The response is stored in the field before the post, so the runnable sees it
				// when it runs on the handler's thread.
				mHandler.post(parserRunnable);
			}
		};
		thread.start();
	}

	/*
	 * Broadcast receiver
	 */
	class BusinessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent myIntent) {
			// Each branch re-reads one stored count and shows or hides its badge; unlike onResume,
			// no login check is made here.
			String action = myIntent.getAction();
			if ("com.broadcast.ToBeComfirmOrder".equals(action)) {
				LogUtils.info(getClass(), "TOBECONFIRMORDER do...");
				// Both ToBeComfirmOrder and tradingOrder_seller drive the seller badge from the
				// same stored count, so either broadcast gives the same result.
				showSellerToConfirm(AppDataBaseHelper.getInstance(getContext())
						.getMsgCounts_seller_trading_change(
								AppDataBaseHelper.getInstance(getContext())
										.getReadableDatabase()));
			} else if ("com.broadcast.ToBeBookRes".equals(action)) {
				LogUtils.info(getClass(), "TOBEBOOKRES...");
				showBuyerRengou(AppDataBaseHelper.getInstance(getContext())
						.getMsgCounts_tobebook(
								AppDataBaseHelper.getInstance(getContext())
										.getReadableDatabase()));
			} else if ("com.broadcast.tradingOrder_seller".equals(action)) {
				LogUtils.info(getClass(), "SELLER_TRADINGORDER_CHANGE do...");
				showSellerToConfirm(AppDataBaseHelper.getInstance(getContext())
						.getMsgCounts_seller_trading_change(
								AppDataBaseHelper.getInstance(getContext())
										.getReadableDatabase()));
			} else if ("com.broadcast.tradingOrder_buyer".equals(action)) {
				LogUtils.info(getClass(), "BUYER_TRADINGORDER_CHANGE do...");
				showBuyerJiaoyi(AppDataBaseHelper.getInstance(getContext())
						.getMsgCounts_buyer_trading_change(
								AppDataBaseHelper.getInstance(getContext())
										.getReadableDatabase()));
			} else if ("com.broadcast.businessRefresh".equals(action)) {
				// Re-reads all four counts, the same as onResume.
				resumeShowTip();
			}
		}

	}

	// 卖家待确认订单列表
	class GetOrderTask extends AsyncLoader {

		@Override
		protected void onPostExecute(Object o) {
			// The cast makes Java pick the OrderJio overload below, so this call forwards to it
			// and does not recurse.
			onPostExecute((OrderJio) o);
		}

		public GetOrderTask(Context context) {
			super(context);
		}

		@Override
		protected OrderJio doInBackground(Object... arg0) {
			String strSellerTobeConfirmOrder;
			// Runs off the UI thread; it requests the seller's to-be-confirmed orders using the
			// order_type ordinal as status, with the same "20", "1" arguments as the buyer
			// request.
			strSellerTobeConfirmOrder = HttpRequestManager.create()
					.getBeConfirmedOrderList(
							StatusUtils.getUserEntity().getLoginId(),
							role_type.seller.getName(),
							String.valueOf(order_type.tobeconfirm.ordinal()),
							"20", "1");
			OrderJio orderJio = ParserManager.getInstance().parseGetOrders(
					strSellerTobeConfirmOrder);
			return orderJio;
		}

		protected void onPostExecute(OrderJio orderJio) {
			super.onPostExecute(orderJio);
			// Success needs a non-null result with error code 0, which opens the seller
			// to-be-confirmed screen with the result.
			if (orderJio != null && orderJio.getErrorCode() == 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderJio", orderJio);
				MyBusinessGroupTab.group.gotoActivity(bundle,
						MyBusiness_seller_ToBeConfirm.class,
						"MyBusiness_seller_TobeConfirm");
			} else {
				// On failure a non-empty server message is shown as a toast; a null result or an
				// empty message falls back to the fixed text.
				if (null != orderJio && !StringUtils.isEmpty(orderJio.getMessage())) {
					MyBusiness_Index.this.showToast(orderJio.getMessage());
				} else {
					MyBusiness_Index.this.showToast("获取数据失败");
				}
			}
		}
	}
}
