/*
 * Shows a seller's orders that still await confirmation as a paged pull-to-refresh list. The first
 * page may arrive in the launch bundle as an OrderJio. Later pages come from GetOrderTask, which
 * fetches the page held in pageIndex and merges it into orderEntities. The pull listeners and the
 * static handler's REFRESH message set pageIndex and isRefresh before they start that task.
 * SaleWaitOrderAdapter renders the shared list, and tapping a row opens its order detail.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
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

public class MyBusiness_seller_ToBeConfirm extends MyBusinessBasicActivity{
	PullToRefreshListView needList;
	SaleWaitOrderAdapter adapter;
	int pageIndex=1;
	boolean isRefresh;
	OrderJio orderJio;
	/**
	 * Static, so it can be reached without a reference to this activity. It is created in
	 * initVariable and cleared with its pending messages in onDestroy, so it is null outside that
	 * window.
	 */
	public static Handler handler = null;
	
	/**
	 * Accumulates every page loaded so far, and the adapter is pointed at this same list. It stays
	 * null until a bundle list or a successful response sets it.
	 */
	List orderEntities;
	

	
	
	public void onResume() {
		StatService.onPageStart(this, "MyBusiness_seller_ToBeConfirm");
		super.onResume();
	}


	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_seller_ToBeConfirm");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}



	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated through the parent activity's context because this activity is hosted inside a
		// parent.
		View view = LayoutInflater.from(getParent()).inflate(R.layout.mybusiness_saler_waitdorderlist, null);
		setContentView(view);
		init();
		
	}
	
	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.title_mid_tv);
		back=(ImageButton)findViewById(R.id.title_back_ib);
		needList=(PullToRefreshListView)findViewById(R.id.need_list);
		// The REFRESH case touches adapter, which initContent creates, so a REFRESH must not be
		// handled before initContent has run.
		handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// refresh request: reload the first page
				case REFRESH:
					LogUtils.warn(getClass(), "case REFRESH: do");
					pageIndex=1;
					isRefresh=true;
					// Clearing the adapter and reattaching it empties the visible list at once,
					// before the new first page returns. Unlike the pull listeners, this path
					// never calls setDialogOpen(false) on its task.
					adapter.setValue(null);
					needList.setAdapter(adapter);
					new GetOrderTask(getParent()).execute();
					break;
				}
			}
		};
		
	}

	@Override
	protected void initContent() {
		// When the bundle has no orderJio, the list starts empty and orderEntities stays null
		// until the first successful load.
		orderJio =(OrderJio)bundle.getSerializable("orderJio");
		title.setText("未确认的订单");
		adapter = new SaleWaitOrderAdapter();
		needList.setAdapter(adapter);
		if (orderJio!=null) {
			orderEntities = orderJio.getOrderList();
			adapter.setValue(orderEntities);
		}
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		needList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isRefresh=true;
				pageIndex=1;
				GetOrderTask task = new GetOrderTask(getParent());
				task.setDialogOpen(false);
				task.execute();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number is raised before the request. onPostExecute lowers it again if
				// the request fails.
				pageIndex++;
				GetOrderTask task = new GetOrderTask(getParent());
				task.setDialogOpen(false);
				task.execute();
				
			}				
		});
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	class GetOrderTask extends AsyncLoader  {
		public GetOrderTask(Context context) {
			super(context);
		}

		@Override
		protected OrderJio doInBackground(Object... params) {
			// Asks for 20 orders per page at the current pageIndex, for the seller role and the
			// to-be-confirmed order type, which is passed as its ordinal.
			String result = HttpRequestManager.create().getBeConfirmedOrderList(
					StatusUtils.getUserEntity().getLoginId(), role_type.seller.getName(), order_type.tobeconfirm.ordinal()+"", "20", pageIndex+"");
			OrderJio jio = ParserManager.getInstance().parseGetOrders(result);
			return jio;
		}

		@Override
		protected void onPostExecute(Object o) {
			// The untyped override forwards to the typed overload below, so the result handling
			// lives in one place.
			onPostExecute((OrderJio) o);
		}
		
		protected void onPostExecute(OrderJio jio) {
			super.onPostExecute(jio);
			needList.onRefreshComplete();
			// Rolls back a failed pull-up. For example, a failed load of page 3 leaves pageIndex
			// at 2, so the next pull-up asks for page 3 again. Page 1 is never lowered, and
			// isRefresh stays set after a failed refresh.
			if ((jio==null||jio.getErrorCode()!=0)&&pageIndex>1) {
				pageIndex--;
			}
			if (jio!=null&&jio.getErrorCode()==0) {
				if (orderEntities==null) {
					orderEntities = new ArrayList<OrderEntity>();
				}
				// On a pull-up, a null or empty page leaves the list and adapter untouched, so pageIndex keeps
				// whatever value it had before the request.
				if (jio.getOrderList()!=null&&jio.getOrderList().size()>0) {
					// A refresh replaces the accumulated list instead of appending to it. The flag
					// is cleared once the refreshed page arrives.
					if (isRefresh) {
						orderEntities=jio.getOrderList();
						adapter.setValue(orderEntities);
						isRefresh=false;
						needList.setAdapter(adapter);
					}else{
						orderEntities.addAll(jio.getOrderList());
						adapter.setValue(orderEntities);
					}
					adapter.notifyDataSetChanged();
					// The total comes from the server. For example, with a total of 45, pages of
					// 20, 20 and 5 bring the list to 45, and pulling is then disabled in the
					// list's mode.
					if (orderEntities!=null&&orderEntities.size()>=jio.getTotal()) {
						needList.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} else if (isRefresh) {
					orderEntities = new ArrayList<OrderEntity>();
					adapter.setValue(orderEntities);
					adapter.notifyDataSetChanged();
					isRefresh=false;
				}
				
			}
			
		}
	}
	public class SaleWaitOrderAdapter extends BaseAdapter {
		List mList;
		int index=0;
		/**
		 * Colors are read when the adapter is built, which needs the activity's resources to be
		 * available at that point.
		 */
		int defaultColor=getActivity().getResources().getColor(R.color.buss_5c5c);
		int redColor=getActivity().getResources().getColor(R.color.send_red);

		public void setValue(List list) {
			mList = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which is how REFRESH blanks the view.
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
		public View getView(final int i, View contentView, ViewGroup parent) {
			ViewHolder holder;
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(getActivity()).inflate(R.xml.mybusiness_trading_order_item, null);
				holder.time = (TextView) contentView.findViewById(R.id.need_call_time);
				holder.name = (TextView) contentView.findViewById(R.id.need_call_name);
				holder.spec = (TextView)contentView.findViewById(R.id.need_call_size);
				holder.seller = (TextView)contentView.findViewById(R.id.need_call_price);
				holder.confirmBtn = (TextView)contentView.findViewById(R.id.confirm_btn);
				// The label, background and text color are set only when a row view is first
				// inflated. Recycled views keep these settings.
				holder.confirmBtn.setText("操作");
				holder.confirmBtn.setBackgroundResource(R.drawable.btn_yellow_56x30);
				holder.confirmBtn.setTextColor(Color.WHITE);
				
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Odd positions get a light grey background and even positions get white. This is set
			// on every bind because recycled views may have been used at the other parity.
			if (i%2 ==1) {
				contentView.setBackgroundColor(0xfff8f8f8);				
			} else {
				contentView.setBackgroundColor(Color.WHITE);
			}
			final OrderEntity entity = (OrderEntity)mList.get(i);
			holder.time.setText(StringUtils.getFormatMD(entity.getBookTime()));
			holder.name.setText(entity.getNsortName());
			holder.spec.setText(entity.getSpec());
			holder.seller.setText(entity.getPrice());
			holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle mbundle = new Bundle();
					// The order is read from mList when the tap happens, not when the row is
					// bound. A refresh between those two moments can therefore change which entity
					// is passed.
					mbundle.putSerializable("orderEntity", (Serializable)mList.get(i));
					MyBusinessGroupTab.group.gotoActivity(mbundle, MyBusiness_seller_OrderDetail.class, "MyBusiness_seller_OrderDetail");
				}
			});
			// A tap on the whole row opens the same detail screen as the button.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("orderEntity", (Serializable)mList.get(i));
					MyBusinessGroupTab.group.gotoActivity(mbundle, MyBusiness_seller_OrderDetail.class, "MyBusiness_seller_OrderDetail");
				}
			});
			return contentView;
		}

		class ViewHolder {
			TextView time;
			TextView name;
			TextView spec;
			TextView seller;
			TextView confirmBtn;

		}

		public void setPosition(int index) {
			this.index = index;
		}

	}
}
