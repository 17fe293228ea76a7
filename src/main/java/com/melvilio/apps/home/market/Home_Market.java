/*
 * Shows a paged, filterable list of market resources fetched from the server, with filters for
 * kind, breed, spec and province. Filter screens are opened through HomeGroupTab.group, and their
 * choices come back as messages to the static handler, which resets paging to page 1 and starts a
 * MarketListTask with the six request parameters. A pull-up loads the next page of PAGE_SIZE items
 * and appends it, while a refresh replaces the whole list and updates the total label. Tapping a
 * row opens the resource detail; its status icon either offers a phone call or, when the row has
 * no phone numbers, fetches the detail with ResourceDetailTask and opens a chat.
 */
package com.melvilio.apps.home.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.condition.Common_ChoiceCity;
import com.melvilio.apps.home.condition.Market_ChoiceBreed;
import com.melvilio.apps.home.condition.Market_ChoiceKind;
import com.melvilio.apps.home.condition.Market_ChooseSpec;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Chat;
import com.melvilio.model.FriendEntity;
import com.melvilio.model.SortEntity;
import com.melvilio.model.SortEntity.NSortEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ContactJio;
import com.melvilio.parse.jio.MarketDataJio;
import com.melvilio.parse.jio.Province;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshBase.Mode;
import com.melvilio.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.util.List;

