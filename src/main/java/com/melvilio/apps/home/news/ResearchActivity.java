/*
 * Shows a paged list of research items in a pull-to-refresh list inside a single-page ViewPager,
 * and opens an item's detail page when it is tapped. onCreate calls init, and the initVariable and
 * initContent overrides create the adapters, build the page and load page 1. Pulling down reloads
 * from page 1; pulling up asks for the next page. Both go through ResearchListTask, which fetches
 * on a background thread and then replaces or appends the adapter's items. A page shorter than
 * DEFAULT_PAGE_SIZE turns pulling off, so it acts as the end-of-list signal.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.news.adapter.ResearchAdapter;
import com.melvilio.apps.home.news.adapter.ResearchPagerAdapter;
import com.melvilio.apps.home.news.bean.SteelInfo;
import com.melvilio.apps.home.news.bean.SteelInfoResponse;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.utils.NetUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;
import com.melvilio.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class ResearchActivity extends BasicActivity {

	//研究上拉刷新下拉加载布局
	PullToRefreshListView mPullToRefreshListView_1;

	//研究列表
	private ListView ptulv_research_1;

	//研究数据列表
	List steelInfoList_1;

	//分页页码
	int pageIndex_1 = 1;

	private ProgressBar progressBar_research_1; 

	//默认分页加载数
	private static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * Request type for the list; it is sent as the first request parameter and selects the
	 * branches inside ResearchListTask.
	 */
	private static final int STEEL_REPORT = 240;
	
	//研究适配器
	private ResearchAdapter adapter_1;
	
	//页面容器，用于存放各个页面
	private ViewPager viewPager_research;
	
	//研究页面
	private View view1;
	
	//页面集合
	private List viewList;
	
	//研究页面适配器
	private ResearchPagerAdapter researchPagerAdapter;

	/**
	 * 页面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_research);
		init();
	}
	//页面统计--开始--
	@Override
    public void onResume() {
        StatService.onPageStart(this, "ResearchActivity");
        super.onResume();
    }
    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "ResearchActivity");
        super.onPause();
    }
	//页面统计--结束--
	@Override
	protected void initVariable() {
		steelInfoList_1 = new ArrayList();
		adapter_1 = new ResearchAdapter(this);
		viewList = new ArrayList();
		researchPagerAdapter = new ResearchPagerAdapter();
	}

	/**
	 * 页面布局初始化
	 */
	@Override
	protected void initContent() {
		initView1();
		// initView1 must run first so that view1 exists when it is added to the pager list.
		initViewPager();
		dealLogicAfterInitView();
	}
	
	/**
	 * 初始化页面容器ViewPager
	 */
	private void initViewPager() {
		// 添加页面
		viewList.add(view1);
		// 设置适配器
		researchPagerAdapter.setViewList(viewList);
		viewPager_research = (ViewPager) findViewById(R.id.viewPager_research);
		viewPager_research.setAdapter(researchPagerAdapter);
		researchPagerAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 页面1初始化
	 */
	private void initView1() {
		//加载研究界面
		view1 = View.inflate(this, R.layout.view_research_1, null);
		progressBar_research_1 = (ProgressBar) view1.findViewById(R.id.progressBar_research_1);
		mPullToRefreshListView_1 = (PullToRefreshListView) view1.findViewById(R.id.ptulv_research_1);
		ptulv_research_1 = mPullToRefreshListView_1.getRefreshableView();
		//添加点击事件
		ptulv_research_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
				// List positions are one ahead of data indexes: position 1 maps to index 0, and
				// the check lets position size reach the last item, index size-1.
				if (steelInfoList_1 != null && arg2 <= steelInfoList_1.size()) {
					SteelInfo info = (SteelInfo)steelInfoList_1.get(arg2 - 1);
					turnToInfoDetail(info);
				}
			}
		});

		mPullToRefreshListView_1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (!NetUtils.isNetDeviceAvailable(getContext())) {
					mPullToRefreshListView_1.onRefreshComplete();
					showToast(R.string.network_is_not_available);
				} else {
					// A refresh always restarts at page 1, and the task replaces the list instead
					// of appending.
					pageIndex_1 = 1;
					getResearchList(pageIndex_1, true, STEEL_REPORT);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!NetUtils.isNetDeviceAvailable(getContext())) {
					mPullToRefreshListView_1.onRefreshComplete();
					showToast(R.string.network_is_not_available);
				} else {
					// The index is advanced before the request; on failure onPostExecute
					// decrements it, so the same page is retried next time.
					pageIndex_1++;
					getResearchList(pageIndex_1, false, STEEL_REPORT);
				}
			}
		});
	}

	
	/**
	 * Copies the url, time, title and image url of the tapped item into extras for
	 * WXEntryActivity.
	 */
	final void turnToInfoDetail(SteelInfo info) {
		String url = info.url;
		String addTime = info.addTime;
		String title = info.title;

		Intent intent = new Intent(ResearchActivity.this, WXEntryActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("addTime", addTime);
		intent.putExtra("title", title);
		intent.putExtra("imageUrl", info.imageUrl);
		startActivity(intent);
	}


	/**
	 * 初始化界面控件结束后,处理自己的业务逻辑
	 */
	public void dealLogicAfterInitView() {
		pageIndex_1 = 1;
		ptulv_research_1.setAdapter(adapter_1);
		getResearchList(pageIndex_1, true, STEEL_REPORT);
	}

	/**
	 * 研究列表
	 * @param pageIndex
	 */
	final void getResearchList(int pageIndex , boolean isRefresh , int type) {
		// Arguments go out as strings in the order type, page, size; for example page 3 becomes
		// (String.valueOf(STEEL_REPORT), "3", "20").
		new ResearchListTask(getContext(), isRefresh, type).execute(String.valueOf(type), String.valueOf(pageIndex), String.valueOf(DEFAULT_PAGE_SIZE));
	}

	class ResearchListTask extends AsyncTask<String, Void, String> {

		private boolean isRefresh = true;
		int type;

		public ResearchListTask(Context context, boolean isRefresh, int type) {
			this.isRefresh = isRefresh;
			this.type = type;
		}

		protected void onPreExecute() {
			switch (type) {
			case STEEL_REPORT:
				progressBar_research_1.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestManager.create().getYanjiuListRequest(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Runs before parsing, so the spinner and the refresh indicator stop even when
				// parsing throws.
				dismis();
				SteelInfoResponse steelInfoResponse = ParserManager.getInstance().parseAnalysisMoreList(result);
				if (steelInfoResponse != null && steelInfoResponse.getErrorCode() == 0) {
					if (isRefresh) {
						switch (type) {
						case STEEL_REPORT:
							steelInfoList_1 = steelInfoResponse.steelInfoList;
							adapter_1.setSteelInfoList(steelInfoResponse.steelInfoList);
							// With a page size of 20, a reply of 12 items turns pulling off. A
							// full reply of 20 allows only pull-from-end, so more pages can be
							// loaded.
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						default:
							break;
						}
					} else {
						switch (type) {
						case STEEL_REPORT:
							// Load-more appends to the adapter; steelInfoList_1 is reassigned only
							// on a refresh.
							adapter_1.addSteelInfoList(steelInfoResponse.steelInfoList);
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						default:
							break;
						}
					}
				} else if (!isRefresh && type == STEEL_REPORT) {
					pageIndex_1--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void onCancelled() {
			dismis();
		};

		private void dismis() {
			switch(type) {
			case STEEL_REPORT:
				progressBar_research_1.setVisibility(View.GONE);
				mPullToRefreshListView_1.onRefreshComplete();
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
