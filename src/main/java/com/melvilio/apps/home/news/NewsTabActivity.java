/*
 * Hosts four child activities as tabs under one title bar and keeps the tab highlight, the
 * province button and the back button in step with the current tab. onCreate registers a broadcast
 * receiver, reads the saved province and builds the tabs in initView. Two inputs switch tabs: the
 * TabWidget itself and a RadioGroup that calls setCurrentTab. Either way onTabChanged restyles the
 * indicators. Back and province clicks look at the current tab index and at flags on the shared
 * SteelCnApplication, then call into static instances of the child activities. The receiver is
 * unregistered in onDestroy.
 */
package com.melvilio.apps.home.news;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.parse.jio.Province;
import com.melvilio.utils.helper.SharedPrefHelper;

public class NewsTabActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {

	/**
	 * Tab tags; onTabChanged compares the incoming tabId against these to decide which indicator
	 * gets the selected style.
	 */
	private static final String TAB_A = "A";

	private static final String TAB_B = "B";

	private static final String TAB_D = "D";

	private static final String TAB_E = "E";

	/**
	 * Custom indicator views for the four tabs; their backgrounds and the text colours of the
	 * matching TextViews are rewritten on every tab change.
	 */
	private View subTabView1;

	private View subTabView2;

	private View subTabView4;

	private View subTabView5;

	private TextView tv_tab_a;

	private TextView tv_tab_b;

	private TextView tv_tab_d;

	private TextView tv_tab_e;

	private ImageButton back;

	private TextView title;

	/**
	 * Radio buttons rb1, rb2, rb4 and rb5 select tab indexes 0 to 3, in that order.
	 */
	RadioGroup rbg;

	private MaintabReceiver receiver;

	/**
	 * Shown only while tab index 1 is current; its text starts as the saved province name and is
	 * replaced by MaintabReceiver.
	 */
	TextView title_province_btn;

	TabHost tabHost;

	private Province province;

	private SteelCnApplication softApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//页面统计--开始--
		StatService.onEvent(this, "NewsTabActivity", "看信息页面");
		// Window features must be requested before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_tabhost);

		softApplication = SteelCnApplication.getInstance();

		receiver = new MaintabReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("MaintabReceiver");
		// Registered for the whole life of the activity and paired with unregisterReceiver in
		// onDestroy.
		this.registerReceiver(receiver, intentFilter);
		// Read before initView, which copies province.provinceName into the province button.
		province = SharedPrefHelper.getInstance(this).getSteelInfoDistrictInfo();
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		back = (ImageButton) findViewById(R.id.title_back_ib);
		title = (TextView) findViewById(R.id.title_mid_tv);
		title_province_btn = (TextView) findViewById(R.id.title_province_btn);
		title_province_btn.setOnClickListener(this);
		// Hidden until onTabChanged or the radio listener reaches tab index 1.
		title_province_btn.setVisibility(View.INVISIBLE);
		back.setVisibility(View.VISIBLE);
		title_province_btn.setText(province.provinceName);
		title.setText("行情中心");
		// Indicator views and their text fields are inflated before tabHost is looked up and the
		// listener attached, because onTabChanged reads all of them and adding tabs can invoke it.
		subTabView1 = View.inflate(this, R.layout.main_tabhost_tab_a, null);
		tv_tab_a = (TextView) subTabView1.findViewById(R.id.tv_tab_a);

		subTabView2 = View.inflate(this, R.layout.main_tabhost_tab_b, null);
		tv_tab_b = (TextView) subTabView2.findViewById(R.id.tv_tab_b);

		subTabView4 = View.inflate(this, R.layout.main_tabhost_tab_d, null);
		tv_tab_d = (TextView) subTabView4.findViewById(R.id.tv_tab_d);

		subTabView5 = View.inflate(this, R.layout.main_tabhost_tab_e, null);
		tv_tab_e = (TextView) subTabView5.findViewById(R.id.tv_tab_e);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setOnTabChangedListener(this);
		// Each tab runs its own activity through an Intent; the order of addTab calls fixes the
		// indexes 0 to 3 used elsewhere in this class.
		TabHost.TabSpec tabSpecA = tabHost.newTabSpec(TAB_A).setIndicator(subTabView1).setContent(new Intent(this, InfoNewActivity.class));
		tabHost.addTab(tabSpecA);

		TabHost.TabSpec tabSpecB = tabHost.newTabSpec(TAB_B).setIndicator(subTabView2).setContent(new Intent(this, MarketActivity.class));
		tabHost.addTab(tabSpecB);

		TabHost.TabSpec tabSpecD = tabHost.newTabSpec(TAB_D).setIndicator(subTabView4).setContent(new Intent(this, SteelMillActivity.class));
		tabHost.addTab(tabSpecD);

		TabHost.TabSpec tabSpecE = tabHost.newTabSpec(TAB_E).setIndicator(subTabView5).setContent(new Intent(this, ResearchActivity.class));
		tabHost.addTab(tabSpecE);

		tabHost.setCurrentTab(0);

		// getTabWidget is only valid after the TabHost has been looked up and filled.
		getTabWidget().setBackgroundResource(R.drawable.tab_widget_bg);

		back.setOnClickListener(this);

