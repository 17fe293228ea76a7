/*
 * Shows three tabbed, paged lists of steel news items (type codes 8, 9 and 10) in a ViewPager,
 * each tab with its own adapter, data list, page counter, progress bar and pull-to-refresh view.
 * Startup builds the tab bar and the three pages, attaches the adapters and starts one first-page
 * request per tab. Later requests come from pull-down (reload page 1), pull-up (next page) or
 * selecting a page whose list is empty. Each request runs in SteelInfoListTask, which fetches in
 * the background and then, on the UI thread, replaces or appends that tab's rows and decides
 * whether more pages can be pulled. Tapping a row opens WXEntryActivity with that item's url,
 * time, title and image.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.news.adapter.SteelMillAdapter;
import com.melvilio.apps.home.news.adapter.SteelMillPagerAdapter;
import com.melvilio.apps.home.news.bean.SteelInfo;
import com.melvilio.apps.home.news.bean.SteelInfoResponse;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshBase.Mode;
import com.melvilio.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.melvilio.view.refresh.PullToRefreshListView;
import com.melvilio.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for all six tab widgets, so onClick dispatches on the view
 * id.
 */
public class SteelMillActivity extends BasicActivity implements OnClickListener {

    /**
     * After any click*View call, exactly one of these buttons has white text and the others dark
     * gray.
     */
    private Button btn_adjust_price,
            btn_factory_price,
            btn_trends;
    /**
     * Indicator images under the tabs; only the selected tab's image is VISIBLE.
     */
    private ImageView iv_adjust_price,
            iv_factory_price,
            iv_trends;

    /**
     * Type codes sent as the first request parameter; they also pick which tab's widgets a task
     * updates, so a new tab needs a new code plus a case in every switch of SteelInfoListTask.
     */
    private static final int TIAO_JIA = 8, CHU_CHANG_JIA = 9, DONG_TAI = 10;
    /**
     * Rows requested per page; a page shorter than this is taken as the last one, e.g. 13 of 20
     * rows disables further pulls.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private SteelMillAdapter adapter_1,
            adapter_2,
            adapter_3;

    private View view1, view2, view3;
    private List viewList;

    /**
     * Rows backing item clicks and the empty check in onPageSelected; they are replaced on
     * refresh, while load-more only appends to the adapters.
     */
    List steelInfoList_1, steelInfoList_2, steelInfoList_3;
    private SteelMillPagerAdapter steelMillPagerAdapter;
    PullToRefreshListView mPullToRefreshListView_1, mPullToRefreshListView_2, mPullToRefreshListView_3;
    private ProgressBar progressBar_mill_1, progressBar_mill_2, progressBar_mill_3;
    private ViewPager viewPager_mill;

    private ListView ptulv_mill_1,
            ptulv_mill_2,
            ptulv_mill_3;

    /**
     * 1-based page counters per tab; pull-up increments before requesting and a failed load-more
     * decrements, so the counter stays at the last page that loaded.
     */
    int pageIndex_1 = 1, pageIndex_2 = 1, pageIndex_3 = 1;
    
