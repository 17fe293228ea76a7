/*
 * Shows a buyer's tenders in two tabs, published and unpublished, loading twenty rows per page
 * from the server through ZhaobiaoListTask. The tab buttons and pull gestures set isPublished,
 * isRefresh and that tab's page index, then start the task. Its result either replaces the visible
 * list or is appended to it, and it decides whether pulling for more is still allowed. Row buttons
 * call publishZhaoBiao or revokeZhaoBiao, which move the entity between the lists through the
 * static handler and show a dialog whose close button redraws the screen with refresh. The last
 * results are kept in static fields, so a rebuilt screen shows them again.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.ZhaoBiaoEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.ZhaoBiaoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 买家招标
 */
public class MyBusiness_buyer_ZhaoBiao extends MyBusinessBasicActivity{

	ZhaoBiaoAdapter backAdapter;
	PullToRefreshListView listview;
	/** 当前请求为刷新 */
	boolean isRefresh;
	/** true:已询发布 false:未询发布 */
	public boolean isPublished = true;
	String loginId;
	/**
	 * Last published-tab result. It is static, so it outlives this instance and initContent shows
	 * it again; the revoke button passes it so the revoked row can be taken out of its list.
	 */
	public static ZhaoBiaoJio zhaoBiaoJio = null;
	public static ZhaoBiaoJio unPublishZhaoBiaoJio = null;
	/**
	 * Rows of each tab as last loaded. After a refresh load each is the same list object its jio
	 * returns, so appending later pages also grows that jio's list.
	 */
	List publishedList = null;
	List unpublishedList = null;

	Button publishedBtn;
	Button unPublishedBtn;
	/**
	 * Static so that code holding the class can post to it; it is replaced each time initVariable
	 * runs.
	 */
	public static Handler handler = null;
	private ImageButton title_plsu_btn = null;
	/**
	 * Page numbers are 1-based and tracked per tab, so switching tabs or pulling down resets only
	 * the active tab's counter to 1.
	 */
	int unpushIndex = 1;
	int pushIndex = 1;
	private TextView zhaobaojiage = null;


