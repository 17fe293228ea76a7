/*
 * Shows a paged list of tenders filtered by kind, breed, spec and province, and lets a logged-in
 * user respond to one. The filter state lives in the fields sort, nSort, spec and province. The
 * selection screens are opened through HomeGroupTab.group, and each result arriving on the static
 * handler resets the page to 1 and starts a TenderListTask. That task sends eight filter and
 * paging strings to searchTender, then replaces or appends the adapter's rows. A row's button runs
 * ValidateTask; on errorCode 0 it opens the response form, whose submit runs ResponseTenderTask.
 */
package com.melvilio.apps.home.tender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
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
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.Province;
import com.melvilio.parse.jio.TenderDataJio;
import com.melvilio.parse.jio.TenderInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;
import com.melvilio.utils.helper.SharedPrefHelper;
import com.melvilio.view.ResponseTenderDialog;
import com.melvilio.view.TwoButtonDialog;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.util.List;

/**
* @类名 Home_Tender
* @包名 com.melvilio.apps.home.tender
* @功能 招标列表
*/
public class Home_Tender extends HomeBasicActivity implements OnClickListener{
    /**
     * Rows requested per page; sent as params[5] of every list request, beside currentPage as
     * params[4].
     */
    private final int PAGE_SIZE = 20;
    private static final int DEFAULT_SORT_ID = 0;//默认不分钢种
    private static final int DEFAULT_NSORT_ID = 0;//默认不分品种
    /**
     * Spec value meaning all specs: the spec result case maps an empty choice to it, and the label
     * shows 全部规格 whenever spec is reset to it.
     */
    private static final String DEFAULT_SPEC = "0";
    /**
     * Province ID used when no province is chosen, always paired with the name 全国.
     */
    private static final String DEFAULT_PROVINCE_ID = "0";
    /**
     * Receives the selection results. Being public and static, it can be reached without a
     * reference to this activity; it is null before initContent runs and again after onDestroy.
     */
    public static Handler handler;
    private TenderListAdapter listAdapter;
    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Most recently started list task; each load creates a new one because an AsyncTask instance
     * runs only once.
     */
    TenderListTask task;
    /**
     * Page sent with list requests, starting at 1; pull-up advances it and a failed append rolls
     * it back.
     */
    int currentPage = 1;
    /**
     * While true, the list task shows a blocking progress dialog. It turns false once a list task
     * finishes, and every filter change sets it back to true so a full reload shows the dialog
     * again.
     */
    boolean isFirst = true;
    String spec = DEFAULT_SPEC;
    /**
     * Holds msg.arg1 from the kind and breed results.
     */
    int position = -1;
    /**
     * Current kind filter; ID 0 labelled 全部种类 until a kind is chosen.
     */
    SortEntity sort = new SortEntity("全部种类", DEFAULT_SORT_ID);
    /**
     * Current breed filter; ID 0 labelled 全部品种 until a breed is chosen or after the kind changes.
     */
    SortEntity.NSortEntity nSort = new SortEntity.NSortEntity("全部品种", DEFAULT_NSORT_ID);
    /**
     * Current province; null until initContent fills in the nationwide default.
     */
    Province province;
    /***
    *  页面顶部的总资源量
    */
    private TextView resourcesTotal;

    /***
    * 选择城市
    */
    TextView rightBtn;

    /***
    * 选择钢种
    */
    TextView choiceKinds;

    /***
    * 选择品种
    */
    TextView choiceBreed;

    /***
    * 选择规格
    */
    TextView choiceSpec;

    /**
     * Starts page statistics under the name Home_Tender; onPause ends them under the same name, so
     * the two names must stay matched.
     */
    @Override
    public void onResume() {
        //统计应用
        StatService.onPageStart(this, "Home_Tender");
        super.onResume();
    }

    @Override
    protected void onPause() {
        //统计应用
        StatService.onPageEnd(this, "Home_Tender");
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //统计
        StatService.onEvent(this, "Home_Tender", "招标列表页面");
        // The layout is set before init() so that view lookups done during init find the inflated
        // views.
        setContentView(R.layout.activity_tender_layout);
        init();
    }

