/*
 * Shows a paged, pull-to-refresh list of market resources for the value passed in the launching
 * intent as "yieldlydirect". That value is also the screen title and is sent with every list
 * request. Filter state (category, sub-category, spec, province) lives in activity fields. Other
 * screens change it by sending messages to the static handler; each message resets paging to page
 * 1 and starts a MarketListTask whose result replaces the adapter's data. Pulling from the end
 * appends the next page. getPartnerInfo and ResourceDetailTask load contact data in the background
 * and then open a chat screen through HomeGroupTab.group.
 */
package com.melvilio.apps.home.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.melvilio.apps.home.market.Home_Market_ResourceDetail;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Chat;
import com.melvilio.model.FriendEntity;
import com.melvilio.model.SortEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ContactJio;
import com.melvilio.parse.jio.MarketDataJio;
import com.melvilio.parse.jio.Province;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.SharedPrefHelper;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.util.List;

public class Home_Brand_Resource_List extends HomeBasicActivity implements View.OnClickListener {

    /**
     * Static so other screens can post filter results here without a reference to this activity.
     * It is set in initContent and cleared in onDestroy, so a sender finds null once this activity
     * is destroyed.
     */
    public static Handler handler;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private TextView resourcesTotal;//资源总数
    private MarketListAdapter listAdapter;
    /**
     * Rows per request, sent as the fifth request parameter.
     */
    private final int PAGE_SIZE = 20;
    /**
     * 1-based page index. It is reset to 1 on every filter change and pull from the start,
     * advanced on pull-up, and rolled back in onPostExecute when an append fails.
     */
    int currentPage = 1;
    MarketListTask task;
    /**
     * True while the next MarketListTask should show a blocking progress dialog. Each filter
     * change sets it, and handling any result clears it, so pull loads run without the dialog.
     */
    boolean isFirst = true;
    ContactJio contactJio;
    Province province;
    TextView choiceSpec;
    /**
     * "0" stands for all specifications, the same value as DEFAULT_SPEC.
     */
    String spec = "0";
    int position = -1;
    /**
     * Current category and sub-category filters; their IDs are the first two request parameters,
     * and ID 0 is the "all" choice.
     */
    SortEntity sort = new SortEntity("全部种类", 0);
    SortEntity.NSortEntity nSort = new SortEntity.NSortEntity("全部品种", 0);
    /**
     * Defaults applied when a picker returns nothing; they are also sent to the specification
     * picker.
     */
    private static final int DEFAULT_SORT_ID = 0;
    private static final int DEFAULT_NSORT_ID = 0;
    private static final String DEFAULT_PROVINCE_ID = "0";
    private static final String DEFAULT_SPEC = "0";
    /**
     * Read from the intent extras in initVariable, shown as the title and appended to each list
     * request.
     */
    private String yieldlydirect = null;
    private TextView gangchangmingcheng = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(this, "Home_Brand_Resource_List", "钢厂资源列表页面");
        setContentView(R.layout.activity_home__brand__resource__list);
        init();
    }

    @Override
    public void onResume() {
        // Page timing is paired: started here and ended in onPause under the same page name.
        StatService.onPageStart(this, "Home_Brand_Resource_List");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "Home_Brand_Resource_List");
        super.onPause();
    }

    /**
     * Binds the views and reads the "yieldlydirect" extra. Intent.getExtras() returns null when
     * the intent carries no extras, so this screen must be started with that bundle.
     */
    @Override
    protected void initVariable() {

        back = (ImageButton) findViewById(R.id.leftBtn);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        resourcesTotal = (TextView) findViewById(R.id.total);
        choiceSpec = (TextView) findViewById(R.id.spec);
        gangchangmingcheng = (TextView) findViewById(R.id.gangchangmingcheng);
        yieldlydirect = getIntent().getExtras().getString("yieldlydirect");
    }

    /**
     * Builds the list and starts the first load with page 1 and "0" for sort, sub-sort and
     * province, then installs the message handler and refresh listener. Province defaults to
     * nationwide ("0") so later requests always have a province ID.
     */
    @Override
    protected void initContent() {

        if (province == null) {
            province = new Province(DEFAULT_PROVINCE_ID, "全国");
        }

        gangchangmingcheng.setText(yieldlydirect);

        // Only pulling from the end is enabled; it drives the page-append path below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = mPullRefreshListView.getRefreshableView();
        listAdapter = new MarketListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        // Passing true means the result replaces the list and updates the total count.
        task = new MarketListTask(getActivity(), true);
        task.execute(new String[]{"0", "0", spec, "0", PAGE_SIZE + "", currentPage + ""});

        choiceSpec.setOnClickListener(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Each case updates the filter fields, sets currentPage to 1 and isFirst to true,
                // then starts a replacing load. The request array is always: sort ID, sub-sort ID,
                // spec, province ID, page size, page.
                switch (msg.what) {
                    // sort category chosen
                    case Market_ChoiceKind.ALL_KIND_LIST_RESULT_CODE:
                        position = msg.arg1;
                        sort = (SortEntity) msg.obj;
                        // A null result falls back to all categories. Choosing a category always
                        // clears the sub-category and the spec, because both are narrower filters
                        // under it.
                        if (sort == null) {
                            sort = new SortEntity("全部种类", DEFAULT_SORT_ID);
                        }
                        nSort = new SortEntity.NSortEntity("全部品种", DEFAULT_NSORT_ID);
                        spec = DEFAULT_SPEC;
                        choiceSpec.setText("全部规格");
                        currentPage = 1;
                        isFirst = true;
                        task = new MarketListTask(getActivity(), true);
                        task.execute(new String[]{sort.getSortID() + "", nSort.getNsortID() + "", spec, province.getProvinceId(), PAGE_SIZE + "", currentPage + ""});
                        break;

                    // sort with sub-sort chosen
                    case Market_ChoiceBreed.RES_TYPE_LIST_RESULT_CODE:
                        position = msg.arg1;
                        sort = (SortEntity) msg.obj;
                        if (sort == null) {
                            sort = new SortEntity("全部种类", DEFAULT_SORT_ID);
                        }
                        // The chosen sub-category travels inside the returned SortEntity; when it
                        // is absent, all sub-categories are used.
                        nSort = sort.getnSort();
                        if (nSort == null) {
                            nSort = new SortEntity.NSortEntity("全部品种", DEFAULT_NSORT_ID);
                        }
                        spec = DEFAULT_SPEC;
                        choiceSpec.setText("全部规格");
                        isFirst = true;
                        currentPage = 1;
                        task = new MarketListTask(getActivity(), true);
                        task.execute(new String[]{sort.getSortID() + "", nSort.getNsortID() + "", spec, province.getProvinceId(), PAGE_SIZE + "", currentPage + ""});
                        break;

                    // province chosen
                    case Common_ChoiceCity.DISTRICT_RESULT_CODE:
                        // A province change keeps the category filters but clears the spec.
                        province = (Province) msg.obj;
                        if (province == null) {
                            province = new Province(DEFAULT_PROVINCE_ID, "全国");
                        }
                        spec = DEFAULT_SPEC;
                        choiceSpec.setText("全部规格");
                        currentPage = 1;
                        isFirst = true;
                        task = new MarketListTask(getActivity(), true);
                        task.execute(new String[]{sort.getSortID() + "", nSort.getNsortID() + "", spec, province.getProvinceId(), PAGE_SIZE + "", currentPage + ""});
                        break;

                    // province restored from saved preferences
                    case LOCATION_CHANGED:
                        // Reloads the stored district from preferences through the parent
                        // activity; a missing value means nationwide.
                        province = SharedPrefHelper.getInstance(getParent()).getSteelInfoDistrictInfo();
                        if (province == null) {
                            province = new Province(DEFAULT_PROVINCE_ID, "全国");
                        }
                        spec = DEFAULT_SPEC;
                        choiceSpec.setText("全部规格");
                        currentPage = 1;
                        isFirst = true;
                        task = new MarketListTask(getActivity(), true);
                        task.execute(new String[]{sort.getSortID() + "", nSort.getNsortID() + "", spec, province.getProvinceId(), PAGE_SIZE + "", currentPage + ""});
                        break;

                    // specification chosen
                    case Market_ChooseSpec.SPEC_LIST_RESULT_CODE: {
                        // An empty result and "0" both mean all specs and are normalised to "0",
                        // so the request and label agree. For example, "" sends "0" and shows the
                        // all-specs label, while "20mm" is sent and shown as is.
                        spec = (String) msg.obj;
                        if (StringUtils.isEmpty(spec) || spec.equals("0")) {
                            spec = "0";
                            choiceSpec.setText("全部规格");
                        } else {
                            choiceSpec.setText(spec);
                        }

                        currentPage = 1;
                        isFirst = true;
                        task = new MarketListTask(getActivity(), true);
                        task.execute(new String[]{"0", "0", spec, "0", PAGE_SIZE + "", currentPage + ""});
                    }
                    break;

                    default:
                        break;
                }
            }

        };

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 1 with the current filters. The task's isRefresh flag is true, so
                // the list is replaced, not extended.
                currentPage = 1;
                task = new MarketListTask(getActivity(), true);
                task.execute(new String[]{sort.getSortID() + "", nSort.getNsortID() + "", spec, province.getProvinceId(), PAGE_SIZE + "", currentPage + ""});
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With an empty list the append starts over at page 1; otherwise it asks for the
                // next page. For example, after two loaded pages currentPage is 2, so this
                // requests page 3. If that load fails, onPostExecute sets it back to 2 and the
                // next pull retries page 3.
                currentPage = listAdapter.getCount() == 0 ? 1 : currentPage + 1;
                Activity activity = getActivity();
                task = new MarketListTask(activity, false);
                task.execute(new String[]{sort.getSortID() + "", nSort.getNsortID() + "", spec, province.getProvinceId(), PAGE_SIZE + "", currentPage + ""});
            }

        });
    }

    @Override
    protected Context getContext() {
        return this;
    }

    /**
     * Both hooks return this activity; the tasks and adapter are built with getActivity() as their
     * context.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Opens the specification picker with the default sort, sub-sort and province IDs. A chosen
     * spec is applied in the handler's SPEC_LIST_RESULT_CODE case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.spec:
                Bundle send = new Bundle();
                send.putInt("from", LoginActivity.FROM_HOME_BRAND);
                send.putInt("sortID", DEFAULT_SORT_ID);
                send.putInt("nsortID", DEFAULT_NSORT_ID);
                send.putString("provinceID", DEFAULT_PROVINCE_ID);
                HomeGroupTab.group.gotoActivity(send, Market_ChooseSpec.class, "gangchang_ChooseSpec");
                break;
        }
    }

    /**
     * Adapter over an untyped list whose items are cast to ResourceInfoJio. setData replaces the
     * list and addData appends to it; each then notifies the list view.
     */
    public class MarketListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List list;
        Context context;

        public MarketListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * On the first load the incoming list itself becomes the backing list, so later appends
         * add to that same object.
         */
        public void addData(List list) {
            if (this.list == null) {
                this.list = list;
            } else {
                this.list.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which onPullUpToRefresh uses to restart at page 1.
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
        public View getView(final int position, View view, ViewGroup arg2) {
            Viewholder holder;
            // Row views are recycled. The holder caches the child views in the view's tag, so
            // findViewById runs only when a row is inflated.
            if (view == null) {
                holder = new Viewholder();
                view = inflater.inflate(R.xml.market_list_item, null);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentLL);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.specification = (TextView) view.findViewById(R.id.specification);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.order = (TextView) view.findViewById(R.id.order);
                holder.status = (ImageView) view.findViewById(R.id.statusIV);
                view.setTag(holder);
            } else {
                holder = (Viewholder) view.getTag();
            }
            // Backgrounds alternate by position: even rows use list_bg2 and odd rows use list_bg1.
            if (position % 2 == 0) {
                holder.contentLayout.setBackgroundResource(R.drawable.list_bg2);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.list_bg1);
            }
            ResourceInfoJio sBean = (ResourceInfoJio) list.get(position);
            holder.title.setText(sBean.getNsortName());
            holder.specification.setText(sBean.getSpec());
            holder.price.setText(sBean.getPrice());
            // Listeners are set again on every bind, so a recycled row acts on the position it now
            // shows. Tapping a row opens the detail screen with that resource's ID and TEL.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle send = new Bundle();
                    send.putInt("tab", 0);
                    send.putInt("from", LoginActivity.FROM_HOME_MARKET);
                    send.putString("id", ((ResourceInfoJio) list.get(position)).getResourceId());
                    send.putString("TEL", ((ResourceInfoJio) list.get(position)).getTEL());
                    HomeGroupTab.group.gotoActivity(send, Home_Market_ResourceDetail.class, "Home_Market_ResourceDetail");
                }
            });
            holder.status.setImageResource(R.drawable.call_phone);
            holder.status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dial string joins a fixed number and the row's TEL with a comma, then
                    // removes all spaces before building the tel: URI.
                    final String phoneNumber = "4000000000" + "," + ((ResourceInfoJio) list.get(position)).getTEL();
                    final String phoneNumberTmp = phoneNumber.replace(" ", "");
                    // Built on the parent activity's context, as the other dialogs in this class
                    // are.
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(getParent());
                    localBuilder.setTitle("友情提示");
                    localBuilder.setMessage("确认致电卖家？");
                    localBuilder.setPositiveButton(
                            "取消",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    localBuilder.setNegativeButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which requires the CALL_PHONE permission.
                                    Intent intent = new Intent("android.intent.action.CALL",
                                            Uri.parse("tel:" + phoneNumberTmp));
                                    startActivity(intent);
                                }
                            });
                    localBuilder.show();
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
     * Runs one list request off the main thread. isRefresh decides whether the parsed page
     * replaces the list and updates the total, or is appended. The Context argument is not stored.
     */
    class MarketListTask extends AsyncTask<String, String, String> {
        ProgressDialog mdialog = null;
        private boolean isRefresh = true;

        public MarketListTask(Context context, boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The blocking dialog appears only for loads started with isFirst set. Cancelling
                // it cancels the task, and AsyncTask then calls onCancelled instead of
                // onPostExecute.
                if (isFirst) {
                    if (mdialog == null) {
                        mdialog = new ProgressDialog(getParent());
                        mdialog.setMessage("加载中...");
                        mdialog.setIndeterminate(true);
                        mdialog.setCanceledOnTouchOutside(false);
                        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                MarketListTask.this.cancel(true);
                            }
                        });
                    }
                    mdialog.show();
                }

            } catch (Exception e) {
            }

        }

        @Override
        protected String doInBackground(String... param) {
            // The parameters are positional: sort, sub-sort, spec, province, page size, page. The
            // activity's yieldlydirect value is added as the last argument.
            return HttpRequestManager.create().getMarketList(param[0], param[1], param[2], param[3], param[4], param[5], yieldlydirect);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                dismissDialog();
                // The pull indicator is cleared before parsing, so it stops even if parsing
                // throws.
                mPullRefreshListView.onRefreshComplete();
                MarketDataJio marketJio = ParserManager.getInstance().parseMarketData(result);
                // An error code of 0 marks success. Only then are rows applied, either replacing
                // the list together with the total text or appended to it.
                if (marketJio != null && marketJio.getErrorCode() == 0) {
                    if (isRefresh) {
                        resourcesTotal.setText("一共为您准备" + marketJio.getTotal() + "条资源");
                        listAdapter.setData(marketJio.getResourceList());
                    } else {
                        listAdapter.addData(marketJio.getResourceList());
                    }
                } else if (!isRefresh) {
                    // A failed append undoes the increment made in onPullUpToRefresh, so the next
                    // pull asks for the same page again. A failed refresh leaves currentPage at 1.
                    currentPage -= 1;
                }
                // Reached only when nothing above threw. After that, pull loads stop showing the
                // dialog until a filter change sets isFirst again.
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
         * Nulls the field after dismissing, so a second call finds nothing to dismiss.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        }

    }

    /**
     * Fetches one resource's detail by the ID in param[0]. On success it opens a chat with the
     * seller's login ID and mobile under the fixed name "商家". Unlike MarketListTask, it always
     * shows its dialog, and it also clears isFirst.
     */
    class ResourceDetailTask extends AsyncTask<String, String, String> {
        ProgressDialog mdialog = null;

        public ResourceDetailTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            try {
                if (mdialog == null) {
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            ResourceDetailTask.this.cancel(true);
                        }
                    });
                }
                mdialog.show();
            } catch (Exception e) {
            }

        }

        @Override
        protected String doInBackground(String... param) {
            return HttpRequestManager.create().getResourceDetail(param[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The raw response is logged before parsing, so a failed parse still leaves it in
                // the log.
                LogUtils.info("result", result);
                dismissDialog();
                isFirst = false;
                ResourceInfoJio jio = ParserManager.getInstance().parseResourceDetail(result);
                if (jio != null && jio.getErrorCode() == 0) {
                    FriendEntity entity = new FriendEntity();
                    entity.setLoginInfoID(jio.getLoginInfoID());
                    entity.setName("商家");
                    entity.setMobilePhone(jio.getMobile());
                    Bundle send = new Bundle();
                    send.putInt("from", LoginActivity.FROM_HOME_MARKET);
                    send.putSerializable("friend", entity);
                    HomeGroupTab.group.gotoActivity(send, BusinessFriend_Chat.class, "BusinessFriend_Chat");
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
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        }

    }

    /**
     * Fetches company contact info for userId on a plain thread, stores it in the response field,
     * then posts parserRunnable through mHandler. Because mHandler is created here, parsing and
     * navigation run on the calling thread, which needs a Looper (normally the main thread). Two
     * progress dialogs are shown, and both are dismissed when the parse runs, whether it succeeds
     * or not.
     */
    public void getPartnerInfo(final String userId) {
        final ProgressDialog pdialog = ProgressDialog.show(getParent(), null, "查询中,请稍候...");
        pdialog.setIndeterminate(true);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }


        });
        final ProgressDialog mdialog = ProgressDialog.show(getParent(), null, "加载中...");
        mHandler = new Handler();
        parserRunnable = new Runnable() {
            @Override
            public void run() {
                pdialog.dismiss();
                mdialog.dismiss();
                LogUtils.debug(getClass(), "response = " + response);
                contactJio = ParserManager.getInstance().parseGetContactInfo(response);
                LogUtils.debug(getClass(), "contactJio = " + contactJio);
                if (contactJio != null && contactJio.getErrorCode() == 0) {
                    FriendEntity entity = new FriendEntity();
                    entity.setLoginInfoID(userId);
                    // An empty user name falls back to the generic seller label; mobile and
                    // company name are copied as returned.
                    entity.setName(StringUtils.isEmpty(contactJio.getUserName()) ? "商家" : contactJio.getUserName());
                    entity.setMobilePhone(contactJio.getMobile());
                    entity.setCompanyName(contactJio.getCompanyName());
                    Bundle send = new Bundle();
                    send.putInt("from", LoginActivity.FROM_HOME_MARKET);
                    send.putSerializable("friend", entity);
                    HomeGroupTab.group.gotoActivity(send, BusinessFriend_Chat.class, "BusinessFriend_Chat");

                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                response = HttpRequestManager.create().getMarketCompanyInfo(userId);
                // Posting moves the work back to mHandler's thread, since the dialogs and
                // navigation in parserRunnable touch the UI.
                mHandler.post(parserRunnable);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Drops the static handler so messages from other screens cannot reach this destroyed
        // activity.
        handler = null;
        super.onDestroy();
    }
}
