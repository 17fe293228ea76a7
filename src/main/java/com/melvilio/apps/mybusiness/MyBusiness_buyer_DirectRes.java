/*
 * Shows a buyer's list with two modes: directed resources received from the server, loaded in
 * pages of 20, and recently browsed market resources read from the local SQLite history. The
 * isDirect flag chooses which adapter the list uses, and the left/right buttons and pull gestures
 * switch or reload it. Directed rows can be subscribed to through directToOrder or opened through
 * getDirectResource. Each does its network call on a background thread and posts the parsing back
 * through a Handler. Result dialogs go through dialogShow, whose close button calls refresh() and
 * so initContent. The static orderJio is state shared across these calls: it is filled from the
 * launching bundle and pruned after a successful subscribe.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessListBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.market.Home_Market_ResourceDetail;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.parse.jio.ResJio;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.TimeUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.view.refresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的生意的买主-最近的定向收到的资源
 */
public class MyBusiness_buyer_DirectRes extends MyBusinessListBasicActivity {

	/**
	 * Set in onCreate to the most recently created screen; getInstance returns null until one has
	 * been created.
	 */
	static MyBusiness_buyer_DirectRes instance;

	public static MyBusiness_buyer_DirectRes getInstance() {
		return instance;
	}
	
	@Override
	public void onResume() {
		StatService.onPageStart(this, "MyBusiness_buyer_DirectRes");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_buyer_DirectRes");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * True shows the directed-resource list and false shows the browse history; initContent and
	 * both pull handlers branch on it.
	 */
	public boolean isDirect = true;
	/**
	 * Set by pull-down so the next GetOrderTask result replaces orderList instead of being
	 * appended to it; cleared once a non-empty page arrives.
	 */
	boolean isRefresh;
	List orderList;
	DirectAdapter drAdapter;
	ResHistoryAdapter resHistoryAdapter;
	/**
	 * Static, so it outlives a single screen instance. The left button and refreshLeft read its
	 * order list without a null check, so it must be set before they run. directToOrder removes
	 * subscribed entries from it.
	 */
	public static OrderJio orderJio = null;
	public List<ResourceInfoJio> resJioList = null;

	@Override
	protected void initTmp() {
		init();
	}

	@Override
	protected void initVariable() {
		super.initVariable();
		btnLayout.setVisibility(View.VISIBLE);
	}

	// default page 1
	int directRes_current_page = 1;

	/**
	 * Also runs through refresh(), for example after any result dialog is closed, so it must
	 * rebuild the list from the current state rather than only from the launch data.
	 */
	@Override
	protected void initContent() {
		leftBtn.setText("最近的定向资源");// Category
		rightBtn.setText("最近的超市资源");

		if (isDirect) {
			title.setText("最近收到的定向资源");// title
			initHeader("接收时间", "品名", "规格", "价格","操作");
			leftBtn.setBackgroundColor(0xFFE43E40);// top
			rightBtn.setBackgroundColor(0xFF978788);
			
			// The bundle is cleared after reading, so later initContent calls keep the orderJio
			// already held, including any rows pruned by directToOrder.
			if (!bundle.isEmpty()) {
				orderJio = (OrderJio) bundle.getSerializable("orderJio");
				bundle.clear();
			}
			// When total is 0 or orderJio is null, orderList keeps its previous value; if that is
			// null the adapter reports 0 rows.
			if (orderJio != null && orderJio.getTotal() > 0) {
				LogUtils.debug(getClass(), "orderJio.getOrderList().size() 000 = " + orderJio.getOrderList().size());
				orderList = orderJio.getOrderList();
			}

			drAdapter = new DirectAdapter(getActivity(), orderList);
			lv.setAdapter(drAdapter);
		} else {
			title.setText("最近浏览的超市资源");// title
			initHeader("浏览时间", "品名", "规格", "价格","操作");
			leftBtn.setBackgroundColor(0xFF978788);
			rightBtn.setBackgroundColor(0xFFE43E40);

			// History mode is re-read from the database on every call, so newly browsed resources
			// show up without a network request.
			SQLiteDatabase db = AppDataBaseHelper.getInstance(getActivity()).getReadableDatabase();
			resJioList = AppDataBaseHelper.getInstance(getActivity()).getResHistory(db);
			resHistoryAdapter = new ResHistoryAdapter(getActivity(), resJioList);
			lv.setAdapter(resHistoryAdapter);
		}
	}
	
	/**
	 * Switches back to directed mode from the cached orderJio, like the left button but without
	 * resetting the page number; orderJio and drAdapter must already exist.
	 */
	public void refreshLeft(){
		
			title.setText("最近收到的定向资源");// title
			initHeader("接收时间", "品名", "规格", "价格","操作");
			leftBtn.setBackgroundColor(0xFFE43E40);// top
			rightBtn.setBackgroundColor(0xFF978788);
			isDirect = true;
			
			orderList = orderJio.getOrderList();
			drAdapter.setValue(orderList);
			lv.setAdapter(drAdapter);
		
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 刷新头部标题
				title.setText("最近收到的定向资源");// title
				initHeader("接收时间", "品名", "规格", "价格","操作");
				
				leftBtn.setBackgroundColor(0xFFE43E40);// top
				rightBtn.setBackgroundColor(0xFF978788);

				isDirect = true;
				// Reuses the cached order list with no network call and restarts paging, so the
				// next pull-up asks for page 2.
				orderList = orderJio.getOrderList();
				drAdapter.setValue(orderList);
				lv.setAdapter(drAdapter);
				directRes_current_page = 1;
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 刷新头部标题
				title.setText("最近浏览的超市资源");// title
				initHeader("浏览时间", "品名", "规格", "价格","操作");
				
				leftBtn.setBackgroundColor(0xFF978788);
				rightBtn.setBackgroundColor(0xFFE43E40);
				// In history mode the pull is limited to the list end, and a refresh still in
				// progress is completed so its indicator does not stay shown.
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				if (lv.isRefreshing()) {
					lv.onRefreshComplete();
				}
				SQLiteDatabase db = AppDataBaseHelper.getInstance(getActivity()).getReadableDatabase();
				resJioList = AppDataBaseHelper.getInstance(getActivity()).getResHistory(db);
				isDirect = false;
				resHistoryAdapter = new ResHistoryAdapter(getActivity(), resJioList);
				lv.setAdapter(resHistoryAdapter);
				resHistoryAdapter.notifyDataSetChanged();
			}
		});

		// 下拉刷新
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (isDirect) {
					// Pull-down reloads from page 1; isRefresh makes onPostExecute replace the
					// list rather than append to it.
					directRes_current_page = 1;
					isRefresh = true;
					// Dialogs and tasks use the parent activity, which hosts this screen in a tab
					// group, as their context.
					new GetOrderTask(getParent()).execute();
				} else {
					// The history list is re-read and rebound, then the indicator is finished at
					// once because no background work is started.
					SQLiteDatabase db = AppDataBaseHelper.getInstance(getActivity()).getReadableDatabase();
					resJioList = AppDataBaseHelper.getInstance(getActivity()).getResHistory(db);
					resHistoryAdapter = new ResHistoryAdapter(getActivity(), resJioList);
					lv.setAdapter(resHistoryAdapter);
					lv.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (isDirect) {
					// Pull-up asks for the next page of 20. The result is appended to the current
					// list. In history mode nothing is loaded, and the indicator is finished.
					directRes_current_page++;
					new GetOrderTask(getParent()).execute();
				} else
					lv.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void refresh() {
		// Rebuilds the list for the current mode; in directed mode it re-reads the static
		// orderJio, so rows removed by directToOrder disappear.
		initContent();
		
		
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	
	// --------------------- 定向以及定向资源列表 --------------------------
		/**
	     * 直接认购定向资源，成功后从列表中移除该资源
	     * @param loginInfoId
	     * @param resourceId
	     * @param orderJio
	     */
		public void directToOrder(final String loginInfoId, 
				final String resourceId, 
				final OrderJio orderJio) {

			// Two progress dialogs are shown together, and both are dismissed as soon as the
			// response is handled on the UI thread.
			final ProgressDialog d = ProgressDialog.show(getParent(),
					null, "请稍候...");
			d.setIndeterminate(true);
            d.setCanceledOnTouchOutside(false);
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			final ProgressDialog progress = ProgressDialog.show(getParent(), null,
					"加载中...");

			// The Handler is created on the calling UI thread. The worker thread stores the reply
			// in the shared response field and posts parserRunnable to it, so parsing and dialogs
			// run on the UI thread.
			mHandler = new Handler();
			parserRunnable = new Runnable() {

				@Override
				public void run() {
					d.dismiss();
					progress.dismiss();

					LogUtils.debug(getClass(), "response = " + response);
					BasicJio jio = ParserManager.getInstance().parseDirectToOrder(response);
					LogUtils.debug(getClass(), "jio = " + jio);
					// Success means a parsed reply with error code 0; a null parse result takes
					// the failure branch with a fixed message.
					if (jio != null && jio.getErrorCode() == 0) {
						// If the detail screen's handler exists, it is sent message 100 so that
						// screen can react to the subscription.
						if (MyBusiness_buyer_DirectRes_Detail.handlerForDR != null) {
							MyBusiness_buyer_DirectRes_Detail.handlerForDR
									.sendEmptyMessage(100);
						}
						// Removes the entry whose resource id equals the parsed resourceId and
						// decrements total. Example: ids [5, 7, 9] with resourceId "7" match at
						// i=1, leaving [5, 9] with total 3 → 2. Any exception for an element, such
						// as a non-numeric resourceId, is swallowed and the loop goes on.
						if (orderJio != null && orderJio.getTotal() > 0) {
							if (orderJio.getOrderList() != null) {
								for (int i = 0; i < orderJio.getOrderList().size(); i++) {
									
									try {
										LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
										LogUtils.debug(getClass(), "orderJio.getOrderList().get(i).getResourceId() = " + ((OrderEntity) orderJio.getOrderList().get(i)).getResourceId());
										LogUtils.debug(getClass(), "resourceId = " + resourceId);
										if (((OrderEntity) orderJio.getOrderList().get(i)).getResourceId() == Integer.parseInt(resourceId)) {
											orderJio.getOrderList().remove(i);
											orderJio.setTotal(orderJio.getTotal() - 1);
										}
										LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
										
									}catch (Exception e) {
									}
								}
							}
						}
						// Closing this dialog calls refresh(), which rebuilds the list from the
						// pruned orderJio.
						dialogShow(null, jio.getMessage(), "知道了");
					} else
						dialogShow(null, jio == null || jio.getMessage() == null ? "认购定向资源失败！"
								: jio.getMessage(), "知道了");
				}
			};
			new Thread() {
				public void run() {
					response = HttpRequestManager.create().directToOrder(
							loginInfoId, resourceId);
                    mHandler.post(parserRunnable);
				}
			}.start();
		}

		/**
		 * Each result dialog in this screen comes here. It is not cancelable, so only the close
		 * button dismisses it, and that button first runs refresh() to reload the current mode.
		 */
		@Override
		public void dialogShow(String title, String message, String btn) {
			LayoutInflater li = getParent().getLayoutInflater();
			View view = li.inflate(R.xml.dialog_customize_default, null);
			
			TextView tv_1 = (TextView) view.findViewById(R.id.message);
			Button close = (Button) view.findViewById(R.id.closeBtn);
			// The message is rendered as HTML, so markup in a server message is formatted rather
			// than shown literally.
			tv_1.setText(Html.fromHtml(message));
			
			
			dlg = new AlertDialog.Builder(getParent()).create();
			dlg.show();
			dlg.setCancelable(false);
			Window mWindow = dlg.getWindow();
			mWindow.setGravity(Gravity.CENTER);
			// The custom view is set on the window after show(), so it replaces the dialog's
			// default content.
			mWindow.setContentView(view);
			
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refresh();
					dlg.cancel();
				}
			});
		}

		/**
		 * Fetches one resource's detail on a background thread. On error code 0 with an entity, it
		 * opens the detail screen in the tab group with the entity under "resEntity"; otherwise it
		 * shows the server message or a fixed text. A null parse result only closes the progress
		 * dialogs.
		 */
		public void getDirectResource(final String resourceId) {
			final ProgressDialog d = ProgressDialog.show(getParent(),
					null, "查询中,请稍候...");
			d.setIndeterminate(true);
            d.setCanceledOnTouchOutside(false);
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			final ProgressDialog progress = ProgressDialog.show(getParent(), null,
					"加载中...");

			mHandler = new Handler();
			parserRunnable = new Runnable() {

				@Override
				public void run() {
					d.dismiss();
					progress.dismiss();

					LogUtils.debug(getClass(), "response = " + response);
					ResJio jio = ParserManager.getInstance()
							.parseGetResourceDetail(response);

					LogUtils.debug(getClass(), "jio = " + jio);

					if (jio != null) {
						if (jio.getErrorCode() == 0 && jio.getResEntity() != null) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("resEntity", jio.getResEntity());
							MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_buyer_DirectRes_Detail.class,
									"MyBusiness_buyer_DirectRes_Detail");
						} else {
							dialogShow(null,
									jio.getMessage() == null ? "获取定向资源详情资源失败！"
											: jio.getMessage(), "知道了");
						}
					}
				}
			};
			new Thread() {
				public void run() {
					response = HttpRequestManager.create().getResourceDetail(resourceId);
					mHandler.post(parserRunnable);
				}
			}.start();
		}

		// --------------------- 定向收到的资源适配器 --------------------------

		public class DirectAdapter extends BaseAdapter {

			int index = 0;
			private Context context;
			 List mList;

			public DirectAdapter(Context context) {
				 this.context = context;
				 defaultColor = context.getResources() .getColor(R.color.buss_5c5c);
				 redColor = context.getResources() .getColor(R.color.send_red);
			 }

			public DirectAdapter(Context context, List list) {
				this(context);
				this.mList = list;
			}

			public void setValue(List list) {
				mList = list;
			}

			@Override
			public int getCount() {
				// A null list gives 0 rows, so the adapter can be built before any orders are
				// loaded.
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
			
			int redColor;
			int defaultColor;

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder;
				// Row views are recycled through the ViewHolder tag; a view is inflated and its
				// five cells looked up only when none is passed in.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_listitem_default, null);
					holder.row1 = (TextView) convertView.findViewById(R.id.row1);
					holder.row2 = (TextView) convertView.findViewById(R.id.row2);
					holder.row3 = (TextView) convertView.findViewById(R.id.row3);
					holder.row4 = (TextView) convertView.findViewById(R.id.row4);
					holder.row5 = (TextView) convertView.findViewById(R.id.row5);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The receive time is formatted by TimeUtils.getMD from the order's add time; the
				// other cells show the order fields as they are.
				holder.row1.setText(TimeUtils.getMD(((OrderEntity) mList.get(position)).getAddTime()));
				holder.row2.setText(((OrderEntity) mList.get(position)).getNsortName());
				holder.row3.setText(((OrderEntity) mList.get(position)).getSpec());
				holder.row4.setText(((OrderEntity) mList.get(position)).getPrice());
				holder.row5.setVisibility(View.VISIBLE);
				holder.row5.setText("认购");
				holder.row5.setTextColor(0xffffffff);//Color.WHITE
				holder.row5.setBackgroundResource(R.drawable.btn_yellow_56x30);
				
				// Listeners are set again on every bind because a recycled view still holds the
				// listener for its old position.
				holder.row5.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						if (mList.get(position) != null) {
							// Passes the static orderJio, so a successful subscribe prunes the
							// shared list that refresh() later rebinds.
							directToOrder(StatusUtils.getUserEntity().getLoginId(),
									((OrderEntity) mList.get(position)).getResourceId() + "",
									orderJio);
						}

					}
				});
				
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the row outside the button loads that resource's detail through
						// getDirectResource.
						getDirectResource(((OrderEntity) mList.get(position)).getResourceId() + "");
					}
				});

				return convertView;
			}
			
			// 设置记录行的下标
			public void setPosition(int position) {
				// index is only stored here; getView does not read it.
				index = position;
			}


			class ViewHolder {
				TextView row1,row2,row3,row4;
				TextView row5;
			}
		}

		// 定向收到的资源Task
		class GetOrderTask extends AsyncLoader {

			public GetOrderTask(Context context) {
				super(context);
				setDialogOpen(false);
			}

			@Override
			protected OrderJio doInBackground(Object... params) {
				String defaultString = "";
				// Requests page directRes_current_page with page size "20" and fixed "0" and empty
				// filter arguments. Example: after two pull-ups from page 1, page 3 is requested.
				OrderJio orderJio = ParserManager.getInstance().parseDirectDirectResources(
						HttpRequestManager.create().getDirectResourceList(
						StatusUtils.getUserEntity().getLoginId(), "0", "0", "0",
						"0", defaultString, directRes_current_page + "", "20",
						""));
				return orderJio;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Routes the loader's untyped callback to the typed overload below.
				onPostExecute((OrderJio) result);
			}

			protected void onPostExecute(OrderJio result) {
				super.onPostExecute(result);
				// The pull indicator is completed whatever the result, so a failed load does not
				// leave it spinning.
				lv.onRefreshComplete();
				
				if ((result != null && result.getErrorCode() == 0)) {
					List list = result.getOrderList();
					// A successful but empty page leaves the list as it is and keeps the page
					// number that was requested.
					if ((list != null && list.size() > 0)) {
						if (orderList == null)
							orderList = new ArrayList();
						if (isRefresh) {

							// On pull-down the list is replaced by the new page; on pull-up the
							// page is appended to the existing list.
							orderList = list;
							isRefresh = false;
						} else
							orderList.addAll(list);

						drAdapter.setValue(orderList);
						drAdapter.notifyDataSetChanged();
					} 
				} else if (result == null ||result.getErrorCode() != 0) {
					// A null result or an error code both show the "no more orders" dialog.
					// Closing it runs refresh(). A failed page-up load steps the page back.
					if (directRes_current_page > 1)
						directRes_current_page--;
					dialogShow(null, "暂时没有订单了！", "知道了");
				}
			}
		}

		// 最近的超市资源adapter --------------------------
		public class ResHistoryAdapter extends BaseAdapter {

			/**
			 * Mirrors DirectAdapter, but its rows are ResourceInfoJio entries from the local
			 * browse history.
			 */
			int index = 0;
			private Context context;
			List mList;

			public ResHistoryAdapter(Context context) {
				this.context = context;
				defaultColor = context.getResources().getColor(R.color.buss_5c5c);
				redColor = context.getResources().getColor(R.color.send_red);
			}

			public ResHistoryAdapter(Context context, List list) {
				this(context);
				mList = list;
			}

			public void setValue(List list) {
				mList = list;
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
			
			int redColor;
			int defaultColor;
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.xml.mybusiness_listitem_default, null);
					holder.row1 = (TextView) convertView
							.findViewById(R.id.row1);
					holder.row2 = (TextView) convertView
							.findViewById(R.id.row2);
					holder.row3 = (TextView) convertView
							.findViewById(R.id.row3);
					holder.row4 = (TextView) convertView
							.findViewById(R.id.row4);
					holder.row5 = (TextView) convertView
							.findViewById(R.id.row5);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The history date is shown as it is stored, unlike directed rows, whose time goes
				// through TimeUtils.getMD.
				holder.row1.setText(((ResourceInfoJio) mList.get(position)).getHistoryDate());
				holder.row2.setText(((ResourceInfoJio) mList.get(position)).getNsortName());
				holder.row3.setText(((ResourceInfoJio) mList.get(position)).getSpec());
				holder.row4.setText(((ResourceInfoJio) mList.get(position)).getPrice());
				holder.row5.setVisibility(View.VISIBLE);
				holder.row5.setText("下单");
				holder.row5.setTextColor(0xffffffff);//Color.WHITE
				holder.row5.setBackgroundResource(R.drawable.btn_yellow_56x30);
				
				// Both the button and the row open the market resource detail with tab 0, the
				// my-business origin flag and the resource id; ordering continues on that screen.
				holder.row5.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 打开资源详情页面
						Bundle data = new Bundle();
						data.putInt("tab", 0);
						data.putInt("from", LoginActivity.FROMMYBUSINESS);
						data.putString("id", ((ResourceInfoJio) mList.get(position)).getResourceId());
						MyBusinessGroupTab.group.gotoActivity(data, Home_Market_ResourceDetail.class, "Home_Market_ResourceDetail");	
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						data.putInt("tab", 0);
						data.putInt("from", LoginActivity.FROMMYBUSINESS);
						data.putString("id", ((ResourceInfoJio) mList.get(position)).getResourceId());
						MyBusinessGroupTab.group.gotoActivity(data, Home_Market_ResourceDetail.class, "Home_Market_ResourceDetail");
					}
				});
				return convertView;
			}

			// 设置记录行的下标
			public void setPosition(int position) {
				index = position;
			}

			class ViewHolder {
				TextView row1,row2,row3,row4;
				TextView row5;
			}
		}
	
}
