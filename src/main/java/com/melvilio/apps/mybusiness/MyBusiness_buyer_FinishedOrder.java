/*
 * Shows a buyer's completed orders in a pull-to-refresh list and loads further pages on demand.
 * The first page comes from an OrderJio passed in the bundle. OrderListTask fetches later pages
 * and appends them to the shared mList. FinishedAdapter draws each OrderEntity with a partner-info
 * link, an upload button while the voucher status is "未上传", and a row click that opens the detail
 * screen through MyBusinessGroupTab.group. Other code can post message 22 with a row index to the
 * static handler to mark that row as uploaded. The refresh listener and onPostExecute share the
 * paging state in pageIndex, isRefresh and mList.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshBase.Mode;
import com.melvilio.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

public class MyBusiness_buyer_FinishedOrder extends MyBusinessBasicActivity {
	private OrderJio finishedOrderJio = null;
	/**
	 * Static so code outside this activity can reach the current instance's handler; initContent
	 * assigns it together with ownHandler.
	 */
	public static Handler handler;
	/**
	 * Records the handler this instance installed, so onDestroy can tell whether the static
	 * handler is still its own.
	 */
	private Handler ownHandler;
	
	   @Override
	    public void onResume() {
	    	StatService.onPageStart(this, "MyBusiness_buyer_FinishedOrder");
	        super.onResume();
	    }
	    @Override
	    protected void onPause() {
	    	StatService.onPageEnd(this, "MyBusiness_buyer_FinishedOrder");
	        super.onPause();
	    }
	    @Override
	    protected void onDestroy() {
	        // The static is cleared only if it still points at this instance's handler, so a newer
	        // instance that replaced it keeps its handler.
	        if (handler == ownHandler) {
	            handler = null;
	        }
	        super.onDestroy();
	    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with the parent activity's inflater, because this activity runs
		// inside a parent obtained through getParent().
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.mybusiness_buyer_finishedorderlist, null));
		init();   
	}
	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		finishedPTRL = (PullToRefreshListView)findViewById(R.id.confirm_list);
	}
	@Override
	protected void initContent() {
		title.setText("已完成的订单");
		// When no OrderJio is passed, the adapter's list stays null, getCount returns 0, and the
		// list is empty until a page loads.
		finishedOrderJio = (OrderJio) bundle.getSerializable("orderJio");
		finishedAdapter = new FinishedAdapter(getActivity(), true);
		finishedPTRL.setAdapter(finishedAdapter);
		// Only pull-up paging is enabled, and the total check below turns it off when everything
		// is present. For example, with a total of 35 and a first page of 20, 20 is less than 35,
		// so paging stays on.
		finishedPTRL.setMode(Mode.PULL_FROM_END);
		if (finishedOrderJio != null) {
			mList = finishedOrderJio.getOrderList();
			finishedAdapter.setValue(mList);
			
			//设置分页加载
			if(mList != null && mList.size() >= finishedOrderJio.getTotal()) {
				finishedPTRL.setMode(Mode.DISABLED);
			}
		}
		
	    handler= ownHandler= new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// the voucher of the order at arg1 has been uploaded
				case 22:
					LogUtils.info(getClass(),"public void handleMessage(android.os.Message msg)");
					((OrderEntity)finishedAdapter.getValue().get(msg.arg1)).setPzStatus("已上传");
					// Setting the adapter again makes the list rebuild its rows so the changed
					// status shows. msg.arg1 must be a valid index into the adapter's list.
					finishedPTRL.setAdapter(finishedAdapter);
					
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
		finishedPTRL.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// isRefresh tells onPostExecute to replace the list instead of appending, and the
				// page number restarts at 1.
				isRefresh = true;
				pageIndex = 1;
				new OrderListTask(getParent(), false, false).execute();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is incremented before the task reads it in doInBackground;
				// onPostExecute rolls it back if nothing loads.
				pageIndex ++;
				new OrderListTask(getParent(), false, false).execute();
				
			}
		});
	}

	/**
	 * After setValue, the activity and the adapter hold this same list object, so addAll in
	 * onPostExecute changes what the adapter shows.
	 */
	private List mList;
	PullToRefreshListView finishedPTRL;
	FinishedAdapter finishedAdapter;
	boolean isRefresh;
	@Override
	protected Activity getActivity() {
		return getParent();
	}

	@Override
	protected Context getContext() {
		return this;
	}

	class FinishedAdapter extends BaseAdapter {

		private Context context;
		int defaultColor ;
		int redColor ;
		List  mList;
		/**
		 * The two colours are resolved once here; the list itself arrives later through setValue.
		 */
		public FinishedAdapter(Context context, boolean inflater) {
			this.context = context;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}
		
		public FinishedAdapter(Context context, boolean inflater, List appHistories) {
			this(context, inflater);
			mList = appHistories;
		}

		public void setValue(List appHistories) {
			mList = appHistories;
			notifyDataSetChanged();
		}
		
		/**
		 * The list must already be set, since addAll is called on it directly.
		 */
		public void addValue(List appHistories) {
			mList.addAll(appHistories);
			notifyDataSetChanged();
		}
		
		public List getValue() {
			return mList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view can render before any data arrives.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(final int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		int index = 0;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// A recycled row reuses its ViewHolder from the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_tobeconfirm_order_item, null);
				holder.time = (TextView) convertView.findViewById(R.id.need_call_time);
				holder.name = (TextView) convertView.findViewById(R.id.need_call_name);
				holder.spec = (TextView) convertView.findViewById(R.id.need_call_size);
				holder.price = (TextView) convertView.findViewById(R.id.need_call_price);
				holder.status = (TextView) convertView.findViewById(R.id.need_call_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// Rows alternate in colour: even positions are white and odd ones are light gray, so
			// position 3 gets 0xFFF8F8F8.
			if(position % 2 == 0) {
				convertView.setBackgroundColor(0xFFFFFFFF);
			}
			else {
				convertView.setBackgroundColor(0xFFF8F8F8);
			}
			holder.name.setText(((OrderEntity)mList.get(position)).getNsortName());
			holder.spec.setText(((OrderEntity)mList.get(position)).getSpec());
			holder.time.setText(StringUtils.getFormatMD(((OrderEntity)mList.get(position)).getTradeTime()));
			holder.price.setText("查看");
			holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);   
			// Listeners are set on every bind so that a recycled row acts on its current position
			// rather than the one it first showed.
			holder.price.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getPartnerInfo(String.valueOf(((OrderEntity)mList.get(position)).getUserId()));
				}
			});
		
			// Only the exact status "未上传" gets the upload button. Any other value, null included,
			// shows the gray "已上传" state, and its click listener is removed so a recycled row
			// cannot still start an upload.
			if ("未上传".equals(((OrderEntity)mList.get(position)).getPzStatus())){
				holder.status.setBackgroundResource(R.drawable.btn_yellow_56x30);
				holder.status.setTextColor(context.getResources().getColor(R.color.white));
				holder.status.setText("上传");
				holder.status.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The upload screen is started through the parent activity with request
						// code 999. The extras carry the row position, the order id and the origin
						// tag.
						Intent intent = new Intent(getParent(), CameraUpload.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        Bundle bundle = new Bundle();
				        bundle.putInt("pos", 1);
				        bundle.putInt("position", position);
				        bundle.putString("orderId", ((OrderEntity)mList.get(position)).getOrderId());
				        bundle.putString("from", "buyer_finished");
				        intent.putExtras(bundle);  
				        getParent().startActivityForResult(intent,999);
					}
				});
			} else {
				holder.status.setBackgroundResource(R.drawable.btn_gray_56x30);
				holder.status.setTextColor(context.getResources().getColor(R.color.gray));
				holder.status.setText("已上传");
				holder.status.setOnClickListener(null);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderEntity", (Serializable)mList.get(position));
					bundle.putInt("position", position);
					// The detail screen is opened through the group tab and receives the whole
					// entity and its position.
					MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_buyer_FinishedOrder_Detail.class,
							"MyBusiness_buyer_FinishedOrder_Detail");
				}
			});
			
			return convertView;
		}
		
		/**
		 * Only stores the value in index.
		 */
		public void setPosition(int index) {
			this.index = index;
		}

		class ViewHolder {
			TextView name,time,spec,price,status;
		}
	}
	
	/**
	 * Page number, counted from 1, sent with a fixed page size of "20".
	 */
	int pageIndex = 1;
	class OrderListTask  extends AsyncTask<String, Void, String>{
		ProgressDialog mdialog = null;
		boolean isShowDialog;
		
		/**
		 * Both callers in the refresh listener pass false for isShowDialog, so no progress dialog
		 * is shown during paging.
		 */
		public OrderListTask(Context context, boolean isShowDialog, boolean cache){
			this.isShowDialog = isShowDialog;
		}
		
		@Override
		protected void onPreExecute() {
			// Any failure while showing the dialog is swallowed so that it cannot stop the load.
			try {
				if (isShowDialog) {
					if (mdialog == null) {
						mdialog = new ProgressDialog(getParent());
						mdialog.setMessage("加载中...");
						mdialog.setIndeterminate(true);
						mdialog.setCanceledOnTouchOutside(false);
						// Cancelling the dialog cancels the task, and onCancelled then dismisses
						// the dialog.
						mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface arg0) {
								OrderListTask.this.cancel(true);
							}
						});
					}

					mdialog.show();
				}  
			} catch (Exception e) {
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Requests page pageIndex of 20 orders for the logged-in user, using the buyer role
			// name and the ordinal of order_type.sure.
			return HttpRequestManager.create().getBeConfirmedOrderList(StatusUtils.getUserEntity().getLoginId(), 
					role_type.buyer.getName(), String.valueOf(order_type.sure.ordinal()), "20", String.valueOf(pageIndex));
		}
	
		@Override
		protected void onPostExecute(String result) {
			boolean loaded = false;
			try {
				Log.d("test", "mList "+(mList == null ? 0 : mList.size()));
				// The dialog and the refresh indicator are stopped before parsing, so they end
				// even when the response is bad.
				dismissDialog();
				finishedPTRL.onRefreshComplete();
				OrderJio jio = ParserManager.getInstance().parseGetOrders(result);
				if(jio != null && jio.getErrorCode() == 0) {
					List orderList = jio.getOrderList();
					if(orderList != null && orderList.size() > 0) {
						// A refresh, or a list that does not exist yet, replaces the contents; any
						// other page is appended. For example, a second page of 20 added to 20
						// existing rows gives 40.
						if(isRefresh || mList == null) {
							mList = orderList;
							isRefresh = false;
						}
						else {
							mList.addAll(orderList);
						}
						finishedAdapter.setValue(mList);
						loaded = true;
						// Paging is turned off once the rows held reach the server's total, for
						// example 40 rows against a total of 40.
						if(mList.size() >= jio.getTotal()) {
							finishedPTRL.setMode(Mode.DISABLED);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed or empty page undoes the increment, so if page 3 fails, pageIndex goes back
			// to 2 and the next pull-up asks for page 3 again. Page 1 is never decremented.
			if (!loaded && pageIndex > 1) {
				pageIndex--;
			}
		}
		
		@Override
		protected void onCancelled() {
			try {
				dismissDialog();
			} catch (Exception e) {
			}
		}
		
		/**
		 * The field is set to null so that a later onPreExecute builds a new dialog.
		 */
		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}  

			mdialog = null;
		}
	}
}
