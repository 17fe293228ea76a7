/*
 * Shows two paged news feeds, hotspot (type 12) and financial (type 23), as pull-to-refresh lists
 * on the two pages of a ViewPager. A two-tab top bar mirrors whichever page is selected. Setup
 * builds the tab bar, inflates both pages from one layout, wires the pager and then requests page
 * 1 of each feed. Every load goes through getMoreClickSteelInfoList, which runs a
 * SteelInfoListTask in the background; its onPostExecute replaces or appends that feed's rows and
 * uses the batch size to decide whether pulling up may load more. Tapping a row opens its article
 * in WXEntryActivity.
 */
package com.melvilio.apps.home.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.news.adapter.InfoAdapter;
import com.melvilio.apps.home.news.adapter.InfoNewPagerAdapter;
import com.melvilio.apps.home.news.bean.SteelInfo;
import com.melvilio.apps.home.news.bean.SteelInfoResponse;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;
import com.melvilio.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class InfoNewActivity extends BasicActivity implements View.OnClickListener{

	/** 热点 */
	private static final int NEWS_TYPE_HOTSPOT = 12;

	/** 产经 */
	private static final int NEWS_TYPE_FINANCIAL = 23;
	
	/**
	 * Rows requested per page; a batch smaller than this is taken as the end of a feed and turns
	 * off pull-up loading.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;
	private Button btn_re_dian;//热点
	private Button btn_chan_jing;//产经
	private ImageView iv_re_dian;//热点是否选中
	private ImageView iv_chan_jing;//产经是否选中
	
	/**
	 * Root views of the two pager pages; both come from the same layout, so each holds its own
	 * progress bar and list.
	 */
	private View view_info_new_1;
	private View view_info_new_2;
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private PullToRefreshListView mPullToRefreshListView_1;
	PullToRefreshListView mPullToRefreshListView_2;
	private ListView ptulv_info_new_view_1;
	private ListView ptulv_info_new_view_2;
	private  InfoAdapter adapter_1;
	private  InfoAdapter adapter_2;
	/**
	 * Rows behind each feed's click handling; a successful refresh swaps in the parsed response
	 * list, and the pager refetches a feed whose list is still empty.
	 */
	List steelInfoList_1;
	List steelInfoList_2;
	private ViewPager viewPager_info_new;
	private InfoNewPagerAdapter infoNewPagerAdapter;
	private List viewList;

	/**
	 * Last page requested for each feed, starting at 1; pull-up bumps it before the request and a
	 * failed load-more rolls it back.
	 */
	int pageIndex_1;
	int pageIndex_2;
	
	
	@Override
	public void onResume(){
		// Paired with onPageEnd in onPause so the statistics service can time how long this screen
		// is shown.
		StatService.onPageStart(this, "InfoNewActivity");
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "InfoNewActivity");
		super.onPause();
	}
	@Override
	public void onCreate(Bundle saveInstanceState){
		super.onCreate(saveInstanceState);
		setContentView(R.layout.news_info_new);
		init();
	}
	@Override
	protected void initVariable() {
		adapter_1=new InfoAdapter(InfoNewActivity.this);
		adapter_2=new InfoAdapter(InfoNewActivity.this);
		steelInfoList_1 = new ArrayList<SteelInfo>();
		steelInfoList_2 = new ArrayList();
		infoNewPagerAdapter=new InfoNewPagerAdapter();
		viewList=new ArrayList();
	}

	@Override
	protected void initContent() {
		// Order matters: both pages must be inflated before initViewPager adds them to the page
		// list, and the lists must exist before dealLogicAfterInitView sets their adapters and
		// starts loading.
		initTopBar();
		initView1();
		initView2();
		initViewPager();
		dealLogicAfterInitView();
	}
	private void initViewPager() {
		viewList.add(view_info_new_1);
		viewList.add(view_info_new_2);
		infoNewPagerAdapter.setViewList(viewList);
		viewPager_info_new = (ViewPager)findViewById(R.id.viewPager_info_new);
		viewPager_info_new.setAdapter(infoNewPagerAdapter);
		infoNewPagerAdapter.notifyDataSetChanged();
		 
		// Keeps the tab bar in step with swipes and fetches page 1 for a feed that has no rows,
		// for example after a failed first load left its list empty.
		viewPager_info_new.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 @Override
			 public void onPageScrolled(int arg0, float arg1, int arg2) {
			  // 当页面滑动时调用
			 }
			 @Override
			 public void onPageSelected(int position) {
				  // 当新的页面被选中时调用 
				  switch (position) {
				  case 0:
					  	clickReDianView();
					  if (steelInfoList_1.isEmpty()) {
						  pageIndex_1 = 1;
						  getMoreClickSteelInfoList(pageIndex_1, true,NEWS_TYPE_HOTSPOT);
					  } 
					  break;
				  case 1:
					  	clickHongGuanView();
					  if (steelInfoList_2.isEmpty()) {
						  pageIndex_2 = 1;
						  getMoreClickSteelInfoList(pageIndex_2, true,NEWS_TYPE_FINANCIAL);
					  } 
					  break;
			    	}
				}
			 @Override
			 public void onPageScrollStateChanged(int arg0) {
			  // 当页面的滑动状态改变的时候调用
			 }
			});
	}
	private void initTopBar(){
		// Both the tab buttons and their surrounding layouts route to onClick, so a tap anywhere
		// on a tab switches pages; the image views mark the selected tab.
		btn_re_dian=(Button)findViewById(R.id.btn_re_dian);
		btn_re_dian.setOnClickListener(this);
		LinearLayout ll_re_dian = (LinearLayout)findViewById(R.id.ll_re_dian);
		ll_re_dian.setOnClickListener(this);
		iv_re_dian = (ImageView)findViewById(R.id.iv_re_dian);
		
		btn_chan_jing=(Button)findViewById(R.id.btn_chan_jing);
		btn_chan_jing.setOnClickListener(this);
		LinearLayout ll_chan_jing = (LinearLayout)findViewById(R.id.ll_chan_jing);
		ll_chan_jing.setOnClickListener(this);
		iv_chan_jing = (ImageView)findViewById(R.id.iv_chan_jing);
	}
	
	private void initView2() {
		// Inflated from the same layout as the hotspot page, so it uses the same view ids.
		view_info_new_2  = View.inflate(this, R.layout.view_info_new_1, null);
		progressBar2 = (ProgressBar) view_info_new_2.findViewById(R.id.progressBar);
		mPullToRefreshListView_2 = (PullToRefreshListView) view_info_new_2.findViewById(R.id.ptulv_info_new_view_1);
		ptulv_info_new_view_2 = mPullToRefreshListView_2.getRefreshableView();
		ptulv_info_new_view_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent,View view, int position, long id) {
				// Position 0 is the pull-to-refresh header, so row n holds item n-1; the footer
				// past the last item is ignored.
				if (steelInfoList_2 != null
						&&position<= steelInfoList_2.size()) {
					SteelInfo si = (SteelInfo) steelInfoList_2.get(position - 1);
					turnToInfoDetail(si);
				}
			}
		});
		// Starts in pull-up-only mode; onPostExecute later switches between this and DISABLED
		// depending on whether the last batch was full.
		mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView_2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Without a network no task will run to end the refresh, so the indicator is
				// cleared here at once.
				if (!NetUtils.isNetDeviceAvailable(getContext())) {
					mPullToRefreshListView_2.onRefreshComplete();
					showToast(R.string.network_is_not_available);
					return;
				}
				// Pull-down restarts the feed at page 1 and replaces its rows.
				pageIndex_2 = 1;
				getMoreClickSteelInfoList(pageIndex_2, true,NEWS_TYPE_FINANCIAL);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!NetUtils.isNetDeviceAvailable(getContext())) {
					mPullToRefreshListView_2.onRefreshComplete();
					showToast(R.string.network_is_not_available);
					return;
				}
				// Incremented before the request; if this load-more fails, onPostExecute
				// decrements it again, e.g. 2 becomes 3 and then 2 again, so the next pull asks
				// for page 3 once more.
				pageIndex_2++;
				getMoreClickSteelInfoList(pageIndex_2, false,NEWS_TYPE_FINANCIAL);
			}
	});
	}


	private void initView1() {
		view_info_new_1  = View.inflate(this, R.layout.view_info_new_1, null);
		progressBar1 = (ProgressBar) view_info_new_1.findViewById(R.id.progressBar);
		mPullToRefreshListView_1 = (PullToRefreshListView) view_info_new_1.findViewById(R.id.ptulv_info_new_view_1);
		ptulv_info_new_view_1 = mPullToRefreshListView_1.getRefreshableView();
		ptulv_info_new_view_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Same header offset as the financial list: a tap on row 1 opens item 0.
				if (steelInfoList_1 != null
						&&position<= steelInfoList_1.size()) {
					SteelInfo si = (SteelInfo) steelInfoList_1.get(position - 1);
					turnToInfoDetail(si);
				}
			}
			});
		mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView_1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Hotspot has no pull-down action; the mode set below only allows pulling up.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!NetUtils.isNetDeviceAvailable(getContext())) {
					mPullToRefreshListView_1.onRefreshComplete();
					showToast(R.string.network_is_not_available);
					return;
				}
				pageIndex_1++;
				getMoreClickSteelInfoList(pageIndex_1, false,NEWS_TYPE_HOTSPOT);
			}
	});
	}
	final void clickReDianView(){
		// The selected tab gets white text and a visible marker; the other gets black text and a
		// marker that is hidden but still takes up space.
		btn_re_dian.setTextColor(0xffffffff);
		btn_chan_jing.setTextColor(0xff000000);
		iv_re_dian.setVisibility(View.VISIBLE);
		iv_chan_jing.setVisibility(View.INVISIBLE);
	}
	final void clickHongGuanView(){
		btn_re_dian.setTextColor(0xff000000);
		btn_chan_jing.setTextColor(0xffffffff);
		iv_re_dian.setVisibility(View.INVISIBLE);
		iv_chan_jing.setVisibility(View.VISIBLE);
	}
	final void turnToInfoDetail(SteelInfo si){
		String url=si.url;
		String addTime=si.addTime;
		String title=si.title;
		
		Intent intent = new Intent(this,
				WXEntryActivity.class);
		// Passes the article's link, time, title and image URL to the detail screen as string
		// extras.
		intent.putExtra("url", url);
		intent.putExtra("addTime", addTime);
		intent.putExtra("title", title);
		intent.putExtra("imageUrl", si.imageUrl);
		startActivity(intent);
	}
	final void getMoreClickSteelInfoList(int pageIndex,boolean isRefresh,int type){
		// Parameters go out as strings in the order type, page, page size, which doInBackground
		// forwards as params[0], params[1] and params[2].
		new SteelInfoListTask(getContext(), isRefresh,type).execute(String.valueOf(type),
				String.valueOf(pageIndex),
				String.valueOf(DEFAULT_PAGE_SIZE));
	}
	
	public void dealLogicAfterInitView() {
		this.pageIndex_1 = 1;
		this.pageIndex_2 = 1;
		ptulv_info_new_view_1.setAdapter(adapter_1);
		ptulv_info_new_view_2.setAdapter(adapter_2);
		// Both feeds are fetched up front; if these loads succeed, the first swipe to either page
		// finds a non-empty list and does not fetch again.
		getMoreClickSteelInfoList(this.pageIndex_1, true,NEWS_TYPE_HOTSPOT);
		getMoreClickSteelInfoList(this.pageIndex_2, true,NEWS_TYPE_FINANCIAL);
	}
	
	
	@Override
	public void onClick(View v) {
		// Each tab's button and its surrounding layout share one case.
		switch(v.getId()){
		case R.id.ll_re_dian:
		case R.id.btn_re_dian:
			dealWithClickReDianEvent();
				break;
		case R.id.ll_chan_jing:
		case R.id.btn_chan_jing:
			dealWithClickHongGuanEvent();
				break;
		}
	}
	private void dealWithClickHongGuanEvent() {
			// With no network the tab does not switch at all; only a toast is shown.
			if (!NetUtils.isNetDeviceAvailable(getContext())) {
				showToast(R.string.network_is_not_available);
				return;
			}
			clickHongGuanView();
			// Smooth-scrolls the pager; an actual page change also fires onPageSelected, which
			// repeats the highlight and may start a fetch.
			viewPager_info_new.setCurrentItem(1, true);
	}
	private void dealWithClickReDianEvent() {
		if (!NetUtils.isNetDeviceAvailable(getContext())) {
			showToast(R.string.network_is_not_available);
			return;
		}
		clickReDianView();
		viewPager_info_new.setCurrentItem(0, true);
	}
	
	
	/**
	 * Loads one page of one feed; the type both selects the request category and routes the
	 * results to that feed's views.
	 */
	class SteelInfoListTask extends AsyncTask<String, Void, String> {

		/**
		 * True replaces the feed's rows with the response, false appends them.
		 */
		private boolean isRefresh = true;
		
		int type;

		public SteelInfoListTask(Context context,boolean isRefresh, int type) {
			this.isRefresh=isRefresh;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// Shows only the spinner of the feed being loaded; unknown types leave both spinners
			// alone.
			switch (type) {
			case NEWS_TYPE_HOTSPOT:
				progressBar1.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_FINANCIAL:
				progressBar2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs on a background thread and returns the raw response text, which onPostExecute
			// parses on the main thread.
			HttpRequestManager manager = HttpRequestManager.create();
			return manager.getZixunList(params[0],params[1],params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Called first so the spinner and refresh indicator stop even when parsing or the
				// update below throws.
				dismis();
				// 解析json
				SteelInfoResponse response = ParserManager.getInstance()
						.parseAnalysisMoreList(result);

				// A zero error code marks success; any other code or a null response leaves the
				// rows untouched.
				if (response != null
						&& response.getErrorCode() == 0) {
					if (this.isRefresh) {
						switch (type) {
						case NEWS_TYPE_HOTSPOT:
							steelInfoList_1 = response.steelInfoList;
							adapter_1.setSteelInfoList(response.steelInfoList);
							// Example: a refresh returning 12 rows is below 20, so pulling up is
							// turned off; a refresh returning 20 rows keeps it on.
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.DISABLED);
							}else {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_FINANCIAL:
							// 初始化数据
							steelInfoList_2 = response.steelInfoList;

							adapter_2.setSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						default:
							break;
						}
					} else {
						switch (type) {
						case NEWS_TYPE_HOTSPOT:
							// Append path: the new batch is added after the rows the adapter
							// already shows, with the same end-of-feed check as a refresh.
							adapter_1
									.addSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_FINANCIAL:
							adapter_2.addSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						default:
							break;
						}
					}
				} else if (!this.isRefresh) {
					if (type == NEWS_TYPE_HOTSPOT) {
						pageIndex_1--;
					} else if (type == NEWS_TYPE_FINANCIAL) {
						pageIndex_2--;
					}
				}
				LogUtils.info("result", result);
				LogUtils.info("jio", response.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task never reaches onPostExecute, so the indicators are cleared here
			// instead.
			dismis();
		}

		/**
		 * 消失
		 * 
		 * @return void
		 */
		private void dismis() {
			// Hides the feed's spinner and ends its pull-to-refresh animation.
			switch (type) {
			case NEWS_TYPE_HOTSPOT:
				progressBar1.setVisibility(View.GONE);
				mPullToRefreshListView_1.onRefreshComplete();
				break;
			case NEWS_TYPE_FINANCIAL:
				progressBar2.setVisibility(View.GONE);
				mPullToRefreshListView_2.onRefreshComplete();
				break;
			default:
				break;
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
}
