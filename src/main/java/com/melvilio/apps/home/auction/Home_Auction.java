/*
 * Shows a paged, filterable list of auctions that can be narrowed by kind, breed, spec and
 * province, and opens a detail screen for a tapped row. The filter state lives in fields; picker
 * screens are opened through HomeGroupTab.group.gotoActivity, and messages posted to the static
 * handler carry their choices back. Each filter change resets paging and starts an
 * AuctionListTask, which fetches JSON off the UI thread, parses it with ParserManager and then
 * replaces or appends the rows in AuctionListAdapter. Pulling up from the end of the list asks for
 * the next page and appends it.
 */
package com.melvilio.apps.home.auction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.condition.Common_ChoiceCity;
import com.melvilio.apps.home.condition.Market_ChoiceBreed;
import com.melvilio.apps.home.condition.Market_ChoiceKind;
import com.melvilio.apps.home.condition.Market_ChooseSpec;
import com.melvilio.model.SortEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.AuctionDataJio;
import com.melvilio.parse.jio.AuctionInfoJio;
import com.melvilio.parse.jio.Province;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.SharedPrefHelper;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.util.List;

public class Home_Auction extends HomeBasicActivity implements View.OnClickListener {

    /**
     * Sent as the last request parameter of every load, so each pull-up asks for the next block of
     * this many rows.
     */
    private final int PAGE_SIZE = 20;
    TextView choiceKinds,choiceBreed,choiceSpec;
    TextView rightBtn;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private AuctionListAdapter listAdapter;

    Province province;

    /**
     * One-based page number: filter changes and pull-down set it to 1, pull-up adds 1, and a
     * failed pull-up takes the 1 back off.
     */
    int currentPage = 1;
    /**
     * Decides whether onPreExecute shows the progress dialog. Filter changes set it to true and
     * any finished load sets it to false, so plain paging shows no dialog.
     */
    boolean isFirst = true;

    private static final int DEFAULT_SORT_ID = 0;
    private static final int DEFAULT_NSORT_ID = 0;
    private static final String DEFAULT_SPEC = "0";
    private static final String DEFAULT_PROVINCE_ID = "0";

    /**
     * "0" means no spec filter; the handler maps an empty spec to "0" as well.
     */
    String spec = "0";
    /**
     * Holds arg1 from kind and breed messages.
     */
    int position = -1;
    SortEntity sort = new SortEntity("全部种类", 0);
    SortEntity.NSortEntity nSort = new SortEntity.NSortEntity("全部品种", 0);