    /*百度基础统计*/
    @Override
    public void onResume() {
    	// Paired with onPageEnd in onPause under the same page name so Baidu statistics can time
    	// visits to this screen.
    	StatService.onPageStart(this, "SteelMillActivity");
        super.onResume();
    }
    
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "SteelMillActivity");
		super.onPause();
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTopBar and initViewPager look widgets up by id in this layout, so it must be set
        // before they run.
        setContentView(R.layout.news_steel_mill);
        init();
    }

    @Override
    protected void initVariable() {
        // Adapters, lists and the pager adapter created here are used by initContent, so this must
        // run before it.
        adapter_1 = new SteelMillAdapter(this);
        adapter_2 = new SteelMillAdapter(this);
        adapter_3 = new SteelMillAdapter(this);

        steelInfoList_1 = new ArrayList();
        steelInfoList_2 = new ArrayList();
        steelInfoList_3 = new ArrayList();
        viewList = new ArrayList();
        steelMillPagerAdapter = new SteelMillPagerAdapter();
    }

    @Override
    protected void initContent() {
        // Order matters: the pages must be inflated before initViewPager adds them, and
        // dealLogicAfterInitView needs the list views found by the initView methods to attach
        // adapters.
        initTopBar();

        initView1();
        initView2();
        initView3();

        initViewPager();

        dealLogicAfterInitView();
    }

    /**ViewPager construction*/
    private void initViewPager() {
        // Insertion order fixes page positions 0, 1 and 2, which the switch in onPageSelected and
        // the setCurrentItem calls in the tab handlers depend on.
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);

        steelMillPagerAdapter.setViewList(viewList);
        viewPager_mill = (ViewPager) findViewById(R.id.viewPager_mill);
        viewPager_mill.setAdapter(steelMillPagerAdapter);
        steelMillPagerAdapter.notifyDataSetChanged();

        viewPager_mill.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes and reloads page 1 for a tab whose list is
                // still empty, e.g. after its first request failed.
                switch (position) {
                    case 0:
                        clickAdjustPriceView();

                        if (steelInfoList_1.isEmpty()) {
                            pageIndex_1 = 1;
                            getSteelMillList(pageIndex_1, true, TIAO_JIA);
                        }
                        break;
                    case 1:
                        clickFactoryPriceView();

                        if (steelInfoList_2.isEmpty()) {
                            pageIndex_2 = 1;
                            getSteelMillList(pageIndex_2, true, CHU_CHANG_JIA);
                        }
                        break;
                    case 2:
                        clickTrendsView();

                        if (steelInfoList_3.isEmpty()) {
                            pageIndex_3 = 1;
                            getSteelMillList(pageIndex_3, true, DONG_TAI);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**List initialize view_1*/
    private void initView1() {
        view1 = View.inflate(this, R.layout.view_mill_1, null);

        progressBar_mill_1 = (ProgressBar)view1.findViewById(R.id.progressBar_mill_1);

        mPullToRefreshListView_1 = (PullToRefreshListView)view1.findViewById(R.id.ptulv_mill_1);

        ptulv_mill_1 = mPullToRefreshListView_1.getRefreshableView();
        ptulv_mill_1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Row positions are treated as one more than data indexes, so position n opens
                // item n-1; the size bound keeps n-1 from running past the end of the list.
                if ((steelInfoList_1 != null) && (position <= steelInfoList_1.size())) {
                    SteelInfo info = (SteelInfo)steelInfoList_1.get(position - 1);
                    turnToInfoDetail(info);
                }
            }
        });

        mPullToRefreshListView_1.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // onRefreshComplete is called right away here because no task will run to call it
                // through dismis.
                if (!NetUtils.isNetDeviceAvailable(getContext())) {
                    showToast(R.string.network_is_not_available);
                    mPullToRefreshListView_1.onRefreshComplete();
                }else {
                    // Pull-down always restarts from page 1 and replaces the tab's rows.
                    pageIndex_1 = 1;
                    getSteelMillList(pageIndex_1, true, TIAO_JIA);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!NetUtils.isNetDeviceAvailable(getContext())) {
                    showToast(R.string.network_is_not_available);
                    mPullToRefreshListView_1.onRefreshComplete();
                }else {
                    // Advanced before the request, e.g. from 1 to 2, asking for the second page of
                    // 20; onPostExecute steps it back if that load fails.
                    pageIndex_1++;
                    getSteelMillList(pageIndex_1, false, TIAO_JIA);
                }
            }
        });

    }

    /**List initialize view_2*/
    private void initView2() {
        // Reuses the first page's layout; lookups go through view2, so the ids resolve to this
        // page's own progress bar and list.
        view2 = View.inflate(this, R.layout.view_mill_1, null);

        progressBar_mill_2 = (ProgressBar)view2.findViewById(R.id.progressBar_mill_1);

        mPullToRefreshListView_2 = (PullToRefreshListView)view2.findViewById(R.id.ptulv_mill_1);

        ptulv_mill_2 = mPullToRefreshListView_2.getRefreshableView();
        ptulv_mill_2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Same position-to-index offset as the first page, applied to steelInfoList_2.
                if ((steelInfoList_2 != null) && (position <= steelInfoList_2.size())) {
                    SteelInfo info = (SteelInfo)steelInfoList_2.get(position - 1);
                    turnToInfoDetail(info);
                }
            }
        });

        mPullToRefreshListView_2.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (!NetUtils.isNetDeviceAvailable(getContext())) {
                    showToast(R.string.network_is_not_available);
                    mPullToRefreshListView_2.onRefreshComplete();
                }else {
                    pageIndex_2 = 1;
                    getSteelMillList(pageIndex_2, true, CHU_CHANG_JIA);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!NetUtils.isNetDeviceAvailable(getContext())) {
                    showToast(R.string.network_is_not_available);
                    mPullToRefreshListView_2.onRefreshComplete();
                }else {
                    pageIndex_2++;
                    getSteelMillList(pageIndex_2, false, CHU_CHANG_JIA);
                }
            }
        });

    }

    /**List initialize view_3*/
    private void initView3() {
        view3 = View.inflate(this, R.layout.view_mill_1, null);

        progressBar_mill_3 = (ProgressBar)view3.findViewById(R.id.progressBar_mill_1);

        mPullToRefreshListView_3 = (PullToRefreshListView)view3.findViewById(R.id.ptulv_mill_1);

        ptulv_mill_3 = mPullToRefreshListView_3.getRefreshableView();
        ptulv_mill_3.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Same position-to-index offset as the first page, applied to steelInfoList_3.
                if ((steelInfoList_3 != null) && (position <= steelInfoList_3.size())) {
                    SteelInfo info = (SteelInfo)steelInfoList_3.get(position - 1);
                    turnToInfoDetail(info);
                }
            }
        });

        mPullToRefreshListView_3.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (!NetUtils.isNetDeviceAvailable(getContext())) {
                    showToast(R.string.network_is_not_available);
                    mPullToRefreshListView_3.onRefreshComplete();
                }else {
                    pageIndex_3 = 1;
                    getSteelMillList(pageIndex_3, true, DONG_TAI);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!NetUtils.isNetDeviceAvailable(getContext())) {
                    showToast(R.string.network_is_not_available);
                    mPullToRefreshListView_3.onRefreshComplete();
                }else {
                    pageIndex_3++;
                    getSteelMillList(pageIndex_3, false, DONG_TAI);
                }
            }
        });

    }

    /**Top bar tabs construction*/
    private void initTopBar() {
        iv_adjust_price = (ImageView)findViewById(R.id.iv_adjust_price);
        btn_adjust_price = (Button)findViewById(R.id.btn_adjust_price);
        // Each tab's button and its surrounding layout share one handler in onClick, so a tap
        // anywhere on the tab switches pages.
        btn_adjust_price.setOnClickListener(this);

        LinearLayout ll_adjust_price = (LinearLayout)findViewById(R.id.ll_adjust_price);
        ll_adjust_price.setOnClickListener(this);

        iv_factory_price = (ImageView)findViewById(R.id.iv_factory_price);
        btn_factory_price = (Button)findViewById(R.id.btn_factory_price);
        btn_factory_price.setOnClickListener(this);

        LinearLayout ll_factory_price = (LinearLayout)findViewById(R.id.ll_factory_price);
        ll_factory_price.setOnClickListener(this);

        iv_trends = (ImageView)findViewById(R.id.iv_trends);
        btn_trends = (Button)findViewById(R.id.btn_trends);
        btn_trends.setOnClickListener(this);

        LinearLayout ll_trends = (LinearLayout)findViewById(R.id.ll_trends);
        ll_trends.setOnClickListener(this);
    }

    /**Opens the detail page of a steel info item*/
    final void turnToInfoDetail(SteelInfo info) {
        // info must be non-null, since its fields are read directly.
        String url = info.url;
        String addTime = info.addTime;
        String title = info.title;
        
        Intent intent = new Intent(SteelMillActivity.this , WXEntryActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("addTime", addTime);
        intent.putExtra("title", title);
        intent.putExtra("imageUrl", info.imageUrl);

        startActivity(intent);
    }
    
    /**Business logic after initialized view*/
    public void dealLogicAfterInitView() {
        // Counters are reset so a repeated call starts every tab from its first page.
        pageIndex_1 = 1;  //reset default param
        pageIndex_2 = 1;
        pageIndex_3 = 1;

        ptulv_mill_1.setAdapter(adapter_1); //adjust price
        ptulv_mill_2.setAdapter(adapter_2); //factory price
        ptulv_mill_3.setAdapter(adapter_3); //trend

        // Three independent tasks are started, one per tab; the type argument routes each result
        // to its own adapter.
        getSteelMillList(pageIndex_1, true, TIAO_JIA);    //init data
        getSteelMillList(pageIndex_2, true, CHU_CHANG_JIA);
        getSteelMillList(pageIndex_3, true, DONG_TAI);

    }

    /**Gets the list of steel products information*/
    final void getSteelMillList(int pageIndex, boolean isRefresh, int type){
        // Parameter order (type, page, page size) must match the params[0..2] read in
        // doInBackground; e.g. page 2 of the first tab sends "8", "2", "20".
        new SteelInfoListTask(getContext(), isRefresh, type).execute(String.valueOf(type), 
        		String.valueOf(pageIndex), String.valueOf(DEFAULT_PAGE_SIZE));
    }

    /**View event click implementation*/
    @Override
    public void onClick(View v) {
        // Container and button ids fall through to the same handler.
        switch (v.getId()) {
            case R.id.ll_adjust_price:
            case R.id.btn_adjust_price:
                dealWithClickAdjustPriceEvent();
                break;
            case R.id.ll_factory_price:
            case R.id.btn_factory_price:
                dealWithClickFactoryPriceEvent();
                break;
            case R.id.ll_trends:
            case R.id.btn_trends:
                dealWithClickTrendsEvent();
                break;
            default:
                break;
        }
    }

    /**Resets all tab styles to unselected*/
    private void clickPurchaseView() {
        btn_adjust_price.setTextColor(Color.rgb(51, 51, 51));
        btn_factory_price.setTextColor(Color.rgb(51, 51, 51));
        btn_trends.setTextColor(Color.rgb(51, 51, 51));

        iv_adjust_price.setVisibility(View.INVISIBLE);
        iv_factory_price.setVisibility(View.INVISIBLE);
        iv_trends.setVisibility(View.INVISIBLE);
    }

    /**Handles a click on the trends tab*/
    private void dealWithClickTrendsEvent() {
        // Without a network the tab is left as it is, so neither a page switch nor a load starts.
        if (!NetUtils.isNetDeviceAvailable(getContext())) {
            showToast(R.string.network_is_not_available);
        }else {
            clickTrendsView();

            // When the page actually changes, setCurrentItem fires onPageSelected, which restyles
            // the tabs again and loads the page if its list is empty.
            viewPager_mill.setCurrentItem(2, true);
        }
    }

    /**Trends view selected styles*/
    final void clickTrendsView() {
        // Dark gray for unselected text and white for the selected tab.
        btn_adjust_price.setTextColor(Color.rgb(51, 51, 51));
        btn_factory_price.setTextColor(Color.rgb(51, 51, 51));
        btn_trends.setTextColor(Color.WHITE);

        iv_adjust_price.setVisibility(View.INVISIBLE);
        iv_factory_price.setVisibility(View.INVISIBLE);
        iv_trends.setVisibility(View.VISIBLE);
    }

    /**Handles a click on the factory price tab*/
    private void dealWithClickFactoryPriceEvent() {
        if (!NetUtils.isNetDeviceAvailable(getContext())) {
            showToast(R.string.network_is_not_available);
        }else {
            clickFactoryPriceView();

            viewPager_mill.setCurrentItem(1, true);
        }
    }

    /**Factory price selected view styles*/
    final void clickFactoryPriceView() {
        btn_adjust_price.setTextColor(Color.rgb(51, 51, 51));
        btn_factory_price.setTextColor(Color.WHITE);
        btn_trends.setTextColor(Color.rgb(51, 51, 51));

        iv_adjust_price.setVisibility(View.INVISIBLE);
        iv_factory_price.setVisibility(View.VISIBLE);
        iv_trends.setVisibility(View.INVISIBLE);
    }

    /**Handles a click on the adjust price tab*/
    private void dealWithClickAdjustPriceEvent() {
        if (!NetUtils.isNetDeviceAvailable(getContext())) {
            showToast(R.string.network_is_not_available);
        }else {
            clickAdjustPriceView();

            viewPager_mill.setCurrentItem(0, true);
        }
    }

    /**Adjust price selected view styles*/
    final void clickAdjustPriceView() {
        btn_adjust_price.setTextColor(Color.WHITE);
        btn_factory_price.setTextColor(Color.rgb(51, 51, 51));
        btn_trends.setTextColor(Color.rgb(51, 51, 51));

        iv_adjust_price.setVisibility(View.VISIBLE);
        iv_factory_price.setVisibility(View.INVISIBLE);
        iv_trends.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Fetches one page for one tab: isRefresh chooses between replacing and appending, and type
     * chooses which tab's widgets are touched. Each request needs a new instance, because an
     * AsyncTask can be executed only once.
     */
    class SteelInfoListTask extends AsyncTask<String, Void, String>{
    	private boolean isRefresh = true;
    	/**
    	 * One of the three type codes; any other value matches no case, so the task would touch no
    	 * widgets.
    	 */
    	int type;
    	
    	public SteelInfoListTask (Context context, boolean isRefresh, int type){
    		this.isRefresh = isRefresh;
    		this.type = type;
    	}

		@Override
		protected void onPreExecute() {
			// Shows the spinner of the tab this request belongs to; dismis hides it again.
			switch (type) {
			case TIAO_JIA:
				progressBar_mill_1.setVisibility(View.VISIBLE);
				break;
				
			case CHU_CHANG_JIA:
				progressBar_mill_2.setVisibility(View.VISIBLE);
				break;
				
			case DONG_TAI:
				progressBar_mill_3.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		}
    	
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and returns the raw response text for onPostExecute to parse.
			return HttpRequestManager.create().getGangchangListRequest(params[0], params[1], params[2]);
		}


		@Override
		protected void onPostExecute(String result) {
			try {
				SteelInfoResponse response = null;
				// Called before parsing, so the spinner and the refresh animation stop even when
				// parsing throws.
				dismis();

				response = ParserManager.getInstance().parseAnalysisMoreList(
						result);
				// An error code of 0 counts as success; any other code, or a null parse result,
				// goes to the else branch.
				if (response != null && response.getErrorCode() == 0) {
					if (isRefresh) {
						switch (type) {
						case TIAO_JIA:
							// Replacing the field as well keeps item clicks and the empty check in
							// onPageSelected in step with what the adapter shows.
							steelInfoList_1 = response.steelInfoList;
							adapter_1.setSteelInfoList(response.steelInfoList);
							// Fewer than 20 rows means there is no next page, so pulling is
							// disabled; a full page leaves pull-from-end on for load-more.
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_1.setMode(Mode.PULL_FROM_END);
							}
							break;

						case CHU_CHANG_JIA:
							steelInfoList_2 = response.steelInfoList;
							adapter_2.setSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_2.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_2.setMode(Mode.PULL_FROM_END);
							}
							break;

						case DONG_TAI:
							steelInfoList_3 = response.steelInfoList;
							adapter_3.setSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_3.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_3.setMode(Mode.PULL_FROM_END);
							}
							break;

						default:
							break;
						}
						
					} else {
						switch (type) {
						case TIAO_JIA:
							// Load-more appends to the adapter only; the same short-page rule
							// decides whether another pull-up is offered.
							adapter_1.addSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_1.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_1.setMode(Mode.PULL_FROM_END);
							}
							break;
							
						case CHU_CHANG_JIA:
							adapter_2.addSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_2.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_2.setMode(Mode.PULL_FROM_END);
							}
							break;
							
						case DONG_TAI:
							adapter_3.addSteelInfoList(response.steelInfoList);
							if (response.steelInfoList.size() < DEFAULT_PAGE_SIZE) {
								mPullToRefreshListView_3.setMode(Mode.DISABLED);
							} else {
								mPullToRefreshListView_3.setMode(Mode.PULL_FROM_END);
							}
							break;

						default:
							break;
						}

					}
				} else if (!isRefresh) {
					// A failed load-more leaves the page index where it was before the request.
					if (type == TIAO_JIA) {
						pageIndex_1--;
					} else if (type == CHU_CHANG_JIA) {
						pageIndex_2--;
					} else if (type == DONG_TAI) {
						pageIndex_3--;
					}
				}

				// Logging comes after the UI update; any exception here or above is caught and
				// printed, and the rows already shown stay in place.
				LogUtils.info("result", result);
				LogUtils.info("jio", response.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task still clears its tab's spinner and refresh state.
			dismis();
		}

		private void dismis() {
			// Hides the tab's progress bar and ends its pull animation, however the request ended.
			switch (type) {

			case TIAO_JIA:
				progressBar_mill_1.setVisibility(View.GONE);
				mPullToRefreshListView_1.onRefreshComplete();
				break;

			case CHU_CHANG_JIA:
				progressBar_mill_2.setVisibility(View.GONE);
				mPullToRefreshListView_2.onRefreshComplete();
				break;

			case DONG_TAI:
				progressBar_mill_3.setVisibility(View.GONE);
				mPullToRefreshListView_3.onRefreshComplete();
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