		rbg = (RadioGroup) findViewById(R.id.rbg);
		rbg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio id to a tab index; for example rb4 selects index 2, the
				// SteelMillActivity tab, and an unknown id leaves the tab as it is.
				switch (checkedId) {
				case R.id.rb1:
					tabHost.setCurrentTab(0);
					break;
				case R.id.rb2:
					tabHost.setCurrentTab(1);
					break;
				case R.id.rb4:
					tabHost.setCurrentTab(2);
					break;
				case R.id.rb5:
					tabHost.setCurrentTab(3);
					break;
				}
				// 只有第二个标签页显示地区按钮
				if (tabHost.getCurrentTab() == 1) {
					title_province_btn.setVisibility(View.VISIBLE);
				} else {
					title_province_btn.setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * 选中TabWidget 上面的item改变事件
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Each of the four blocks is independent, so exactly one indicator gets a selected
		// drawable and white text, and the others get a transparent background and dark grey text,
		// RGB 51,51,51.
		if (TAB_A.equals(tabId)) {
			subTabView1.setBackgroundResource(R.drawable.sub_tab_fu_ceng_left_selected);
			tv_tab_a.setTextColor(Color.rgb(255, 255, 255));
		} else {
			subTabView1.setBackgroundColor(Color.TRANSPARENT);
			tv_tab_a.setTextColor(Color.rgb(51, 51, 51));
		}

		if (TAB_B.equals(tabId)) {
			subTabView2.setBackgroundResource(R.drawable.sub_tab_fu_ceng_middle_selected);
			tv_tab_b.setTextColor(Color.rgb(255, 255, 255));
		} else {
			subTabView2.setBackgroundColor(Color.TRANSPARENT);
			tv_tab_b.setTextColor(Color.rgb(51, 51, 51));
		}

		if (TAB_D.equals(tabId)) {
			subTabView4.setBackgroundResource(R.drawable.sub_tab_fu_ceng_middle_selected);
			tv_tab_d.setTextColor(Color.rgb(255, 255, 255));
		} else {
			subTabView4.setBackgroundColor(Color.TRANSPARENT);
			tv_tab_d.setTextColor(Color.rgb(51, 51, 51));
		}

		if (TAB_E.equals(tabId)) {
			subTabView5.setBackgroundResource(R.drawable.sub_tab_fu_ceng_right_selected);
			tv_tab_e.setTextColor(Color.rgb(255, 255, 255));
		} else {
			subTabView5.setBackgroundColor(Color.TRANSPARENT);
			tv_tab_e.setTextColor(Color.rgb(51, 51, 51));
		}
		// 只有第二个标签页显示地区按钮
		if (tabHost.getCurrentTab() == 1) {
			title_province_btn.setVisibility(View.VISIBLE);
		} else {
			title_province_btn.setVisibility(View.GONE);
		}
	}
	//重写方法--开始--
	@Override
    protected void onResume() {
        StatService.onPageStart(this, "NewsTabActivity");
        super.onResume();
    }
    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "NewsTabActivity");
        super.onPause();
    }
	//重写方法--结束--
	@Override
	public void onClick(View v) {
		// Back is handed to a child page while it reports an open sub-page; otherwise the whole
		// tab activity finishes.
		switch (v.getId()) {
		case R.id.title_back_ib:
			// On tab index 2, each analysis flag counts only when currentAnalysisPageIndex matches
			// it; for example flag 3 with index 2 calls dealWithClickBackKey_3.
			if (tabHost.getCurrentTab() == 2) {
				if(softApplication.isAnalysisMorePageShowing_1 && softApplication.currentAnalysisPageIndex == 0){
					AnalysisActivity.instance.dealWithClickBackKey_1();
				}else if(softApplication.isAnalysisMorePageShowing_2 && softApplication.currentAnalysisPageIndex == 1){
					AnalysisActivity.instance.dealWithClickBackKey_2();
				}else if(softApplication.isAnalysisMorePageShowing_3 && softApplication.currentAnalysisPageIndex == 2){
					AnalysisActivity.instance.dealWithClickBackKey_3();
				}else if(softApplication.isAnalysisMorePageShowing_4 && softApplication.currentAnalysisPageIndex == 3){
					AnalysisActivity.instance.dealWithClickBackKey_4();
				}else {
					finish();
				}
			} else if (tabHost.getCurrentTab() == 1) {
				// The same pattern with the market flags and currentMarketPageIndex.
				if(softApplication.isMarketMorePageShowing_1 && softApplication.currentMarketPageIndex == 0){
					MarketActivity.instance.dealWithClickBackKey_1();
				}else if(softApplication.isMarketMorePageShowing_2 && softApplication.currentMarketPageIndex == 1){
					MarketActivity.instance.dealWithClickBackKey_2();
				}else if(softApplication.isMarketMorePageShowing_3 && softApplication.currentMarketPageIndex == 2){
					MarketActivity.instance.dealWithClickBackKey_3();
				}else if(softApplication.isMarketMorePageShowing_4 && softApplication.currentMarketPageIndex == 3){
					MarketActivity.instance.dealWithClickBackKey_4();
				}else {
					finish();
				}
			} else {
				finish();
			}
			break;

		case R.id.title_province_btn:
			// Only tab indexes 1 and 2 forward the click; on other tabs it does nothing.
			if (tabHost.getCurrentTab() == 2) {
				NewAnalysisActivity.instance.turnToDistrict();
			} else if (tabHost.getCurrentTab() == 1) {
				MarketActivity.instance.turnToDistrict();
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check matches the registration done in onCreate.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result received here is passed on to NewAnalysisActivity.instance after the
		// default handling.
		NewAnalysisActivity.instance.onActivityResult(requestCode, resultCode, data);
	}

	class MaintabReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the extra "provinceName"; when it is absent the button falls back to a fixed
			// label.
			if ("MaintabReceiver".equals(intent.getAction())) {
				String state = intent.getStringExtra("provinceName");
				title_province_btn.setText(state == null ? "地区" : state);
			}
		}
	}
}