    /**
     * Public and static so other screens can post to it. initContent replaces it and onDestroy
     * sets it to null, so it refers to a live instance of this screen only.
     */
    public static Handler handler;

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause so the stats service can time the visit.
        StatService.onPageStart(this, "Home_Auction");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "Home_Auction");
        super.onPause();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(this, "Home_Auction", "拍卖列表页面");
        setContentView(R.layout.activity_auction_layout);
        init();
    }

    /**
     * initContent dereferences these views, so they must be bound before it runs; back is a field
     * inherited from the base class.
     */
    protected void initVariable() {
        back = (ImageButton) findViewById(R.id.leftBtn);
        rightBtn = (TextView)findViewById(R.id.rightBtn);
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listView);
        choiceKinds = (TextView)findViewById(R.id.kind);
        choiceBreed = (TextView)findViewById(R.id.breed);
        choiceSpec = (TextView)findViewById(R.id.spec);
    }

    protected void initContent() {
        LogUtils.debug(this.getClass(),"<<<<<<<<<<<<<go there 111>>>>>>>>>>>>>>>>>>>>>>");
        // The first time this runs there is no chosen province, so the nationwide entry with ID
        // "0" is used.
        if (province == null)
            province = new Province("0","全国");
        rightBtn.setText(province.getProvinceName());
        // Only the pull-up gesture is enabled in this mode, which drives onPullUpToRefresh for
        // paging.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = mPullRefreshListView.getRefreshableView();
        listAdapter = new AuctionListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        // First load: isRefresh is true so rows replace the adapter data, and isFirst is still
        // true so the dialog shows.
        task = new AuctionListTask(getActivity(),true);
        task.execute(String.valueOf(sort.getSortID()), String.valueOf(nSort.getNsortID()), spec, province.getProvinceId(), String.valueOf(currentPage), String.valueOf(PAGE_SIZE));
        choiceKinds.setOnClickListener(this);
        choiceBreed.setOnClickListener(this);
        choiceSpec.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // Every case rebuilds the same six request parameters after updating its filter, and
        // resets currentPage and isFirst so the list restarts at page 1 with a dialog.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Market_ChooseSpec.SPEC_LIST_RESULT_CODE://选择规格
                        // Example: an obj of "" or "0" ends as spec "0" with the all-specs label,
                        // while "20mm" is kept and shown as is.
                        spec = (String)msg.obj;
                        if (StringUtils.isEmpty(spec) || spec.equals("0")) {
                            spec = "0";
                            choiceSpec.setText("全部规格");
                        }
                        else {
                            choiceSpec.setText(spec);
                        }

                        currentPage = 1;
                        isFirst = true;
                        task = new AuctionListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()), String.valueOf(nSort.getNsortID()), spec, province.getProvinceId(), String.valueOf(currentPage), String.valueOf(PAGE_SIZE));
                        break;
                    case Market_ChoiceKind.ALL_KIND_LIST_RESULT_CODE://选择商品种类
                        // A new kind clears the breed and spec, because both are chosen within a
                        // kind.
                        position = msg.arg1;
                        sort = (SortEntity)msg.obj;
                        if (sort == null)
                            sort = new SortEntity("全部种类", 0);
                        nSort = new SortEntity.NSortEntity("全部品种",0);
                        spec = "0";
                        choiceKinds.setText(sort.getSortName());
                        choiceBreed.setText(nSort.getNsortName());
                        choiceSpec.setText("全部规格");

                        currentPage = 1;
                        isFirst = true;
                        task = new AuctionListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()), String.valueOf(nSort.getNsortID()), spec, province.getProvinceId(), String.valueOf(currentPage), String.valueOf(PAGE_SIZE));
                        break;
                    case Market_ChoiceBreed.RES_TYPE_LIST_RESULT_CODE:
                        // This message carries a SortEntity whose nested nSort is the chosen
                        // breed, so the kind and breed labels are both updated from one object.
                        position = msg.arg1;
                        sort = (SortEntity)msg.obj;
                        if (sort == null)
                            sort = new SortEntity("全部种类", 0);
                        nSort = sort.getnSort();
                        if (nSort == null)
                            nSort = new SortEntity.NSortEntity("全部品种",0);
                        spec = "0";
                        choiceSpec.setText("全部规格");
                        choiceKinds.setText(sort.getSortName());
                        choiceBreed.setText(nSort.getNsortName());

                        isFirst = true;
                        currentPage = 1;
                        task = new AuctionListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()), String.valueOf(nSort.getNsortID()), spec, province.getProvinceId(), String.valueOf(currentPage), String.valueOf(PAGE_SIZE));
                        break;
                    case Common_ChoiceCity.DISTRICT_RESULT_CODE://选择城市
                        // Kind and breed are kept, but spec is cleared because the spec picker is
                        // opened with the province ID and its choices depend on it.
                        province = (Province) msg.obj;
                        if (province == null)
                            province = new Province("0", "全国");
                        spec = "0";
                        choiceSpec.setText("全部规格");
                        rightBtn.setText(province.getProvinceName());

                        currentPage = 1;
                        isFirst = true;
                        task = new AuctionListTask(getActivity(),true);
                        task.execute(String.valueOf(sort.getSortID()),String.valueOf(nSort.getNsortID()),spec,province.getProvinceId(),String.valueOf(currentPage),String.valueOf(PAGE_SIZE));
                        break;
                    case LOCATION_CHANGED://切换顶部分区信息
                        // Reads the stored district through the parent activity's context; a
                        // missing value falls back to the nationwide entry.
                        province = SharedPrefHelper.getInstance(Home_Auction.this.getParent()).getSteelInfoDistrictInfo();
                        if (province == null)
                            province = new Province("0", "全国");

                        spec = "0";
                        choiceSpec.setText("全部规格");
                        rightBtn.setText(province.getProvinceName());

                        currentPage = 1;
                        isFirst = true;
                        task = new AuctionListTask(getActivity(),true);
                        task.execute(String.valueOf(sort.getSortID()),String.valueOf(nSort.getNsortID()),spec,province.getProvinceId(),String.valueOf(currentPage),String.valueOf(PAGE_SIZE));
                        break;
                }
            }
        };
    }

    protected void initEvent() {
        super.initEvent();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            // Resets the page but leaves isFirst alone, so a refresh after the first load shows
            // only the pull indicator.
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                currentPage = 1;
                task = new AuctionListTask(getActivity(),true);
                task.execute(String.valueOf(sort.getSortID()),String.valueOf(nSort.getNsortID()),spec,province.getProvinceId(),String.valueOf(currentPage),String.valueOf(PAGE_SIZE));
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: an empty adapter asks for page 1 again; with currentPage 2 it asks for
                // page 3.
                currentPage = listAdapter.getCount() == 0 ? 1 : currentPage + 1;
                // isRefresh false makes onPostExecute append the page rather than replace the
                // list.
                task = new AuctionListTask(getActivity(),false);
                task.execute(String.valueOf(sort.getSortID()),String.valueOf(nSort.getNsortID()),spec,province.getProvinceId(),String.valueOf(currentPage),String.valueOf(PAGE_SIZE));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every picker gets the "from" flag FROM_HOME_AUCTION in its bundle.
        switch (v.getId()){
            case R.id.kind: {//选择商品种类
                Bundle bundle = new Bundle();
                bundle.putInt("from",LoginActivity.FROM_HOME_AUCTION);
                HomeGroupTab.group.gotoActivity(bundle, Market_ChoiceKind.class, "Market_ChoiceKind");
                break;
            }
            case R.id.breed: {//选择商品品种
                Bundle bundle = new Bundle();
                bundle.putInt("from",LoginActivity.FROM_HOME_AUCTION);
                HomeGroupTab.group.gotoActivity(bundle,Market_ChoiceBreed.class,"Market_ChoiceBreed");
                break;
            }
            case R.id.spec: {//选择商品规格
                Bundle bundle = new Bundle();
                bundle.putInt("from", LoginActivity.FROM_HOME_AUCTION);
                // The spec picker gets the current kind, breed and province IDs as well, so its
                // options can match the active filters.
                bundle.putInt("sortID", sort.getSortID());
                bundle.putInt("nsortID",nSort.getNsortID());
                bundle.putString("provinceID", province.getProvinceId());
                HomeGroupTab.group.gotoActivity(bundle, Market_ChooseSpec.class, "Market_ChooseSpec");
                break;
            }
            case R.id.rightBtn: {//选择城市
                Bundle bundle = new Bundle();
                bundle.putInt("from", LoginActivity.FROM_HOME_AUCTION);
                HomeGroupTab.group.gotoActivity(bundle,Common_ChoiceCity.class,"Common_ChoiceCity");
                break;
            }
        }

    }


   /**
    * Each new load overwrites this reference without cancelling the task started before it.
    */
   AuctionListTask task;

    /**
     * Expects six string params in this order: kind ID, breed ID, spec, province ID, page, page
     * size.
     */
    class AuctionListTask extends AsyncTask<String, Void, String> {

        ProgressDialog mdialog = null;

        private boolean isRefresh = true;

        public AuctionListTask(Context mcontext, boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is only created for loads started while isFirst is true; cancelling
                // it with back cancels the task, which then runs onCancelled instead of
                // onPostExecute.
                if (Home_Auction.this.isFirst) {
                    if (mdialog == null) {
                        mdialog = new ProgressDialog(Home_Auction.this.getParent());
                        mdialog.setMessage("加载中...");
                        mdialog.setIndeterminate(true);
                        mdialog.setCanceledOnTouchOutside(false);
                        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                cancel(true);
                            }
                        });
                    }
                    mdialog.show();
                }
            }catch (Exception e){
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The HTTP call runs on the background thread; the raw JSON string is handed to
            // onPostExecute on the UI thread.
            String json = HttpRequestManager.create().getAuctionList(params[0], params[1], params[2], params[3], params[4], params[5]);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                LogUtils.info("result", result);
                // The dialog is dismissed and the pull indicator stopped before parsing, so both
                // end even if parsing or binding throws.
                dismissDialog();
                // Cleared whether or not the load succeeded, so later loads skip the dialog until
                // a filter change sets it again.
                Home_Auction.this.isFirst = false;
                mPullRefreshListView.onRefreshComplete();
                AuctionDataJio data = ParserManager.getInstance().parseAuctionData(result);

                // An error code of 0 marks success; a null parse result or any other code leaves
                // the current rows as they are.
                if (data != null && data.getErrorCode() == 0) {
                    if (isRefresh) {
                        listAdapter.setData(data.getAuctionList());
                    } else {
                        listAdapter.addData(data.getAuctionList());
                    }
                } else if (!isRefresh) {
                    // A failed page-up load steps the page back so the next pull-up asks for it again.
                    currentPage--;
                }
            } catch (Exception e) {
                // Any exception while parsing or binding is printed and, for a page load, steps
                // the page back, as in the error-code branch.
                e.printStackTrace();
                if (!isRefresh) {
                    currentPage--;
                }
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
         * Clears the reference whether or not the dialog was showing, so a second call does
         * nothing.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        }
    }

    public class AuctionListAdapter extends BaseAdapter {

        /**
         * Raw list of AuctionInfoJio. The first list received by addData is kept as is, and later
         * pages are added into that same object.
         */
        List list;

        private LayoutInflater inflater;

        public AuctionListAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        /**
         * Replaces the rows outright; a null list makes getCount return 0.
         */
        public void setData(List list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        /**
         * With rows already present, a null page list makes addAll throw; onPostExecute catches
         * this and steps currentPage back.
         */
        public void addData(List list) {
            if (this.list == null) {
                this.list = list;
            } else {
                this.list.addAll(list);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; row clicks use the position to find the item.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when there is none to reuse; its child views are
            // cached in a Viewholder tag so reused rows skip findViewById.
            Viewholder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new Viewholder();
                view = inflater.inflate(R.xml.auction_list_item, null);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentLL);
                holder.nsortName = (TextView) view.findViewById(R.id.nsortName);
                holder.spec = (TextView) view.findViewById(R.id.spec);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.beginTime = (TextView) view.findViewById(R.id.beginTime);
                holder.status = (TextView) view.findViewById(R.id.status);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Viewholder) view.getTag();
            }

            // Even positions get list_bg2 and odd ones list_bg1, giving striped rows; this must be
            // set on each bind because recycled views keep their old background.
            if (position % 2 == 0) {
                holder.contentLayout.setBackgroundResource(R.drawable.list_bg2);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.list_bg1);
            }

            // The listener is set again on every bind so it captures this row's position rather
            // than the one the recycled view last showed.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    bundle = new Bundle();
                    bundle.putString("id", ((AuctionInfoJio) list.get(position)).getAuctionCode());
                    // The detail screen gets the auction code, the current province and a fixed
                    // city ID of "0".
                    bundle.putString("provinceid", String.valueOf(province.getProvinceId()));
                    bundle.putString("cityid", String.valueOf(0));
                    HomeGroupTab.group.gotoActivity(bundle, Home_Auction_Detail.class, "Home_Auction_Detail");
                }
            });

            // list is non-null here because the list view only asks for rows below getCount.
            AuctionInfoJio jio = (AuctionInfoJio) list.get(position);

            holder.nsortName.setText(jio.getNsortName());
            holder.spec.setText(jio.getSpec());
            holder.price.setText(jio.getPrice());
            holder.beginTime.setText(jio.getBeginTime());
            holder.status.setText(jio.getAuctionState());

            return view;

        }

        class Viewholder {
            TextView nsortName, spec, price, beginTime, status;
            LinearLayout contentLayout;
        }

    }

    /**
     * The base class and the task use this to obtain a context; here it is the activity itself.
     */
    @Override
    protected Context getContext() {
        return this;
    }

    /**
     * The adapter and every AuctionListTask are built with this activity as their context.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it no longer points at this destroyed screen.
        handler = null;
        super.onDestroy();
    }
}
