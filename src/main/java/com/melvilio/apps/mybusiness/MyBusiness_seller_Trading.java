/*
 * Shows a seller's orders in one pull-to-refresh list that switches between orders in trading and
 * abandoned orders. The isTrading flag chooses the header, adapter and loader for the tab buttons,
 * the pull gestures and the static handler's message 0. A tab click or message 0 clears the
 * current list, resets that view's page counter to 1 and starts a loader. A pull-down reloads page
 * 1 and a pull-up requests the next page. Each loader's onPostExecute replaces the list while
 * isRefresh is set, or otherwise appends the page, and turns off paging once the list reaches the
 * server's total.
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
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家交易订单
 */
public class MyBusiness_seller_Trading extends MyBusinessListBasicActivity
{
	/**
	 * Set to true before every reload and read by both loaders to choose between replacing and
	 * appending. It is cleared only after a reload succeeds.
	 */
	boolean isRefresh;
	TradingAdapter tradingAdapter;
	CancelAdapter cancelAdapter;
	/**
	 * Public and static, so it can be reached without an instance. It is recreated on each
	 * initContent call and set to null in onDestroy.
	 */
	public static Handler handler = null;
	/**
	 * Holds the latest trading response. initContent reads it from the bundle and binds it, a
	 * reload replaces it, and appended pages update its total and list so that refresh() can
	 * rebind the whole accumulated list.
	 */
	public static OrderJio orderJio = null;
	List tradingList;
	List mList;
	public boolean isTrading = true; // 表示当前列表中数据类型是否为交易中的订单还是已放弃订单
	/**
	 * 1-based page numbers for the two views. A pull-up increments the number before the request,
	 * and a failed page load decrements it again, so a failed page 3 leaves the counter at 2.
	 */
	int jiaoYizhongIndex = 1;
	int cancleIndex = 1;

	/**
	 * Starts the statistics page and is paired with onPageEnd in onPause under the same page name.
	 */
	@Override
	public void onResume()
	{
		StatService.onPageStart(this,"MyBusiness_seller_Trading");
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		StatService.onPageEnd(this,"MyBusiness_seller_Trading");
		super.onPause();
	}

	/**
	 * Pending messages are removed before the static handler is cleared, so a queued message 0
	 * cannot start a loader after destruction.
	 */
	@Override
	protected void onDestroy()
	{
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		super.onDestroy();
	}

	@Override
	protected void initTmp()
	{
		init();
	}

