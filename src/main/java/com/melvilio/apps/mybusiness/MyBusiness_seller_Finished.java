/*
 * Shows the signed-in seller's finished orders (status "2") as a paged pull-to-refresh list inside
 * a parent activity. GetOrderTask fetches one page of 20 per call. A pull-down reloads page 1 and
 * replaces allList, while a pull-up moves pageIndex on and appends; both share isRefresh and
 * pageIndex. Each row either opens the detail screen or starts a receipt upload for an order not
 * yet uploaded. The static handler lets other screens mark a row uploaded by sending what 555 with
 * the row index in arg1.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.melvilio.apps.home.photograph.CameraUpload;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成的卖家订单列表
 **/
public class MyBusiness_seller_Finished extends MyBusinessBasicActivity{
	
	/**
	 * Fed allList by the page loader and edited by row index in the static handler.
	 */
	TradingAdapter adapter;
	//待确认订单列表
	PullToRefreshListView listView;
	
	//用户Id
	String loginId;
	
	OrderEntity orderEntity;
	
	/**
	 * Orders from every page loaded so far; after a success the adapter holds this same list
	 * object, so appending here and calling setValue again is how more rows appear.
	 */
	List allList;
	
	/**
	 * True while the next successful result should replace the list instead of appending to it;
	 * set before each page-1 load and cleared only when that load succeeds.
	 */
	boolean isRefresh;
	
	String pageSize = "20";
	
	/**
	 * 1-based page number sent with each request; pull-up raises it and a failed pull-up lowers it
	 * again.
	 */
	int pageIndex = 1;
	
	String role = role_type.seller.getName();
	
	String status = "2";
	
	/**
	 * Static so other screens can reach it; each initVariable replaces it, so it points at the
	 * latest instance of this screen.
	 */
	public static Handler handler = null;
	
