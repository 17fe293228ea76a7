/*
 * Shows a seller's resources in three tabs, chosen by the bottom radio group: market listings
 * (type 0), direct pushes (type 1) and unpublished items (type 2). Each tab has its own
 * PullToRefreshListView, backing list and page counter, but all three lists share one
 * TradingAdapter whose data list is swapped to match the current type. Selecting a tab clears that
 * tab's list, resets its page to 1 and starts the matching loader task. A pull loads the next page
 * and appends to the list. The row action area starts a withdrawal for tabs 0 and 1 or opens the
 * detail screen for tab 2, and the task results move orders between the lists.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.TimeUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCheckedChangeListener so the bottom radio group reports tab changes to
 * onCheckedChanged. The field type set there is read by the adapter, the click listeners and every
 * task's result handler.
 */
public class MyBusiness_seller_Resource extends MyBusinessBasicActivity implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Assigned in onCreate, so it is null until the first instance is created and afterwards
     * points at the most recently created screen.
     */
    static MyBusiness_seller_Resource instance;
    /**
     * Lets other screens reach the live instance, for example to call removeResource.
     */
    public static MyBusiness_seller_Resource getInstance() { return instance; };

    /**
     * The title-bar plus button, made visible in initContent and wired in initEvent to open the
     * add-resource screen.
     */
    ImageButton right = null;
    Dialog dialog;
    @Override
    protected void initVariable()
    {
        title = (TextView) findViewById(R.id.title_mid_tv);
        back = (ImageButton) findViewById(R.id.title_back_ib);
        right =(ImageButton) findViewById(R.id.title_plus_btn);
        // Column-header TextViews whose labels are rewritten for each tab by the show*Title
        // methods; go by the label they are given, not by the field name.
        tvWeight = (TextView)findViewById(R.id.title_weight);
        tvSpce = (TextView)findViewById(R.id.title_spec);
        tvTime = (TextView)findViewById(R.id.title_time);
        tvDo = (TextView)findViewById(R.id.title_do);
        tvStatus = (TextView)findViewById(R.id.title_status);

        // One list per tab; only the list for the current tab is visible at a time.
        listView = (PullToRefreshListView) findViewById(R.id.resources_list);
        listView2 = (PullToRefreshListView) findViewById(R.id.resources_list2);
        listView3 = (PullToRefreshListView) findViewById(R.id.resources_list3);
        group = (RadioGroup) findViewById(R.id.bottom);
        left = (RadioButton)findViewById(R.id.radio_left);
        center = (RadioButton)findViewById(R.id.radio_center);
        rightRadio = (RadioButton)findViewById(R.id.radio_right);
    }

    TextView tvWeight;
    TextView tvStatus;
    TextView tvSpce;
    TextView tvTime;
    TextView tvDo;

    RadioButton left;
    RadioButton center;
    RadioButton rightRadio;
    RadioGroup group;
    PullToRefreshListView listView;
    PullToRefreshListView listView2;
    PullToRefreshListView listView3;
    /**
     * One 1-based page counter per tab: a pull adds 1 before loading and a failed load subtracts
     * 1, so a pull at page 1 that fails leaves it at 1 and the next pull asks for page 2 again.
     */
    int pageIndex = 1;
    int dxPageIndex = 1;
    int fbPageIndex = 1;
    /**
     * Kept as a String because it is passed straight into the request arguments.
     */
    String pageSize = "20";

    /**
     * Read once in initContent and sent with every direct-push list request.
     */
    String mobile;
    List resourceList;//状态 status：2 已挂牌；3 审核中
    /**
     * Rows of the unpublished tab; besides its loader, removeResource and the withdraw/publish
     * tasks also insert into it.
     */
    List unSendList;
    List directResourceList;
    /**
     * A single adapter shared by all three lists; its contents must always match the current type,
     * because getView formats each row by type.
     */
    TradingAdapter adapter;
    int type = 0;//0:发布到超市；1:直投；2:未发布
    /**
     * Rendered through Html.fromHtml in dialogShow, which is what makes the font tag colour part
     * of the message.
     */
    String backResource = "资源已成功撤回到<font color=\"#e43e40\">【未发布】</font>资源区！";
    @Override
    protected void initContent() {
        title.setText("我的资源管理");
        right.setVisibility(View.VISIBLE);
        left.setChecked(true);
        adapter = new TradingAdapter(getActivity());
        listView.setAdapter(adapter);
        listView2.setAdapter(adapter);
        listView3.setAdapter(adapter);
        listView2.setVisibility(View.GONE);
        listView3.setVisibility(View.GONE);
        showMarketTitle();
        pageIndex = 1 ;
        dxPageIndex = 1;
        fbPageIndex = 1;
        mobile = StatusUtils.getUserEntity().getMobilePhone();
        resourceList = new ArrayList();
        unSendList = new ArrayList();
        directResourceList = new ArrayList();
        new GetMarketTask(getActivity()).execute();
    }

    /**
     * Header labels and visibility for the market tab; only listView is shown.
     */
    private void showMarketTitle(){
        tvWeight.setText("重量");
        tvSpce.setText("规格");
        tvTime.setText("品名");
        tvDo.setText("操作");
        tvStatus.setText("状态");
        listView.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.GONE);
        listView3.setVisibility(View.GONE);
    }

    /**
     * Header for the direct-push tab, whose columns differ from the other two (push time and
     * price); only listView2 is shown.
     */
    private void showToTitle(){
        tvWeight.setText("规格");
        tvSpce.setText("品名");
        tvTime.setText("推送时间");
        tvDo.setText("操作");
        tvStatus.setText("价格");
        listView.setVisibility(View.GONE);
        listView2.setVisibility(View.VISIBLE);
        listView3.setVisibility(View.GONE);
    }

    /**
     * Same labels as the market tab but shows listView3.
     */
    void showUnSendTitle(){
        tvWeight.setText("重量");
        tvSpce.setText("规格");
        tvTime.setText("品名");
        tvDo.setText("操作");
        tvStatus.setText("状态");
        listView.setVisibility(View.GONE);
        listView2.setVisibility(View.GONE);
        listView3.setVisibility(View.VISIBLE);
    }

    /**
     * The last row acted on from the row's action area. PutMarketTask reads it when its response
     * arrives, not when it starts; BackResourceTask keeps the order it was started with.
     */
    OrderEntity removeOrder;
    /**
     * Uses the clicked position directly as an index into the list that matches the current type;
     * the bundle's "type" is 0 for listed and direct rows and 1 for unpublished rows.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            bundle = new Bundle();
            if(type==0) {
                bundle.putSerializable("order", (OrderEntity) resourceList.get(position));
                bundle.putInt("type",0);
            }
            if(type==1) {
                bundle.putSerializable("order", (OrderEntity) directResourceList.get(position));
                bundle.putInt("type",0);
            }
            if(type==2) {
                bundle.putSerializable("order", (OrderEntity) unSendList.get(position));
                bundle.putInt("type",1);
            }
            // Navigation goes through the tab group's gotoActivity, so the detail screen opens
            // inside the hosting tab rather than as a separate activity.
            MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_seller_Resource_Detail.class, "MyBusiness_seller_Resource_Detail");
        }
    };

    @Override
    protected void initEvent()
    {
        super.initEvent();
        group.setOnCheckedChangeListener(this);

        // A pull advances the counter, and the task appends the new page to the existing list, so
        // pulling works as "load more" rather than a reload. The other two lists follow the same
        // pattern with their own counters and tasks.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshBase refreshView)
            {
                MyBusiness_seller_Resource.this.pageIndex +=1;
                new GetMarketTask(getActivity()).execute();
            }
        });
        listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshBase refreshView)
            {
                MyBusiness_seller_Resource.this.dxPageIndex +=1;
                new GetDXtTask(getActivity()).execute();
            }
        });
        listView3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshBase refreshView)
            {
                MyBusiness_seller_Resource.this.fbPageIndex +=1;
                new GetWFBtTask(getActivity()).execute();
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        listView2.setOnItemClickListener(itemClickListener);
        listView3.setOnItemClickListener(itemClickListener);
        // Opens the add-resource screen with status 0 in its bundle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putInt("status", 0);
                MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_seller_Resource_add.class, "MyBusiness_seller_Resource_add");
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Each branch sets type, switches the header and the visible list, replaces the tab's list
        // with an empty one, detaches the adapter with setValue(null) and resets the page before
        // loading. Detaching matters: once type has changed, getView would otherwise format the
        // previous tab's rows with the new tab's columns. A task still running for another tab
        // only appends to its own list, because its handler rebinds the adapter only when type
        // still matches.
        switch (checkedId)
        {
            case R.id.radio_left:
                type = 0;
                showMarketTitle();
                resourceList = new ArrayList();
                adapter.setValue(null);
                pageIndex = 1;
                adapter.notifyDataSetChanged();
                new GetMarketTask(getActivity()).execute();
                break;
            case R.id.radio_center:
                showToTitle();
                type = 1;
                directResourceList = new ArrayList();
                adapter.setValue(null);
                adapter.notifyDataSetChanged();
                dxPageIndex = 1;
                new GetDXtTask(getActivity()).execute();
                break;
            case R.id.radio_right:
                showUnSendTitle();
                type = 2;
                unSendList = new ArrayList();
                adapter.setValue(null);
                adapter.notifyDataSetChanged();
                fbPageIndex = 1;
                new GetWFBtTask(getActivity()).execute();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getParent()).inflate(R.layout.mybusiness_resources, null));
        instance = this;
        init();
    }

    @Override
    public void onResume()
    {
        StatService.onPageStart(this, "MyBusiness_seller_Resource");
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        StatService.onPageEnd(this, "MyBusiness_seller_Resource");
        super.onPause();
    }

    @Override
    protected Context getContext()
    {
        return this;
    }

    @Override
    protected Activity getActivity()
    {
        return getParent();
    }

    /**
     * Public entry for other screens. It removes the order (by OrderEntity equality) from the list
     * for the current type and puts it at the front of unSendList. With type 2 nothing is removed,
     * and the order is still inserted. Only the lists change; the adapter is not notified here.
     */
    public void removeResource(OrderEntity order){
        if(type==0) {
            resourceList.remove(order);
        }
        if(type==1){
            directResourceList.remove(order);
        }
        if(unSendList.size()>0){
            unSendList.add(0,order);
        }else{
            unSendList = new ArrayList();
            unSendList.add(0,order);
        }
    }

    /**
     * Publishes the resource whose id is passed as params[0]. On an error code of 0 it takes
     * removeOrder out of unSendList, rebinds the adapter to that list and puts the order at the
     * front of resourceList.
     */
    class PutMarketTask extends AsyncLoader
    {
        public PutMarketTask(Context context)
        {
            super(context);
        }

        protected BasicJio doInBackground(Object... params)
        {
            // params[0] must be a String resource id or the cast fails; the response is parsed
            // into a BasicJio, where an error code of 0 means success.
            String result = HttpRequestManager.create().releaseResource(StatusUtils.getUserEntity().getLoginId(), (String) params[0], "select", "pubType");
            return ParserManager.getInstance().parseSendCaptcha(result);
        }

        @Override
        protected void onPostExecute(Object o) { onPostExecute((BasicJio) o); }
        protected void onPostExecute(BasicJio basicJio)
        {
            super.onPostExecute(basicJio);
            if (basicJio != null)
            {
                if (0 == basicJio.getErrorCode())
                {
                    dialogShow(null, "资源已成功发布到超市！", "知道了");
                    unSendList.remove(removeOrder);
                    adapter.setValue(unSendList);
                    adapter.notifyDataSetChanged();
                    resourceList.add(0, removeOrder);
                } else {
                    dialogShow(null, basicJio.getMessage(), "知道了");
                }
            } else if (null == basicJio || 0 != basicJio.getErrorCode()) {
                dialogShow(null, "获取资源失败！", "知道了");
            }
        }
    }
    class BackResourceTask extends AsyncLoader
    {
        /**
         * Captured from removeOrder when the task object is built, so a later row click cannot
         * change which order this task moves.
         */
        OrderEntity order = removeOrder;
        public BackResourceTask(Context context)
        {
            super(context);
        }
        /**
         * params[0] is the resource id as a String, as passed by the row click handler.
         */
        protected BasicJio doInBackground(Object... params)
        {
            String result = HttpRequestManager.create().getBackResource(StatusUtils.getUserEntity().getLoginId(), (String) params[0]);
            LogUtils.debug(getClass(), "response=" + result);
            return ParserManager.getInstance().parseSendCaptcha(result);
        }

        @Override
        protected void onPostExecute(Object o) { onPostExecute((BasicJio) o); }
        protected void onPostExecute(BasicJio basicJio)
        {
            super.onPostExecute(basicJio);
            if (basicJio != null)
            {
                if (0 == basicJio.getErrorCode())
                {
                    // The list to remove from is chosen by type at completion time. The adapter is
                    // then rebound to it so the withdrawn row disappears.
                    if(type==0) {
                        resourceList.remove(order);
                        adapter.setValue(resourceList);
                    }
                    if(type==1){
                        directResourceList.remove(order);
                        adapter.setValue(directResourceList);
                    }
                    adapter.notifyDataSetChanged();
                    // The order is prepended only if unSendList already holds entries. Selecting
                    // the unpublished tab replaces unSendList with a fresh list loaded from page
                    // 1, so entries added here last only until then.
                    if(unSendList.size()>0){
                        unSendList.add(0,order);
                    }
                    dialogShow(null,backResource, "知道了");
                } else {
                    dialogShow(null, basicJio.getMessage(), "知道了");
                }
            } else if (null == basicJio || 0 != basicJio.getErrorCode()) {
                dialogShow(null, "撤回失败！", "知道了");
            }
        }
    }

    @Override
    public void dialogShow(String title, String message, String btnName) {
        LayoutInflater inflater = getParent().getLayoutInflater();
        View layout = inflater.inflate(R.xml.dialog_customize_default, null);
        TextView messageView = (TextView) layout.findViewById(R.id.message);
        Button button = (Button)layout.findViewById(R.id.closeBtn);
        messageView.setText(Html.fromHtml(message));
        dlg = new AlertDialog.Builder(getParent()).create();
        dlg.show();
        dlg.setCancelable(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        // The layout is set on the window after show(), because showing an AlertDialog installs
        // its own content, which would otherwise replace this layout.
        window.setContentView(layout);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
                dlg.cancel();
            }
        });
    }

    /**
     * Loads page pageIndex of the seller's list, with "2" as the last request argument, into
     * resourceList. pageIndex is read when the request runs, after the pull handler has advanced
     * it.
     */
    class  GetMarketTask extends AsyncLoader
    {

        public GetMarketTask(Context context)
        {
            super(context);
        }

        @Override
        protected OrderJio doInBackground(Object... params)
        {
            String result = HttpRequestManager.create().getMyMarketList(StatusUtils.getUserEntity().getLoginId(),String.valueOf(pageIndex),pageSize,"2");
            return ParserManager.getInstance().parseGetOrders(result);
        }

        @Override
        protected void onPostExecute(Object o) { onPostExecute((OrderJio) o); }
        protected void onPostExecute(OrderJio getMyTrading)
        {
            super.onPostExecute(getMyTrading);
            // Called whatever the outcome, so the pull indicator always stops.
            listView.onRefreshComplete();
            if (getMyTrading != null && 0 == getMyTrading.getErrorCode())
            {
                List list = getMyTrading.getOrderList();
                // An empty page leaves pageIndex where it is, so the next pull asks for the page
                // after it.
                if (list != null && list.size() > 0)
                {
                    resourceList.addAll(list);
                    if (type == 0) {
                        adapter.setValue(resourceList);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (null == getMyTrading || 0 != getMyTrading.getErrorCode()) {
                // Undoes the increment made before the load so the same page is requested again;
                // for example, a failed page 3 returns the counter to 2 and the next pull retries
                // 3.
                pageIndex -= 1;
                dialogShow(null, "获取资源失败！", "知道了");
            }
        }
    }
    /**
     * Loads page dxPageIndex of the direct-push list into directResourceList and rebinds the
     * adapter only if the direct tab is still selected.
     */
    class GetDXtTask extends AsyncLoader
    {
        public GetDXtTask(Context context)
        {
            super(context);
        }

        @Override
        protected OrderJio doInBackground(Object... params)
        {
            // Every argument except the login id, page, page size and mobile is a fixed literal.
            String result = HttpRequestManager.create().getSendDirectResourceList(StatusUtils.getUserEntity().getLoginId(),
                    "0",
                    "0",
                    "0",
                    "0",
                    "",
                    String.valueOf(dxPageIndex), pageSize,
                    mobile);
            return ParserManager.getInstance().parseGetOrders(result);
        }

        @Override
        protected void onPostExecute(Object o) { onPostExecute((OrderJio) o); }
        protected void onPostExecute(OrderJio getMyTrading)
        {
            super.onPostExecute(getMyTrading);
            listView2.onRefreshComplete();
            if (getMyTrading != null && 0 == getMyTrading.getErrorCode())
            {
                List list = getMyTrading.getOrderList();
                if (list != null && list.size() > 0)
                {
                    directResourceList.addAll(list);
                    if (type == 1) {
                        adapter.setValue(directResourceList);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (null == getMyTrading || 0 != getMyTrading.getErrorCode()) {
                dxPageIndex -= 1;
                dialogShow(null, "获取资源失败！", "知道了");
            }
        }
    }
    /**
     * Same request as GetMarketTask with "1" as the last argument and the fbPageIndex counter; its
     * rows fill the unpublished tab.
     */
    class GetWFBtTask extends AsyncLoader
    {
        public GetWFBtTask(Context context)
        {
            super(context);
        }

        @Override
        protected OrderJio doInBackground(Object... params)
        {
            String result = HttpRequestManager.create().getMyMarketList(StatusUtils.getUserEntity().getLoginId(),String.valueOf(fbPageIndex),pageSize,"1");
            return ParserManager.getInstance().parseGetOrders(result);
        }

        @Override
        protected void onPostExecute(Object o) { onPostExecute((OrderJio) o); }
        protected void onPostExecute(OrderJio getMyTrading)
        {
            super.onPostExecute(getMyTrading);
            listView3.onRefreshComplete();
            if (getMyTrading != null && 0 == getMyTrading.getErrorCode())
            {
                List list = getMyTrading.getOrderList();
                if (list != null && list.size() > 0)
                {
                    // skip resources already present in the unsent list
                    for(int i=0; i<list.size();i++){
                        // Each new row is compared by resource id against everything already in
                        // unSendList, including rows added earlier in this loop. For example, if
                        // unSendList holds ids 5 and 7 and the page returns 7 and 9, only 9 is
                        // added.
                        boolean flag = false;
                        for(Object item : unSendList){
                            OrderEntity order = (OrderEntity) item;
                            if(order.getResourceId() == ((OrderEntity)list.get(i)).getResourceId()){
                                flag = true;
                                break;
                            }
                        }
                        if(!flag){
                            unSendList.add((OrderEntity)list.get(i));
                        }
                    }
                    if (type == 2) {
                        adapter.setValue(unSendList);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (null == getMyTrading || 0 != getMyTrading.getErrorCode()) {
                // Same retry rule as the other loaders: the failed page is requested again on the
                // next pull.
                fbPageIndex -= 1;
                dialogShow(null, "获取资源失败！", "知道了");
            }
        }
    }

    /**
     * Formats rows for whichever list setValue last gave it, choosing the columns and the action
     * label from the activity's current type.
     */
    class  TradingAdapter extends BaseAdapter
    {
        int defaultColor;
        int redColor;
        int index = 0;
        public TradingAdapter(Context context)
        {
            // The context passed in is the parent activity, and it is also used to inflate rows.
            this.context = context;
            defaultColor = context.getResources().getColor(R.color.buss_5c5c);
            redColor = context.getResources().getColor(R.color.send_red);
        }

        public TradingAdapter(Context context, List data)
        {
            this(context);
            mList = data;
        }
        /**
         * Swaps the backing list without notifying; every caller follows it with
         * notifyDataSetChanged when needed. Passing null empties the view.
         */
        public void setValue(List data)
        {
            mList = data;
        }

        @Override
        public int getCount() { return null == mList ? 0 : mList.size(); }

        @Override
        public Object getItem(int position) { return mList.get(position); }

        /**
         * The row position doubles as its id.
         */
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // Standard holder reuse: a row layout is inflated only when no recycled view is
            // available, and its child views are cached in the tag.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mybusiness_tobeconfirm_order_item, null);
                viewHolder.time = (TextView) convertView.findViewById(R.id.need_call_time);
                viewHolder.name = (TextView) convertView.findViewById(R.id.need_call_name);
                viewHolder.spec = (TextView) convertView.findViewById(R.id.need_call_size);
                viewHolder.seller = (TextView) convertView.findViewById(R.id.need_call_price);
                viewHolder.confirmBtn = (TextView) convertView.findViewById(R.id.need_call_status);
                viewHolder.confirmBtn.setBackgroundResource(R.drawable.btn_yellow_56x30);
                viewHolder.conLayout = (LinearLayout) convertView.findViewById(R.id.need_status_layout);
                viewHolder.confirmBtn.setTextColor(0xffffffff);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Alternating row colours: odd positions light grey, even positions white.
            if (position % 2 == 1)
            {
                convertView.setBackgroundColor(0xfff8f8f8);
            } else {
                convertView.setBackgroundColor(0xffffffff);
            }
            final OrderEntity entity = (OrderEntity)mList.get(position);
            // Resets the button look on every bind because the under-review case below clears the
            // background and greys the text, and a recycled view would otherwise keep that look.
            viewHolder.confirmBtn.setBackgroundResource(R.drawable.btn_yellow_56x30);
            viewHolder.confirmBtn.setTextColor(0xffffffff);
            // For the market tab, the "time" view shows the product name, "name" shows the spec,
            // "spec" shows the weight and "seller" shows the status label.
            if(type==0){
                viewHolder.time.setText(entity.getNsortName());//品名
                viewHolder.name.setText(entity.getSpec());//规格
                viewHolder.spec.setText(entity.getWeight());//重量
                // Status 3 is shown as plain grey text instead of a button. Status 2 and every
                // other value show the withdraw action and the listed label.
                switch (entity.getStatus()){
                    case 2:
                        viewHolder.confirmBtn.setText("撤回");//状态是2 为已上架发布成功 的状态
                        viewHolder.seller.setText("已挂牌");
                        break;
                    case 3:
                        viewHolder.confirmBtn.setBackgroundResource(0);
                        viewHolder.confirmBtn.setTextColor(0xff999999);
                        viewHolder.confirmBtn.setText("审核中");
                        viewHolder.seller.setText("审核中");
                        break;
                    default:
                        viewHolder.confirmBtn.setText("撤回");
                        viewHolder.seller.setText("已挂牌");
                }
            }
            if(type==1){
                // The direct tab shows the publish time formatted by TimeUtils.getMD and the price
                // in the "seller" column.
                viewHolder.time.setText(TimeUtils.getMD(entity.getPublishTime()));//推送时间
                viewHolder.name.setText(entity.getNsortName());//品名
                viewHolder.spec.setText(entity.getSpec());//规格
                viewHolder.confirmBtn.setText("撤回");
                viewHolder.seller.setText(entity.getPrice());
            }
            if(type==2){
                viewHolder.time.setText(entity.getNsortName());//品名
                viewHolder.name.setText(entity.getSpec());//规格
                viewHolder.spec.setText(entity.getWeight());//重量
                viewHolder.confirmBtn.setText("发布");
                viewHolder.seller.setText("未发布");
            }
            // A new listener is created on each bind so that it captures this row's entity. It
            // records removeOrder, then starts a withdrawal for tabs 0 and 1 unless the status is
            // 3. For tab 2 it opens the detail screen, whose bundle carries only the order with no
            // "type" key, unlike the item click path.
            viewHolder.conLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeOrder = entity;
                    if(type==1 || type==0){
                        if(removeOrder.getStatus() != 3) {
                            new BackResourceTask(getActivity())
                                    .execute(String.valueOf(entity
                                            .getResourceId()));
                        }
                    }
                    if(type==2){
                        bundle = new Bundle();
                        bundle.putSerializable("order", entity);
                        MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_seller_Resource_Detail.class, "MyBusiness_seller_Resource_Detail");
                    }
                }
            });
            return convertView;
        }

        private Context context;
        private List mList;
    }

    /**
     * Holds the row's child views; the field names don't say what each one shows, which depends on
     * type as set in getView.
     */
    class ViewHolder
    {
        TextView time;
        TextView name;
        TextView spec;
        TextView seller;
        TextView confirmBtn;
        LinearLayout conLayout;
    }
}
