/*
 * Shows four tabs of market analysis news, each on its own ViewPager page, and fetches their
 * contents with background tasks. Each page has two panels that swap visibility: an expandable
 * list of categories filled by AnalysisListTask, and a paged list of one category's articles
 * filled by AnalysisMoreListTask. The two panels are switched by a category's "more" callback, by
 * the back key, or by dealWithClickBackKey_N. Which tab is current and whether each tab's article
 * panel is open are kept on the shared SteelCnApplication, so page selection, back-key handling
 * and the province change all read the same flags. Both task types use their numeric type code to
 * decide which tab's widgets and lists to update.
 */
package com.melvilio.apps.home.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.condition.ChoiceCityActivity;
import com.melvilio.apps.home.news.adapter.AnalysisAdapter;
import com.melvilio.apps.home.news.adapter.AnalysisPagerAdapter;
import com.melvilio.apps.home.news.adapter.InfoAdapter;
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
import com.melvilio.view.refresh.PullToRefreshExpandableListView;
import com.melvilio.view.refresh.PullToRefreshListView;
import com.melvilio.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class AnalysisActivity extends BasicActivity implements View.OnClickListener{
	/**
	 * Set to the newest instance in onCreate and never cleared in this class, so it can still
	 * point at a destroyed activity.
	 */
	public static AnalysisActivity instance;
	/**
	 * Marks the province picker result started by turnToDistrict, so onActivityResult can
	 * recognise it.
	 */
	private static final int ANALYSIS_REQUEST_CODE = 111;
	public static final int ANALYSIS_HANDLER_MSG_WHAT = 1;
	/**
	 * Sent with every request as the page size. It is also the limit that decides whether pulling
	 * up for more stays enabled: a reply shorter than this is taken as the last page.
	 */
	private int DEFAULT_PAGE_SIZE = 20;

	private Button btn_shi_shi_fen_xi,btn_ri_ping,btn_zhou_ping,btn_mei_zhou_zong_shu;

	private ImageView iv_shi_shi_fen_xi,iv_ri_ping,iv_zhou_ping,iv_mei_zhou_zong_shu;


	private ViewPager viewPager_analysis;




	AnalysisAdapter adapter_1,adapter_2,adapter_3,adapter_4;
	PullToRefreshExpandableListView mPullRefreshExpandableListView_1,mPullRefreshExpandableListView_2,mPullRefreshExpandableListView_3,mPullRefreshExpandableListView_4;
	private ExpandableListView expandableListView_analysis_1,expandableListView_analysis_2,expandableListView_analysis_3,expandableListView_analysis_4;
	private ListView ptulv_analysis_1,ptulv_analysis_2,ptulv_analysis_3,ptulv_analysis_4;

	TextView tv_product_name_analysis_1,tv_product_name_analysis_2,tv_product_name_analysis_3,tv_product_name_analysis_4;
	LinearLayout ll_ptulv_analysis_1,ll_ptulv_analysis_2, ll_ptulv_analysis_3,ll_ptulv_analysis_4;

	/**
	 * Category data for each tab. They start as empty lists so the isEmpty checks in
	 * onPageSelected are safe before any reply arrives. A refresh reply then replaces them with
	 * the parsed list.
	 */
	List analysisItemList_1,analysisItemList_2,analysisItemList_3,analysisItemList_4;

	private AnalysisPagerAdapter analysisPagerAdapter;

	PullToRefreshListView mPullToRefreshListView_1,mPullToRefreshListView_2,mPullToRefreshListView_3,mPullToRefreshListView_4;
	private InfoAdapter infoAdapter_1,infoAdapter_2,infoAdapter_3,infoAdapter_4;
	/**
	 * Article rows behind each tab's paged list. Item clicks index into these lists, so they must
	 * hold the same rows the InfoAdapter shows.
	 */
	List steelInfoList_1,steelInfoList_2,steelInfoList_3,steelInfoList_4;

	private List viewList;
	private View view1,view2,view3,view4;
	private ProgressBar progressBar_analysis_1,progressBar_analysis_2, progressBar_analysis_3,progressBar_analysis_4;
	SteelCnApplication softApplication;
	String provinceId;

	/**
	 * Each code is sent as the request's type parameter. The tasks also switch on it to pick the
	 * matching tab's widgets, so the four values must stay distinct.
	 */
	private static final int NEWS_TYPE_SHI_SHI_FEN_XI = 2;
	private static final int NEWS_TYPE_RI_PING = 266;
	private static final int NEWS_TYPE_ZHOU_PING = 30;
	private static final int NEWS_TYPE_MEI_ZHOU_ZONG_SHU = 281;

	/**
	 * Category id whose articles the paged list shows, set by the group "more" callback. It is -1
	 * until a category has been chosen.
	 */
	int id_1 = -1,id_2 = -1,id_3 = -1,id_4 = -1;
	/**
	 * 1-based page last requested for each tab's article list. A pull-down resets it to 1, a
	 * pull-up adds one, and a failed pull-up takes one back.
	 */
	int pageIndex_1 = 1,pageIndex_2 = 1,pageIndex_3 = 1,pageIndex_4 = 1;
	@Override    
	public void onResume() {  
		// Page start and end are reported with the same page name so the analytics library can
		// pair them.
		StatService.onPageStart(this, "AnalysisActivity");
		super.onResume();    
	} 
	@Override    
	protected void onPause() {    
		StatService.onPageEnd(this,"AnalysisActivity");  
		super.onPause();  
	} 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before init() so any code reached during setup already sees this instance.
		instance = this;
		softApplication = SteelCnApplication.getInstance();
		setContentView(R.layout.news_analysis);
		init();
	}

	@Override
	protected void initVariable() {
		// Creates the lists, adapters and view container that initContent and the tasks rely on,
		// so it must have run before any view is bound.
		analysisItemList_1 = new ArrayList();
		analysisItemList_2 = new ArrayList();
		analysisItemList_3 = new ArrayList();
		analysisItemList_4 = new ArrayList();
		// Reads the province once from saved preferences. After that only onActivityResult changes
		// it.
		provinceId =SharedPrefHelper.getInstance(softApplication).getSteelInfoDistrictInfo().provinceId;

		steelInfoList_1 = new ArrayList();
		steelInfoList_2 = new ArrayList();
		steelInfoList_3 = new ArrayList();
		steelInfoList_4 = new ArrayList();
		infoAdapter_1 = new InfoAdapter(this);
		infoAdapter_2 = new InfoAdapter(this);
		infoAdapter_3 = new InfoAdapter(this);
		infoAdapter_4 = new InfoAdapter(this);



		viewList = new ArrayList();
		analysisPagerAdapter = new AnalysisPagerAdapter();
	}

	@Override
	protected void initContent() {
		// The order matters. initView1 to initView4 create view1..view4 before initViewPager adds
		// them to the pager. dealLogicAfterInitView then binds adapters to the lists those methods
		// found and starts the first loads.
		initTopBar();
		initView1();
		initView2();
		initView3();
		initView4();
		initViewPager();
		dealLogicAfterInitView();
	}
	/**
	 * Closes tab 1's article panel and shows the category list again. It clears the shared flag so
	 * page selection and the back key stop treating the panel as open.
	 */
	public void dealWithClickBackKey_1(){
		softApplication.isAnalysisMorePageShowing_1 = false;
		this.ll_ptulv_analysis_1.setVisibility(View.GONE);
		this.mPullRefreshExpandableListView_1.setVisibility(View.VISIBLE);

	}
	public void dealWithClickBackKey_2(){
		softApplication.isAnalysisMorePageShowing_2 = false;
		this.ll_ptulv_analysis_2.setVisibility(View.GONE);
		this.mPullRefreshExpandableListView_2.setVisibility(View.VISIBLE);

	}
	public void dealWithClickBackKey_3(){
		softApplication.isAnalysisMorePageShowing_3 = false;
		this.ll_ptulv_analysis_3.setVisibility(View.GONE);
		this.mPullRefreshExpandableListView_3.setVisibility(View.VISIBLE);

	}
	public void dealWithClickBackKey_4(){
		softApplication.isAnalysisMorePageShowing_4 = false;
		this.ll_ptulv_analysis_4.setVisibility(View.GONE);
		this.mPullRefreshExpandableListView_4.setVisibility(View.VISIBLE);

	}
	private void initViewPager(){
		// Adding the pages in this order makes pager position 0..3 match tabs 1..4 and the
		// currentAnalysisPageIndex values.
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		analysisPagerAdapter.setViewList(viewList);
		viewPager_analysis = (ViewPager)findViewById(R.id.viewPager_analysis);
		viewPager_analysis.setAdapter(analysisPagerAdapter);
		// The shared tab index is reset to 0 so onKeyDown matches the first page after a new
		// start.
		softApplication.currentAnalysisPageIndex = 0;
		viewPager_analysis.setCurrentItem(softApplication.currentAnalysisPageIndex);
		analysisPagerAdapter.notifyDataSetChanged();
		viewPager_analysis.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Highlights the tab, records its index, then loads lazily. If the article panel
				// is open and its list is empty, it reloads page 1 of the stored category.
				// Otherwise it fetches the category list only when that list is still empty, so
				// revisiting a loaded tab makes no request.
				switch(position){
				case 0:
					clickShiShiFenXiView();
					softApplication.currentAnalysisPageIndex = 0;
					if(softApplication.isAnalysisMorePageShowing_1){
						if(steelInfoList_1.isEmpty())
						{
							pageIndex_1 = 1;
							getAnalysisMoreInfoList(NEWS_TYPE_SHI_SHI_FEN_XI,id_1,provinceId,true,pageIndex_1,true);
						}
					}else{
						if (analysisItemList_1.isEmpty()){
							pageIndex_1 = 1;
							getAnalysisList(provinceId,true,NEWS_TYPE_SHI_SHI_FEN_XI,pageIndex_1);
						}
					}
					break;
				case 1:
					clickRiPingView();
					softApplication.currentAnalysisPageIndex = 1;
					if(softApplication.isAnalysisMorePageShowing_2){
						if(steelInfoList_2.isEmpty())
						{
							pageIndex_2 = 1;
							getAnalysisMoreInfoList(NEWS_TYPE_RI_PING,id_2,provinceId,true,pageIndex_2,true);
						}
					}else{
						if (analysisItemList_2.isEmpty()){
							pageIndex_2 = 1;
							getAnalysisList(provinceId,true,NEWS_TYPE_RI_PING,pageIndex_2);
						}
					}
					break;
				case 2:	
					clickZhouPingView();
					softApplication.currentAnalysisPageIndex = 2;
					if(softApplication.isAnalysisMorePageShowing_3){
						if(steelInfoList_3.isEmpty())
						{
							pageIndex_3 = 1;
							getAnalysisMoreInfoList(NEWS_TYPE_ZHOU_PING,id_3,provinceId,true,pageIndex_3,true);
						}
					}else{
						if (analysisItemList_3.isEmpty()){
							pageIndex_3 = 1;
							getAnalysisList(provinceId,true,NEWS_TYPE_ZHOU_PING,pageIndex_3);
						}
					}
					break;
				case 3:
					clickZongShuView();
					softApplication.currentAnalysisPageIndex = 3;
					if(softApplication.isAnalysisMorePageShowing_4){
						if(steelInfoList_4.isEmpty())
						{
							pageIndex_4 = 1;
							getAnalysisMoreInfoList(NEWS_TYPE_MEI_ZHOU_ZONG_SHU,id_4,provinceId,true,pageIndex_4,true);
						}
					}else{
						if (analysisItemList_4.isEmpty()){
							pageIndex_4 = 1;
							getAnalysisList(provinceId,true,NEWS_TYPE_MEI_ZHOU_ZONG_SHU,pageIndex_4);
						}
					}
					break;
				}
			}
		});

	}

	private void initView1(){
		// All four pages inflate the same layout, so every widget is looked up inside its own page
		// view rather than through the activity. Looking them up through the activity would return
		// widgets from the wrong page.
		view1 = View.inflate(this, R.layout.view_analysis_1, null);
		progressBar_analysis_1 = (ProgressBar)view1.findViewById(R.id.progressBar_analysis_1);
		ll_ptulv_analysis_1 = (LinearLayout)view1.findViewById(R.id.ll_ptulv_analysis_1);
		tv_product_name_analysis_1 = (TextView)view1.findViewById(R.id.tv_product_name_analysis_1);
		mPullToRefreshListView_1 = (PullToRefreshListView)view1.findViewById(R.id.ptulv_analysis_1);
		// Clicks and adapters go to the inner ListView. Refresh listeners and completion calls go
		// to the pull-to-refresh wrapper.
		ptulv_analysis_1 = (ListView)mPullToRefreshListView_1.getRefreshableView();
		ptulv_analysis_1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the pull-to-refresh header occupies position 0
				if(steelInfoList_1!=null&&position<=steelInfoList_1.size()){
					// With three rows loaded, clicks on positions 1 to 3 open indices 0 to 2.
					SteelInfo info = (SteelInfo)steelInfoList_1.get(position - 1);
					turnToInfoDetail(info);
				}
			}
		});
		// Both directions first check the network. When offline they end the refresh animation
		// right away, so the list does not stay stuck in its loading state.
		mPullToRefreshListView_1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){
					mPullToRefreshListView_1.onRefreshComplete();

					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{

					// A pull-down restarts at page 1 as a refresh, so the reply replaces the list
					// instead of being appended to it.
					pageIndex_1 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_SHI_SHI_FEN_XI,id_1,provinceId,true,pageIndex_1,false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){

					mPullToRefreshListView_1.onRefreshComplete();
					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{
					// The page number is raised before the request. On a failed reply
					// AnalysisMoreListTask lowers it again, so a pull-up from page 1 asks for 2
					// and falls back to 1 on error.
					pageIndex_1++;
					getAnalysisMoreInfoList(NEWS_TYPE_SHI_SHI_FEN_XI,id_1,provinceId,false,pageIndex_1,false);
				}
			}

		});

		mPullRefreshExpandableListView_1 = (PullToRefreshExpandableListView)view1.findViewById(R.id.expandableListView_analysis_1);
		expandableListView_analysis_1 = (ExpandableListView)mPullRefreshExpandableListView_1.getRefreshableView();
		expandableListView_analysis_1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning false leaves the list's default expand and collapse on group taps in
				// place.
				return false;
			}
		});
		expandableListView_analysis_1.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
					int childPosition, long id) {
				// The child comes from adapter_1, which is only assigned in
				// dealLogicAfterInitView. That is safe because clicks can only happen after
				// initContent has finished.
				AnalysisNews analysisNews = (AnalysisNews)adapter_1.getChild(groupPosition, childPosition);
				turnToInfoDetail(analysisNews);
				// Returns false after opening the detail, so the list's default child-click
				// handling still runs.
				return false;
			}

		});
	}
	private void initView2(){
		// Same wiring as initView1, but against tab 2's lists, page index, category id and type
		// code.
		view2 = View.inflate(this, R.layout.view_analysis_1, null);
		progressBar_analysis_2 = (ProgressBar)view2.findViewById(R.id.progressBar_analysis_1);
		ll_ptulv_analysis_2 = (LinearLayout)view2.findViewById(R.id.ll_ptulv_analysis_1);
		tv_product_name_analysis_2 = (TextView)view2.findViewById(R.id.tv_product_name_analysis_1);
		mPullToRefreshListView_2 = (PullToRefreshListView)view2.findViewById(R.id.ptulv_analysis_1);
		ptulv_analysis_2 = (ListView)mPullToRefreshListView_2.getRefreshableView();
		ptulv_analysis_2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same header offset as tab 1: position n reads steelInfoList_2 index n-1.
				if(steelInfoList_2!=null&&position<=steelInfoList_2.size()){
					SteelInfo info = (SteelInfo)steelInfoList_2.get(position - 1);
					turnToInfoDetail(info);
				}
			}
		});
		mPullToRefreshListView_2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){
					mPullToRefreshListView_2.onRefreshComplete();

					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{

					pageIndex_2 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_RI_PING,id_2,provinceId,true,pageIndex_2,false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){

					mPullToRefreshListView_2.onRefreshComplete();
					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{
					pageIndex_2++;
					getAnalysisMoreInfoList(NEWS_TYPE_RI_PING,id_2,provinceId,false,pageIndex_2,false);
				}
			}

		});
		mPullRefreshExpandableListView_2 = (PullToRefreshExpandableListView)view2.findViewById(R.id.expandableListView_analysis_1);
		expandableListView_analysis_2 = (ExpandableListView)mPullRefreshExpandableListView_2.getRefreshableView();
		expandableListView_analysis_2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return false;
			}
		});
		expandableListView_analysis_2.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
					int childPosition, long id) {
				AnalysisNews analysisNews = (AnalysisNews)adapter_2.getChild(groupPosition, childPosition);
				turnToInfoDetail(analysisNews);
				return false;
			}

		});
	}
	private void initView3(){
		// Tab 3 copy of the page wiring, using NEWS_TYPE_ZHOU_PING and the _3 fields.
		view3 = View.inflate(this, R.layout.view_analysis_1, null);
		progressBar_analysis_3 = (ProgressBar)view3.findViewById(R.id.progressBar_analysis_1);
		ll_ptulv_analysis_3 = (LinearLayout)view3.findViewById(R.id.ll_ptulv_analysis_1);
		tv_product_name_analysis_3 = (TextView)view3.findViewById(R.id.tv_product_name_analysis_1);
		mPullToRefreshListView_3 = (PullToRefreshListView)view3.findViewById(R.id.ptulv_analysis_1);
		ptulv_analysis_3 = (ListView)mPullToRefreshListView_3.getRefreshableView();
		ptulv_analysis_3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(steelInfoList_3!=null&&position<=steelInfoList_3.size()){
					SteelInfo info = (SteelInfo)steelInfoList_3.get(position - 1);
					turnToInfoDetail(info);
				}
			}
		});
		mPullToRefreshListView_3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){
					mPullToRefreshListView_3.onRefreshComplete();

					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{

					pageIndex_3 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_ZHOU_PING,id_3,provinceId,true,pageIndex_3,false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){

					mPullToRefreshListView_3.onRefreshComplete();
					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{
					pageIndex_3++;
					getAnalysisMoreInfoList(NEWS_TYPE_ZHOU_PING,id_3,provinceId,false,pageIndex_3,false);
				}
			}

		});

		mPullRefreshExpandableListView_3 = (PullToRefreshExpandableListView)view3.findViewById(R.id.expandableListView_analysis_1);
		expandableListView_analysis_3 = (ExpandableListView)mPullRefreshExpandableListView_3.getRefreshableView();
		expandableListView_analysis_3.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return false;
			}
		});
		expandableListView_analysis_3.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
					int childPosition, long id) {
				AnalysisNews analysisNews = (AnalysisNews)adapter_3.getChild(groupPosition, childPosition);
				turnToInfoDetail(analysisNews);
				return false;
			}

		});
	}
	private void initView4(){
		// Tab 4 copy of the page wiring, using NEWS_TYPE_MEI_ZHOU_ZONG_SHU and the _4 fields.
		view4 = View.inflate(this, R.layout.view_analysis_1, null);
		progressBar_analysis_4 = (ProgressBar)view4.findViewById(R.id.progressBar_analysis_1);
		ll_ptulv_analysis_4 = (LinearLayout)view4.findViewById(R.id.ll_ptulv_analysis_1);
		tv_product_name_analysis_4 = (TextView)view4.findViewById(R.id.tv_product_name_analysis_1);

		mPullToRefreshListView_4 = (PullToRefreshListView)view4.findViewById(R.id.ptulv_analysis_1);
		ptulv_analysis_4 = (ListView)mPullToRefreshListView_4.getRefreshableView();
		ptulv_analysis_4.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(steelInfoList_4!=null&&position<=steelInfoList_4.size()){
					SteelInfo info = (SteelInfo)steelInfoList_4.get(position - 1);
					turnToInfoDetail(info);
				}
			}
		});	
		mPullToRefreshListView_4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){
					mPullToRefreshListView_4.onRefreshComplete();

					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{

					pageIndex_4 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_MEI_ZHOU_ZONG_SHU,id_4,provinceId,true,pageIndex_4,false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!NetUtils.isNetDeviceAvailable(getContext())){

					mPullToRefreshListView_4.onRefreshComplete();
					showToast("网络不可用",Toast.LENGTH_SHORT);
				}else{
					pageIndex_4++;
					getAnalysisMoreInfoList(NEWS_TYPE_MEI_ZHOU_ZONG_SHU,id_4,provinceId,false,pageIndex_4,false);
				}
			}

		});

		mPullRefreshExpandableListView_4 = (PullToRefreshExpandableListView)view4.findViewById(R.id.expandableListView_analysis_1);
		expandableListView_analysis_4 = (ExpandableListView)mPullRefreshExpandableListView_4.getRefreshableView();
		expandableListView_analysis_4.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return false;
			}
		});
		expandableListView_analysis_4.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
					int childPosition, long id) {
				AnalysisNews analysisNews = (AnalysisNews)adapter_4.getChild(groupPosition, childPosition);
				turnToInfoDetail(analysisNews);
				return false;
			}

		});
	}
	private void initTopBar(){
		// Both each tab's button and its surrounding layout get this activity as click listener,
		// so onClick maps the two ids to one handler and either touch area switches tabs.
		btn_shi_shi_fen_xi = (Button)findViewById(R.id.btn_shi_shi_fen_xi);
		btn_shi_shi_fen_xi.setOnClickListener(this);
		iv_shi_shi_fen_xi = (ImageView)findViewById(R.id.iv_shi_shi_fen_xi);
		LinearLayout ll_shi_shi_fen_xi = (LinearLayout)findViewById(R.id.ll_shi_shi_fen_xi);
		ll_shi_shi_fen_xi.setOnClickListener(this);
		btn_ri_ping = (Button)findViewById(R.id.btn_ri_ping);
		btn_ri_ping.setOnClickListener(this);
		iv_ri_ping = (ImageView)findViewById(R.id.iv_ri_ping);
		LinearLayout ll_ri_ping = (LinearLayout)findViewById(R.id.ll_ri_ping);
		ll_ri_ping.setOnClickListener(this);
		btn_zhou_ping = (Button)findViewById(R.id.btn_zhou_ping);
		btn_zhou_ping.setOnClickListener(this);
		iv_zhou_ping = (ImageView)findViewById(R.id.iv_zhou_ping);
		LinearLayout ll_zhou_ping = (LinearLayout)findViewById(R.id.ll_zhou_ping);
		ll_zhou_ping.setOnClickListener(this);
		btn_mei_zhou_zong_shu = (Button)findViewById(R.id.btn_mei_zhou_zong_shu);
		btn_mei_zhou_zong_shu.setOnClickListener(this);
		iv_mei_zhou_zong_shu = (ImageView)findViewById(R.id.iv_mei_zhou_zong_shu);
		LinearLayout ll_mei_zhou_zong_shu = (LinearLayout)findViewById(R.id.ll_mei_zhou_zong_shu);
		ll_mei_zhou_zong_shu.setOnClickListener(this);

	}
	public void dealLogicAfterInitView(){

		// Each adapter gets a callback for a category's "more" action. The callback stores the
		// category id, swaps the panels, sets the shared flag and shows the category name, using
		// an empty string when the name is null. It then loads page 1 of that category's articles.
		adapter_1 = new AnalysisAdapter(AnalysisActivity.this,new AnalysisAdapter.AnalysisAdapterClickGroupMoreListener(){

			@Override
			public void onClickGroupMore(AnalysisItem item) {
				id_1 = item.id;
				// The article panel is made visible before the load starts, so the progress bar
				// shown by onPreExecute sits on the visible panel.
				ll_ptulv_analysis_1.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_1.setVisibility(View.GONE);
				softApplication.isAnalysisMorePageShowing_1 = true;
				tv_product_name_analysis_1.setText(item.name == null?"":item.name);


				pageIndex_1 = 1;
				getAnalysisMoreInfoList(NEWS_TYPE_SHI_SHI_FEN_XI,id_1,provinceId,true,pageIndex_1,true);
			}

		});
		adapter_2 = new AnalysisAdapter(AnalysisActivity.this,new AnalysisAdapter.AnalysisAdapterClickGroupMoreListener(){

			@Override
			public void onClickGroupMore(AnalysisItem item) {
				id_2 = item.id;
				ll_ptulv_analysis_2.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_2.setVisibility(View.GONE);
				softApplication.isAnalysisMorePageShowing_2 = true;
				tv_product_name_analysis_2.setText(item.name == null?"":item.name);

				pageIndex_2 = 1;
				getAnalysisMoreInfoList(NEWS_TYPE_RI_PING,id_2,provinceId,true,pageIndex_2,true); 


			}

		});
		adapter_3 = new AnalysisAdapter(AnalysisActivity.this,new AnalysisAdapter.AnalysisAdapterClickGroupMoreListener(){

			@Override
			public void onClickGroupMore(AnalysisItem item) {
				id_3 = item.id;
				ll_ptulv_analysis_3.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_3.setVisibility(View.GONE);
				softApplication.isAnalysisMorePageShowing_3 = true;
				tv_product_name_analysis_3.setText(item.name == null?"":item.name);

				pageIndex_3 = 1;
				getAnalysisMoreInfoList(NEWS_TYPE_ZHOU_PING,id_3,provinceId,true,pageIndex_3,true); 

			}

		});
		adapter_4 = new AnalysisAdapter(AnalysisActivity.this,new AnalysisAdapter.AnalysisAdapterClickGroupMoreListener(){

			@Override
			public void onClickGroupMore(AnalysisItem item) {
				id_4 = item.id;
				ll_ptulv_analysis_4.setVisibility(View.VISIBLE);
				mPullRefreshExpandableListView_4.setVisibility(View.GONE);
				softApplication.isAnalysisMorePageShowing_4 = true;
				tv_product_name_analysis_4.setText(item.name == null?"":item.name);

				pageIndex_4 = 1;
				getAnalysisMoreInfoList(NEWS_TYPE_MEI_ZHOU_ZONG_SHU,id_4,provinceId,true,pageIndex_4,true); 
			}
		});

		// Adapters are bound before the first loads are started, so replies that call
		// setAnalysisItemList always find an attached adapter.
		expandableListView_analysis_1.setAdapter(adapter_1);
		expandableListView_analysis_2.setAdapter(adapter_2);
		expandableListView_analysis_3.setAdapter(adapter_3);
		expandableListView_analysis_4.setAdapter(adapter_4);

		ptulv_analysis_1.setAdapter(infoAdapter_1);
		ptulv_analysis_2.setAdapter(infoAdapter_2);
		ptulv_analysis_3.setAdapter(infoAdapter_3);
		ptulv_analysis_4.setAdapter(infoAdapter_4);



		// Loads the first page of all four category lists at once, so every tab is filled without
		// waiting for it to be selected.
		getAnalysisList(provinceId,true,NEWS_TYPE_SHI_SHI_FEN_XI,pageIndex_1);
		getAnalysisList(provinceId,true,NEWS_TYPE_RI_PING,pageIndex_2);
		getAnalysisList(provinceId,true,NEWS_TYPE_ZHOU_PING,pageIndex_3);
		getAnalysisList(provinceId,true,NEWS_TYPE_MEI_ZHOU_ZONG_SHU,pageIndex_4);

	}
	final void getAnalysisList(String provinceId,boolean isRefresh,int type,int index){
		// Request arguments go in the order type, province, page, page size.
		// getAnalysisMoreInfoList uses a different order, so the two must not be swapped.
		new AnalysisListTask(getContext(),isRefresh,type).execute(new String[]{String.valueOf(type),provinceId,String.valueOf(index),String.valueOf(DEFAULT_PAGE_SIZE)});
	}
	/**
	 * Loads one tab's category list. Progress shows on the UI thread, the HTTP call runs in the
	 * background, and the reply is parsed and applied back on the UI thread. isRefresh chooses
	 * between replacing and appending.
	 */
	class AnalysisListTask extends AsyncTask<String, Void, String> {
		private boolean isRefresh = true;
		int type;
		public AnalysisListTask(Context context,boolean isRefresh,int type){
			this.isRefresh = isRefresh;
			this.type = type;
		}
		@Override
		protected void onPreExecute() {
			// The switch covers only the four type codes. Any other code shows no progress bar and
			// would update no tab.
			switch(type){
			case NEWS_TYPE_SHI_SHI_FEN_XI:
				progressBar_analysis_1.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_RI_PING:
				progressBar_analysis_2.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_ZHOU_PING:
				progressBar_analysis_3.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
				progressBar_analysis_4.setVisibility(View.VISIBLE);
				break;

			}
		}

		protected String doInBackground(String... params) {
			// This runs on a worker thread and returns the raw reply text. Parsing happens in
			// onPostExecute.
			String str = HttpRequestManager.create().getFenxiListRequest(params[0],params[1],params[2],params[3]);

			return str;
		}

		protected void onPostExecute(String result) {
			try {
				// The progress bar is hidden before parsing, so it also disappears when parsing
				// throws or the reply is rejected.
				dismis();
				AnalysisResponse response = ParserManager.getInstance()
						.parseAnalysisList(result);
				// Only a parsed reply with error code 0 changes the lists. Any other reply leaves
				// the current data on screen.
				if (null != response && response.getErrorCode() == 0) {
					// A refresh swaps in the reply's list for both the field and the adapter, so
					// the isEmpty checks in onPageSelected see the new data.
					if(isRefresh){
						switch(type){
						case NEWS_TYPE_SHI_SHI_FEN_XI:
							analysisItemList_1 = response.analysisItemList;
							adapter_1.setAnalysisItemList(response.analysisItemList);
							break;
						case NEWS_TYPE_RI_PING:
							analysisItemList_2 = response.analysisItemList;
							adapter_2.setAnalysisItemList(response.analysisItemList);
							break;
						case NEWS_TYPE_ZHOU_PING:
							analysisItemList_3 = response.analysisItemList;
							adapter_3.setAnalysisItemList(response.analysisItemList);
							break;
						case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
							analysisItemList_4 = response.analysisItemList;
							adapter_4.setAnalysisItemList(response.analysisItemList);
							break;
						}
					}else{
						switch(type){
						case NEWS_TYPE_SHI_SHI_FEN_XI:
							analysisItemList_1.addAll(response.analysisItemList);
							adapter_1.addAnalysisItemList(response.analysisItemList);
							break;
						case NEWS_TYPE_RI_PING:
							analysisItemList_2.addAll(response.analysisItemList);
							adapter_2.addAnalysisItemList(response.analysisItemList);
							break;
						case NEWS_TYPE_ZHOU_PING:
							analysisItemList_3.addAll(response.analysisItemList);
							adapter_3.addAnalysisItemList(response.analysisItemList);
							break;
						case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
							analysisItemList_4.addAll(response.analysisItemList);
							adapter_4.addAnalysisItemList(response.analysisItemList);
							break;
						}
					}
					// Every group of the tab is expanded after each successful load, so articles
					// show without the user opening each category.
					switch(type){
					case NEWS_TYPE_SHI_SHI_FEN_XI:
						int groupCount_1 = adapter_1.getGroupCount();
						for (int i=0; i<groupCount_1; i++) {
							expandableListView_analysis_1.expandGroup(i);
						}
						break;
					case NEWS_TYPE_RI_PING:
						int groupCount_2 = adapter_2.getGroupCount();
						for (int i=0; i<groupCount_2; i++) {
							expandableListView_analysis_2.expandGroup(i);
						}
						break;
					case NEWS_TYPE_ZHOU_PING:
						int groupCount_3 = adapter_3.getGroupCount();
						for (int i=0; i<groupCount_3; i++) {
							expandableListView_analysis_3.expandGroup(i);
						}
						break;
					case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
						int groupCount_4 = adapter_4.getGroupCount();
						for (int i=0; i<groupCount_4; i++) {
							expandableListView_analysis_4.expandGroup(i);
						}
						break;
					}
				}
				LogUtils.info("result", result);
				LogUtils.info("jio", response.toString());

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		protected void onCancelled() {
			dismis();
		}
		/**
		 * Hides the tab's progress bar and ends any pull-to-refresh animation. It runs on both the
		 * normal and the cancelled path, so neither indicator stays visible.
		 */
		private void dismis(){
			switch(type){
			case NEWS_TYPE_SHI_SHI_FEN_XI:
				progressBar_analysis_1.setVisibility(View.GONE);
				mPullToRefreshListView_1.onRefreshComplete();
				break;
			case NEWS_TYPE_RI_PING:
				progressBar_analysis_2.setVisibility(View.GONE);
				mPullToRefreshListView_2.onRefreshComplete();
				break;
			case NEWS_TYPE_ZHOU_PING:
				progressBar_analysis_3.setVisibility(View.GONE);
				mPullToRefreshListView_3.onRefreshComplete();
				break;
			case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
				progressBar_analysis_4.setVisibility(View.GONE);
				mPullToRefreshListView_4.onRefreshComplete();
				break;

			}

		}
	}
	private void turnToInfoDetail(AnalysisNews analysisNews) {
		// Opens the article screen with its address, time, title and image address as extras. The
		// SteelInfo overload below sends the same four keys, so both lists open the same kind of
		// screen.
		String url = analysisNews.url;
		String updatedate = analysisNews.addTime;
		String title = analysisNews.title;
		Intent intent = new Intent(this,WXEntryActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("addTime", updatedate);
		intent.putExtra("title", title);
		intent.putExtra("imageUrl", analysisNews.imageUrl);
		startActivity(intent);
	}
	private void turnToInfoDetail(SteelInfo steelInfo) {
		String url = steelInfo.url;
		String updatedate = steelInfo.addTime;
		String title = steelInfo.title;
		Intent intent = new Intent(this,WXEntryActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("addTime", updatedate);
		intent.putExtra("title", title);
		intent.putExtra("imageUrl", steelInfo.imageUrl);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Buttons and their wrapping layouts share cases, so each pair triggers one tab handler.
		switch (v.getId()) {
		case R.id.ll_shi_shi_fen_xi:
		case R.id.btn_shi_shi_fen_xi:
			dealWithClickShiShiFenXiEvent();
			break;
		case R.id.ll_ri_ping:
		case R.id.btn_ri_ping:
			dealWithClickRiPingEvent();
			break;
		case R.id.ll_zhou_ping:
		case R.id.btn_zhou_ping:
			dealWithClickZhouPingEvent();
			break;
		case R.id.ll_mei_zhou_zong_shu:
		case R.id.btn_mei_zhou_zong_shu:
			dealWithClickZongShuEvent();
			break;

		}
	}
	private void dealWithClickShiShiFenXiEvent(){
		// When offline the tab does not change at all. Only a toast is shown and the pager stays
		// on its current page.
		if (!NetUtils.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		clickShiShiFenXiView();
		// Moving the pager fires onPageSelected when the page changes, and that handler performs
		// the lazy load for the tab.
		viewPager_analysis.setCurrentItem(0, true);

	}
	final void clickShiShiFenXiView(){
		btn_shi_shi_fen_xi.setTextColor(Color.WHITE);
		iv_shi_shi_fen_xi.setVisibility(View.VISIBLE);
		// Inactive tabs use dark grey text and hide their marker image. Only the selected tab is
		// white with the marker visible.
		btn_ri_ping.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_ri_ping.setVisibility(View.INVISIBLE);
		btn_zhou_ping.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_zhou_ping.setVisibility(View.INVISIBLE);
		btn_mei_zhou_zong_shu.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_mei_zhou_zong_shu.setVisibility(View.INVISIBLE);

	}
	private void dealWithClickRiPingEvent(){
		if (!NetUtils.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		clickRiPingView();
		viewPager_analysis.setCurrentItem(1, true);
	}
	final void clickRiPingView(){
		btn_shi_shi_fen_xi.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_shi_shi_fen_xi.setVisibility(View.INVISIBLE);
		btn_ri_ping.setTextColor(Color.WHITE);
		iv_ri_ping.setVisibility(View.VISIBLE);
		btn_zhou_ping.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_zhou_ping.setVisibility(View.INVISIBLE);
		btn_mei_zhou_zong_shu.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_mei_zhou_zong_shu.setVisibility(View.INVISIBLE);


	}
	private void dealWithClickZhouPingEvent(){
		if (!NetUtils.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		clickZhouPingView();
		viewPager_analysis.setCurrentItem(2, true);
	}
	final void clickZhouPingView(){
		btn_shi_shi_fen_xi.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_shi_shi_fen_xi.setVisibility(View.INVISIBLE);
		btn_ri_ping.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_ri_ping.setVisibility(View.INVISIBLE);
		btn_zhou_ping.setTextColor(Color.WHITE);
		iv_zhou_ping.setVisibility(View.VISIBLE);
		btn_mei_zhou_zong_shu.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_mei_zhou_zong_shu.setVisibility(View.INVISIBLE);

	}
	private void dealWithClickZongShuEvent(){
		if (!NetUtils.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		clickZongShuView();
		viewPager_analysis.setCurrentItem(3, true);
	}
	final void clickZongShuView(){
		btn_shi_shi_fen_xi.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_shi_shi_fen_xi.setVisibility(View.INVISIBLE);
		btn_ri_ping.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_ri_ping.setVisibility(View.INVISIBLE);
		btn_zhou_ping.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		iv_zhou_ping.setVisibility(View.INVISIBLE);
		btn_mei_zhou_zong_shu.setTextColor(Color.WHITE);
		iv_mei_zhou_zong_shu.setVisibility(View.VISIBLE);
	}
	/**
	 * Arguments go in the order type, category id, page, page size, province. The reset flag is
	 * not passed on to the task.
	 */
	final void getAnalysisMoreInfoList(int type,int id,String provinceId,boolean isRefresh,int index,boolean reset){
		new AnalysisMoreListTask(getContext(),isRefresh,type).execute(new String[]{String.valueOf(type),String.valueOf(id),String.valueOf(index),String.valueOf(DEFAULT_PAGE_SIZE),provinceId});
	}
	/**
	 * Loads one page of a category's articles for a tab. It uses the same progress handling as
	 * AnalysisListTask. It adds page-size-based control of the pull-up mode and restores the page
	 * number after a failed pull-up.
	 */
	class AnalysisMoreListTask extends AsyncTask<String, Void, String> {
		private boolean isRefresh = true;
		int type;
		public AnalysisMoreListTask(Context context,boolean isRefresh,int type){
			this.isRefresh = isRefresh;
			this.type = type;
		}
		@Override
		protected void onPreExecute() {
			switch(type){
			case NEWS_TYPE_SHI_SHI_FEN_XI:
				progressBar_analysis_1.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_RI_PING:
				progressBar_analysis_2.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_ZHOU_PING:
				progressBar_analysis_3.setVisibility(View.VISIBLE);
				break;
			case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
				progressBar_analysis_4.setVisibility(View.VISIBLE);
				break;

			}
		}

		protected String doInBackground(String... params) {
			// The five parameters are passed through in the order getAnalysisMoreInfoList packed
			// them.
			String str = HttpRequestManager.create().getFenxiMoreInfoListRequest(params[0],params[1],params[2],params[3],params[4]);

			return str;
		}

		protected void onPostExecute(String result) {
			try {
				dismis();
				SteelInfoResponse response = ParserManager.getInstance()
						.parseAnalysisMoreList(result);
				// Error code 0 is treated as success. For a failed refresh, nothing is changed.
				if (null != response && response.getErrorCode() == 0) {
					if(isRefresh){

						switch(type){
						case NEWS_TYPE_SHI_SHI_FEN_XI:
							// Replacing the field keeps item clicks in step with the rows the
							// adapter now shows.
							steelInfoList_1 = response.steelInfoList;
							infoAdapter_1.setSteelInfoList(response.steelInfoList);
							// With a page size of 20, a reply of 13 articles disables pulling,
							// because no further page is expected. A full 20 enables pull-from-end
							// so the next page can be requested.
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_RI_PING:
							steelInfoList_2 = response.steelInfoList;
							infoAdapter_2.setSteelInfoList(response.steelInfoList);
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_ZHOU_PING:
							steelInfoList_3 = response.steelInfoList;
							infoAdapter_3.setSteelInfoList(response.steelInfoList);
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_3.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_3.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
							steelInfoList_4 = response.steelInfoList;
							infoAdapter_4.setSteelInfoList(response.steelInfoList);
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_4.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_4.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						}
					}else{
						// Pull-up replies go through the adapter's add method, and the same
						// page-size test decides whether loading can continue.
						switch(type){
						case NEWS_TYPE_SHI_SHI_FEN_XI:

							// Paging appends the reply through the adapter into the field's own
							// list, keeping the two in step for the click lookup.
							infoAdapter_1.addSteelInfoList(response.steelInfoList);
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_RI_PING:
							infoAdapter_2.addSteelInfoList(response.steelInfoList);
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_2.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_ZHOU_PING:
							infoAdapter_3.addSteelInfoList(response.steelInfoList);
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_3.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_3.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
							infoAdapter_4.addSteelInfoList(response.steelInfoList);
							if(response.steelInfoList.size() < DEFAULT_PAGE_SIZE){
								mPullToRefreshListView_4.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								mPullToRefreshListView_4.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							break;
						}
					}
					// The tab's category groups are expanded again after an article load, just as
					// AnalysisListTask does.
					switch(type){
					case NEWS_TYPE_SHI_SHI_FEN_XI:
						int groupCount_1 = adapter_1.getGroupCount();
						for (int i=0; i<groupCount_1; i++) {
							expandableListView_analysis_1.expandGroup(i);
						}
						break;
					case NEWS_TYPE_RI_PING:
						int groupCount_2 = adapter_2.getGroupCount();
						for (int i=0; i<groupCount_2; i++) {
							expandableListView_analysis_2.expandGroup(i);
						}
						break;
					case NEWS_TYPE_ZHOU_PING:
						int groupCount_3 = adapter_3.getGroupCount();
						for (int i=0; i<groupCount_3; i++) {
							expandableListView_analysis_3.expandGroup(i);
						}
						break;
					case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
						int groupCount_4 = adapter_4.getGroupCount();
						for (int i=0; i<groupCount_4; i++) {
							expandableListView_analysis_4.expandGroup(i);
						}
						break;
					}
				}else if(!isRefresh){
					// A failed page-up load steps the page back so the next pull-up asks for it again.
					switch(type){
					case NEWS_TYPE_SHI_SHI_FEN_XI:
						pageIndex_1--;
						break;
					case NEWS_TYPE_RI_PING:
						pageIndex_2--;
						break;
					case NEWS_TYPE_ZHOU_PING:
						pageIndex_3--;
						break;
					case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
						pageIndex_4--;
						break;
					}
				}
				// The raw reply is logged on every path that reaches here, including rejected
				// replies.
				LogUtils.info("result", result);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		protected void onCancelled() {
			dismis();
		}
		/**
		 * Same cleanup as the category task: the tab's progress bar is hidden and its refresh
		 * animation ended.
		 */
		private void dismis(){
			switch(type){
			case NEWS_TYPE_SHI_SHI_FEN_XI:
				progressBar_analysis_1.setVisibility(View.GONE);
				mPullToRefreshListView_1.onRefreshComplete();
				break;
			case NEWS_TYPE_RI_PING:
				progressBar_analysis_2.setVisibility(View.GONE);
				mPullToRefreshListView_2.onRefreshComplete();
				break;
			case NEWS_TYPE_ZHOU_PING:
				progressBar_analysis_3.setVisibility(View.GONE);
				mPullToRefreshListView_3.onRefreshComplete();
				break;
			case NEWS_TYPE_MEI_ZHOU_ZONG_SHU:
				progressBar_analysis_4.setVisibility(View.GONE);
				mPullToRefreshListView_4.onRefreshComplete();
				break;

			}
		}
	}
	public void turnToDistrict() {
		// The province picker returns its choice through onActivityResult under
		// ANALYSIS_REQUEST_CODE.
		Intent intent = new Intent(this, ChoiceCityActivity.class);
		startActivityForResult(intent,ANALYSIS_REQUEST_CODE);
	}
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the province picker's result is handled. Every other request code is ignored.
		switch(requestCode) {  
		case ANALYSIS_REQUEST_CODE:  
			if(resultCode == RESULT_OK){           
				// The chosen province replaces the stored one, so all later requests, including
				// pull-to-refresh, use it.
				provinceId = data.getStringExtra("provinceId"); 
				String provinceName = data.getStringExtra("provinceName");   
				Intent broadcastIntent = new Intent();
				// The new province name is broadcast with the "MaintabReceiver" action, so any
				// receiver registered for it can update its display.
				broadcastIntent.setAction("MaintabReceiver");         
				broadcastIntent.putExtra("provinceName", provinceName);
				sendBroadcast(broadcastIntent);
				// Open article panels reload page 1 of their category for the new province.
				if(softApplication.isAnalysisMorePageShowing_1){
					pageIndex_1 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_SHI_SHI_FEN_XI,id_1,provinceId,true,pageIndex_1,true);
				}
				if(softApplication.isAnalysisMorePageShowing_2){
					pageIndex_2 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_RI_PING,id_2,provinceId,true,pageIndex_2,true);
				}
				if(softApplication.isAnalysisMorePageShowing_3){
					pageIndex_3 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_ZHOU_PING,id_3,provinceId,true,pageIndex_3,true);
				}
				if(softApplication.isAnalysisMorePageShowing_4){
					pageIndex_4 = 1;
					getAnalysisMoreInfoList(NEWS_TYPE_MEI_ZHOU_ZONG_SHU,id_4,provinceId,true,pageIndex_4,true);
				}
				// All four category lists are refreshed from page 1 for the new province, whether
				// or not the tab has been visited.
				getAnalysisList(provinceId,true,NEWS_TYPE_SHI_SHI_FEN_XI,1);
				getAnalysisList(provinceId,true,NEWS_TYPE_RI_PING,1);
				getAnalysisList(provinceId,true,NEWS_TYPE_ZHOU_PING,1);
				getAnalysisList(provinceId,true,NEWS_TYPE_MEI_ZHOU_ZONG_SHU,1);
			}              
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press first closes the article panel of the visible tab, if one is open, and
		// consumes the event. It finishes or otherwise goes to the default handling only when no
		// panel is open on the current tab.
		boolean result = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){

			// Both conditions are needed: the panel must be open and its tab must be the current
			// one. An open panel on a hidden tab does not catch the back key.
			if(softApplication.isAnalysisMorePageShowing_1&&softApplication.currentAnalysisPageIndex == 0){
				dealWithClickBackKey_1();
				return result;
			}else if(softApplication.isAnalysisMorePageShowing_2&&softApplication.currentAnalysisPageIndex == 1){
				dealWithClickBackKey_2();
				return result;
			}else if(softApplication.isAnalysisMorePageShowing_3&&softApplication.currentAnalysisPageIndex == 2){
				dealWithClickBackKey_3();
				return result;
			}else if(softApplication.isAnalysisMorePageShowing_4&&softApplication.currentAnalysisPageIndex == 3){
				dealWithClickBackKey_4();
				return result;
			}
		}
		// Other keys, and a back press with no open panel, get the default handling.
		result= super.onKeyDown
				(keyCode, event);
		return result;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flags live on the application object and would outlive this screen. They are cleared
		// so a new instance starts with every tab showing its category list.
		softApplication.isAnalysisMorePageShowing_1 = false;
		softApplication.isAnalysisMorePageShowing_2 = false;
		softApplication.isAnalysisMorePageShowing_3 = false;
		softApplication.isAnalysisMorePageShowing_4 = false;
	}
	@Override
	protected Context getContext() {
		// Both getters return this activity itself, which the tasks and network checks use as
		// their context.
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
}