	@Override
	public void onResume() {
		StatService.onPageStart(this, "MyBusiness_seller_Finished");
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_seller_Finished");
		super.onPause();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated through getParent() rather than this activity, as this screen runs inside a
		// parent activity.
		View v = LayoutInflater.from(getParent()).inflate(R.layout.mybusiness_sale_finish, null);
		setContentView(v);
		init();
	}
	/**
	 * 初始化变量
	 */
	@Override
	protected void initVariable() {
		title = (TextView)findViewById(R.id.title_mid_tv);
		back = (ImageButton)findViewById(R.id.title_back_ib );
		listView = (PullToRefreshListView)findViewById(R.id.progress_list);
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// arg1 is a row position: that order is marked uploaded, and setting the adapter
				// again redraws the rows. The index must lie within the adapter's list, or get
				// throws.
				case 555:
					((OrderEntity)adapter.getValue().get(msg.arg1)).setPzStatus("已上传");
					listView.setAdapter(adapter);
				break;	
				default:
					break;
				}
			};
		};
	}

	/**
	 * 初始化事件处理
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always restarts at page 1 and marks the result to replace the current
				// list.
				isRefresh = true;
				pageIndex = 1;
				GetOrderTask task = new GetOrderTask(getActivity());
				// Pull gestures turn the loader's dialog off; the first load in initContent keeps
				// the default.
				task.setDialogOpen(false);
				task.execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// isRefresh is left untouched, so the next page is appended once page 1 has
				// loaded.
				pageIndex ++;
				GetOrderTask task = new GetOrderTask(getActivity());
				task.setDialogOpen(false);
				task.execute();
			}
			
		});
	}
	/**
	 * 初始化文件内容
	 */
	@Override
	protected void initContent() {
		title.setText("已完成的订单");
		loginId = StatusUtils.getUserEntity().getLoginId();
		adapter = new TradingAdapter(getActivity());
		listView.setAdapter(adapter);
		
		pageIndex = 1;
		isRefresh = true;
		// First load: page 1, replacing whatever the adapter holds.
		GetOrderTask task = new GetOrderTask(getActivity());
		task.execute();
	}
	class GetOrderTask extends AsyncLoader{

		public GetOrderTask(Context context) {
			super(context);
		}

		@Override
		protected OrderJio doInBackground(Object... params) {
			// Runs on the loader's worker thread; pageIndex has already been moved by the listener
			// before this reads it.
			String jsonResult = HttpRequestManager.create().getBeConfirmedOrderList(loginId,role, status, pageSize, pageIndex + "");
			OrderJio rlt = ParserManager.getInstance().parseGetOrders(jsonResult);
			return rlt;
		}
		@Override
		protected void onPostExecute(Object o) { onPostExecute((OrderJio) o); }
		protected void onPostExecute(OrderJio result) {
			super.onPostExecute(result);
			
			// Called for failures too, so the pull gesture is ended whatever the result.
			listView.onRefreshComplete();
			if (result == null || result.getErrorCode() != 0){
				// A failed page-up load steps the page back so the next pull-up asks for it again.
				if (!isRefresh && pageIndex > 1)
					pageIndex--;
				// After a failed page-1 load isRefresh stays true, so the next success still
				// replaces the list.
				dialogShow("", "暂无数据", "知道了");
			} else {
				LogUtils.info(getClass(), "result.getTotal()= " + result.getTotal());
				// 下拉刷新, 显示新的数据.
				if (isRefresh)
				{
					allList = result.getOrderList();
					adapter.setValue(allList);
					isRefresh = false;
				// 上提加载更多, 附加到旧数据的后面
				} else {
					//补充list数据
					if (allList == null){
						// Covers a pull-up result arriving before any page-1 load has succeeded.
						allList = new ArrayList();
					}
					if (result.getOrderList() != null){
						allList.addAll(result.getOrderList());
					}
					adapter.setValue(allList);
				}
				// Example with 45 orders: pages give 20, then 40, then 45 rows. The first two
				// leave pull-from-end on; the third reaches the total and disables pulling.
				adapter.notifyDataSetChanged();
				 /** 更新"加载更多"按钮状态										*/
                if(allList != null && allList.size() >= result.getTotal())
                	listView.setMode(PullToRefreshBase.Mode.DISABLED);
                else
                	listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		}
	}
	@Override
	public void dialogShow(String title, String msg, String txt) {
		// Built with the parent activity's inflater, as the screen's own layout is.
		final View dial_view = (View) getParent().getLayoutInflater().inflate(
				R.xml.dialog_customize_default, null);
		TextView message = (TextView) dial_view.findViewById(R.id.message);
		Button btn = (Button) dial_view.findViewById(R.id.closeBtn);
		message.setText(Html.fromHtml(msg));

		// The dialog is shown before its window content is set, because AlertDialog installs its
		// own layout when shown and would replace an earlier setContentView.
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		// Back cannot dismiss it; only the close button does, and that button also calls
		// refresh().
		dlg.setCancelable(false);
		Window window = dlg.getWindow();

		window.setGravity(Gravity.CENTER);
		window.setContentView(dial_view);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
				dlg.cancel();
			}
		});

	}
	@Override
	protected Context getContext() {
		return this;
	}
	@Override
	protected Activity getActivity() {
		// Returns the parent activity; the loaders and the adapter use it as their context.
		return this.getParent();
	}
	/**
	 * Binds OrderEntity rows to the order item layout. mList is stored as given, so
	 * setValue(allList) shares the activity's list.
	 */
	public class TradingAdapter extends BaseAdapter {

		private Context context;
		private List mList;
		int defaultColor;
		int redColor;
		int index = 0;

		public TradingAdapter(Context context, List mList) {
			this(context);
			this.mList = mList;
		}

		public TradingAdapter(Context context) {
			this.context = context;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}

		public void setValue(List mList) {
			this.mList = mList;
			this.notifyDataSetChanged();
		}

		public void addValue(List mList) {
			this.mList.addAll(mList);
			this.notifyDataSetChanged();
		}

		public List getValue() {
			return mList;
		}

		public int getCount() {
			// A null list, as before the first load, shows as empty.
			return mList == null ? 0 : mList.size();
		}

		public Object getItem(int pos) {
			return mList.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: views are looked up once per inflated row and kept in a
			// ViewHolder tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_tobeconfirm_order_item, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.need_call_time);
				holder.name = (TextView) convertView.findViewById(R.id.need_call_name);
				holder.spec = (TextView) convertView.findViewById(R.id.need_call_size);
				holder.seller = (TextView) convertView.findViewById(R.id.need_call_price);
				holder.confirmBtn = (TextView) convertView.findViewById(R.id.need_call_status);
				holder.confirmBtn.setTextColor(Color.WHITE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}		
			// Odd positions get a light grey background so rows alternate.
			if (position % 2 == 1)
				convertView.setBackgroundColor(0xfff8f8f8);
			else
				convertView.setBackgroundColor(Color.WHITE);
			
			
			final OrderEntity entity = (OrderEntity)mList.get(position);
			holder.time.setText(StringUtils.getFormatMD(entity.getTradeTime()));
			holder.name.setText(entity.getNsortName());
			holder.spec.setText(entity.getSpec());
			holder.seller.setText("查看");
			// 卖家显示内容是查看
			holder.seller.setPaintFlags(holder.seller.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			// Opens the counterpart's info through getPartnerInfo, using the order's user id.
			holder.seller.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPartnerInfo(String.valueOf(entity.getUserId()));
				}
			});
			// An empty status and "未上传" both mean not uploaded and show the yellow upload button;
			// any other value shows the row as uploaded, in grey.
			if (StringUtils.isEmpty(entity.getPzStatus())){
				holder.confirmBtn.setText("上传");
				holder.confirmBtn.setTextColor(Color.WHITE);
				holder.confirmBtn.setBackgroundResource(R.drawable.btn_yellow_56x30);
			} else if ("未上传".equals(entity.getPzStatus())){
				holder.confirmBtn.setText("上传");
				holder.confirmBtn.setTextColor(Color.WHITE);
				holder.confirmBtn.setBackgroundResource(R.drawable.btn_yellow_56x30);
			} else {
				holder.confirmBtn.setText("已上传");
				holder.confirmBtn.setTextColor(context.getResources().getColor(R.color.gray));
				holder.confirmBtn.setBackgroundResource(R.drawable.btn_gray_56x30);
			}
			// 点击上传凭证
			holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 启动上传凭证, 先判断订单状态
					if (StringUtils.isEmpty(entity.getPzStatus()) || "未上传".equals(entity.getPzStatus())) {
						Intent intent = new Intent(getParent(), CameraUpload.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle bundle = new Bundle();
						bundle.putInt("pos", 1);
						bundle.putInt("position", position);
						bundle.putString("orderId", ((OrderEntity)mList.get(position)).getOrderId());
						bundle.putString("from", "seller_finished");
						intent.putExtras(bundle);
						// Started on the parent activity with request code 555, the same number
						// this screen's handler listens for; position and orderId identify the row
						// and order.
						getParent().startActivityForResult(intent, 555);
					} 
				}
			});
			// A row tap opens the detail screen through the group, passing the entity and its row
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Bundle[] bundle = new Bundle[2];
					bundle[0] = new Bundle();
					bundle[0].putSerializable("orderEntity", entity);
					bundle[0].putInt("position", position);
					MyBusinessGroupTab.group.gotoActivity(bundle[0], MyBusiness_seller_Finished_Detail.class, "MyBusiness_seller_Finished_Detail");
				}
			});
			return convertView;
		}

		public void setPosition(int pos) {
			index = pos;
		}
		
		class ViewHolder{
			TextView time;
			TextView name;
			TextView spec;
			TextView seller;
			TextView confirmBtn;
		}
	}

}
