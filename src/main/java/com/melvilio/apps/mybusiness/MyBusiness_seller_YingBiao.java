/*
 * Shows a paged, pull-to-refresh list of orders requested for the current login id, loaded twenty
 * at a time by GetOrderTask and kept in allList. A pull down resets pageIndex to 1 and sets
 * isRefresh so the next result replaces the list, while a pull up advances pageIndex and the
 * result is appended. After each successful load the list's pull mode is switched off once allList
 * holds at least the reported total. Tapping a row opens the detail screen with that row's order,
 * and a row's "查看" link fetches contact info on a background thread, posting the parse back
 * through a Handler.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ContactJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我参加的应标
 */
public class MyBusiness_seller_YingBiao extends MyBusinessBasicActivity {
	PullToRefreshListView listView;
	TradingAdapter adapter;
	/**
	 * When true, the next successful load replaces allList instead of appending to it; the load
	 * clears it again.
	 */
	boolean isRefresh;
	/**
	 * Every order loaded so far; the adapter is handed this same list, and item clicks index it by
	 * row position.
	 */
	List allList;
	String loginId;
	String pageSize = "20";
	/**
	 * One-based page number that doInBackground reads when the task runs, so it must be set before
	 * execute().
	 */
	int pageIndex = 1;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "MyBusiness_seller_YingBiao");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_seller_YingBiao");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_yingbiao);
		init();
	}

	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		listView = (PullToRefreshListView) findViewById(R.id.progress_list);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Going back to page 1 with isRefresh set makes onPostExecute replace the list
				// rather than append to it.
				isRefresh = true;
				pageIndex = 1;
				GetOrderTask task = new GetOrderTask(getActivity());
				task.setDialogOpen(false);
				task.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Advanced before the task runs; if the load fails, onPostExecute steps it back so
				// the next pull asks for the same page again, e.g. from 3 back to 2.
				pageIndex += 1;
				GetOrderTask task = new GetOrderTask(getActivity());
				task.setDialogOpen(false);
				task.execute();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView adapterView, View view, int position, long l) {
				bundle = new Bundle();
				// The row position is used directly as the index into allList.
				bundle.putSerializable("order", (Serializable) allList.get(position));
				MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_seller_YingBiao_Detail.class,
						"MyBusiness_seller_YingBiao_Detail");
			}
		});
	}

	@Override
	protected void initContent() {
		title.setText("我参加的应标");
		// Read once here and reused by every page request.
		loginId = StatusUtils.getUserEntity().getLoginId();
		adapter = new TradingAdapter(getActivity());
		listView.setAdapter(adapter);
		allList = new ArrayList();
		pageIndex = 1;
		isRefresh = true;

		new GetOrderTask(getActivity()).execute();
	}

	@Override
	public void getPartnerInfo(final String userId) {

		final ProgressDialog progressDialogP = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
		progressDialogP.setIndeterminate(true);
		progressDialogP.setCanceledOnTouchOutside(false);
		progressDialogP.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		final ProgressDialog progressDialog = ProgressDialog.show(getParent(), null, "加载中...");

		mHandler = new Handler();
		parserRunnable = new Runnable() {
			public void run() {
				progressDialogP.dismiss();
				progressDialog.dismiss();
				LogUtils.debug(getClass(), "response = " + response);
				ContactJio contactJio = ParserManager.getInstance().parseGetContactInfo(response);
				LogUtils.debug(getClass(), "contactJio = " + contactJio);
				// A null parse or error code -1 counts as failure; any other code shows the
				// contact dialog.
				if (contactJio == null || contactJio.getErrorCode() == -1) {
					showToast("获取联系人信息失败！", Toast.LENGTH_LONG);
					return;
				} else {
					dialogShow(contactJio);
				}
			}
		};

		new Thread() {

			@Override
			public void run() {
				response = HttpRequestManager.create().getYingbiaoCompany(userId);
				mHandler.post(parserRunnable);
			}
		}.start();
	}

	/**
	 * Renders OrderEntity rows from mList, which setValue swaps in; getCount returns 0 while mList
	 * is null.
	 */
	public class TradingAdapter extends BaseAdapter {

		private Context context;
		private List mList;
		int defaultColor;
		int redColor;

		public TradingAdapter(Context context) {
			this.context = context;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}

		public TradingAdapter(Context context, List mList) {
			this(context);
			this.mList = mList;
		}

		public void setValue(List mList) {
			this.mList = mList;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				// Inflation and view lookups happen only for a new row; reused rows get their
				// holder back from the tag.
				convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_tobeconfirm_order_item, null);
				vh.time = (TextView) convertView.findViewById(R.id.need_call_time);
				vh.name = (TextView) convertView.findViewById(R.id.need_call_name);
				vh.spec = (TextView) convertView.findViewById(R.id.need_call_size);
				vh.seller = (TextView) convertView.findViewById(R.id.need_call_price);
				vh.confirmBtn = (TextView) convertView.findViewById(R.id.need_call_status);
				// The label and underline are the same for every row, so they are set only once,
				// at inflation.
				vh.confirmBtn.setText("查看");
				vh.confirmBtn.setPaintFlags(vh.confirmBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because a recycled view keeps its old color: rows 0 and 2 are
			// white, row 1 is light gray.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(0xFFF8F8F8);
			} else {
				convertView.setBackgroundColor(0xFFFFFFFF);
			}
			final OrderEntity order = (OrderEntity) mList.get(position);
			vh.time.setText(StringUtils.getFormatMD(order.getBookTime()));
			vh.name.setText(order.getNsortName());
			vh.spec.setText(order.getSpec());
			vh.seller.setText(order.getPrice() + "元");
			// The listener is replaced on every bind so a recycled row's link uses the current
			// row's order id; any exception from the call is swallowed.
			vh.confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						getPartnerInfo(order.getId() + "");
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}

		public void setPosition(int position) {
			this.index = position;
		}

		int index = 0;

		class ViewHolder {
			TextView time;
			TextView name;
			TextView spec;
			TextView seller;
			TextView confirmBtn;
		}

	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return getParent();
	}

	/**
	 * Loads page pageIndex for loginId off the main thread and merges it into allList afterwards.
	 */
	class GetOrderTask extends AsyncLoader {

		public GetOrderTask(Context context) {
			super(context);
		}

		@Override
		protected OrderJio doInBackground(Object... arg0) {

			String json = HttpRequestManager.create().getMyYingBiaoList(loginId, pageIndex + "", pageSize);
			OrderJio orderJio = ParserManager.getInstance().parseYingBiao(json);
			return orderJio;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The generic override only forwards to the typed overload.
			onPostExecute((OrderJio) result);
		}

		protected void onPostExecute(OrderJio result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped whatever the result.
			listView.onRefreshComplete();
			if (result != null && result.getErrorCode() == 0) {
				if (isRefresh) {
					// On a refresh allList becomes the parsed list itself, which may be null; the
					// append branch creates a new list in that case.
					allList = result.getOrderList();
					adapter.setValue(allList);
					isRefresh = false;
				} else {
					if (null == allList) {
						allList = new ArrayList();
					}
					if (null != result.getOrderList()) {
						allList.addAll(result.getOrderList());
					}
					adapter.setValue(allList);
				}
				adapter.notifyDataSetChanged();
				// With a total of 45, two pages give 40 items, so the list keeps pulling from the
				// end; a third page of 5 brings it to 45 and disables pulling.
				if (null != allList && allList.size() >= result.getTotal()) {
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			} else if (pageIndex > 1) {
				// Only a failed load after page 1 rolls the page back; a failed first page leaves
				// it at 1.
				pageIndex -= 1;
			}
		}
	}

}
