/*
 * Shows a buyer's orders in two switchable modes: orders still in trading, and orders the seller
 * abandoned. Each mode is loaded page by page from the server into its own adapter. isTrading
 * picks the mode, and the two tab buttons, the pull gestures, the static handler and the dialog's
 * close button all branch on it to start either GetTradingOrderTask or GetCancelOrderTask. Each
 * task reads its page counter in the background, then on the UI thread replaces the list when
 * isRefresh is set or appends to it otherwise. It then toggles the pull mode against the server's
 * total, and the adapters pick up tradingList or mList through setValue.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.apps.basic.MyBusinessListBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MyBusiness_buyer_Trading extends MyBusinessListBasicActivity {
	/**
	 * Read by every load path to choose the task, header and adapter; the left button sets it true
	 * and the right button sets it false.
	 */
	public boolean isTrading = true;// 交易中 & 取消订单
	CancelAdapter cancelAdapter;
	TradingAdapter tradingAdapter;
	/**
	 * Static, so it outlives this instance; it is filled from the launching bundle, and each
	 * refreshed trading load replaces its order list.
	 */
	public static OrderJio orderJio = null;
	/**
	 * Recreated on every initContent; a message with what 0 clears and reloads the current mode
	 * from page one, and other values are ignored.
	 */
	public static Handler handler = null;
	/**
	 * One-based page counters: reset to 1 before a first-page load and incremented on pull-up.
	 */
	int jiaoYizhongIndex = 1;// 交易中 当前页数
	int cancleIndex = 1;// 取消 当前页数
	List mList;
	List tradingList;
	/**
	 * Set before every first-page load so the next result with rows replaces the list rather than
	 * appending; a result with no rows leaves it set.
	 */
	boolean isRefresh;

	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause under the same page name, so the Baidu stats service
		// can measure time on this page.
		StatService.onPageStart(this, "MyBusiness_buyer_Trading");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_buyer_Trading");
		super.onPause();
	}

	@Override
	protected void initTmp() {
		init();
	}

	@Override
	protected void initVariable() {
		// Every initialisation starts in trading mode, whatever mode was shown before.
		isTrading = true;
		super.initVariable();
		btnLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initContent() {
		leftBtn.setText("交易中的订单");
		rightBtn.setText("卖家放弃的订单");
		// Both adapters exist after this, so the handler and buttons can call setValue on either
		// one even though only one is attached.
		tradingAdapter = new TradingAdapter(getActivity());
		cancelAdapter = new CancelAdapter(getContext());
		if (isTrading) {// 交易中的订单
			title.setText("交易中的订单");
			initHeader("成交时间", "品名", "规格", "卖家", "交易确认");
			leftBtn.setBackgroundColor(0xffe43e40);
			rightBtn.setBackgroundColor(0xff978788);
			leftBtn.setEnabled(false);
			rightBtn.setEnabled(true);
			// The bundle is cleared after reading so that refresh(), which reruns this method,
			// keeps the static orderJio instead of reading the bundle again.
			if (!bundle.isEmpty()) {
				// 取得jio实体
				orderJio = (OrderJio) bundle.getSerializable("orderJio");
				bundle.clear();
			}
			// The list is seeded only from a preloaded result with a positive total; otherwise
			// tradingList keeps its earlier value, and a null list shows as zero rows.
			if (orderJio != null && orderJio.getTotal() > 0) {
				tradingList = orderJio.getOrderList();
			}
			try {
				tradingAdapter = new TradingAdapter(getActivity(), tradingList);
				lv.setAdapter(tradingAdapter);
			} catch (Exception e) {
			}
		} else {// 取消订单
			rightBtn.setText("卖家放弃的订单");
			initHeader("下单时间", "品名", "规格", "价格", "状态");
			leftBtn.setBackgroundColor(0xff978788);
			rightBtn.setBackgroundColor(0xffe43e40);
			leftBtn.setEnabled(true);
			rightBtn.setEnabled(false);
			cancelAdapter = new CancelAdapter(getContext(), mList);
			lv.setAdapter(cancelAdapter);
		}

		// Both branches drop the old rows from the list and the adapter before attaching it, so
		// stale orders are not shown while page one loads.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (isTrading) {// 交易中的订单
						if (tradingList != null)
							tradingList.clear();
						tradingAdapter.setValue(null);
						lv.setAdapter(tradingAdapter);
						isRefresh = true;
						jiaoYizhongIndex = 1;
						// The task is built on the activity returned by getParent() rather than on
						// this one.
						new GetTradingOrderTask(getParent()).execute();
					} else {// 取消订单
						if (mList != null)
							mList.clear();
						cancelAdapter.setValue(null);
						lv.setAdapter(cancelAdapter);
						cancleIndex = 1;
						isRefresh = true;
						new GetCancelOrderTask(getParent()).execute();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setText("交易中的订单");
				initHeader("成交时间", "品名", "规格", "卖家", "交易确认");
				leftBtn.setBackgroundColor(0xffe43e40);
				rightBtn.setBackgroundColor(0xff978788);
				// The selected tab is disabled, so tapping it again cannot restart the load.
				leftBtn.setEnabled(false);
				rightBtn.setEnabled(true);
				isTrading = true;
				if (tradingList != null)
					tradingList.clear();
				// Created here only if initContent has not already built it.
				if (tradingAdapter == null)
					tradingAdapter = new TradingAdapter(getActivity(), tradingList);
				tradingAdapter.setValue(null);
				lv.setAdapter(tradingAdapter);
				jiaoYizhongIndex = 1;
				isRefresh = true;
				new GetTradingOrderTask(getParent()).execute();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setText("卖家放弃的订单");
				initHeader("下单时间", "品名", "规格", "价格", "状态");
				leftBtn.setBackgroundColor(0xff978788);
				rightBtn.setBackgroundColor(0xffe43e40);
				leftBtn.setEnabled(true);
				rightBtn.setEnabled(false);
				if (mList != null)
					mList.clear();
				if (cancelAdapter == null)
					cancelAdapter = new CancelAdapter(getContext(), mList);
				cancelAdapter.setValue(null);
				lv.setAdapter(cancelAdapter);
				isTrading = false;
				isRefresh = true;
				cancleIndex = 1;
				new GetCancelOrderTask(getParent()).execute();
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isRefresh = true;
				if (isTrading) {
					jiaoYizhongIndex = 1;
					GetTradingOrderTask task = new GetTradingOrderTask(getParent());
					// Pull gestures turn the task's dialog off; the gesture is ended by
					// lv.onRefreshComplete() in onPostExecute.
					task.setDialogOpen(false);
					task.execute();
				} else {
					cancleIndex = 1;
					GetCancelOrderTask task = new GetCancelOrderTask(getParent());
					task.setDialogOpen(false);
					task.execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				if (isTrading) {
					// The page is advanced before the task starts, because doInBackground reads
					// it. A failed load steps it back.
					jiaoYizhongIndex++;
					GetTradingOrderTask task = new GetTradingOrderTask(getParent());
					task.setDialogOpen(false);
					task.execute();
				} else {
					// As in trading mode, the counter moves before execute because doInBackground
					// reads it, and a failed load steps it back.
					cancleIndex++;
					GetCancelOrderTask task = new GetCancelOrderTask(getParent());
					task.setDialogOpen(false);
					task.execute();
				}
			}
		});
	}

	@Override
	public void refresh() {
		// Reapplies the header, colours and adapters for the current isTrading and builds a new
		// handler; it starts no load by itself.
		this.initContent();
	}

	class GetTradingOrderTask extends AsyncLoader {
		public GetTradingOrderTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(Object o) {
			onPostExecute((OrderJio) o);
		}

		@Override
		protected OrderJio doInBackground(Object... params) {
			// Runs off the UI thread, sending jiaoYizhongIndex as read at this moment together
			// with the buyer role code and the literal 20.
			response = HttpRequestManager.create().getTradingOrderList(StatusUtils.getUserEntity().getLoginId(),
					MyBusinessBasicActivity.role_type.buyer.getCode(), jiaoYizhongIndex + "", "20");

			return ParserManager.getInstance().parseGetOrders(response);
		}

		protected void onPostExecute(OrderJio result) {
			super.onPostExecute(result);
			lv.onRefreshComplete();// 刷新为下拉刷新状态 【完成】 收起时间栏
			if (result != null && result.getErrorCode() == 0) {
				List list = result.getOrderList();
				if (list != null && list.size() > 0) {
				LogUtils.info(getClass(), "result.toString()= " + result.toString());
					
					// Example: a refresh returns 20 rows with total 45, so tradingList has 20 rows
					// and pull-up stays on; pages 2 and 3 add 20 and 5 rows, and at 45 the check
					// below disables pulling.
					if (isRefresh) {// 下拉刷新
						tradingList = list;
						// Keeps the static orderJio in step with the freshly loaded first page.
						orderJio.setOrderList(tradingList);
						isRefresh = false;
					} else {
						tradingList.addAll(list);
					}
					// Once the rows held reach the server's total, pulling is switched off;
					// otherwise only pull-from-end stays enabled, which is why pull-down is lost
					// until the mode changes.
					if (tradingList != null && tradingList.size() >= result.getTotal()) {
						lv.setMode(PullToRefreshBase.Mode.DISABLED);
					} else
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}else if(result == null || result.getErrorCode() != 0){
				// Stepping back lets the next pull-up retry the same page: a failed page 3 leaves
				// the counter at 2, and a failed page 1 stays at 1.
				if (jiaoYizhongIndex > 1)
					jiaoYizhongIndex--;
				dialogShow(null, "暂时没有订单了！", "知道了");
			}
			//填充数据
			try {
				
				// If tradingList is still null, this throws and the catch only logs it, so the
				// adapter keeps its previous list.
				LogUtils.info(getClass(), "tradingList.toString() = " + tradingList.toString());
				tradingAdapter.setValue(tradingList);
				tradingAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtils.info(getClass(), e.getMessage());
			}
		}
	}

	class GetCancelOrderTask extends AsyncLoader {
		public GetCancelOrderTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(Object o) {
			onPostExecute((OrderJio) o);
		}

		@Override
		protected OrderJio doInBackground(Object... params) {
			// This request sends the role name rather than the code, the ordinal of the abort
			// order type, and the literal 20 before the page.
			response = HttpRequestManager.create().getBeConfirmedOrderList(StatusUtils.getUserEntity().getLoginId(),
					MyBusinessBasicActivity.role_type.buyer.getName(),
					MyBusinessBasicActivity.order_type.abort.ordinal() + "",// 显示卖家已放弃的单(买家身份)
					"20", cancleIndex + "");
			return ParserManager.getInstance().parseGetOrders(response);
		}

		protected void onPostExecute(OrderJio result) {
			super.onPostExecute(result);
			lv.onRefreshComplete();
			// Any non-null result with rows is used here; the step-back and the dialog below run
			// only when the result is null.
			if (result != null) {
				List list = result.getOrderList();
				if (list != null && list.size() > 0) {
					// Gives addAll a target when no list exists yet; on a refresh the returned
					// list replaces it at once.
					if (mList == null)
						mList = new ArrayList();

					if (isRefresh) {// 下拉刷新
						// The server's list object itself is kept, so later pages are appended to
						// that object.
						mList = list;
						isRefresh = false;
					} else {// 上拉加载更多
						mList.addAll(list);
					}

					if (mList != null && mList.size() >= result.getTotal()) {
						lv.setMode(PullToRefreshBase.Mode.DISABLED);
					} else
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}else if(result == null || result.getErrorCode() != 0){
				if (cancleIndex > 1)
					cancleIndex--;
				dialogShow(null, "查询买家已放弃的订单失败！", "知道了");
			}
			try {
				//填充数据
				cancelAdapter.setValue(mList);
				cancelAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	/**
	 * 弹出Dialog
	 */
	@Override
	public void dialogShow(String title, String message, String leftBtnText) {
		// The dialog is inflated with and attached to the parent activity, matching the tasks'
		// context.
		View view = getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);
		TextView messageText = (TextView) view.findViewById(R.id.message);
		Button closeBtn = (Button) view.findViewById(R.id.closeBtn);
		messageText.setText(Html.fromHtml(message));
		// The content view is set after show(), because the AlertDialog installs its own layout
		// when first shown and would replace a view set earlier.
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		// Back cannot dismiss it, so closeBtn is the only way out, and it always runs refresh().
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refresh();
				dlg.cancel();
			}
		});
	}

	/**
	 * 交易中adapter
	 */
	public class TradingAdapter extends BaseAdapter {
		private Context context;
		int index;
		int defaultColor;
		int redColor;
		List mList;

		public TradingAdapter(Context c) {
			this.index = 0;
			this.context = c;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}

		public TradingAdapter(Context c, List list) {
			this(c);
			this.mList = list;
		}

		public void setValue(List list) {
			this.mList = list;

		}

		@Override
		public int getCount() {
			// A null list counts as empty, which is how setValue(null) blanks the list while a
			// reload runs.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_trading_order_item, null);
				holder.time = (TextView) convertView.findViewById(R.id.need_call_time);
				holder.name = (TextView) convertView.findViewById(R.id.need_call_name);
				holder.spec = (TextView) convertView.findViewById(R.id.need_call_size);
				holder.seller = (TextView) convertView.findViewById(R.id.need_call_price);
				holder.confirmBtn = (TextView) convertView.findViewById(R.id.confirm_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every element must be an OrderEntity, or these casts fail when the row is bound.
			holder.time.setText(StringUtils.getFormatMD(((OrderEntity) mList.get(position)).getTradeTime()));
			holder.name.setText(((OrderEntity) mList.get(position)).getNsortName());
			holder.spec.setText(((OrderEntity) mList.get(position)).getSpec());

			// 查询卖家
			holder.seller.setText("查看");
			// OR-ing the flag adds the underline and keeps the paint flags already set.
			holder.seller.setPaintFlags(holder.seller.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.seller.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPartnerInfo(((OrderEntity) mList.get(position)).getUserId() + "");
				}
			});

			// 交易确认---------------------------------------------------------------------------------------------------------------------------------
			String confirmStr = "确认";
			// The listener and background are cleared first because a recycled row may come from a
			// status 4, 5 or 7 row and would otherwise keep its active button.
			holder.confirmBtn.setOnClickListener(null);
			holder.confirmBtn.setBackgroundResource(0);
			// Only statuses 4, 5 and 7 get a yellow, clickable button; every other status shows
			// grey text with no listener.
			switch (((OrderEntity) mList.get(position)).getStatus()) {
			// 可确认的订单----------------
			case 4:
			case 5:
			case 7:

				holder.confirmBtn.setVisibility(View.VISIBLE);
				holder.confirmBtn.setText(confirmStr);
				holder.confirmBtn.setTextColor(0xffffffff);
				holder.confirmBtn.setBackgroundResource(R.drawable.btn_yellow_56x30);
				holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 获取详情
						getOrderHistoryDetail(MyBusinessBasicActivity.role_type.buyer,
								((OrderEntity) mList.get(position)).getId() + "",
								((OrderEntity) mList.get(position)).getOrderId());
					}
				});
				break;
			case 6:
				confirmStr = "等待确认";
				holder.confirmBtn.setText(confirmStr);
				holder.confirmBtn.setTextColor(0xff666666);
				break;
			case 8:
				confirmStr = "等待确认";
				holder.confirmBtn.setText(confirmStr);
				holder.confirmBtn.setTextColor(0xff666666);
				break;
			// 审核中-----------------------
			case 9:
				confirmStr = "正在审核";
				holder.confirmBtn.setText(confirmStr);
				holder.confirmBtn.setTextColor(0xff666666);
				break;
			default:
				holder.confirmBtn.setText(confirmStr);
				holder.confirmBtn.setTextColor(0xff666666);
				break;
			}

			// 查看详情
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						getOrderHistoryDetail(MyBusinessBasicActivity.role_type.buyer,
								((OrderEntity) mList.get(position)).getId() + "",
								((OrderEntity) mList.get(position)).getOrderId());
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}

		public void setPosition(int p) {
			index = p;
		}

		class ViewHolder {
			TextView time;// 时间
			TextView name;// 品名
			TextView spec;// 规格
			TextView seller;// 卖家
			TextView confirmBtn;// 按钮
		}
	}

	/**
	 * 卖家放弃订单adapter
	 */
	public class CancelAdapter extends BaseAdapter {
		private Context context;
		int index;
		int defaultColor;
		int redColor;
		private List mList;

		public CancelAdapter(Context c) {
			this.index = 0;
			this.context = c;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}

		public CancelAdapter(Context c, List list) {
			this(c);
			this.mList = list;
		}

		public void setValue(List list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_listitem_default, null);
				holder.row1 = (TextView) convertView.findViewById(R.id.row1);
				holder.row2 = (TextView) convertView.findViewById(R.id.row2);
				holder.row3 = (TextView) convertView.findViewById(R.id.row3);
				holder.row4 = (TextView) convertView.findViewById(R.id.row4);
				holder.row5 = (TextView) convertView.findViewById(R.id.row5);
				holder.btn1 = (ImageButton) convertView.findViewById(R.id.btn1);
				holder.btn2 = (ImageButton) convertView.findViewById(R.id.btn2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The buttons are hidden and row5 is shown on every bind, because a recycled row may
			// carry other visibility.
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
			holder.row5.setVisibility(View.VISIBLE);
			holder.row1.setText(StringUtils.getFormatMD(((OrderEntity) mList.get(position)).getBookTime()));
			holder.row2.setText(((OrderEntity) mList.get(position)).getNsortName());
			holder.row3.setText(((OrderEntity) mList.get(position)).getSpec());
			holder.row4.setText(((OrderEntity) mList.get(position)).getPrice());
			// Every row in this mode shows the same fixed status text, since the request asks only
			// for the abort order type.
			holder.row5.setText("已放弃");

			return convertView;
		}

		public void setPosition(int p) {
			index = p;
		}

		class ViewHolder {
			TextView row1;
			TextView row2;
			TextView row3;
			TextView row4;
			TextView row5;
			ImageButton btn1;
			ImageButton btn2;
		}
	}
}
