/*
 * Shows four swipeable market-news tabs. Each tab shows either a grouped, expandable list of
 * categories or, after a group's more action, a paged flat list of articles for that one group.
 * Pages 0 to 3 map to NEWS_TYPE_GANG_CAI_JIA_GE, NEWS_TYPE_JIA_GE_HUI_ZONG,
 * NEWS_TYPE_KU_CUN_TONG_JI and NEWS_TYPE_YUAN_CAI_LIAO, and to the fields suffixed _1 to _4 in
 * that order. Two AsyncTask subclasses fetch a response string in the background, parse it on the
 * UI thread and use the news type to route it to the matching tab's widgets and lists. Each tab's
 * mode and the current page are stored on the shared application object, so page selection, the
 * back key and onDestroy all read or reset the same flags.
 */
package com.melvilio.apps.home.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.condition.ChoiceCityActivity;
import com.melvilio.apps.home.news.adapter.InfoAdapter;
import com.melvilio.apps.home.news.adapter.MarketAdapter;
import com.melvilio.apps.home.news.adapter.MarketPagerAdapter;
import com.melvilio.apps.home.news.bean.AnalysisItem;
import com.melvilio.apps.home.news.bean.AnalysisNews;
import com.melvilio.apps.home.news.bean.AnalysisResponse;
import com.melvilio.apps.home.news.bean.SteelInfo;
import com.melvilio.apps.home.news.bean.SteelInfoResponse;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.helper.SharedPrefHelper;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshBase.Mode;
import com.melvilio.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.melvilio.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.melvilio.view.refresh.PullToRefreshExpandableListView;
import com.melvilio.view.refresh.PullToRefreshListView;
import com.melvilio.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends BasicActivity implements OnClickListener{
	
	/**
	 * Application singleton that holds the per-tab more-mode flags and the current page index,
	 * which this activity both reads and writes.
	 */
	SteelCnApplication softApplication;
	
	private ViewPager viewPager_market;
	
	/**
	 * 顶部栏目按钮
	 */
	private Button btn_yuan_cai_liao, btn_ku_cun_tong_ji, btn_jia_ge_hui_zong, btn_gang_cai_jia_ge;
	
	
	/**
	 * 每个选择栏目底部高亮显示的标志
	 * 
	 * **/
	private ImageView iv_yuan_cai_liao, iv_ku_cun_tong_ji, iv_jia_ge_hui_zong, iv_gang_cai_jia_ge;
	
	/**
	 * 滑动查看不同行情资讯页面
	 */
	private View view1, view2, view3, view4;
	
	/**
	 * Pages for the ViewPager in page order; this order fixes which tab index each view answers
	 * to.
	 */
	private List viewList;
	
	private MarketPagerAdapter marketPagerAdapter;
	
	
	/**
	 * Type codes sent as the first request parameter and used in every switch to pick a tab's
	 * widgets; in declaration order they belong to pages 3, 2, 1 and 0.
	 */
	private final static int NEWS_TYPE_YUAN_CAI_LIAO = 267;
	private final static int NEWS_TYPE_KU_CUN_TONG_JI = 32;
	private final static int NEWS_TYPE_JIA_GE_HUI_ZONG = 3;
	private final static int NEWS_TYPE_GANG_CAI_JIA_GE = 4;
	
	
	/**
	 * Per-tab views. All four pages inflate the same layout, so each set is looked up inside its
	 * own page view rather than the activity.
	 */
	LinearLayout ll_ptulv_market_1, ll_ptulv_market_2, ll_ptulv_market_3, ll_ptulv_market_4;
	TextView tv_product_name_market_1, tv_product_name_market_2, tv_product_name_market_3, tv_product_name_market_4;
	
	private ExpandableListView expandableListView_market_1, expandableListView_market_2, expandableListView_market_3, expandableListView_market_4;
	private ListView ptulv_market_1, ptulv_market_2, ptulv_market_3, ptulv_market_4;
	private ProgressBar progressBar_market_1, progressBar_market_2, progressBar_market_3, progressBar_market_4;
	
	PullToRefreshListView mPullToRefreshListView_1, mPullToRefreshListView_2, mPullToRefreshListView_3, mPullToRefreshListView_4;
	PullToRefreshExpandableListView mPullRefreshExpandableListView_1, mPullRefreshExpandableListView_2, mPullRefreshExpandableListView_3, mPullRefreshExpandableListView_4;
	
	/**
	 * analysisItemList_N holds tab N's grouped data; page selection checks it for emptiness to
	 * decide whether to fetch. steelInfoList_N holds the flat more-mode list and maps clicked rows
	 * to items.
	 */
	List analysisItemList_1, analysisItemList_2, analysisItemList_3, analysisItemList_4;
	List steelInfoList_1, steelInfoList_2, steelInfoList_3, steelInfoList_4;
	/**
	 * adapter_N drives tab N's expandable grouped list; infoAdapter_N drives the flat more list of
	 * the same tab.
	 */
	MarketAdapter adapter_1, adapter_2, adapter_3, adapter_4;
	private InfoAdapter infoAdapter_1, infoAdapter_2, infoAdapter_3, infoAdapter_4;
	
	/**
	 * Sent as the page size on every request, and reused as a threshold: a page shorter than this
	 * means there are no further pages to pull.
	 */
	private int DEFAULT_PAGE_SIZE = 20;
	
	public static final int MARKET_HANDLER_MSG_WHAT = 2;
	/**
	 * Set in onCreate to the most recently created instance of this activity.
	 */
	public static MarketActivity instance;
	/**
	 * Id of the group whose more list tab N shows. It stays -1 until a group's more action sets
	 * it, and it is resent on every pull of that list.
	 */
	int id_1 = -1;
	int id_2 = -1;
	int id_3 = -1;
	int id_4 = -1;
	
	/**
	 * Current page of each tab's more list. It is reset to 1 on refresh, raised before a load-more
	 * request and lowered again if that request is not applied.
	 */
	int pageIndex_1 = 1;
	int pageIndex_2 = 1;
	int pageIndex_3 = 1;
	int pageIndex_4 = 1;
	
	/**
	 * Province sent with every request. It is read from the saved district info and replaced when
	 * a new province is chosen in onActivityResult.
	 */
	String provinceId;
	
	
	@Override
	public void onResume() {
		
		// Page start here and page end in onPause use the same name, so the statistics service can
		// pair them into one visit.
		StatService.onPageStart(this, "MarketActivity");
		super.onResume();
	}
	@Override
	protected void onPause() {
		
		StatService.onPageEnd(this, "MarketActivity");
		super.onPause();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setContentView must run before init, because initTopBar and initViewPager look up views
		// in the activity layout.
		instance = this;
		
		softApplication = SteelCnApplication.getInstance();
		
		setContentView(R.layout.news_market);
		
		init();
	}
	@Override
	protected void initVariable() {
		// Creates the empty lists and adapters. initViewPager adds to viewList and hands
		// marketPagerAdapter to the pager, and onPageSelected calls isEmpty on these lists, so
		// they must exist before then.
		analysisItemList_1 = new ArrayList();
		analysisItemList_2 = new ArrayList();
		analysisItemList_3 = new ArrayList();
		analysisItemList_4 = new ArrayList();
		
		viewList = new ArrayList();
		
		infoAdapter_1 = new InfoAdapter(this);
		infoAdapter_2 = new InfoAdapter(this);
		infoAdapter_3 = new InfoAdapter(this);
		infoAdapter_4 = new InfoAdapter(this);
		
		// The province id comes from stored district info, so the first requests use the province
		// chosen in an earlier session.
		provinceId = SharedPrefHelper.getInstance(getContext()).getSteelInfoDistrictInfo().provinceId;
		
		steelInfoList_1 = new ArrayList();
		steelInfoList_2 = new ArrayList();
		steelInfoList_3 = new ArrayList();
		steelInfoList_4 = new ArrayList();
		
		
		marketPagerAdapter = new MarketPagerAdapter();
	}
	public void dealWithClickBackKey_1() {
		// Leaves more mode for tab 1: it clears the flag and swaps the flat list back for the
		// grouped list. The flat list's data is kept. The next three methods do the same for tabs
		// 2 to 4.
		softApplication.isMarketMorePageShowing_1 = false;
		ll_ptulv_market_1.setVisibility(View.GONE);
		mPullRefreshExpandableListView_1.setVisibility(View.VISIBLE);
	}
	public void dealWithClickBackKey_2() {
		softApplication.isMarketMorePageShowing_2 = false;
		ll_ptulv_market_2.setVisibility(View.GONE);
		mPullRefreshExpandableListView_2.setVisibility(View.VISIBLE);
	}
	public void dealWithClickBackKey_3() {
		softApplication.isMarketMorePageShowing_3 = false;
		ll_ptulv_market_3.setVisibility(View.GONE);
		mPullRefreshExpandableListView_3.setVisibility(View.VISIBLE);
	}
	public void dealWithClickBackKey_4() {
		softApplication.isMarketMorePageShowing_4 = false;
		ll_ptulv_market_4.setVisibility(View.GONE);
		mPullRefreshExpandableListView_4.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initContent() {
		// Order matters. The click*View methods color buttons found here, initViewPager needs
		// view1 to view4, and dealLogicAfterInitView sets adapters on list views found in
		// initView1 to initView4.
		initTopBar();
		
        initView1();
		initView2();
		initView3();
		initView4();
		
		initViewPager();
		
		dealLogicAfterInitView();
		
	}
	
	private void initViewPager() {
		// Views are added in page order, so page 0 is view1 and its _1 widgets, up to page 3 and
		// view4.
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		
		marketPagerAdapter.setViewList(viewList);
		
        viewPager_market = (ViewPager) findViewById(R.id.viewPager_market);
        viewPager_market.setAdapter(marketPagerAdapter);
        
        // Starts on page 0 and records it on the application object, which onKeyDown compares
        // against. The first data comes from the four requests in dealLogicAfterInitView.
        softApplication.currentMarketPageIndex = 0;
        viewPager_market.setCurrentItem(softApplication.currentMarketPageIndex);
        
        marketPagerAdapter.notifyDataSetChanged();
        
        viewPager_market.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			// Highlights the matching top-bar entry and records the page. It fetches page 1 only
			// if the list for the tab's current mode is empty, so swiping back to a loaded tab
			// reuses its data. For example, if tab 2 is in more mode with an empty
			// steelInfoList_2, pageIndex_2 becomes 1 and page 1 is requested for group id_2.
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					clickGangCaiJiaGeView();
					softApplication.currentMarketPageIndex = 0;
					if (softApplication.isMarketMorePageShowing_1) {
						if (steelInfoList_1.isEmpty()) {
							pageIndex_1 = 1;
							getMarketMoreInfoList(NEWS_TYPE_GANG_CAI_JIA_GE, id_1, provinceId, true, pageIndex_1, true);
						}
					} else {
						if (analysisItemList_1.isEmpty()) {
							getMarketList(provinceId, true, NEWS_TYPE_GANG_CAI_JIA_GE, 1);
						}
					}
					break;
				case 1:
					clickJiaGeHuiZongView();
					softApplication.currentMarketPageIndex = 1;
					if (softApplication.isMarketMorePageShowing_2) {
						if (steelInfoList_2.isEmpty()) {
							pageIndex_2 = 1;
							getMarketMoreInfoList(NEWS_TYPE_JIA_GE_HUI_ZONG, id_2, provinceId, true, pageIndex_2, true);
						}
					} else {
						if (analysisItemList_2.isEmpty()) {
							getMarketList(provinceId, true, NEWS_TYPE_JIA_GE_HUI_ZONG, 1);
						}
					}
					break;
				case 2:
					clickKuCunTongJiView();
					softApplication.currentMarketPageIndex = 2;
					if (softApplication.isMarketMorePageShowing_3) {
						if (steelInfoList_3.isEmpty()) {
							pageIndex_3 = 1;
							getMarketMoreInfoList(NEWS_TYPE_KU_CUN_TONG_JI, id_3, provinceId, true, pageIndex_3, true);
						}
					} else {
						if (analysisItemList_3.isEmpty()) {
							getMarketList(provinceId, true, NEWS_TYPE_KU_CUN_TONG_JI, 1);
						}
					}
					break;
				case 3:
					clickYuanCaiLiaoView();
					softApplication.currentMarketPageIndex = 3;
					if (softApplication.isMarketMorePageShowing_4) {
						if (steelInfoList_4.isEmpty()) {
							pageIndex_4 = 1;
							getMarketMoreInfoList(NEWS_TYPE_YUAN_CAI_LIAO, id_4, provinceId, true, pageIndex_4, true);
						}
					} else {
						if (analysisItemList_4.isEmpty()) {
							getMarketList(provinceId, true, NEWS_TYPE_YUAN_CAI_LIAO, 1);
						}
					}
					break;
				}
			}
        	
        });
        
        
	}
  
	
	private void initView1() {
	
	   // All four pages inflate view_market_1 and share its ids, so every lookup goes through
	   // view1 rather than the activity.
	   view1 = View.inflate(this, R.layout.view_market_1, null);
	   
	   progressBar_market_1 = (ProgressBar) view1.findViewById(R.id.progressBar_market_1);
	   ll_ptulv_market_1 = (LinearLayout) view1.findViewById(R.id.ll_ptulv_market_1);
	   tv_product_name_market_1 = (TextView) view1.findViewById(R.id.tv_product_name_market_1);
	   mPullToRefreshListView_1 = (PullToRefreshListView) view1.findViewById(R.id.ptulv_market_1);
	   ptulv_market_1 = mPullToRefreshListView_1.getRefreshableView();
	   ptulv_market_1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Rows are treated as 1-based: position 1 maps to list index 0. The bound check
				// keeps position - 1 below the size; with 20 items, position 20 opens index 19 and
				// position 21 is ignored.
				if (steelInfoList_1 != null && position <= steelInfoList_1.size()) {
					SteelInfo info = (SteelInfo) steelInfoList_1.get(position - 1);
					turnToInfoDetail(info);
				}
			}
		});
	   mPullToRefreshListView_1.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// When offline, onRefreshComplete ends the pull at once, because no task will run
				// to call dismis.
				if (!NetUtils.isNetDeviceAvailable(getContext())) {
					mPullToRefreshListView_1.onRefreshComplete();
					showToast("网络不可用", 0);
				} else {
					// Pull-down goes back to page 1 with isRefresh true, so the response replaces
					// the list instead of being appended.
					pageIndex_1 = 1;
					getMarketMoreInfoList(NEWS_TYPE_GANG_CAI_JIA_GE, id_1, provinceId, true, pageIndex_1, false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!NetUtils.isNetDeviceAvailable(getContext())) {
					mPullToRefreshListView_1.onRefreshComplete();
					showToast("网络不可用", 0);
				} else {
					// The page number is raised before the request. If the result is not applied,
					// restorePageIndex lowers it again, so the next pull asks for the same page.
					pageIndex_1++;
					getMarketMoreInfoList(NEWS_TYPE_GANG_CAI_JIA_GE, id_1, provinceId, false, pageIndex_1, false);
				}
			}
			
	   });
	   
	   mPullRefreshExpandableListView_1 = (PullToRefreshExpandableListView) view1.findViewById(R.id.expandableListView_market_1);
	   expandableListView_market_1 = mPullRefreshExpandableListView_1.getRefreshableView();
	   expandableListView_market_1.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves group taps to the list's default expand and collapse
				// handling.
				return false;
			}
			
		});
		
	   expandableListView_market_1.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The tapped child is read from the tab's grouped adapter and opened as an
				// article; returning false leaves the event unconsumed.
				AnalysisNews news = (AnalysisNews) adapter_1.getChild(groupPosition, childPosition);
				turnToInfoDetail(news);
				return false;
			}
		});
	}
	
	private void initView2() {
		// Same wiring as initView1, for page 1 with NEWS_TYPE_JIA_GE_HUI_ZONG and the _2 fields;
		// the ids from view_market_1 are looked up inside view2.
		view2 = View.inflate(this, R.layout.view_market_1, null);
		   
		   progressBar_market_2 = (ProgressBar) view2.findViewById(R.id.progressBar_market_1);
		   ll_ptulv_market_2 = (LinearLayout) view2.findViewById(R.id.ll_ptulv_market_1);
		   tv_product_name_market_2 = (TextView) view2.findViewById(R.id.tv_product_name_market_1);
		   mPullToRefreshListView_2 = (PullToRefreshListView) view2.findViewById(R.id.ptulv_market_1);
		   ptulv_market_2 = mPullToRefreshListView_2.getRefreshableView();
		   ptulv_market_2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					if (steelInfoList_2 != null && position <= steelInfoList_2.size()) {
						SteelInfo info = (SteelInfo) steelInfoList_2.get(position - 1);
						turnToInfoDetail(info);
					}
				}
			});
		   mPullToRefreshListView_2.setOnRefreshListener(new OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					if (!NetUtils.isNetDeviceAvailable(getContext())) {
						mPullToRefreshListView_2.onRefreshComplete();
						showToast("网络不可用", 0);
					} else {
						pageIndex_2 = 1;
						getMarketMoreInfoList(NEWS_TYPE_JIA_GE_HUI_ZONG, id_2, provinceId, true, pageIndex_2, false);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					if (!NetUtils.isNetDeviceAvailable(getContext())) {
						mPullToRefreshListView_2.onRefreshComplete();
						showToast("网络不可用", 0);
					} else {
						pageIndex_2++;
						getMarketMoreInfoList(NEWS_TYPE_JIA_GE_HUI_ZONG, id_2, provinceId, false, pageIndex_2, false);
					}
				}
				
		   });
		   
		  mPullRefreshExpandableListView_2 = (PullToRefreshExpandableListView) view2.findViewById(R.id.expandableListView_market_1);
		  expandableListView_market_2 = mPullRefreshExpandableListView_2.getRefreshableView();
		  expandableListView_market_2.setOnGroupClickListener(new OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return false;
				}
				
			});
			
		  expandableListView_market_2.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					AnalysisNews news = (AnalysisNews) adapter_2.getChild(groupPosition, childPosition);
					turnToInfoDetail(news);
					return false;
				}
			});
		   
	}
	private void initView3() {
		// Same wiring as initView1, for page 2 with NEWS_TYPE_KU_CUN_TONG_JI and the _3 fields,
		// looked up inside view3.
		view3 = View.inflate(this, R.layout.view_market_1, null);
		   
		   progressBar_market_3 = (ProgressBar) view3.findViewById(R.id.progressBar_market_1);
		   ll_ptulv_market_3 = (LinearLayout) view3.findViewById(R.id.ll_ptulv_market_1);
		   tv_product_name_market_3 = (TextView) view3.findViewById(R.id.tv_product_name_market_1);
		   mPullToRefreshListView_3 = (PullToRefreshListView) view3.findViewById(R.id.ptulv_market_1);
		   ptulv_market_3 = mPullToRefreshListView_3.getRefreshableView();
		   ptulv_market_3.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					if (steelInfoList_3 != null && position <= steelInfoList_3.size()) {
						SteelInfo info = (SteelInfo) steelInfoList_3.get(position - 1);
						turnToInfoDetail(info);
					}
				}
			});
		   mPullToRefreshListView_3.setOnRefreshListener(new OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					if (!NetUtils.isNetDeviceAvailable(getContext())) {
						mPullToRefreshListView_3.onRefreshComplete();
						showToast("网络不可用", 0);
					} else {
						pageIndex_3 = 1;
						getMarketMoreInfoList(NEWS_TYPE_KU_CUN_TONG_JI, id_3, provinceId, true, pageIndex_3, false);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					if (!NetUtils.isNetDeviceAvailable(getContext())) {
						mPullToRefreshListView_3.onRefreshComplete();
						showToast("网络不可用", 0);
					} else {
						pageIndex_3++;
						getMarketMoreInfoList(NEWS_TYPE_KU_CUN_TONG_JI, id_3, provinceId, false, pageIndex_3, false);
					}
				}
				
		   });
		   
		  mPullRefreshExpandableListView_3 = (PullToRefreshExpandableListView) view3.findViewById(R.id.expandableListView_market_1);
		  expandableListView_market_3 = mPullRefreshExpandableListView_3.getRefreshableView();
		  expandableListView_market_3.setOnGroupClickListener(new OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return false;
				}
				
			});
			
		  expandableListView_market_3.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					AnalysisNews news = (AnalysisNews) adapter_3.getChild(groupPosition, childPosition);
					turnToInfoDetail(news);
					return false;
				}
			});
	}
	
	private void initView4() {
		// Same wiring as initView1, for page 3 with NEWS_TYPE_YUAN_CAI_LIAO and the _4 fields.
		// This is the only page whose grouped list also gets a pull listener.
		view4 = View.inflate(this, R.layout.view_market_1, null);
		   
		   progressBar_market_4 = (ProgressBar) view4.findViewById(R.id.progressBar_market_1);
		   ll_ptulv_market_4 = (LinearLayout) view4.findViewById(R.id.ll_ptulv_market_1);
		   tv_product_name_market_4 = (TextView) view4.findViewById(R.id.tv_product_name_market_1);
		   mPullToRefreshListView_4 = (PullToRefreshListView) view4.findViewById(R.id.ptulv_market_1);
		   ptulv_market_4 = mPullToRefreshListView_4.getRefreshableView();
		   ptulv_market_4.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					if (steelInfoList_4 != null && position <= steelInfoList_4.size()) {
						SteelInfo info = (SteelInfo) steelInfoList_4.get(position - 1);
						turnToInfoDetail(info);
					}
				}
			});
		   mPullToRefreshListView_4.setOnRefreshListener(new OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					if (!NetUtils.isNetDeviceAvailable(getContext())) {
						mPullToRefreshListView_4.onRefreshComplete();
						showToast("网络不可用", 0);
					} else {
						pageIndex_4 = 1;
						getMarketMoreInfoList(NEWS_TYPE_YUAN_CAI_LIAO, id_4, provinceId, true, pageIndex_4, false);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					if (!NetUtils.isNetDeviceAvailable(getContext())) {
						mPullToRefreshListView_4.onRefreshComplete();
						showToast("网络不可用", 0);
					} else {
						pageIndex_4++;
						getMarketMoreInfoList(NEWS_TYPE_YUAN_CAI_LIAO, id_4, provinceId, false, pageIndex_4, false);
					}
				}
				
		   });
		   
		  mPullRefreshExpandableListView_4 = (PullToRefreshExpandableListView) view4.findViewById(R.id.expandableListView_market_1);
		  // Pulling the grouped list reloads page 1 of the NEWS_TYPE_YUAN_CAI_LIAO groups. When
		  // offline, the pull ends at once with a toast instead.
		  mPullRefreshExpandableListView_4.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh(PullToRefreshBase refreshView) {
					if (!NetUtils.isNetDeviceAvailable(getContext())) {
						mPullRefreshExpandableListView_4.onRefreshComplete();
						showToast("网络不可用", 0);
					} else {
						getMarketList(provinceId, true, NEWS_TYPE_YUAN_CAI_LIAO, 1);
					}
				}
		  	  
		    });
		  
		  expandableListView_market_4 = mPullRefreshExpandableListView_4.getRefreshableView();
		  expandableListView_market_4.setOnGroupClickListener(new OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return false;
				}
				
			});
			
		  expandableListView_market_4.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					AnalysisNews news = (AnalysisNews) adapter_4.getChild(groupPosition, childPosition);
					turnToInfoDetail(news);
					return false;
				}
			});
		   
	}
	
	
	private void initTopBar() {
		// Both each button and its surrounding LinearLayout are sent to onClick, so a tap anywhere
		// on an entry selects that tab.
		btn_yuan_cai_liao = (Button) findViewById(R.id.btn_yuan_cai_liao);
		btn_yuan_cai_liao.setOnClickListener(this);
		iv_yuan_cai_liao = (ImageView) findViewById(R.id.iv_yuan_cai_liao);
		LinearLayout ll_yuan_cai_liao = (LinearLayout) findViewById(R.id.ll_yuan_cai_liao);
		ll_yuan_cai_liao.setOnClickListener(this);
		
		btn_ku_cun_tong_ji = (Button) findViewById(R.id.btn_ku_cun_tong_ji);
		btn_ku_cun_tong_ji.setOnClickListener(this);
		iv_ku_cun_tong_ji = (ImageView) findViewById(R.id.iv_ku_cun_tong_ji);
		LinearLayout ll_ku_cun_tong_ji = (LinearLayout) findViewById(R.id.ll_ku_cun_tong_ji);
		ll_ku_cun_tong_ji.setOnClickListener(this);
		
		
		btn_jia_ge_hui_zong = (Button) findViewById(R.id.btn_jia_ge_hui_zong);
		btn_jia_ge_hui_zong.setOnClickListener(this);
		iv_jia_ge_hui_zong = (ImageView) findViewById(R.id.iv_jia_ge_hui_zong);
		LinearLayout ll_jia_ge_hui_zong = (LinearLayout) findViewById(R.id.ll_jia_ge_hui_zong);
		ll_jia_ge_hui_zong.setOnClickListener(this);
		
		
		btn_gang_cai_jia_ge = (Button) findViewById(R.id.btn_gang_cai_jia_ge);
		btn_gang_cai_jia_ge.setOnClickListener(this);
		iv_gang_cai_jia_ge = (ImageView) findViewById(R.id.iv_gang_cai_jia_ge);
		LinearLayout ll_gang_cai_jia_ge = (LinearLayout) findViewById(R.id.ll_gang_cai_jia_ge);
		ll_gang_cai_jia_ge.setOnClickListener(this);
	}
	public void dealLogicAfterInitView() {
		
		// Tapping a group's more action puts tab 1 into more mode. It shows the group name (empty
		// when null), resets to page 1, stores the group id for later pulls and loads that group's
		// first article page. The other three adapters do the same for their tab.
		adapter_1 = new MarketAdapter(this, new MarketAdapter.MarketAdapterClickGroupMoreListener() {
		
			@Override
			public void onClickGroupMore(AnalysisItem item) {
				ll_ptulv_market_1.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_1.setVisibility(View.GONE);
				softApplication.isMarketMorePageShowing_1 = true;
				
				tv_product_name_market_1.setText(item.name == null ? "" : item.name);
				pageIndex_1 = 1;
				id_1 = item.id;
				getMarketMoreInfoList(NEWS_TYPE_GANG_CAI_JIA_GE, id_1, provinceId, true, pageIndex_1, true);
			}
		});
		
		adapter_2 = new MarketAdapter(this, new MarketAdapter.MarketAdapterClickGroupMoreListener() {
			
			@Override
			public void onClickGroupMore(AnalysisItem item) {
				ll_ptulv_market_2.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_2.setVisibility(View.GONE);
				softApplication.isMarketMorePageShowing_2 = true;
				
				tv_product_name_market_2.setText(item.name == null ? "" : item.name);
				pageIndex_2 = 1;
				id_2 = item.id;
				getMarketMoreInfoList(NEWS_TYPE_JIA_GE_HUI_ZONG, id_2, provinceId, true, pageIndex_2, true);
			}
		});
		
		adapter_3 = new MarketAdapter(this, new MarketAdapter.MarketAdapterClickGroupMoreListener() {
			
			@Override
			public void onClickGroupMore(AnalysisItem item) {
				ll_ptulv_market_3.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_3.setVisibility(View.GONE);
				softApplication.isMarketMorePageShowing_3 = true;
				
				tv_product_name_market_3.setText(item.name == null ? "" : item.name);
				pageIndex_3 = 1;
				id_3 = item.id;
				getMarketMoreInfoList(NEWS_TYPE_KU_CUN_TONG_JI, id_3, provinceId, true, pageIndex_3, true);
			}
		});
		
		adapter_4 = new MarketAdapter(this, new MarketAdapter.MarketAdapterClickGroupMoreListener() {
			
			@Override
			public void onClickGroupMore(AnalysisItem item) {
				ll_ptulv_market_4.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_4.setVisibility(View.GONE);
				softApplication.isMarketMorePageShowing_4 = true;
				
				
				tv_product_name_market_4.setText(item.name == null ? "" : item.name);
				pageIndex_4 = 1;
				id_4 = item.id;
				getMarketMoreInfoList(NEWS_TYPE_YUAN_CAI_LIAO, id_4, provinceId, true, pageIndex_4, true);
			}
		});
		
		// Flat adapters go on the ListViews taken out of the pull-to-refresh wrappers, so the
		// tasks can update the adapters without touching the wrappers.
		ptulv_market_1.setAdapter(infoAdapter_1);
		ptulv_market_2.setAdapter(infoAdapter_2);
		ptulv_market_3.setAdapter(infoAdapter_3);
		ptulv_market_4.setAdapter(infoAdapter_4);
		
		expandableListView_market_1.setAdapter(adapter_1);
		expandableListView_market_2.setAdapter(adapter_2);
		expandableListView_market_3.setAdapter(adapter_3);
		expandableListView_market_4.setAdapter(adapter_4);
		
		// Starts four grouped requests at once, one per tab. Each task carries its type, so every
		// result lands on its own tab whatever order they finish in.
		getMarketList(provinceId, true, NEWS_TYPE_GANG_CAI_JIA_GE, 1);
		getMarketList(provinceId, true, NEWS_TYPE_JIA_GE_HUI_ZONG, 1);
		getMarketList(provinceId, true, NEWS_TYPE_KU_CUN_TONG_JI, 1);
		getMarketList(provinceId, true, NEWS_TYPE_YUAN_CAI_LIAO, 1);
	}
	
	/**
	 * 当点击回看某条资讯详情页
	 * */
	private void turnToInfoDetail(AnalysisNews news) {
		// Opens WXEntryActivity with the article's url, addTime, title and imageUrl as extras
		// under those key names.
		String url = news.url;
		String addTime = news.addTime;
		String title = news.title;
		Intent i_url = new Intent(this, WXEntryActivity.class);
		i_url.putExtra("url", url);
		i_url.putExtra("addTime", addTime);
		i_url.putExtra("title", title);
		i_url.putExtra("imageUrl", news.imageUrl);
		startActivity(i_url);
	}
	
	/**
	 * Same as the AnalysisNews overload, for rows of the flat more list.
	 */
	private void turnToInfoDetail(SteelInfo info) {
		String url = info.url;
		String addTime = info.addTime;
		String title = info.title;
		Intent i_url = new Intent(this, WXEntryActivity.class);
		i_url.putExtra("url", url);
		i_url.putExtra("addTime", addTime);
		i_url.putExtra("title", title);
		i_url.putExtra("imageUrl", info.imageUrl);
		startActivity(i_url);
	}


	@Override
	public void onClick(View v) {
		// The button and the LinearLayout of each entry share one case, so both run the same
		// handler.
		switch (v.getId()) {
		case R.id.btn_yuan_cai_liao:
		case R.id.ll_yuan_cai_liao:
			dealWithClickYuanCaiLiaoEvent();
			break;
		case R.id.btn_ku_cun_tong_ji:
		case R.id.ll_ku_cun_tong_ji:
			dealWithClickKuCunTongJiEvent();
			break;
		case R.id.btn_jia_ge_hui_zong:
		case R.id.ll_jia_ge_hui_zong:
			dealWithClickJiaGeHuiZongEvent();
			break;
		case R.id.btn_gang_cai_jia_ge:
		case R.id.ll_gang_cai_jia_ge:
			dealWithClickGangCaiJiaGeEvent();
			break;
		}
	}
	
	
	private void dealWithClickGangCaiJiaGeEvent() {
		// When offline, only a toast is shown and the tab does not change. Otherwise the header is
		// highlighted and the pager scrolls smoothly; onPageSelected then runs for the new page
		// and fetches data if it is empty.
		if (!NetUtils.isNetDeviceAvailable(getContext())) {
			showToast(R.string.network_is_not_available);
		} else {
			clickGangCaiJiaGeView();
			viewPager_market.setCurrentItem(0, true);
			
		}
	}
	
	final void clickGangCaiJiaGeView() {
		// The selected entry's text turns white and the others turn rgb(51, 51, 51); only its
		// indicator stays visible. onPageSelected also calls this, so swiping keeps the header in
		// step with the pager.
		btn_yuan_cai_liao.setTextColor(Color.rgb(51, 51, 51));
		btn_ku_cun_tong_ji.setTextColor(Color.rgb(51, 51, 51));
		btn_jia_ge_hui_zong.setTextColor(Color.rgb(51, 51, 51));
		btn_gang_cai_jia_ge.setTextColor(Color.WHITE);
		
		iv_yuan_cai_liao.setVisibility(View.INVISIBLE);
		iv_ku_cun_tong_ji.setVisibility(View.INVISIBLE);
		iv_jia_ge_hui_zong.setVisibility(View.INVISIBLE);
		iv_gang_cai_jia_ge.setVisibility(View.VISIBLE);
	}

	

	/**
	 * Same as dealWithClickGangCaiJiaGeEvent, for page 1.
	 */
	private void dealWithClickJiaGeHuiZongEvent() {
		if (!NetUtils.isNetDeviceAvailable(getContext())) {
			showToast(R.string.network_is_not_available);
		} else {
			clickJiaGeHuiZongView();
			viewPager_market.setCurrentItem(1, true);
		}
	}
	
	/**
	 * Same coloring rule, selecting the JIA_GE_HUI_ZONG entry.
	 */
	final void clickJiaGeHuiZongView() {
		btn_yuan_cai_liao.setTextColor(Color.rgb(51, 51, 51));
		btn_ku_cun_tong_ji.setTextColor(Color.rgb(51, 51, 51));
		btn_jia_ge_hui_zong.setTextColor(Color.WHITE);
		btn_gang_cai_jia_ge.setTextColor(Color.rgb(51, 51, 51));
		
		iv_yuan_cai_liao.setVisibility(View.INVISIBLE);
		iv_ku_cun_tong_ji.setVisibility(View.INVISIBLE);
		iv_jia_ge_hui_zong.setVisibility(View.VISIBLE);
		iv_gang_cai_jia_ge.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as dealWithClickGangCaiJiaGeEvent, for page 2.
	 */
	private void dealWithClickKuCunTongJiEvent() {
		if (!NetUtils.isNetDeviceAvailable(getContext())) {
			showToast(R.string.network_is_not_available);
		} else {
			clickKuCunTongJiView();
			viewPager_market.setCurrentItem(2, true);
		}
	}
	
	/**
	 * Same coloring rule, selecting the KU_CUN_TONG_JI entry.
	 */
	final void clickKuCunTongJiView() {
		btn_yuan_cai_liao.setTextColor(Color.rgb(51, 51, 51));
		btn_ku_cun_tong_ji.setTextColor(Color.WHITE);
		btn_jia_ge_hui_zong.setTextColor(Color.rgb(51, 51, 51));
		btn_gang_cai_jia_ge.setTextColor(Color.rgb(51, 51, 51));
		
		iv_yuan_cai_liao.setVisibility(View.INVISIBLE);
		iv_ku_cun_tong_ji.setVisibility(View.VISIBLE);
		iv_jia_ge_hui_zong.setVisibility(View.INVISIBLE);
		iv_gang_cai_jia_ge.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as dealWithClickGangCaiJiaGeEvent, for page 3.
	 */
	private void dealWithClickYuanCaiLiaoEvent() {
		if (!NetUtils.isNetDeviceAvailable(getContext())) {
			showToast(R.string.network_is_not_available);
		} else {
			clickYuanCaiLiaoView();
			viewPager_market.setCurrentItem(3, true);
		}
	}
	
	/**
	 * Same coloring rule, selecting the YUAN_CAI_LIAO entry.
	 */
	final void clickYuanCaiLiaoView() {
		btn_yuan_cai_liao.setTextColor(Color.WHITE);
		btn_ku_cun_tong_ji.setTextColor(Color.rgb(51, 51, 51));
		btn_jia_ge_hui_zong.setTextColor(Color.rgb(51, 51, 51));
		btn_gang_cai_jia_ge.setTextColor(Color.rgb(51, 51, 51));

		iv_yuan_cai_liao.setVisibility(View.VISIBLE);
		iv_ku_cun_tong_ji.setVisibility(View.INVISIBLE);
		iv_jia_ge_hui_zong.setVisibility(View.INVISIBLE);
		iv_gang_cai_jia_ge.setVisibility(View.INVISIBLE);
	}


	/**
	 * 按资讯类型获取行情分类列表
	 * */
	final void getMarketList(String provinceId, boolean isRefresh, int type, int pageIndex) {
		
		// Parameters are packed in the order type, provinceId, pageIndex, page size, and
		// doInBackground passes them on by position, so this order must match
		// getHangqingListRequest.
		new MarketListTask(getContext(), isRefresh, type).execute(new String[] { String.valueOf(type), provinceId, String.valueOf(pageIndex), String.valueOf(DEFAULT_PAGE_SIZE) });
	}

	/**
	 * Loads one tab's grouped category list. The type given to the constructor picks which
	 * progress bar, list field, adapter and expandable list it updates.
	 */
	class MarketListTask extends AsyncTask<String, Void, String> {
		
		public MarketListTask(Context context, boolean isRefresh, int type) {
			this.isRefresh = isRefresh;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress bar of the tab matching type; a type outside the four constants
			// matches no case and shows nothing.
			switch (type) {
			case NEWS_TYPE_YUAN_CAI_LIAO:
				progressBar_market_4.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_JIA_GE_HUI_ZONG:
				progressBar_market_2.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_KU_CUN_TONG_JI:
				progressBar_market_3.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_GANG_CAI_JIA_GE:
				progressBar_market_1.setVisibility(View.VISIBLE);
				break;
			}
		}

		@Override
		protected String doInBackground(String... param) {
			// Only the network call runs off the UI thread; every widget is touched in
			// onPreExecute and onPostExecute.
			return HttpRequestManager.create().getHangqingListRequest(param[0], param[1], param[2], param[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// dismis runs first, so the progress bar and the pull end even when parsing
				// throws.
				dismis();
				AnalysisResponse analysisResponse = ParserManager.getInstance().parseAnalysisList(result);

				// Only a parsed response with error code 0 changes data; any other result leaves
				// the tab as it was and is only logged.
				if (analysisResponse != null && analysisResponse.getErrorCode() == 0) {
					// Refresh gives the same response list to both the field and the adapter; the
					// append branch adds the response items to both.
					if (isRefresh) {
						// 刷新
						
						switch (type) {
						case NEWS_TYPE_YUAN_CAI_LIAO:
							analysisItemList_4 = analysisResponse.analysisItemList;
							adapter_4.setAnalysisItemList(analysisResponse.analysisItemList);
							break;
						case NEWS_TYPE_JIA_GE_HUI_ZONG:
							analysisItemList_2 = analysisResponse.analysisItemList;
							adapter_2.setAnalysisItemList(analysisResponse.analysisItemList);
							break;
						case NEWS_TYPE_KU_CUN_TONG_JI:
							analysisItemList_3 = analysisResponse.analysisItemList;
							adapter_3.setAnalysisItemList(analysisResponse.analysisItemList);
							break;
						case NEWS_TYPE_GANG_CAI_JIA_GE:
							analysisItemList_1 = analysisResponse.analysisItemList;
							adapter_1.setAnalysisItemList(analysisResponse.analysisItemList);
							break;
						}
					} else {
						
						switch (type) {
						case NEWS_TYPE_YUAN_CAI_LIAO:
							analysisItemList_4.addAll(analysisResponse.analysisItemList);
							adapter_4.addAnalysisItemList(analysisResponse.analysisItemList);
							break;
						case NEWS_TYPE_JIA_GE_HUI_ZONG:
							analysisItemList_2.addAll(analysisResponse.analysisItemList);
							adapter_2.addAnalysisItemList(analysisResponse.analysisItemList);
							break;
						case NEWS_TYPE_KU_CUN_TONG_JI:
							analysisItemList_3.addAll(analysisResponse.analysisItemList);
							adapter_3.addAnalysisItemList(analysisResponse.analysisItemList);
							break;
						case NEWS_TYPE_GANG_CAI_JIA_GE:
							analysisItemList_1.addAll(analysisResponse.analysisItemList);
							adapter_1.addAnalysisItemList(analysisResponse.analysisItemList);
							break;
						}
					}
					
					// Expands every group from 0 to count - 1, so the children show without
					// tapping; with 3 groups it calls expandGroup(0), (1) and (2).
					switch (type) {
					case NEWS_TYPE_YUAN_CAI_LIAO:
						int groupCount_4 = adapter_4.getGroupCount();
						for(int i=0; i<groupCount_4; i++) {
							expandableListView_market_4.expandGroup(i);
						}
						break;
					case NEWS_TYPE_JIA_GE_HUI_ZONG:
						int groupCount_2 = adapter_2.getGroupCount();
						for(int i=0; i<groupCount_2; i++) {
							expandableListView_market_2.expandGroup(i);
						}
						break;
					case NEWS_TYPE_KU_CUN_TONG_JI:
						int groupCount_3 = adapter_3.getGroupCount();
						for(int i=0; i<groupCount_3; i++) {
							expandableListView_market_3.expandGroup(i);
						}
						break;
					case NEWS_TYPE_GANG_CAI_JIA_GE:
						int groupCount_1 = adapter_1.getGroupCount();
						for(int i=0; i<groupCount_1; i++) {
							expandableListView_market_1.expandGroup(i);
						}
						break;
					}
					
				}
				
				LogUtils.info("result", result);
			} catch (Exception e) {

				// Exceptions are printed and the previous data stays on screen.
				e.printStackTrace();
			}

		}

		@Override
		protected void onCancelled() {
			// A cancelled task still hides its progress bar and ends the pull.
			dismis();
		}

		private void dismis() {
			// Hides the tab's progress bar and ends the pull on its expandable list.
			switch (type) {
			case NEWS_TYPE_YUAN_CAI_LIAO:
				progressBar_market_4.setVisibility(View.GONE);
				mPullRefreshExpandableListView_4.onRefreshComplete();
				break;
			case NEWS_TYPE_JIA_GE_HUI_ZONG:
				progressBar_market_2.setVisibility(View.GONE);
				mPullRefreshExpandableListView_2.onRefreshComplete();
				break;
			case NEWS_TYPE_KU_CUN_TONG_JI:
				progressBar_market_3.setVisibility(View.GONE);
				mPullRefreshExpandableListView_3.onRefreshComplete();
				break;
			case NEWS_TYPE_GANG_CAI_JIA_GE:
				progressBar_market_1.setVisibility(View.GONE);
				mPullRefreshExpandableListView_1.onRefreshComplete();
				break;
			}
		}

		/**
		 * The defaults are overwritten by the constructor before execute is called.
		 */
		private boolean isRefresh = true;
		int type;

	}

	/**
	 * 获取某一行情分类下的更多资讯列表
	 * */
	final void getMarketMoreInfoList(int type, int id, String provinceId, boolean isRefresh, int pageIndex, boolean clearExisting) {
		
		// Parameters are packed as type, id, pageIndex, page size, provinceId; doInBackground
		// passes them on by position to getHangqingMoreInfoListRequest.
		new MarketMoreListTask(getContext(), isRefresh, type).execute(new String[] { String.valueOf(type), String.valueOf(id), String.valueOf(pageIndex), String.valueOf(DEFAULT_PAGE_SIZE), provinceId });
	}

	/**
	 * Loads one page of a single group's article list for the flat more list of the tab chosen by
	 * type, and sets whether more pages can be pulled.
	 */
	class MarketMoreListTask extends AsyncTask<String, Void, String> {
		
		public MarketMoreListTask(Context context, boolean isRefresh, int type) {
			this.isRefresh = isRefresh;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			switch (type) {
			case NEWS_TYPE_YUAN_CAI_LIAO:
				progressBar_market_4.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_JIA_GE_HUI_ZONG:
				progressBar_market_2.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_KU_CUN_TONG_JI:
				progressBar_market_3.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_GANG_CAI_JIA_GE:
				progressBar_market_1.setVisibility(View.VISIBLE);
				break;
			}
		}

		@Override
		protected String doInBackground(String... param) {
			return HttpRequestManager.create().getHangqingMoreInfoListRequest(param[0], param[1], param[2], param[3], param[4]);
		}

		@Override
		protected void onPostExecute(String result) {
			// loaded becomes true only after the data has been applied; it decides below whether
			// the page number is rolled back.
			boolean loaded = false;
			try {
				dismis();
				SteelInfoResponse steelInfoResponse = ParserManager.getInstance().parseAnalysisMoreList(result);

				if (steelInfoResponse != null && steelInfoResponse.getErrorCode() == 0) {
					// On a refresh the field list is replaced by the response's list, and the same
					// list is handed to the adapter. On a load-more the adapter appends the new
					// items to that shared list. After two full pages the field list holds 40 items.
					if (isRefresh) {
						// 刷新
						switch (type) {
						case NEWS_TYPE_YUAN_CAI_LIAO:
							steelInfoList_4 = steelInfoResponse.steelInfoList;
							infoAdapter_4.setSteelInfoList(steelInfoResponse.steelInfoList);
							
							// With a full page of 20 items, pull-from-end mode lets the user pull
							// for page 2; with 7 items the pull is disabled because no further
							// page is expected.
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_4.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_4.setMode(Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_JIA_GE_HUI_ZONG:
							steelInfoList_2 = steelInfoResponse.steelInfoList;
							infoAdapter_2.setSteelInfoList(steelInfoResponse.steelInfoList);
							
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_2.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_2.setMode(Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_KU_CUN_TONG_JI:
							steelInfoList_3 = steelInfoResponse.steelInfoList;
							infoAdapter_3.setSteelInfoList(steelInfoResponse.steelInfoList);
							
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_3.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_3.setMode(Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_GANG_CAI_JIA_GE:
							steelInfoList_1 = steelInfoResponse.steelInfoList;
							infoAdapter_1.setSteelInfoList(steelInfoResponse.steelInfoList);
							
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_1.setMode(Mode.PULL_FROM_END);
							}
							break;
						}
					} else {
						// The mode is judged on this page alone, not on the total: 40 items loaded
						// followed by a page of 5 gives 5 < 20, so pulling is disabled.
						switch (type) {
						case NEWS_TYPE_YUAN_CAI_LIAO:
							infoAdapter_4.addSteelInfoList(steelInfoResponse.steelInfoList);
							
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_4.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_4.setMode(Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_JIA_GE_HUI_ZONG:
							infoAdapter_2.addSteelInfoList(steelInfoResponse.steelInfoList);
							
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_2.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_2.setMode(Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_KU_CUN_TONG_JI:
							infoAdapter_3.addSteelInfoList(steelInfoResponse.steelInfoList);
							
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_3.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_3.setMode(Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_GANG_CAI_JIA_GE:
							infoAdapter_1.addSteelInfoList(steelInfoResponse.steelInfoList);
							
							if (steelInfoResponse.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_1.setMode(Mode.PULL_FROM_END);
							}
							break;
						}
					}
					
					// Also re-expands the same tab's grouped list, so it shows fully expanded when
					// the back key returns to it.
					switch (type) {
					case NEWS_TYPE_YUAN_CAI_LIAO:
						int groupCount_4 = adapter_4.getGroupCount();
						for(int i=0; i<groupCount_4; i++) {
							expandableListView_market_4.expandGroup(i);
						}
						break;
					case NEWS_TYPE_JIA_GE_HUI_ZONG:
						int groupCount_2 = adapter_2.getGroupCount();
						for(int i=0; i<groupCount_2; i++) {
							expandableListView_market_2.expandGroup(i);
						}
						break;
					case NEWS_TYPE_KU_CUN_TONG_JI:
						int groupCount_3 = adapter_3.getGroupCount();
						for(int i=0; i<groupCount_3; i++) {
							expandableListView_market_3.expandGroup(i);
						}
						break;
					case NEWS_TYPE_GANG_CAI_JIA_GE:
						int groupCount_1 = adapter_1.getGroupCount();
						for(int i=0; i<groupCount_1; i++) {
							expandableListView_market_1.expandGroup(i);
						}
						break;
					}
					
					loaded = true;
				}
				LogUtils.info("result", result);
				LogUtils.info("jio", steelInfoResponse.toString());
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Reached on a null response, a non-zero error code, or an exception thrown before the
			// data was applied.
			if (!loaded) {
				restorePageIndex();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task still hides its progress bar and ends the pull on the flat list.
			dismis();
		}

		private void dismis() {
			// Hides the tab's progress bar and ends the pull on its flat list.
			switch (type) {
			case NEWS_TYPE_YUAN_CAI_LIAO:
				progressBar_market_4.setVisibility(View.GONE);
				mPullToRefreshListView_4.onRefreshComplete();
				break;
			case NEWS_TYPE_JIA_GE_HUI_ZONG:
				progressBar_market_2.setVisibility(View.GONE);
				mPullToRefreshListView_2.onRefreshComplete();
				break;
			case NEWS_TYPE_KU_CUN_TONG_JI:
				progressBar_market_3.setVisibility(View.GONE);
				mPullToRefreshListView_3.onRefreshComplete();
				break;
			case NEWS_TYPE_GANG_CAI_JIA_GE:
				progressBar_market_1.setVisibility(View.GONE);
				mPullToRefreshListView_1.onRefreshComplete();
				break;
			}
		}

		private void restorePageIndex() {
			// A refresh is always sent with page 1 and never raised it, so there is nothing to
			// undo. A failed load-more from page 2 was raised to 3; it goes back to 2, so the next
			// pull asks for 3 again.
			if (isRefresh) {
				return;
			}
			switch (type) {
			case NEWS_TYPE_YUAN_CAI_LIAO:
				pageIndex_4--;
				break;
			case NEWS_TYPE_JIA_GE_HUI_ZONG:
				pageIndex_2--;
				break;
			case NEWS_TYPE_KU_CUN_TONG_JI:
				pageIndex_3--;
				break;
			case NEWS_TYPE_GANG_CAI_JIA_GE:
				pageIndex_1--;
				break;
			}
		}

		/**
		 * The defaults are overwritten by the constructor before execute is called.
		 */
		private boolean isRefresh = true;
		int type;

	}


	/**
	 * Request code that lets onActivityResult recognise the answer from ChoiceCityActivity.
	 */
	private static final int MARKET_REQUEST_CODE = 122;
	public void turnToDistrict() {
		Intent intent = new Intent(this, ChoiceCityActivity.class);
		startActivityForResult(intent, MARKET_REQUEST_CODE);
	}


	/**
	 * 获取区域
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to MARKET_REQUEST_CODE is handled. Its provinceId replaces the
		// field before any of the requests below use it.
		if (requestCode == MARKET_REQUEST_CODE && resultCode == RESULT_OK) {
			
			provinceId = data.getStringExtra("provinceId");
			String provinceName = data.getStringExtra("provinceName");
			
		    // Broadcasts the new province name with the action MaintabReceiver, for any receiver
		    // registered for that action.
		    Intent homeIntent = new Intent();
		    homeIntent.setAction("MaintabReceiver");
		    homeIntent.putExtra("provinceName", provinceName);
		    sendBroadcast(homeIntent);
		    
		    // Clearing all four grouped adapters hides the previous province's groups while the
		    // new requests run.
		    adapter_1.setAnalysisItemList(null);
		    adapter_1.notifyDataSetChanged();
		    adapter_2.setAnalysisItemList(null);
			adapter_2.notifyDataSetChanged();
		    adapter_3.setAnalysisItemList(null);
			adapter_3.notifyDataSetChanged();
			adapter_4.setAnalysisItemList(null);
			adapter_4.notifyDataSetChanged();
			
			// A tab in more mode keeps its group id_1 and reloads that group's first page for the
			// new province; tabs not in more mode only get their grouped list reloaded.
			if (softApplication.isMarketMorePageShowing_1) {
				
				infoAdapter_1.setSteelInfoList(null);
			    infoAdapter_1.notifyDataSetChanged();
				pageIndex_1 = 1;
				getMarketMoreInfoList(NEWS_TYPE_GANG_CAI_JIA_GE, id_1, provinceId, true, pageIndex_1, true);
			}
			if (softApplication.isMarketMorePageShowing_2) {
				
				infoAdapter_2.setSteelInfoList(null);
			    infoAdapter_2.notifyDataSetChanged();
				pageIndex_2 = 1;
				getMarketMoreInfoList(NEWS_TYPE_JIA_GE_HUI_ZONG, id_2, provinceId, true, pageIndex_2, true);
			}
			if (softApplication.isMarketMorePageShowing_3) {
				
				infoAdapter_3.setSteelInfoList(null);
			    infoAdapter_3.notifyDataSetChanged();
				pageIndex_3 = 1;
				getMarketMoreInfoList(NEWS_TYPE_KU_CUN_TONG_JI, id_3, provinceId, true, pageIndex_3, true);
			}
			if (softApplication.isMarketMorePageShowing_4) {
				
				infoAdapter_4.setSteelInfoList(null);
			    infoAdapter_4.notifyDataSetChanged();
				pageIndex_4 = 1;
				getMarketMoreInfoList(NEWS_TYPE_YUAN_CAI_LIAO, id_4, provinceId, true, pageIndex_4, true);
			}
			// Every tab's grouped list is requested again, from its first page.
			getMarketList(provinceId, true, NEWS_TYPE_GANG_CAI_JIA_GE, 1);
			getMarketList(provinceId, true, NEWS_TYPE_JIA_GE_HUI_ZONG, 1);
			getMarketList(provinceId, true, NEWS_TYPE_KU_CUN_TONG_JI, 1);
			getMarketList(provinceId, true, NEWS_TYPE_YUAN_CAI_LIAO, 1);
			
		}
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the visible page's tab is in more mode, and it returns that
        // tab to its grouped list. If tab 1 is in more mode but page 2 is showing, the key goes to
        // the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        	if (softApplication.isMarketMorePageShowing_1) {
        		if (softApplication.currentMarketPageIndex == 0) {
        			dealWithClickBackKey_1();
        			return true;
        		}
        	}
        	if (softApplication.isMarketMorePageShowing_2) {
        		if (softApplication.currentMarketPageIndex == 1) {
        			dealWithClickBackKey_2();
        			return true;
        		}
        	}
        	if (softApplication.isMarketMorePageShowing_3) {
        		if (softApplication.currentMarketPageIndex == 2) {
        			dealWithClickBackKey_3();
        			return true;
        		}
        	}
        	if (softApplication.isMarketMorePageShowing_4) {
        		if (softApplication.currentMarketPageIndex == 3) {
        			dealWithClickBackKey_4();
        			return true;
        		}
        	}
        }
		return super.onKeyDown(keyCode, event);
    }


   	@Override
   	protected void onDestroy() {
   		super.onDestroy();
   		
   		// These flags live on the application object, which outlives this activity, so they are
   		// cleared here and a later instance does not inherit more mode from this one.
   		softApplication.isMarketMorePageShowing_1 = false;
		softApplication.isMarketMorePageShowing_2 = false;
		softApplication.isMarketMorePageShowing_3 = false;
		softApplication.isMarketMorePageShowing_4 = false;
   		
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