public class Home_Market extends HomeBasicActivity implements OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private MarketListAdapter listAdapter;
	/**
	 * Page size and 1-based page sent with every list request; currentPage rises on each pull-up
	 * and falls back by one when an appended page fails.
	 */
	private final int PAGE_SIZE = 20;
	int currentPage = 1;
	/**
	 * While true, MarketListTask shows a blocking progress dialog; every filter change sets it to
	 * true, and a handled list response sets it to false.
	 */
	boolean isFirst = true;

	/**
	 * The "0"/0 defaults are sent to the server unchanged as the no-filter values; the spec
	 * handler also turns an empty spec into "0".
	 */
	private static final String DEFAULT_PROVINCE_ID = "0";
	private static final int DEFAULT_SORT_ID = 0;
	private static final int DEFAULT_NSORT_ID = 0;
	private static final String DEFAULT_SPEC = "0";

	/**
	 * Static so that the filter screens, which are other activities, can post their results here;
	 * it is null before initContent runs and after onDestroy.
	 */
	public static Handler handler;

	String spec = DEFAULT_SPEC;

	SortEntity sort = new SortEntity("全部种类", DEFAULT_SORT_ID);
	SortEntity.NSortEntity nSort = new NSortEntity("全部品种",
			DEFAULT_NSORT_ID);
	Province province;
	TextView rightBtn;
	TextView choiceKinds;
	TextView choiceBreed;
	TextView choiceSpec;
	private TextView resourcesTotal;
	/**
	 * Holds arg1 from the last kind or breed result and is handed back to the breed screen as
	 * "position"; it is -1 until one of those results arrives.
	 */
	int position = -1;

	MarketListTask task;
	ContactJio contactJio;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "Home_Market"); // 放在onResume方法中
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "Home_Market"); // 放在onPause方法中
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "Home_Market", "超市资源列表页面");
		setContentView(R.layout.activity_market_layout);
		init();

	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.leftBtn);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		resourcesTotal = (TextView) findViewById(R.id.total);
		choiceKinds = (TextView) findViewById(R.id.kind);
		choiceBreed = (TextView) findViewById(R.id.breed);
		choiceSpec = (TextView) findViewById(R.id.spec);
	}

	@Override
	protected void initContent() {
		// A province restored earlier is kept; otherwise the default province with ID "0" is used
		// so that getProvinceId never runs on null below.
		if (province == null) {
			province = new Province(DEFAULT_PROVINCE_ID, "全国");
		}
		rightBtn.setText(province.getProvinceName());
		// Only pull-from-end is enabled, so the gesture offered is loading more; the first page is
		// requested directly below with isRefresh true.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);

		listView = mPullRefreshListView.getRefreshableView();
		listAdapter = new MarketListAdapter(this.getActivity());
		listView.setAdapter(listAdapter);
		task = new MarketListTask(this.getActivity(), true);
		// Argument order is sortID, nsortID, spec, provinceId, page size, page; doInBackground
		// passes them to getMarketList by these indices, so every caller must keep this order.
		task.execute(String.valueOf(sort.getSortID()),
				String.valueOf(nSort.getNsortID()), spec,
				province.getProvinceId(), String.valueOf(PAGE_SIZE),
				String.valueOf(currentPage));

		choiceKinds.setOnClickListener(this);
		choiceBreed.setOnClickListener(this);
		choiceSpec.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		// Each case updates the filter state and its label, then resets currentPage to 1 and
		// isFirst to true, so the new list replaces the old one behind a progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Market_ChooseSpec.SPEC_LIST_RESULT_CODE:
					spec = (String) msg.obj;
					// A null, empty or "0" spec all mean no spec filter and are stored as "0",
					// which shows the all-specs label.
					if (StringUtils.isEmpty(spec) || spec.equals("0")) {
						spec = "0";
						choiceSpec.setText("全部规格");
					} else {
						choiceSpec.setText(spec);
					}

					currentPage = 1;
					isFirst = true;
					task = new MarketListTask(getActivity(), true);
					task.execute(String.valueOf(sort.getSortID()),
							String.valueOf(nSort.getNsortID()), spec,
							province.getProvinceId(),
							String.valueOf(PAGE_SIZE),
							String.valueOf(currentPage));

					break;
				// A new kind resets breed and spec to their defaults, so the request carries only
				// the new kind ID; a null result falls back to the default kind.
				case Market_ChoiceKind.ALL_KIND_LIST_RESULT_CODE:
					position = msg.arg1;
					sort = (SortEntity) msg.obj;
					if (sort == null) {
						sort = new SortEntity("全部种类",
								DEFAULT_SORT_ID);
					}
					nSort = new NSortEntity("全部品种",
							DEFAULT_NSORT_ID);
					spec = "0";
					choiceSpec.setText("全部规格");
					choiceKinds.setText(sort.getSortName());
					choiceBreed.setText(nSort.getNsortName());

					currentPage = 1;
					isFirst = true;
					task = new MarketListTask(getActivity(), true);
					task.execute(String.valueOf(sort.getSortID()),
							String.valueOf(nSort.getNsortID()), spec,
							province.getProvinceId(),
							String.valueOf(PAGE_SIZE),
							String.valueOf(currentPage));
					break;

				// The breed screen returns the kind with the chosen breed nested in it, read
				// through getnSort; a missing breed falls back to the default breed.
				case Market_ChoiceBreed.RES_TYPE_LIST_RESULT_CODE:
					position = msg.arg1;
					sort = (SortEntity) msg.obj;
					if (sort == null) {
						sort = new SortEntity("全部种类",
								DEFAULT_SORT_ID);
					}

					nSort = sort.getnSort();
					if (nSort == null) {
						nSort = new NSortEntity("全部品种",
								DEFAULT_NSORT_ID);
					}
					spec = "0";
					choiceSpec.setText("全部规格");
					choiceKinds.setText(sort.getSortName());
					choiceBreed.setText(nSort.getNsortName());
					isFirst = true;
					currentPage = 1;
					task = new MarketListTask(getActivity(), true);
					task.execute(String.valueOf(sort.getSortID()),
							String.valueOf(nSort.getNsortID()), spec,
							province.getProvinceId(),
							String.valueOf(PAGE_SIZE),
							String.valueOf(currentPage));
					break;

				// A new province keeps the chosen kind and breed but clears the spec.
				case Common_ChoiceCity.DISTRICT_RESULT_CODE:
					province = (Province) msg.obj;
					if (province == null) {
						province = new Province(DEFAULT_PROVINCE_ID, "全国");
					}
					spec = "0";
					choiceSpec.setText("全部规格");
					rightBtn.setText(province.getProvinceName());
					currentPage = 1;
					isFirst = true;
					task = new MarketListTask(getActivity(), true);
					task.execute(String.valueOf(sort.getSortID()),
							String.valueOf(nSort.getNsortID()), spec,
							province.getProvinceId(),
							String.valueOf(PAGE_SIZE),
							String.valueOf(currentPage));
					break;
				// Takes nothing from msg.obj; it re-requests the list with the current province,
				// falling back to the default only when none is set.
				case LOCATION_CHANGED:
					if (province == null) {
						province = new Province(DEFAULT_PROVINCE_ID, "全国");
					}
					spec = "0";
					choiceSpec.setText("全部规格");
					rightBtn.setText(province.getProvinceName());
					currentPage = 1;
					isFirst = true;
					task = new MarketListTask(getActivity(), true);
					task.execute(String.valueOf(sort.getSortID()),
							String.valueOf(nSort.getNsortID()), spec,
							province.getProvinceId(),
							String.valueOf(PAGE_SIZE),
							String.valueOf(currentPage));
					break;
				default:
					break;
				}
			}
		};

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets to page 1 without setting isFirst, so after the first response
						// this refresh runs without the dialog.
						currentPage = 1;
						task = new MarketListTask(getActivity(), true);
						task.execute(String.valueOf(sort.getSortID()),
								String.valueOf(nSort.getNsortID()), spec,
								province.getProvinceId(),
								String.valueOf(PAGE_SIZE),
								String.valueOf(currentPage));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starts at page 1 when the list is empty, otherwise asks for the next
						// page; with two pages loaded, currentPage goes from 2 to 3 and the result
						// is appended.
						currentPage = listAdapter.getCount() == 0 ? 1 : currentPage + 1;
						task = new MarketListTask(getActivity(), false);
						task.execute(String.valueOf(sort.getSortID()),
								String.valueOf(nSort.getNsortID()), spec,
								province.getProvinceId(),
								String.valueOf(PAGE_SIZE),
								String.valueOf(currentPage));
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

	/**
	 * Every filter screen gets the FROM_HOME_MARKET marker under "from"; its choice returns
	 * through the static handler, not as a return value here.
	 */
	@Override
	public void onClick(View v) {
		Bundle data = null;
		switch (v.getId()) {
		case R.id.kind:
			data = new Bundle();
			data.putInt("from", LoginActivity.FROM_HOME_MARKET);
			
			HomeGroupTab.group.gotoActivity(data,
					Market_ChoiceKind.class, Market_ChoiceKind.class.getSimpleName());
			
			break;
		case R.id.breed:
			data = new Bundle();
			data.putInt("from", LoginActivity.FROM_HOME_MARKET);
			// The last kind or breed position is passed on, -1 if no choice has been made yet.
			data.putInt("position",
					position);
			
			HomeGroupTab.group.gotoActivity(data,
					Market_ChoiceBreed.class, Market_ChoiceBreed.class.getSimpleName());
			
			break;
		case R.id.spec:
			data = new Bundle();
			data.putInt("from", LoginActivity.FROM_HOME_MARKET);
			// The spec screen receives the current kind, breed and province IDs.
			data.putInt("sortID", sort.getSortID());
			data.putInt("nsortID", nSort.getNsortID());
			data.putString("provinceID",
					province.getProvinceId());
			
			HomeGroupTab.group.gotoActivity(data,
					Market_ChooseSpec.class, Market_ChooseSpec.class.getSimpleName());
			
			break;
		case R.id.rightBtn:

			data = new Bundle();
			data.putInt("from", LoginActivity.FROM_HOME_MARKET);
			
			HomeGroupTab.group.gotoActivity(data,
					Common_ChoiceCity.class, Common_ChoiceCity.class.getSimpleName());
			
			break;
		}
	}

	/**
	 * Holds the raw resource list from the last MarketDataJio; getView casts each entry to
	 * ResourceInfoJio.
	 */
	public class MarketListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List list;
		Context context;

		public MarketListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Keeps the given list reference and redraws; a refresh response replaces the rows this
		 * way.
		 */
		public void setData(List list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		/**
		 * Requires that setData has already run with a list supporting addAll; before the first
		 * successful refresh the list is null and the given list is used as is.
		 */
		public void addData(List list) {
			if (this.list == null) {
				setData(list);
				return;
			}
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, which makes a pull-up request page 1.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0.
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Views are recycled through a Viewholder stored in the tag; the click listeners are
			// set again on every call so they use the current position.
			Viewholder viewholder = null;
			if (view == null) {
				viewholder = new Viewholder();
				view = inflater.inflate(R.xml.market_list_item, null);
				viewholder.contentLayout = (LinearLayout) view
						.findViewById(R.id.contentLL);
				viewholder.title = (TextView) view.findViewById(R.id.title);
				viewholder.specification = (TextView) view
						.findViewById(R.id.specification);
				viewholder.price = (TextView) view.findViewById(R.id.price);
				viewholder.order = (TextView) view.findViewById(R.id.order);
				viewholder.status = (ImageView) view.findViewById(R.id.statusIV);

				view.setTag(viewholder);
			} else {
				viewholder = (Viewholder) view.getTag();
			}

			// Rows alternate backgrounds: even positions such as 0 and 2 get list_bg2, odd ones
			// get list_bg1.
			if (position % 2 == 0) {
				viewholder.contentLayout
						.setBackgroundResource(R.drawable.list_bg2);
			} else {
				viewholder.contentLayout
						.setBackgroundResource(R.drawable.list_bg1);
			}

			ResourceInfoJio entity = (ResourceInfoJio) list.get(position);

			viewholder.title.setText(entity.getNsortName());
			viewholder.specification.setText((entity.getSpec()));
			viewholder.price.setText(entity.getPrice());

			// Tapping the row opens the detail screen with the resource ID, its TEL and tab 0.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putInt("tab", 0);
					data.putInt("from", LoginActivity.FROM_HOME_MARKET);
					
					data.putString("id",
							((ResourceInfoJio) list.get(position))
									.getResourceId());
					data.putString("TEL",
							((ResourceInfoJio) list.get(position)).getTEL());
					
					HomeGroupTab.group.gotoActivity(data,
	    					Home_Market_ResourceDetail.class, Home_Market_ResourceDetail.class.getSimpleName());
				}
			});

			String yieldlyTel = entity.getYieldlyTel();
			String tel = entity.getTEL();
			// With neither phone number set, the icon shows online when getCurrentState is "0" and
			// offline otherwise; with either number set, it shows the call icon.
			if (StringUtils.isEmpty(yieldlyTel) && StringUtils.isEmpty(tel)) {
				if ("0".equals(((ResourceInfoJio) list.get(position))
						.getCurrentState())) {
					viewholder.status.setImageResource(R.drawable.online_sign);
				} else {
					viewholder.status
							.setImageResource(R.drawable.offline_sign);
				}
			} else {
				viewholder.status.setImageResource(R.drawable.call_phone);
			}

			viewholder.status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is read again at click time, so the check uses the list as it is
					// when the icon is tapped.
					String yieldlyTel = ((ResourceInfoJio) list.get(position))
							.getYieldlyTel();
					String tel = ((ResourceInfoJio) list.get(position))
							.getTEL();
					if (StringUtils.isEmpty(yieldlyTel)
							&& StringUtils.isEmpty(tel)) {
						// Chatting requires a login; a logged-in user can't chat about their own
						// resource, and a guest is sent to LoginActivity.
						if (StatusUtils.isLogin()) {
							if (!((ResourceInfoJio) list.get(position))
									.getLoginInfoID().equals(
											StatusUtils.getUserEntity()
													.getLoginId())) {
								new ResourceDetailTask(getActivity())
										.execute(((ResourceInfoJio) list
												.get(position)).getResourceId());
							} else {
								showToast("您不能和自己洽谈。", Toast.LENGTH_SHORT);
							}
						} else {
							Bundle data = new Bundle();
							data.putInt("from", LoginActivity.FROM_HOME_MARKET);
							
							HomeGroupTab.group.gotoActivity(data,
			    					LoginActivity.class, LoginActivity.class.getSimpleName());
						}
					} else {
						// Hotline prefix followed by the seller's extension
						String dialNumber = "4000000000,";
						// yieldlyTel wins over TEL; with yieldlyTel "123", the dial string becomes
						// the prefix followed by "123".
						if (!StringUtils.isEmpty(yieldlyTel)) {
							dialNumber += yieldlyTel;
						} else if (!StringUtils.isEmpty(tel)) {
							dialNumber += tel;
						}
						// A final copy, so the dialog listener can read the number.
						final String d = dialNumber;

						AlertDialog.Builder builder = new AlertDialog.Builder(
								getParent());
						builder.setTitle("友情提示");
						builder.setMessage("确认致电卖家？");
						builder.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// ACTION_CALL starts the call directly instead of opening
										// the dialer.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:" + d));
										startActivity(intent);
									}
								});
						builder.show();
					}
				}
			});

			return view;
		}

		class Viewholder {
			LinearLayout contentLayout;
			TextView title;
			TextView specification;
			TextView price;
			TextView order;
			ImageView status;
		}
	}

	/**
	 * With isRefresh true, the response replaces the list and updates the total label; with false,
	 * it is appended as the next page.
	 */
	class MarketListTask extends AsyncTask<String, Integer, String> {

		ProgressDialog mdialog = null;
		private boolean isRefresh = true;

		public MarketListTask(Context context, boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			try {
				// Only the first load after a filter change shows the dialog; an exception while
				// building or showing it is swallowed, and the request still runs.
				if (isFirst) {
					if (mdialog == null) {
						OnCancelListener cancelListener = new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog cancels the task, so onCancelled dismisses
								// the dialog instead of onPostExecute handling a result.
								MarketListTask.this.cancel(true);
							}
						};
						// Built on the parent activity's context.
						mdialog = new ProgressDialog(Home_Market.this.getParent());
						mdialog.setMessage("加载中...");
						mdialog.setIndeterminate(true);
						mdialog.setCanceledOnTouchOutside(false);

						mdialog.setOnCancelListener(cancelListener);
					}
					mdialog.show();
				}

			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params_market) {
			// params_market follows the order used at every execute call: sortID, nsortID, spec,
			// provinceId, page size, page.
			String info = "";
			info = HttpRequestManager
					.create()
					.getMarketList(params_market[0], params_market[1],
							params_market[2], params_market[3],
							params_market[4], params_market[5], "");

			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				dismissDialog();
				// The pull indicator is stopped before parsing, so it ends even when the response
				// fails.
				mPullRefreshListView.onRefreshComplete();
				MarketDataJio dataJio = ParserManager.getInstance()
						.parseMarketData(result);
				if (dataJio != null && dataJio.getErrorCode() == 0) {
					if (isRefresh) {
						resourcesTotal.setText("一共为您准备"+dataJio.getTotal()+"条资源");
						listAdapter.setData(dataJio.getResourceList());
					} else {
						listAdapter.addData(dataJio.getResourceList());
					}
				} else {
					// A failed append moves back one page, so the next pull asks for the same page
					// again; page 3 failing sets currentPage to 2, and the next pull requests 3.
					if (!isRefresh) {
						currentPage--;
					}
					showToast(dataJio != null && dataJio.getMessage() != null ? dataJio.getMessage() : "请求失败", Toast.LENGTH_LONG);
				}

				// An exception thrown earlier in this block skips this line and leaves isFirst
				// unchanged.
				isFirst = false;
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
		 * Dismisses only a dialog that is showing, then drops the reference.
		 */
		private void dismissDialog() {
			if (null != mdialog && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}

	/**
	 * Fetches one resource by ID behind a dialog that is always shown; on success it opens a chat
	 * with the resource owner, and on failure it does nothing visible.
	 */
	class ResourceDetailTask extends AsyncTask<String, Integer, String> {

		ProgressDialog mdialog = null;

		public ResourceDetailTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				if (mdialog == null) {
					OnCancelListener cancelListener = new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							ResourceDetailTask.this.cancel(true);
						}
					};
					mdialog = new ProgressDialog(Home_Market.this.getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCanceledOnTouchOutside(false);

					mdialog.setOnCancelListener(cancelListener);
				}
				mdialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String info = "";
			info = HttpRequestManager.create().getResourceDetail(params[0]);

			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				dismissDialog();
				// This task also clears the shared isFirst flag, so the next list request shows no
				// dialog unless a filter change sets it again.
				isFirst = false;
				ResourceInfoJio entity = ParserManager.getInstance()
						.parseResourceDetail(result);
				if (entity != null && entity.getErrorCode() == 0) {

					// The chat partner is built from the detail's login ID, resource ID and mobile
					// number, with a fixed display name.
					FriendEntity friend = new FriendEntity();
					friend.setLoginInfoID(entity.getLoginInfoID());
					friend.setName("超市询盘");
					friend.setNickName("超市询盘");
					friend.setResourceId(entity.getResourceId());
					friend.setMobilePhone(entity.getMobile());

					Bundle data = new Bundle();
					data.putInt("from", LoginActivity.FROM_HOME_MARKET);
					data.putSerializable("friend", friend);
					
					HomeGroupTab.group.gotoActivity(data,
	    					BusinessFriend_Chat.class, BusinessFriend_Chat.class.getSimpleName());
					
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

		private void dismissDialog() {
			if (null != mdialog && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}

	}

	/**
	 * Fetches a partner's company contact info on a plain thread and opens a chat with them; two
	 * progress dialogs are shown until the result is handled.
	 */
	public void getPartnerInfo(final String userId) {

		final ProgressDialog queryDialog = ProgressDialog.show(getParent(),
				null, "查询中,请稍候...");
		queryDialog.setIndeterminate(true);
		queryDialog.setCanceledOnTouchOutside(false);
		// Cancelling only closes this dialog; the request thread keeps running and the chat may
		// still open.
		queryDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}

		});

		final ProgressDialog loadingDialog = ProgressDialog.show(getParent(),
				null, "加载中...");

		// 创建一个Handler
		mHandler = new Handler();
		// 创建Runnable
		parserRunnable = new Runnable() {
			public void run() {
				queryDialog.dismiss();
				loadingDialog.dismiss();

				LogUtils.debug(getClass(), "response = " + response);

				contactJio = ParserManager.getInstance().parseGetContactInfo(
						response);
				LogUtils.debug(getClass(), "contactJio = "
						+ contactJio);
				if (contactJio != null && contactJio.getErrorCode() == 0) {
					FriendEntity friend = new FriendEntity();
					friend.setLoginInfoID(userId);
					// An empty user name falls back to a fixed default name.
					friend.setName(StringUtils.isEmpty(contactJio.getUserName()) ? "商家"
							: contactJio.getUserName());
					friend.setMobilePhone(contactJio.getMobile());
					friend.setCompanyName(contactJio.getCompanyName());

					Bundle data = new Bundle();
					data.putInt("from", LoginActivity.FROM_HOME_MARKET);
					data.putSerializable("friend", friend);
					
	    			HomeGroupTab.group.gotoActivity(data,
	    					BusinessFriend_Chat.class, BusinessFriend_Chat.class.getSimpleName());

				}
			}
		};
		// 开启一个线程
		new Thread() {
			public void run() {
				// The response is stored in a field before posting, and parserRunnable reads it
				// from that field on the handler's thread.
				response = HttpRequestManager.create()
						.getMarketCompanyInfo(userId);
				mHandler.post(parserRunnable);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handler stops the filter screens from posting into a destroyed
		// activity and keeps it from being held in memory.
		handler = null;
		super.onDestroy();
	}
}