	/**
	 * Each start begins on the trading view, and the button bar is made visible so both tabs are
	 * shown.
	 */
	@Override
	protected void initVariable()
	{
		isTrading = true;
		super.initVariable();

		btnLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates both adapters anew on every call, including calls through refresh(), and recreates
	 * the handler. It makes no network request and binds only cached data.
	 */
	@Override
	protected void initContent()
	{
		leftBtn.setText("交易中的订单");
		rightBtn.setText("已放弃的订单");
		tradingAdapter = new TradingAdapter(getActivity());
		cancelAdapter = new CancelAdapter(getContext());

		if (isTrading)
		{
			title.setText("交易中的订单");
			initHeader("时间", "品名", "规格", "买家", "交易确认");
			leftBtn.setBackgroundColor(0xffe43e40);
			rightBtn.setBackgroundColor(0xff978788);
			leftBtn.setEnabled(false);
			rightBtn.setEnabled(true);

			// The bundle is read once and then cleared, so a later initContent falls back to the
			// static orderJio.
			if (!bundle.isEmpty())
			{
				orderJio = (OrderJio) bundle.getSerializable("orderJio");
				bundle.clear();
			}
			// With no response or a total of 0, the new trading adapter is not attached here.
			if (orderJio != null && orderJio.getTotal() > 0)
			{
				tradingList = orderJio.getOrderList();
				tradingAdapter.setValue(tradingList);
				lv.setAdapter(tradingAdapter);
				// Paging example: 20 rows loaded of a total of 45 gives PULL_FROM_END, and 45 of
				// 45 gives DISABLED.
				if (tradingList == null || tradingList.size() < orderJio.getTotal())
				{
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
				else
				{
					lv.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}
		else
		{
			rightBtn.setText("已放弃的订单");
			initHeader("下单时间", "品名", "规格", "价格", "状态");
			leftBtn.setBackgroundColor(0xff978788);
			rightBtn.setBackgroundColor(0xffe43e40);
			leftBtn.setEnabled(true);
			rightBtn.setEnabled(false);

			cancelAdapter.setValue(mList);
			lv.setAdapter(cancelAdapter);
		}

		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Message 0 reloads the current view in the same way a tab click does, but
					// leaves the title, header and buttons unchanged.
					case 0:
						if (isTrading)
						{
							if (tradingList != null)
							{
								tradingList.clear();
							}
							tradingAdapter.setValue(null);
							lv.setAdapter(tradingAdapter);
							isRefresh = true;
							jiaoYizhongIndex = 1;
							new GetTradingOrderTask(getParent()).execute();
						}
						else
						{
							if (mList != null)
							{
								mList.clear();
							}
							cancelAdapter.setValue(null);
							lv.setAdapter(cancelAdapter);
							cancleIndex = 1;
							isRefresh = true;
							new GetCancelOrderTask(getParent()).execute();
						}
						break;
				}
			}
		};
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		// Any pull still in progress is ended first, then the list is emptied and page 1 is
		// fetched. The abandoned-orders button works the same way for its own list and counter.
		leftBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (lv.isRefreshing())
				{
					lv.onRefreshComplete();
				}
				isTrading = true;
				title.setText("交易中的订单");
				initHeader("时间", "品名", "规格", "买家", "交易确认");
				leftBtn.setBackgroundColor(0xffe43e40);
				rightBtn.setBackgroundColor(0xff978788);
				leftBtn.setEnabled(false);
				rightBtn.setEnabled(true);

				if (tradingList != null)
				{
					tradingList.clear();
				}
				tradingAdapter.setValue(null);
				lv.setAdapter(tradingAdapter);
				isRefresh = true;
				jiaoYizhongIndex = 1;
				new GetTradingOrderTask(getParent()).execute();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (lv.isRefreshing())
				{
					lv.onRefreshComplete();
				}
				isTrading = false;
				title.setText("已放弃的订单");
				initHeader("下单时间", "品名", "规格", "价格", "状态");
				leftBtn.setBackgroundColor(0xff978788);
				rightBtn.setBackgroundColor(0xffe43e40);
				leftBtn.setEnabled(true);
				rightBtn.setEnabled(false);

				if (mList != null)
				{
					mList.clear();
				}
				cancelAdapter.setValue(null);
				lv.setAdapter(cancelAdapter);
				cancleIndex = 1;
				isRefresh = true;
				new GetCancelOrderTask(getParent()).execute();
			}
		});
		
		// Loaders started by a pull gesture call setDialogOpen(false), unlike those started by the
		// tabs and the handler.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				isRefresh = true;
				if (isTrading) {
					jiaoYizhongIndex = 1;
					GetTradingOrderTask getTradingOrderTask = new GetTradingOrderTask(getParent());
					getTradingOrderTask.setDialogOpen(false);
					getTradingOrderTask.execute();
				} else {
					cancleIndex = 1;
					GetCancelOrderTask getCancelOrderTask = new GetCancelOrderTask(getParent());
					getCancelOrderTask.setDialogOpen(false);
					getCancelOrderTask.execute();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				if (isTrading) {
					// isRefresh is not set here, so a successful result is appended to the current
					// list.
					jiaoYizhongIndex++;
					GetTradingOrderTask getTradingOrderTask = new GetTradingOrderTask(getParent());
					getTradingOrderTask.setDialogOpen(false);
					getTradingOrderTask.execute();
				} else {
					cancleIndex++;
					GetCancelOrderTask getCancelOrderTask = new GetCancelOrderTask(getParent());
					getCancelOrderTask.setDialogOpen(false);
					getCancelOrderTask.execute();
				}
			}
		});
	}

	/**
	 * Rebuilds the screen from cached data; it is called when the error dialog is closed.
	 */
	@Override
	public void refresh()
	{
		initContent();
	}
	
	/**
	 * 查看卖家已放弃的订单
	 */
	class GetCancelOrderTask extends AsyncLoader
	{
		public GetCancelOrderTask(Context context) {
			super(context);
		}

		@Override
		protected OrderJio doInBackground(Object... params)
		{
			// The order type is the ordinal of abort passed as a string, and the role is passed by
			// name. The page size "20" comes before the page number, which is the reverse of the
			// trading request.
			response = HttpRequestManager.create().getBeConfirmedOrderList(StatusUtils.getUserEntity().getLoginId(), MyBusinessBasicActivity.role_type.seller.getName(),
					String.valueOf(MyBusinessBasicActivity.order_type.abort.ordinal()), "20", cancleIndex + "");
			return ParserManager.getInstance().parseGetOrders(response);
		}

		/**
		 * Passes the untyped callback on to the typed overload below.
		 */
		@Override
		protected void onPostExecute(Object result)
		{
			onPostExecute((OrderJio) result);
		}

		protected void onPostExecute(OrderJio result)
		{
			super.onPostExecute(result);
			// The pull indicator is ended on both success and failure.
			lv.onRefreshComplete();
			if (result != null && result.getErrorCode() == 0)
			{
				// Append example: 20 rows plus a page 2 of 20 gives 40, which is below a total of
				// 45, so PULL_FROM_END stays set. A page 3 of 5 brings the list to 45 and sets
				// DISABLED.
				if (isRefresh) {
					mList = result.getOrderList();
					cancelAdapter.setValue(mList);
					cancelAdapter.notifyDataSetChanged();
					isRefresh = false;
				} else {
					if (mList == null) {
						mList = new ArrayList<OrderEntity>();
					}
					mList.addAll(result.getOrderList());
					
					cancelAdapter.setValue(mList);
					cancelAdapter.notifyDataSetChanged();
				}
				if (mList == null || mList.size() < result.getTotal()) {
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					lv.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
			else if (result == null || result.getErrorCode() != 0)
			{
				// Only a failed page load rolls the counter back, so the next pull-up asks for the
				// same page again. A failed reload keeps the counter at 1.
				if (!isRefresh && cancleIndex > 1) {
					cancleIndex--;
				}
				dialogShow(null, "查询卖家已放弃的订单失败！", "知道了");
			}
		}
	}

	/**
	 * 查询卖家交易中的订单
	 */
	class GetTradingOrderTask extends AsyncLoader
	{
		public GetTradingOrderTask(Context context) {
			super(context);
		}

		/**
		 * Unlike the abandoned request, this one passes the role by code and sends the page number
		 * before the page size.
		 */
		@Override
		protected OrderJio doInBackground(Object... params)
		{
			response = HttpRequestManager.create().getTradingOrderList(StatusUtils.getUserEntity().getLoginId(), MyBusinessBasicActivity.role_type.seller.getCode(),
					jiaoYizhongIndex + "", "20");
			return ParserManager.getInstance().parseGetOrders(response);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			onPostExecute((OrderJio) result);
		}

		protected void onPostExecute(OrderJio result)
		{
			super.onPostExecute(result);
			lv.onRefreshComplete();
			if (result != null && result.getErrorCode() == 0)
			{
				if (isRefresh) {
					// A reload replaces the cached response, so its total becomes the server's
					// current total.
					orderJio = result;
					tradingList = result.getOrderList();
					tradingAdapter.setValue(tradingList);
					tradingAdapter.notifyDataSetChanged();
					isRefresh = false;
				} else {
					if (tradingList == null) {
						tradingList = new ArrayList<OrderEntity>();
					}
					tradingList.addAll(result.getOrderList());
					// Relies on orderJio already having been set by the bundle or by an earlier
					// reload.
					orderJio.setTotal(result.getTotal());
					orderJio.setOrderList(tradingList);
					tradingAdapter.setValue(tradingList);
					tradingAdapter.notifyDataSetChanged();
				}
				// Switches paging off once every row is loaded, and on again while rows remain, as after
				// a reload.
				if (tradingList != null && tradingList.size() >= orderJio.getTotal()) {
					lv.setMode(PullToRefreshBase.Mode.DISABLED);
				} else
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			else if (result == null || result.getErrorCode() != 0)
			{
				// Rolls the counter back in the same way as the abandoned loader, so a failed
				// pull-up can be retried.
				if (!isRefresh && jiaoYizhongIndex > 1) {
					jiaoYizhongIndex--;
				}
				dialogShow(null, "暂时没有订单！", "知道了");
			}
		}
	}

	/**
	 * Binds OrderEntity rows for trading orders. setValue only swaps the list reference, so
	 * callers follow it with notifyDataSetChanged or setAdapter.
	 */
	public class TradingAdapter extends BaseAdapter
	{
		private Context context;
		List mList;
		int index = 0;
		int redColor, defaultColor;

		public TradingAdapter(Context c)
		{
			context = c;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}

		public TradingAdapter(Context c, List list)
		{
			this(c);
			mList = list;
		}

		public void setValue(List list)
		{
			mList = list;
		}

		public void setPosition(int position)
		{
			this.index = position;
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty, which is how setValue(null) blanks the view.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses inflated rows through ViewHolder. Every text, style and listener is set again on
		 * each bind because a recycled row may have shown another order.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_trading_order_item, null);
				holder.time = (TextView) convertView.findViewById(R.id.need_call_time);
				holder.name = (TextView) convertView.findViewById(R.id.need_call_name);
				holder.spec = (TextView) convertView.findViewById(R.id.need_call_size);
				holder.seller = (TextView) convertView.findViewById(R.id.need_call_price);
				holder.confirmBtn = (TextView) convertView.findViewById(R.id.confirm_btn);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// ListView列表项的背景色
			if (position % 2 == 1)
			{
				convertView.setBackgroundColor(0xfff8f8f8);
			}
			else
			{
				convertView.setBackgroundColor(0xffffffff);
			}
			holder.time.setText(StringUtils.getFormatMD(((OrderEntity) mList.get(position)).getTradeTime()));
			holder.name.setText(((OrderEntity) mList.get(position)).getNsortName());
			holder.spec.setText(((OrderEntity) mList.get(position)).getSpec());
			// The fourth column shows an underlined link that opens the partner's details by user
			// id, instead of showing the buyer's name.
			holder.seller.setText("查看");
			holder.seller.setPaintFlags(holder.seller.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.seller.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getPartnerInfo(String.valueOf(((OrderEntity) mList.get(position)).getUserId()));
				}
			});
			
			// Statuses 4, 6 and 8 get a styled button that opens the order detail. Statuses 5 and
			// 7 show one waiting text and 9 shows another. Any other status shows "确认" as plain
			// text with no action.
			int status = ((OrderEntity) mList.get(position)).getStatus();
			if (status == 4 || status == 6 || status == 8)
			{
				holder.confirmBtn.setText("确认");
				holder.confirmBtn.setTextColor(0xffffffff);
				holder.confirmBtn.setBackgroundResource(R.drawable.btn_yellow_56x30);
				holder.confirmBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						getOrderHistoryDetail(MyBusinessBasicActivity.role_type.seller, String.valueOf(((OrderEntity) mList.get(position)).getId()), ((OrderEntity) mList
								.get(position)).getOrderId());
					}
				});
			}
			else
			{
				String str = "确认";
				switch (status)
				{
					case 5:
						str = "等待确认";
						break;
					case 7:
						str = "等待确认";
						break;
					case 9:
						str = "正在审核";
						break;
				}
				holder.confirmBtn.setText(str);
				holder.confirmBtn.setTextColor(0xff666666);
				// Clearing the drawable and the listener matters because the recycled row may
				// previously have held a confirmable order.
				holder.confirmBtn.setBackgroundResource(0);
				holder.confirmBtn.setOnClickListener(null);
			}
			// Tapping anywhere on the row opens the same order detail, and any exception thrown by
			// the call is caught and ignored.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						getOrderHistoryDetail(MyBusinessBasicActivity.role_type.seller, String.valueOf(((OrderEntity) mList.get(position)).getId()),
								((OrderEntity) mList.get(position)).getOrderId());
					}
					catch (Exception e)
					{
					}
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			TextView time, name, spec, seller, confirmBtn;
		}
	}

	/**
	 * Binds abandoned orders as read-only rows. Both buttons are hidden and the fifth column
	 * always shows the fixed abandoned label.
	 */
	public class CancelAdapter extends BaseAdapter
	{
		private Context context;
		private List mList;
		int index = 0;
		int redColor, defaultColor;

		public CancelAdapter(Context c)
		{
			context = c;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}

		public CancelAdapter(Context c, List list)
		{
			this(c);
			mList = list;
		}

		public void setValue(List list)
		{
			mList = list;
		}

		public void setPosition(int position)
		{
			this.index = position;
		}

		@Override
		public int getCount()
		{
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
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
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// ListView列表项的背景色
			if (position % 2 == 1)
			{
				convertView.setBackgroundColor(0xfff8f8f8);
			}
			else
			{
				convertView.setBackgroundColor(0xffffffff);
			}
			holder.btn1.setVisibility(View.GONE);
			holder.btn2.setVisibility(View.GONE);
			holder.row5.setVisibility(View.VISIBLE);

			// These rows show the booking time and the price, while trading rows show the trade
			// time and a partner link.
			holder.row1.setText(StringUtils.getFormatMD(((OrderEntity) mList.get(position)).getBookTime()));
			holder.row2.setText(((OrderEntity) mList.get(position)).getNsortName());
			holder.row3.setText(((OrderEntity) mList.get(position)).getSpec());
			holder.row4.setText(((OrderEntity) mList.get(position)).getPrice());
			holder.row5.setText("已放弃");
			return convertView;
		}

		class ViewHolder
		{
			TextView row1, row2, row3, row4, row5;
			ImageButton btn1, btn2;
		}
	}

	@Override
	protected Context getContext()
	{
		return this;
	}

	@Override
	protected Activity getActivity()
	{
		return this;
	}

	/**
	 * Builds the dialog on the parent activity using a custom layout. Only the content text is
	 * used, and it is rendered as HTML. The dialog cannot be cancelled, so the close button is the
	 * only way out. That button calls refresh() before closing, which rebinds the cached lists.
	 */
	@Override
	public void dialogShow(String title, String content, String closeBtnName)
	{
		LayoutInflater inflater = getParent().getLayoutInflater();
		View dialogLayout = inflater.inflate(R.xml.dialog_customize_default, null);
		TextView message = (TextView) dialogLayout.findViewById(R.id.message);
		Button closeBtn = (Button) dialogLayout.findViewById(R.id.closeBtn);
		
		message.setText(Html.fromHtml(content));
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		dlg.setCancelable(false);
		// The content view is set on the window after show().
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(dialogLayout);

		closeBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				refresh();
				dlg.cancel();
			}
		});
	}
}