	@Override
	public void onResume(){
		StatService.onPageStart(this, "MyBusiness_buyer_ZhaoBiao");// 百度统计
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_buyer_ZhaoBiao");// 百度统计
	 	super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_zhaobiao_list);
		init();
	}

	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		publishedBtn = (Button) findViewById(R.id.published_btn);
		unPublishedBtn = (Button) findViewById(R.id.unpublished_btn);
		title_plsu_btn = (ImageButton) findViewById(R.id.title_plus_btn);
		listview = (PullToRefreshListView) findViewById(R.id.need_list);
		// Read once here, and every request on this screen sends it; a user entity must already be
		// present.
		loginId = (StatusUtils.getUserEntity()).getLoginId();
		zhaobaojiage = (TextView) findViewById(R.id.zhaobaojiage);//price


		// Message codes: 0 rebuilds the screen, 1 reloads page 1 of the unpublished tab, 88 and 89
		// append a moved entity to the published or unpublished list, and 99 replaces the
		// unpublished row at arg1.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					initContent();
					break;
				case 1:
					// Only reloads while the unpublished tab is showing; in the published tab the
					// message is ignored.
					if (!isPublished) {
						isRefresh = true;
						unpushIndex = 1;
						getZhaobiaoList(loginId, "1", "20", unpushIndex+"", false);
					}
					break;
				case 88:
					LogUtils.info(getClass(), "88 is run...");
					// After a publish or revoke, obj stays null when no row with the id was found,
					// and then nothing is appended.
					if (msg.obj != null) {
						LogUtils.info(getClass(), "88 is run2...");
						if (publishedList!=null) {
							publishedList.add((ZhaoBiaoEntity)msg.obj);
						}

					}
					break;
				case 89:
					LogUtils.info(getClass(), "89 is run...");
					if (msg.obj != null) {
						LogUtils.info(getClass(), "89 is run2...");
						if (unpublishedList!=null) {
							unpublishedList.add((ZhaoBiaoEntity)msg.obj);
						}
					}
					break;
				case 99:
					// An arg1 of -1 means no row to replace. Otherwise the entity is put at the
					// same index and the adapter is reattached so the list redraws.
					if (msg.arg1!=-1) {
						unpublishedList.remove(msg.arg1);
						unpublishedList.add(msg.arg1, (ZhaoBiaoEntity)msg.obj);
						backAdapter.setValue(unpublishedList);
						listview.setAdapter(backAdapter);
					}

					break;

				default:
					break;
				}
			}


		};

	}

	@Override
	protected void initContent() {
		title.setText("我的招标管理");
		zhaobaojiage.setText("价格");//招标价格
		title_plsu_btn.setVisibility(View.VISIBLE);

		// Takes a result handed over in the screen's bundle and clears the bundle, so a later
		// refresh does not read it again.
		if (!bundle.isEmpty()) {
			zhaoBiaoJio = (ZhaoBiaoJio)bundle.getSerializable("zhaoBiaoJio");
			bundle.clear();
		}

		backAdapter = new ZhaoBiaoAdapter(getActivity());
		listview.setAdapter(backAdapter);
		// The active tab's button is disabled and red, the other enabled and grey; this default
		// suits the published tab and is swapped below when unpublished is active.
		publishedBtn.setEnabled(false);
		unPublishedBtn.setEnabled(true);
		publishedBtn.setBackgroundColor(0xFFE43E40);
		unPublishedBtn.setBackgroundColor(0xFF978788);


		if (!isPublished) {//第一次进入时未询发布
			publishedBtn.setEnabled(true);
			unPublishedBtn.setEnabled(false);
			publishedBtn.setBackgroundColor(0xFF978788);
			unPublishedBtn.setBackgroundColor(0xFFE43E40);
			if (unPublishZhaoBiaoJio!=null) {
				unpublishedList = unPublishZhaoBiaoJio.getZhaoBiaoList();
				if ( unpublishedList!= null && unpublishedList.size() > 0) {
					backAdapter.setValue(unpublishedList);
					// Pulling up is allowed only while fewer rows than the server total are
					// loaded; for example, 20 rows with a total of 20 gives DISABLED, and 20 with
					// a total of 45 gives PULL_FROM_END.
					if (unpublishedList.size()>=unPublishZhaoBiaoJio.getTotal()) {
						listview.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}
			}
		} else {//默认进入时已询发布
			publishedBtn.setBackgroundColor(0xFFE43E40);
			unPublishedBtn.setBackgroundColor(0xFF978788);

			if (zhaoBiaoJio!=null) {
				publishedList = zhaoBiaoJio.getZhaoBiaoList();
				if ( publishedList!= null && publishedList.size() > 0) {
					backAdapter.setValue(publishedList);
					if (publishedList.size()>=zhaoBiaoJio.getTotal()) {
						listview.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}
			}


		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down marks the load as a refresh, so onPostExecute replaces the list
				// instead of appending to it.
				isRefresh = true;
				if (isPublished) {
					pushIndex = 1;
					getZhaobiaoList(loginId, "2", "20", pushIndex+"", false);
				} else {
					unpushIndex = 1;
					getZhaobiaoList(loginId, "1", "20", unpushIndex+"", false);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (isPublished) {
					// The index is raised before the request; for example, page 2 becomes 3, and
					// if that load fails onPostExecute steps it back to 2.
					pushIndex++;
					getZhaobiaoList(loginId, "2", "20", pushIndex+"", false);
				} else {
					unpushIndex ++;
					getZhaobiaoList(loginId, "1", "20", unpushIndex+"", false);
				}

			}
		});
		title_plsu_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundl = new Bundle();
				bundl.putBoolean("isAdd", true);
				// Opens the edit screen with isAdd set, in the same tab group.
				MyBusinessGroupTab.group.gotoActivity(bundl,MyBusiness_buyer_Zhaobiao_Update.class,"MyBusiness_buyer_Zhaobiao_Update");
			}
		});


		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped row in the adapter and redraws the list.
				backAdapter.setPosition(position);
				backAdapter.notifyDataSetChanged();
			}
		});


		publishedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishedBtn.setEnabled(false);
				unPublishedBtn.setEnabled(true);
				publishedBtn.setBackgroundColor(0xFFE43E40);
				unPublishedBtn.setBackgroundColor(0xFF978788);
				// Switching tabs clears the other tab's list, stops any running pull indicator and
				// empties the adapter before page 1 is loaded behind a progress dialog.
				if (unpublishedList != null) {
					unpublishedList.clear();
				}
				if (listview.isRefreshing()) {
					listview.onRefreshComplete();
				}
				backAdapter.setValue(null);
				isPublished = true;
				isRefresh = true;
				pushIndex = 1;
				getZhaobiaoList(loginId, "2", "20", pushIndex+"", true);
			}
		});
		unPublishedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPublished = false;
				publishedBtn.setEnabled(true);
				unPublishedBtn.setEnabled(false);
				publishedBtn.setBackgroundColor(0xFF978788);
				unPublishedBtn.setBackgroundColor(0xFFE43E40);
				if (publishedList != null) {
					publishedList.clear();
				}
				if (listview.isRefreshing()) {
					listview.onRefreshComplete();
				}
				backAdapter.setValue(null);
				unpushIndex = 1;
				isRefresh = true;
				getZhaobiaoList(loginId, "1", "20", unpushIndex+"", true);
			}
		});
	}

	@Override
	public void refresh() {
		initContent();
	}

	/**
	 * Draws the rows of whichever list was last given to setValue; the buttons and status shown
	 * depend on the activity's current isPublished.
	 */
	public class ZhaoBiaoAdapter extends BaseAdapter {

		List mList;
		private Context context;
		int index = 0;
		int redColor;
		int defaultColor;
		public ZhaoBiaoAdapter(Context context) {
			this.context = context;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}
		public ZhaoBiaoAdapter(Context mContext, List mList) {
			this(mContext);
			this.mList = mList;
		}

		/**
		 * Takes the list by reference and redraws; null shows an empty list because getCount
		 * returns 0.
		 */
		public void setValue(List mList){
			this.mList =mList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (null==mList)?0:mList.size();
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
			ViewHolder viewHolder;
			// Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows
			// skip the lookups.
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.xml.mybusiness_zhaobiao_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.spec = (TextView) convertView
						.findViewById(R.id.spec);
				viewHolder.weight = (TextView) convertView
						.findViewById(R.id.weight);
				viewHolder.status = (TextView) convertView
						.findViewById(R.id.status);
				viewHolder.btn = (TextView) convertView
						.findViewById(R.id.btn);
				convertView.setTag(viewHolder);
			}else
				viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.name.setText(((ZhaoBiaoEntity)mList.get(position)).getNsortName());
			viewHolder.spec.setText(((ZhaoBiaoEntity)mList.get(position)).getSpec());
			viewHolder.weight.setText(((ZhaoBiaoEntity)mList.get(position)).getWeight());
			// The button style is reset on every call because a recycled row may still carry the
			// greyed under-review look from another entity.
			viewHolder.btn.setVisibility(View.VISIBLE);
			viewHolder.btn.setTextColor(Color.WHITE);
			viewHolder.btn.setBackgroundResource(R.drawable.btn_yellow_56x30);
			if (isPublished) {
				// Status "3" shows the row as under review with a plain, unclickable button; any
				// other status gets a revoke button.
				if (((ZhaoBiaoEntity)mList.get(position)).getStatus().equals("3")) {//审核中
					viewHolder.btn.setText("审核中");
					viewHolder.btn.setTextColor(0xff999999);
					viewHolder.btn.setBackgroundResource(0);
					viewHolder.btn.setOnClickListener(null);
					viewHolder.btn.setClickable(false);
					viewHolder.status.setText("审核中");
				} else {
					viewHolder.btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							revokeZhaoBiao(((ZhaoBiaoEntity)mList.get(position)).getId(), zhaoBiaoJio);//撤回 
						}
					});
					viewHolder.btn.setText("撤回");
					viewHolder.status.setText("招标中");
				}

			} else {//未询发布
				viewHolder.btn.setText("发布");
				viewHolder.status.setText("未发布");
				// In the unpublished tab every row gets a publish button that passes
				// unPublishZhaoBiaoJio, so the published row can be taken out of that result.
				viewHolder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						publishZhaoBiao(((ZhaoBiaoEntity)mList.get(position)).getId(), unPublishZhaoBiaoJio);//发布

					}
				});
			}
			viewHolder.status.setText(((ZhaoBiaoEntity)mList.get(position)).getPrice());

			// Tapping the whole row opens the detail screen with the entity, the current tab and
			// the row's position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("zhaoBiaoEntity", (Serializable)mList.get(position));
					bundle.putBoolean("isPublished", isPublished);
					bundle.putInt("position", position);
					MyBusinessGroupTab.group.gotoActivity(bundle,MyBusiness_buyer_Zhaobiao_Detail.class,"MyBusiness_buyer_Zhaobiao_Detail");
				}
			});

			return convertView;
		}
		public void setPosition(int index){
			this.index = index;
		}
		class ViewHolder{
			TextView name;
			TextView spec;
			TextView weight;
			TextView status;
			TextView btn;
		}

	}

	/**
	 * Fetches one page. Its parameters are loginId, pushStatus ("2" published, "1" unpublished),
	 * page size and page index, in that order.
	 */
	class ZhaobiaoListTask extends AsyncTask<String, Integer, String>{
		ProgressDialog mdialog = null;
		boolean isShowDialog ;
		public ZhaobiaoListTask(Context context, boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			try {
				if (isShowDialog) {
					if (mdialog==null) {
						// The dialog is built on the parent activity's window, the same one
						// publish and revoke use for their dialogs.
						mdialog = new ProgressDialog(getParent());
						mdialog.setMessage("加载中...");
						mdialog.setIndeterminate(true);
						mdialog.setCanceledOnTouchOutside(false);
						mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling through the dialog cancels the task, so onCancelled
								// runs instead of onPostExecute and the result is dropped.
								cancel(true);
							}
						});
					}
					mdialog.show();
				}

			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... parameter) {
			//pushStatus 2:已发布，1:未发布
			String result = HttpRequestManager.create().getZhaobiaoList(parameter[0], parameter[1], parameter[2], parameter[3]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				dismissDialog();
				// The pull indicator is stopped before parsing, so it ends even when the parse
				// fails or throws.
				listview.onRefreshComplete();
				LogUtils.debug(getClass(),"result = "+result);
				ZhaoBiaoJio jio = ParserManager.getInstance().parseGetZhaoBiaoList(result);
				LogUtils.debug(getClass(),"jio = "+jio);
				if(jio!=null && jio.getErrorCode()==0){
					List list = jio.getZhaoBiaoList();
					if (null != list && list.size() >0) {
						// A refresh replaces the tab's list and static jio and picks the pull mode
						// from the new size. An empty page changes nothing and leaves isRefresh
						// set.
						if (isRefresh) {
							if (isPublished) {
								publishedList = list;
								zhaoBiaoJio = jio;
							}else{
								unpublishedList = list;
								unPublishZhaoBiaoJio = jio;
							}
							backAdapter.setValue(list);
							isRefresh = false;
							// Paging stops once the loaded rows reach the server total. For
							// example, 20 rows with a total of 20 disables pulling; 20 rows with a
							// total of 35 allows it.
							if (list.size()>=jio.getTotal()) {
								listview.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
						} else {
							// A later page is appended to the tab's list, and pulling is switched
							// off once the combined size reaches that tab's stored total.
							if (isPublished) {
								publishedList.addAll(list);
								backAdapter.setValue(publishedList);
								if (publishedList != null && publishedList.size() >= zhaoBiaoJio.getTotal()) {
									listview.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}else{
								// With no stored unpublished result yet, this page's jio and list
								// are adopted as the starting point instead of being appended.
								if (unPublishZhaoBiaoJio==null) {
									unPublishZhaoBiaoJio = jio;
									unpublishedList = jio.getZhaoBiaoList();
								}else{
									unpublishedList.addAll(list);
								}
								backAdapter.setValue(unpublishedList);
								if (unpublishedList != null && unpublishedList.size() >= unPublishZhaoBiaoJio.getTotal()) {
									listview.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}
						}
					}
				} else {
					// A failed page-up load steps the page back so the next pull-up asks for it again.
					if (!isRefresh) {
						if (isPublished) {
							if (pushIndex > 1) pushIndex--;
						} else if (unpushIndex > 1) unpushIndex--;
					}
					showToast("我的招标信息获取失败！", 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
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
		 * The field is cleared after dismissing, so the next onPreExecute builds a new dialog.
		 */
		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}

	/**
	 * 获取买家的招标列表
	 * @param loginId 用户登录id
	 * @param pushStatus 1:待询发布 2：已发布
	 * @param pageSize  每页的个数
	 * @param pageIndex 页数
	 */
	public void getZhaobiaoList(String loginId, String pushStatus, String pageSize, String pageIndex, boolean isShowDialog){
		// Each call starts a new task; the shared flags and indexes are read when the result
		// arrives, not when the call is made.
		new ZhaobiaoListTask(getContext(), isShowDialog).execute(loginId, pushStatus, pageSize, pageIndex);
	}

	/**
	 * 撤回招标信息
	 * 
	 * @param resourceId
	 */
	public void revokeZhaoBiao(final String resourceId, final ZhaoBiaoJio zhaoBiaoJio) {
		// Two progress dialogs are shown, and both are closed by the result runnable. Cancelling
		// the first closes only that one.
		final ProgressDialog dialog = ProgressDialog.show(getParent(), null,
				"请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}

		});

		final ProgressDialog loadingDialog = ProgressDialog.show(getParent(), null,
		"加载中...");
		// The handler is created on the calling thread, so parserRunnable runs there after the
		// worker thread has stored the reply in response.
		mHandler = new Handler();
		parserRunnable = new Runnable() {
			public void run() {
				dialog.dismiss();
				loadingDialog.dismiss();
				LogUtils.debug(getClass(),"response = "+response);
				BasicJio jio = ParserManager.getInstance().parseRevokeZhaoBiao(response);
				LogUtils.debug(getClass(),"jio = "+jio);
				if (jio != null && jio.getErrorCode()==0) {
					Message message = new Message();
					message.what = 89;
					// On success the entity with the matching id is taken out of the passed
					// result, and message 89 sends it to the unpublished list. With no match, obj
					// stays null and nothing is appended.
					if (zhaoBiaoJio!=null&&zhaoBiaoJio.getTotal()>0&&zhaoBiaoJio.getZhaoBiaoList()!=null) {
						for (int i = 0; i < zhaoBiaoJio.getZhaoBiaoList().size(); i++) {
							if (((ZhaoBiaoEntity)zhaoBiaoJio.getZhaoBiaoList().get(i)).getId().equals(resourceId)) {
								message.obj = zhaoBiaoJio.getZhaoBiaoList().get(i);
								zhaoBiaoJio.getZhaoBiaoList().remove(i);
							}
						}
					}
					// The dialog is shown before the move message is sent; its close button later
					// calls refresh, which rebuilds the list from the static results.
					dialogShow(null,"招标信息已成功撤回！","知道了");
					handler.sendMessage(message);
				} else {
					dialogShow(null,(jio==null||jio.getMessage()==null)?"撤回错误！":jio.getMessage(), "知道了");
				}

			}
		};
		// The network call runs off the main thread; parsing and all UI work wait for the post
		// back to mHandler.
		new Thread() {
			public void run() {
				response = HttpRequestManager.create().revokeZhaoBiao(resourceId);
				mHandler.post(parserRunnable);
			}
		}.start();

	}

	@Override
	public void dialogShow(String header, String s1, String s2) {
		// The message text goes through Html.fromHtml, so markup in a server message is rendered
		// rather than shown as plain text.
		View layout = getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);
		TextView tv1 = (TextView) layout.findViewById(R.id.message);
		Button close =(Button)layout.findViewById(R.id.closeBtn);

		tv1.setText(Html.fromHtml(s1));

		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		// The dialog cannot be dismissed with the back key, so the close button, which also
		// redraws the screen, is the only way out.
		dlg.setCancelable(false);//设置返回后是否关闭dialog
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);//设置居中
		window.setContentView(layout);

		//确认按钮
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// Redraws from the static results before closing, so a moved entity disappears
				// from the current tab.
				refresh();
				dlg.cancel();
			}
		});

	}

	/**
	 * 发布招标信息
	 * 
	 * @param resourceId
	 */
	public void publishZhaoBiao(final String resourceId, final ZhaoBiaoJio zhaoBiaoJio) {
		// Works like revokeZhaoBiao, but calls the publish request and sends message 88, which
		// appends the entity to the published list.
		final ProgressDialog dialog = ProgressDialog.show(getParent(), null,
				"请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}

		});

		final ProgressDialog loadingDialog = ProgressDialog.show(getParent(), null,
		"加载中...");
		mHandler = new Handler();
		parserRunnable = new Runnable() {
			public void run() {
				dialog.dismiss();
				loadingDialog.dismiss();
				LogUtils.debug(getClass(),"response = "+response);
				BasicJio jio = ParserManager.getInstance().parsePublishZhaoBiao(response);
				LogUtils.debug(getClass(),"jio = "+jio);
				if (jio != null && jio.getErrorCode()==0) {
					Message message = new Message();
					message.what = 88;
					if (zhaoBiaoJio!=null&&zhaoBiaoJio.getTotal()>0&&zhaoBiaoJio.getZhaoBiaoList()!=null) {
						for (int i = 0; i < zhaoBiaoJio.getZhaoBiaoList().size(); i++) {
							if (((ZhaoBiaoEntity)zhaoBiaoJio.getZhaoBiaoList().get(i)).getId().equals(resourceId)) {
								message.obj = zhaoBiaoJio.getZhaoBiaoList().get(i);
								zhaoBiaoJio.getZhaoBiaoList().remove(i);
							}
						}
					}
					dialogShow(null,"招标信息已成功发布！","知道了");
					handler.sendMessage(message);
				} else {
					dialogShow(null,(jio==null||jio.getMessage()==null)?"发布招标失败！":jio.getMessage(), "知道了");
				}

			}
		};
		new Thread() {
			@Override
			public void run() {
				response = HttpRequestManager.create().publishZhaoBiao(resourceId);
				mHandler.post(parserRunnable);
			}
		}.start();

	}
	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}


}