    @Override
    protected void initVariable() {
        // back is inherited from the base activity.
        back = (ImageButton)findViewById(R.id.leftBtn);
        rightBtn = (TextView)findViewById(R.id.rightBtn);
        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.listView);
        resourcesTotal = (TextView)findViewById(R.id.total);

        choiceKinds = (TextView)findViewById(R.id.kind);
        choiceBreed = (TextView)findViewById(R.id.breed);
        choiceSpec = (TextView)findViewById(R.id.spec);
    }

    @Override
    protected void initContent() {
        // Keeps a province already set, otherwise falls back to the nationwide default, so
        // province is not null when the first request and the handler cases read it.
        if(province == null)
        {
            province = new Province(DEFAULT_PROVINCE_ID, "全国");
        }
        rightBtn.setText(province.getProvinceName());
        // PULL_FROM_END enables pulling up at the bottom of the list, which calls
        // onPullUpToRefresh to load the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = mPullRefreshListView.getRefreshableView();
        listAdapter = new TenderListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        // The first load replaces the rows (isRefresh true) and, with isFirst still true, shows
        // the progress dialog. The eight arguments are, in order: kind ID, breed ID, province ID,
        // spec, page, page size, local IP address and a constant "0"; doInBackground passes them
        // on as params[0..7].
        task = new TenderListTask(getActivity(), true);
        task.execute(String.valueOf(sort.getSortID()),
                String.valueOf(nSort.getNsortID()),
                province.getProvinceId(),
                spec,
                String.valueOf(currentPage),
                String.valueOf(PAGE_SIZE),
                NetUtils.getLocalIpAddress(),
                "0");
        choiceKinds.setOnClickListener(this);
        choiceBreed.setOnClickListener(this);
        choiceSpec.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        // Each case updates the filter state, resets to page 1 and sets isFirst, then starts a
        // replacing load with the argument order used in initContent. Unknown codes are ignored.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case Common_ChoiceCity.DISTRICT_RESULT_CODE:
                        // City result: msg.obj is the chosen Province, and null falls back to 全国.
                        // Kind and breed are kept; only spec goes back to all.
                        province = (Province)msg.obj;
                        if(province == null)
                        {
                            province = new Province(DEFAULT_PROVINCE_ID, "全国");
                        }
                        spec = DEFAULT_SPEC;
                        choiceSpec.setText("全部规格");
                        rightBtn.setText(province.getProvinceName());
                        currentPage = 1;
                        isFirst = true;
                        task = new TenderListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()),
                                String.valueOf(nSort.getNsortID()),
                                province.getProvinceId(),
                                spec,
                                String.valueOf(currentPage),
                                String.valueOf(PAGE_SIZE),
                                NetUtils.getLocalIpAddress(),
                                "0");
                        break;
                    case LOCATION_CHANGED:
                        // Location change: the province comes from the district stored in shared
                        // preferences, read through the parent activity, not from the message.
                        // Kind and breed are kept and spec is reset.
                        province = SharedPrefHelper.getInstance(getParent()).getSteelInfoDistrictInfo();
                        if(province == null)
                        {
                            province = new Province(DEFAULT_PROVINCE_ID, "全国");
                        }
                        spec = DEFAULT_SPEC;
                        choiceSpec.setText("全部规格");
                        rightBtn.setText(province.getProvinceName());
                        currentPage = 1;
                        isFirst = true;
                        task = new TenderListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()),
                                String.valueOf(nSort.getNsortID()),
                                province.getProvinceId(),
                                spec,
                                String.valueOf(currentPage),
                                String.valueOf(PAGE_SIZE),
                                NetUtils.getLocalIpAddress(),
                                "0");
                        break;
                    case Market_ChoiceBreed.RES_TYPE_LIST_RESULT_CODE:
                        // Breed result: msg.obj is a SortEntity carrying its chosen breed in
                        // getnSort(); a missing kind or breed falls back to its 'all' default, and
                        // spec is reset.
                        position = msg.arg1;
                        sort = (SortEntity)msg.obj;
                        if(sort == null)
                        {
                            sort = new SortEntity("全部种类", DEFAULT_SORT_ID);
                        }
                        nSort = sort.getnSort();
                        if(nSort == null)
                        {
                            nSort = new SortEntity.NSortEntity("全部品种", DEFAULT_NSORT_ID);
                        }
                        spec = DEFAULT_SPEC;
                        choiceKinds.setText(sort.getSortName());
                        choiceBreed.setText(nSort.getNsortName());
                        choiceSpec.setText("全部规格");
                        isFirst = true;
                        currentPage = 1;
                        task = new TenderListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()),
                                String.valueOf(nSort.getNsortID()),
                                province.getProvinceId(),
                                spec,
                                String.valueOf(currentPage),
                                String.valueOf(PAGE_SIZE),
                                NetUtils.getLocalIpAddress(),
                                "0");
                        break;
                    case Market_ChoiceKind.ALL_KIND_LIST_RESULT_CODE:
                        // Kind result: a new kind always clears the breed back to 全部品种 and the
                        // spec back to all, whatever was chosen before.
                        position = msg.arg1;
                        sort = (SortEntity)msg.obj;
                        if(sort == null)
                        {
                            sort = new SortEntity("全部种类", DEFAULT_SORT_ID);
                        }
                        nSort = new SortEntity.NSortEntity("全部品种", DEFAULT_NSORT_ID);
                        spec = DEFAULT_SPEC;
                        choiceKinds.setText(sort.getSortName());
                        choiceBreed.setText(nSort.getNsortName());
                        choiceSpec.setText("全部规格");
                        currentPage = 1;
                        isFirst = true;
                        task = new TenderListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()),
                                String.valueOf(nSort.getNsortID()),
                                province.getProvinceId(),
                                spec,
                                String.valueOf(currentPage),
                                String.valueOf(PAGE_SIZE),
                                NetUtils.getLocalIpAddress(),
                                "0");
                        break;
                    case Market_ChooseSpec.SPEC_LIST_RESULT_CODE:
                        // Spec result: msg.obj is the spec string. An empty string or "0" becomes
                        // DEFAULT_SPEC with the label 全部规格; any other value is shown as it is.
                        // Kind, breed and province are kept.
                        spec = (String)msg.obj;
                        if(StringUtils.isEmpty(spec) || spec.equals(DEFAULT_SPEC))
                        {
                            spec = DEFAULT_SPEC;
                            choiceSpec.setText("全部规格");
                        }
                        else
                        {
                            choiceSpec.setText(spec);
                        }
                        currentPage = 1;
                        isFirst = true;
                        task = new TenderListTask(getActivity(), true);
                        task.execute(String.valueOf(sort.getSortID()),
                                String.valueOf(nSort.getNsortID()),
                                province.getProvinceId(),
                                spec,
                                String.valueOf(currentPage),
                                String.valueOf(PAGE_SIZE),
                                NetUtils.getLocalIpAddress(),
                                "0");
                        break;
                    default:
                        break;
                }
            };
        };

        // Both pull directions rebuild the request from the current filter state, so a pull always
        // uses the filters last applied by the handler.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads from page 1 and replaces the rows. isFirst is left unchanged, so after
                // the first load no progress dialog appears.
                currentPage = 1;
                task = new TenderListTask(getActivity(), true);
                task.execute(String.valueOf(sort.getSortID()),
                        String.valueOf(nSort.getNsortID()),
                        province.getProvinceId(),
                        spec,
                        String.valueOf(currentPage),
                        String.valueOf(PAGE_SIZE),
                        NetUtils.getLocalIpAddress(),
                        "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page, or page 1 when the list is empty. Example: with 20 rows from page 1,
                // a pull-up requests page 2; if that load fails, onPostExecute lowers currentPage
                // back to 1, so the next pull asks for page 2 again.
                currentPage = listAdapter.getCount() == 0 ? 1 : currentPage + 1;
                // isRefresh false makes onPostExecute append the rows and leave the total label as
                // it is.
                task = new TenderListTask(getActivity(), false);
                task.execute(String.valueOf(sort.getSortID()),
                        String.valueOf(nSort.getNsortID()),
                        province.getProvinceId(),
                        spec,
                        String.valueOf(currentPage),
                        String.valueOf(PAGE_SIZE),
                        NetUtils.getLocalIpAddress(),
                        "0");
            }
        });
    }

    /**
     * Loads one page of tenders off the UI thread. isRefresh chooses between replacing the rows
     * and total and appending rows; the activity's isFirst decides whether a progress dialog is
     * shown.
     */
    class TenderListTask extends AsyncTask<String,Void,String>{

        ProgressDialog mdialog = null;
        private boolean isRefresh = true;
        /**
         * The context argument is not kept; the dialog is built on the activity's parent.
         */
        public TenderListTask(Context context, boolean isRefresh){
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            try
            {
                // Only the first load, and each load after a filter change, blocks the screen;
                // other pull loads rely on the list's own indicator.
                if(isFirst)
                {
                    if(mdialog == null)
                    {
                        mdialog = new ProgressDialog(getParent());
                        mdialog.setMessage("加载中...");
                        mdialog.setIndeterminate(true);
                        mdialog.setCanceledOnTouchOutside(false);
                        // Cancelling the dialog cancels the task; onCancelled then dismisses the
                        // dialog and onPostExecute does not run, so isFirst stays true and the
                        // next load shows the dialog again.
                        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                TenderListTask.this.cancel(true);
                            }
                        });
                    }
                    mdialog.show();
                }
            }
            catch(Exception e)
            {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; the returned string reaches onPostExecute unchanged.
            return HttpRequestManager.create().searchTender(params[0],params[1],params[2],params[3],
                    params[4],params[5],params[6],params[7]);
        }

        @Override
        protected void onPostExecute(String result) {
            try
            {
                LogUtils.info("result", result);
                // The dialog and the pull indicator are closed before parsing, so they close even
                // when the response is null or cannot be parsed.
                dismissDialog();
                mPullRefreshListView.onRefreshComplete();
                TenderDataJio tenderData = ParserManager.getInstance().parseTenderData(result);
                if(tenderData != null)
                {
                    // Rows change only on errorCode 0; any other code or a null parse result
                    // leaves the list as it was.
                    if(tenderData.getErrorCode() == 0)
                    {
                        if(isRefresh)
                        {
                            resourcesTotal.setText("一共为您准备"+ tenderData.getTotal()+"条资源");
                            listAdapter.setData(tenderData.getTenderList());
                        }
                        else
                        {
                            // Appending stores the list directly when no earlier setData stored
                            // one.
                            listAdapter.addData(tenderData.getTenderList());
                        }
                    }
                }
                // A failed append undoes the increment from onPullUpToRefresh, so the same page is
                // asked for next time. Replacing loads set page 1 themselves and need no rollback.
                if(!isRefresh && (tenderData == null || tenderData.getErrorCode() != 0))
                {
                    currentPage --;
                }
                // Set after failures too, so later pull loads show no dialog.
                isFirst = false;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Runs instead of onPostExecute after cancel, so only the dialog is closed and currentPage
         * and isFirst stay unchanged.
         */
        @Override
        protected void onCancelled() {
            try
            {
                dismissDialog();
            }
            catch(Exception e)
            {
            }
        }
        /**
         * Dismisses only a dialog that is showing, then drops the reference; both onPostExecute
         * and onCancelled call it.
         */
        private void dismissDialog(){
            if(mdialog != null && mdialog.isShowing())
                mdialog.dismiss();
            mdialog = null;
        }
    }
    /**
     * Opens the selection screens inside the home tab group, each tagged from = FROM_HOME_TENDER.
     * The handler cases use result codes defined on these same screen classes.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.kind:
                //去选择钢种界面
                
                bundle = new Bundle();
                bundle.putInt("from", LoginActivity.FROM_HOME_TENDER);
                HomeGroupTab.group.gotoActivity(bundle, Market_ChoiceKind.class,
                        "Market_ChoiceKind");
                break;
            case R.id.breed:
                //去选择品种
                bundle = new Bundle();
                bundle.putInt("from", LoginActivity.FROM_HOME_TENDER);
                HomeGroupTab.group.gotoActivity(bundle, Market_ChoiceBreed.class,
                        "Market_ChoiceBreed");
                break;
            case R.id.spec:
                //去选择规格
                bundle = new Bundle();
                bundle.putInt("from", LoginActivity.FROM_HOME_TENDER);
                // Only the spec screen also gets the current kind, breed and province IDs.
                bundle.putInt("sortID", sort.getSortID());
                bundle.putInt("nsortID", nSort.getNsortID());
                bundle.putString("provinceID", province.getProvinceId());
                HomeGroupTab.group.gotoActivity(bundle, Market_ChooseSpec.class,
                        "Market_ChooseSpec");
                break;
            case R.id.rightBtn:
                //去选择城市
                bundle = new Bundle();
                bundle.putInt("from", LoginActivity.FROM_HOME_TENDER);
                // Falls through to default, which does nothing more.
                HomeGroupTab.group.gotoActivity(bundle, Common_ChoiceCity.class, "Common_ChoiceCity");
            default:
                break;
        }

    }

    /**
     * Rows are TenderInfoJio items. The list stays null until the first setData or addData.
     */
    public class TenderListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        List list;
        /**
         * Must be a Home_Tender, because the dialogs and tasks below cast it; initContent passes
         * getActivity(), which returns this activity.
         */
        Context context;
        public TenderListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setData(List list) {
            // Stores the given list itself; passing null makes getCount return 0, so the list
            // shows empty.
            this.list = list;
            notifyDataSetChanged();
        }

        public void addData(List list) {
            // Later appends call addAll on whichever list object was stored, so that object is
            // changed in place.
            if(this.list == null)
                this.list = list;
            else
                this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An unset list counts as empty, which onPullUpToRefresh reads to restart from page 1.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Viewholder viewholder;
            // A new row is inflated once and its views cached in a Viewholder on the tag; recycled
            // rows reuse the cached views.
            if (convertView == null) {
                viewholder = new Viewholder();
                convertView = inflater.inflate(R.xml.tender_list_item, null);
                viewholder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLL);
                viewholder.nsortname = (TextView) convertView.findViewById(R.id.name);
                viewholder.spec = (TextView) convertView.findViewById(R.id.spec);
                viewholder.weight = (TextView) convertView.findViewById(R.id.weight);
                viewholder.address = (TextView) convertView.findViewById(R.id.address);
                viewholder.tender = (TextView) convertView.findViewById(R.id.tenderTV);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }
            // Even positions get list_bg2 and odd ones list_bg1, so rows 0 and 2 share one
            // background and row 1 has the other. It is set on every call because a recycled row
            // keeps its last background.
            if (position % 2 == 0) {// 背景色
                viewholder.contentLayout.setBackgroundResource(R.drawable.list_bg2);
            } else {
                viewholder.contentLayout.setBackgroundResource(R.drawable.list_bg1);
            }
            // 元素
            TenderInfoJio tenderInfoJio = (TenderInfoJio)list.get(position);
            viewholder.nsortname.setText(tenderInfoJio.getNsortName());
            viewholder.spec.setText(tenderInfoJio.getSpec());
            viewholder.weight.setText(tenderInfoJio.getWeight());
            viewholder.address.setText(tenderInfoJio.getCangku());

            // Listeners are set again on each getView so they use this row's position, not the one
            // the recycled view last had.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the tender ID, the list's current province ID and a
                    // fixed city ID of 0.
                    bundle = new Bundle();
                    bundle.putString("id", ((TenderInfoJio)list.get(position)).getId());
                    bundle.putString("provinceid", String.valueOf(province.getProvinceId()));
                    bundle.putString("cityid", String.valueOf(0));
                    HomeGroupTab.group.gotoActivity(bundle, Home_Tender_Detail.class, "Home_Tender_Detail");
                }
            });

            viewholder.tender.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Responding needs a login. A logged-in user's eligibility is checked by
                    // ValidateTask with the login ID and tender ID; anyone else is sent to the
                    // login screen tagged FROM_HOME_TENDER.
                    if(StatusUtils.isLogin()){
                        new ValidateTask(context).execute(StatusUtils.getUserEntity().getLoginId(),
                                ((TenderInfoJio)list.get(position)).getId());
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", LoginActivity.FROM_HOME_TENDER);
                        HomeGroupTab.group.gotoActivity(bundle, LoginActivity.class,
                                "LoginActivity");
                    }
                }
            });

            return convertView;
        }

        class Viewholder {
            /***
            * 背景布局
            */
            LinearLayout contentLayout;
            /***
            * 品种名称
            */
            TextView nsortname;

            /***
            * 品种规格
            */
            TextView spec;

            /***
            * 重量/件数
            */
            TextView weight;

            /***
            * 发货地址
            */
            TextView address;

            /***
            * 应标
            */
            TextView tender;
        }

        /**
         * The response form last shown; ResponseTenderTask closes it after a successful
         * submission.
         */
        ResponseTenderDialog dialog;

        private void showDialot(final String id){
            // Builds and shows the response form for tender id. A failed field check only shows a
            // toast, so the form stays open for correction.
            dialog = new ResponseTenderDialog(((Home_Tender) context).getParent(), R.style.MyDialog);
            dialog.setSubmitOnClickListener(new ResponseTenderDialog.SubmitOnClickListener() {
                @Override
                public void onClick(String price, String factory, String brand, String model, String other) {
                    // Price and the factory field must not be empty.
                    if(StringUtils.isEmpty(price)){
                        Toast.makeText(((Home_Tender) context).getParent(), "请输入应标单价", Toast.LENGTH_LONG).show();
                    }else if(StringUtils.isEmpty(factory)){
                        Toast.makeText(((Home_Tender) context).getParent(), "请输入生产厂家", Toast.LENGTH_LONG).show();
                    }else{
                        // Argument order matches params[0..5] in doInBackground: login ID, tender
                        // ID, price, factory, then the list's province and city "0" as the detail gets them.
                        new ResponseTenderTask(context).execute(StatusUtils.getUserEntity().getLoginId(),
                                id, price, factory, province.getProvinceId(), "0");
                    }
                }
            });
            dialog.show();
        }

        // 验证投标是否有资格
        class ValidateTask extends AsyncTask<String,Void,String>{
            /**
             * Tender ID saved from params[1] in doInBackground so that onPostExecute opens the
             * form for the same tender.
             */
            String id;
            ProgressDialog mdialog = null;
            public ValidateTask(Context context){
            }

            @Override
            protected void onPreExecute() {
                try
                {
                    // Unlike the list task, this dialog is always shown, owned by the parent of
                    // the Home_Tender context.
                    if(mdialog == null)
                    {
                        mdialog = new ProgressDialog(((Home_Tender) context).getParent());
                        mdialog.setMessage("加载中...");
                        mdialog.setIndeterminate(true);
                        mdialog.setCanceledOnTouchOutside(false);
                        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                ValidateTask.this.cancel(true);
                            }
                        });
                    }
                    mdialog.show();
                }
                catch(Exception e)
                {
                }
            }

            @Override
            protected String doInBackground(String... params) {
                id = params[1];
                return HttpRequestManager.create().isValidateYingBiao(params[0],params[1]); 
            }

            @Override
            protected void onPostExecute(String result) {
                try
                {
                    LogUtils.info("result", result);
                    dismissDialog();
                    // The reply is parsed into a plain BasicJio with parseSendCaptcha; only its
                    // errorCode and message are read.
                    BasicJio basicJio = ParserManager.getInstance().parseSendCaptcha(result);
                    if(basicJio != null)
                    {
                        // errorCode 0 opens the response form; 5 shows the server message with two
                        // choices; any other code shows the message or 请求错误; a null parse result
                        // shows 网络连接失败.
                        if(basicJio.getErrorCode() == 0)
                        {
                            showDialot(id);
                        }
                        else if(basicJio.getErrorCode() == 5){
                            // The yes button closes this dialog and calls ToggleMenuTab(3) on the
                            // context's grandparent, which must be a MainTabActivity for the cast
                            // to succeed.
                            final TwoButtonDialog dialog = new TwoButtonDialog(((Home_Tender) context).getParent(), R.style.MyDialog, null,
                                    basicJio.getMessage(), "等下再说", "现在就去");
                            dialog.setYesOnClickListener(new OnClickListener() {  
                                @Override  
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    ((MainTabActivity) ((Activity) context).getParent().getParent()).ToggleMenuTab(3);
                                }  
                            }); 
                            dialog.show();
                        }
                        else
                        {
                            UIUtils.showCustomDialog(((Home_Tender) context).getParent(), null,
                                    StringUtils.isEmpty(basicJio.getMessage()) ? "请求错误" : basicJio.getMessage(), "知道了", null);
                        }
                    }
                    else
                    {
                        UIUtils.showCustomDialog(((Home_Tender) context).getParent(), null,
                                "网络连接失败", "知道了", null);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onCancelled() {
                try
                {
                    dismissDialog();
                }
                catch(Exception e)
                {
                }
            }
            /**
             * Same close-and-forget step as the list task, used by both onPostExecute and
             * onCancelled.
             */
            private void dismissDialog(){
                if(mdialog != null && mdialog.isShowing())
                    mdialog.dismiss();
                mdialog = null;
            }
        }

        /**
         * Submits the response form. On errorCode 0 it closes the form and offers to switch tabs;
         * other codes toast the server message or 请求失败; a null parse result shows nothing after
         * the progress dialog closes.
         */
        class ResponseTenderTask extends AsyncTask<String,Void,String>{

            ProgressDialog mdialog = null;
            public ResponseTenderTask(Context context){

            }

            @Override
            protected void onPreExecute() {
                try
                {
                    if(mdialog == null)
                    {
                        mdialog = new ProgressDialog(((Home_Tender) context).getParent());
                        mdialog.setMessage("加载中...");
                        mdialog.setIndeterminate(true);
                        mdialog.setCanceledOnTouchOutside(false);
                        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                ResponseTenderTask.this.cancel(true);
                            }
                        });
                    }
                    mdialog.show();
                }
                catch(Exception e)
                {
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // params[0..5] go to onlineYingBiao in the order built in showDialot.
                return HttpRequestManager.create().onlineYingBiao(params[0],params[1],params[2],
                        params[3], params[4],params[5]);
            }

            @Override
            protected void onPostExecute(String result) {
                try
                {
                    LogUtils.info("result", result);
                    dismissDialog();
                    BasicJio basicData = ParserManager.getInstance().parseSendCaptcha(result);
                    if(basicData != null)
                    {
                        if(basicData.getErrorCode() == 0)
                        {
                            // Here dialog is the adapter's ResponseTenderDialog field; the local
                            // TwoButtonDialog with the same name is declared later and does not
                            // shadow it yet.
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }

                            // 显示对话框
                            final TwoButtonDialog dialog = new TwoButtonDialog(((Home_Tender) context).getParent(), R.style.MyDialog, null,
                                    "恭喜应标成功，在[我参加的应标]栏目可直接查看买家信息！", "等下再说", "现在就去");
                            dialog.setYesOnClickListener(new OnClickListener() {  
                                @Override  
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Switches the tab host to tab 1, then calls ToggleMenuTab(1)
                                    // on the context's grandparent MainTabActivity.
                                    MainTabActivity.getInstance().tabhost.setCurrentTab(1);
                                    ((MainTabActivity) ((Activity) context).getParent().getParent()).ToggleMenuTab(1);
                                }  
                            }); 
                            dialog.show();
                        }
                        else
                        {
                            // The form stays open on failure, so the user can change the input and
                            // submit again.
                            Toast.makeText(((Home_Tender) context).getParent(), StringUtils.isEmpty(basicData.getMessage()) ? "请求失败" : basicData.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onCancelled() {
                try
                {
                    dismissDialog();
                }
                catch(Exception e)
                {
                }
            }
            private void dismissDialog(){
                if(mdialog != null && mdialog.isShowing())
                    mdialog.dismiss();
                mdialog = null;
            }
        }
    }

    /**
     * Both base-class hooks return this activity, which is why the adapter's context can be cast
     * to Home_Tender.
     */
    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override  
    protected void onDestroy() {  
        // Clears the static handler so that nothing can reach this destroyed activity through it
        // and the static field no longer keeps the activity reachable.
        handler = null;
        super.onDestroy();  
    }  
}
