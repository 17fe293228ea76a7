/*
 * Shows a two-level list of resource kinds, with the sub-sorts of each kind underneath, and hands
 * the user's pick back to the calling home screen as a Message. The list comes from the single
 * cached row in the res_lib_kinds table when that row is at most a day old and parses to a
 * successful result. Otherwise ResourceTypeTask fetches the list from the server, shows it and
 * writes the raw response back as the new cache. initContent builds the adapter and the database
 * handles before it calls initData, which needs both. The chosen group index lives in position: it
 * is seeded from the "position" extra, updated on each child click and sent as the message's arg1.
 */
package com.melvilio.apps.home.condition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.apps.adapter.ExpandableListViewAdapter;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.auction.Home_Auction;
import com.melvilio.apps.home.market.Home_Market;
import com.melvilio.apps.home.tender.Home_Tender;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.model.SortEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.KindInfoJio;
import com.melvilio.parse.jio.NSortJio;
import com.melvilio.parse.jio.ResLibKinds;
import com.melvilio.parse.jio.ResourceTypeJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.view.ExpandableListViewExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择资源的种类及品种
 */
public class Market_ChoiceBreed extends BasicActivity implements View.OnClickListener{

    /**
     * Sent as Message.what so the receiving handler can tell this result apart from
     * Market_ChoiceKind, which uses 101.
     */
    public static final int RES_TYPE_LIST_RESULT_CODE=102;
    private ExpandableListViewExt eListView;
    /**
     * Caller code read from the intent extras. It decides which tab group handles the back button
     * and which home handler receives the result.
     */
    private int from=-1;
    private SQLiteDatabase writableDB;
    private SQLiteDatabase readableDB;
    ExpandableListViewAdapter adapter;
    /**
     * Index of the chosen group. It is -1 when the "position" extra is absent, in which case no
     * group is preselected on load.
     */
    int position;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_breed_layout);
        init();
    }
    @Override
    protected void initVariable() {
        back = (ImageButton) findViewById(R.id.leftBtn);
        findViewById(R.id.rightBtn).setOnClickListener(this);
        eListView=(ExpandableListViewExt) findViewById(R.id.eListView);
    }
    @Override
    protected void initContent() {
        // getExtras() must not be null here; a missing "from" key reads as 0.
        from=getIntent().getExtras().getInt("from");
        position=getIntent().getExtras().getInt("position",-1);
        eListView.setHeaderView(getLayoutInflater().inflate(R.xml.list_group_view, eListView, false));
        // A null indicator removes the default expand/collapse arrow from the group rows.
        eListView.setGroupIndicator(null);
        adapter = new ExpandableListViewAdapter(getContext(),eListView);
        eListView.setAdapter(adapter);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPostion, int childPosition, long id)
            {
                // The adapter's child lists and sort bean list are filled from the same
                // kindInfoList in setAdapterForExpandableListView. Because of that, groupPostion
                // indexes both the child and its parent KindInfoJio.
                NSortJio nSort=(NSortJio)adapter.getChild(groupPostion, childPosition);
                KindInfoJio kindInfo=(KindInfoJio)adapter.getSortBeanList().get(groupPostion);
                SortEntity.NSortEntity nSortEntity=new SortEntity.NSortEntity(nSort.getNsortName(), nSort.getNsortID());
                SortEntity sort=new SortEntity(kindInfo.getSortName(),kindInfo.getSortID());
                sort.setnSort(nSortEntity);
                position=groupPostion;
                // Returning false leaves the click unmarked as handled.
                setResult(sort);
                return false;
            }
        });
        // Both handles come from the same helper singleton; the writable one is used only to store
        // a fresh server response.
        writableDB=AppDataBaseHelper.getInstance(getContext()).getWritableDatabase();
        readableDB=AppDataBaseHelper.getInstance(getContext()).getReadableDatabase();
        initData();
    }

    /**
     * Uses the cache only when there is exactly one row, it is at most 86,400,000 ms (24 h) old,
     * and it parses with error code 0 and a kind list. For example, saved at 1,000,000 and read at
     * 87,400,000, the age is exactly 86,400,000, so the cache is used; one millisecond later it is
     * refetched. Zero rows or several rows also refetch.
     */
    private void initData() {
        // 获取数据库里面的数据如果差一天就更新一次
        List list = getResLibKindsResult(readableDB);
        if (list.size() == 1) {
            ResLibKinds item=(ResLibKinds)list.get(0);
            // The timestamp must be epoch milliseconds stored as a decimal string; otherwise
            // Long.parseLong throws.
            Long timestamp=Long.parseLong(item.timestamp);
            String content=item.content;
            // 一天更新一次
            if(System.currentTimeMillis()- timestamp>86400000L)
            {
                getResTypeList();
            }else {
                ResourceTypeJio resourceType=ParserManager.getInstance().parseResourceType(content);
                if (resourceType != null
                        && resourceType.getErrorCode() == 0
                        && resourceType.getKindList() != null) {
                    setAdapterForExpandableListView(resourceType.getKindList());
                }else {
                    getResTypeList();
                }
            }
        }else {
            getResTypeList();
        }
    }

    /**
     * Returns every row of res_lib_kinds with both columns read as strings, or an empty list if
     * the table is empty. The cursor is closed before returning.
     */
    private List getResLibKindsResult(SQLiteDatabase readableDB){
        List list = new ArrayList();
        Cursor cursor = readableDB.query("res_lib_kinds", new String[] {
                "timestamp","content"
        }, null, null, null, null, null);
        while(cursor.moveToNext()){
            ResLibKinds item = new ResLibKinds();
            item.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            item.content = cursor.getString(cursor.getColumnIndex("content"));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    private void getResTypeList(){
        // Without a network only a toast is shown and the list stays empty.
        if (!NetUtils.isNetDeviceAvailable(getContext())) {
            showToast("网络连接不可用", Toast.LENGTH_SHORT);
            return;
        }
        // doInBackground ignores the argument passed to execute.
        new ResourceTypeTask(getContext()).execute("");
    }
    @SuppressWarnings("unchecked")
    private void setAdapterForExpandableListView(List kindInfoList) {
        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List childData = new ArrayList();
        for (int i = 0; i < kindInfoList.size(); i++) {
            KindInfoJio kindInfo = (KindInfoJio) kindInfoList.get(i);
            Map<String, String> group = new HashMap<String, String>();
            group.put("g", kindInfo.getSortName());
            groupData.add(group);
            List<NSortJio> nSortList = new ArrayList<NSortJio>();
            for (int j = 0; j < kindInfo.getnSortList().size(); j++) {
                nSortList.add((NSortJio) kindInfo.getnSortList().get(j));
            }
            childData.add(nSortList);
        }
        adapter.setSortBeanList(kindInfoList);
        adapter.setGroupArray(groupData);
        adapter.setChildArray(childData);
        adapter.notifyDataSetChanged();
        // The count is taken once, before any group is expanded.
        int groupCount=eListView.getCount();
        if(position!=-1)
        {
            // Every group is expanded in both branches; this one also selects group position. For
            // example, with 5 groups and position 2, all 5 expand and group 2 is selected.
            for(int i=0;i<groupCount;i++)
            {
                eListView.expandGroup(i);
                if(i==position)
                {
                    eListView.setSelectedGroup(i);
                }
            }
        }else {
            for(int i=0;i<groupCount;i++)
            {
                eListView.expandGroup(i);
            }
        }
    }
    @Override
    protected void initMenu() {
        // 标题
        super.initMenu();
    }
    @Override
    protected void initEvent() {
        // 事件
        super.initEvent();
        back.setOnClickListener(this);
    }
    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Fetches the full sort list off the UI thread and shows a modal progress dialog while it
     * runs.
     */
    class ResourceTypeTask extends AsyncTask<String, String, String> {
        ProgressDialog mdialog = null;

        public ResourceTypeTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            // Any exception while building or showing the dialog is swallowed, so the fetch still
            // runs.
            try {
                if (mdialog == null) {
                    mdialog = new ProgressDialog(getContext());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    mdialog.setCancelable(false);
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            ResourceTypeTask.this.cancel(true);
                        }
                    });

                }
                mdialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs on the worker thread; the returned string is handed to onPostExecute.
            return HttpRequestManager.create().getAllSorts();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs on the UI thread. Only error code 0 with a non-null kind list fills the
                // view; error code 0 with a null list shows nothing and writes nothing.
                ResourceTypeJio resourceType=ParserManager.getInstance().parseResourceType(result);
                if(resourceType!=null)
                {
                    if(resourceType.getErrorCode()==0)
                    {
                        if(resourceType.getKindList()!=null)
                        {
                            setAdapterForExpandableListView(resourceType.getKindList());
                            // The raw response is cached after the list is shown, so initData can
                            // re-parse it within the next day.
                            AppDataBaseHelper.fillResLibKindsTable(writableDB,result);
                        }
                    }else {
                        // The server's message is shown if present, otherwise a fixed fallback. A
                        // duration of 0 equals Toast.LENGTH_SHORT.
                        showToast(resourceType.getMessage()==null?"获取数据失败":resourceType.getMessage(), 0);
                    }
                }else {
                    showToast("请求失败",0);
                }
                LogUtils.info("result", result);
                // Reached on every non-throwing path; the catch below dismisses the dialog when
                // parsing, the view update or the cache write throws.
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null) {
                    dismissDialog();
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
         * Clearing the field makes any later call a no-op.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing())
                mdialog.dismiss();
            mdialog = null;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                switch (from) {
                    case LoginActivity.FROMUSERCENTER:
                        UsercenterGroupTab.group.onBackPressedAction();
                        break;
                    case LoginActivity.FROMMYBUSINESS:
                        MyBusinessGroupTab.group.onBackPressedAction();
                        break;
                    case LoginActivity.FROMMYBUSINESSFRIEND:
                        BusinessFriendGroupTab.group.onBackPressedAction();
                        break;
                    case LoginActivity.FROM_HOME_TENDER:
                    case LoginActivity.FROM_HOME_MARKET:
                    case LoginActivity.FROM_HOME_AUCTION:
                    case LoginActivity.FROM_HOME_INVITE:
                        HomeGroupTab.group.onBackPressedAction();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.rightBtn:
                setResult(null);
                break;
            default:
                break;
        }
    }
    /**
     * Always calls HomeGroupTab's back action first, whatever from is. It then queues a message
     * with code 102, arg1 = position and obj = entity to the tender, market or auction handler.
     * Any other from value, FROM_HOME_INVITE included, sends nothing. sendMessage only queues the
     * message, so the handler runs it later on its own looper.
     */
    private void setResult(SortEntity entity){
        HomeGroupTab.group.onBackPressedAction();
        Message msg=new Message();
        msg.what=RES_TYPE_LIST_RESULT_CODE;
        msg.arg1=position;
        msg.obj=entity;
        switch (from){
            case LoginActivity.FROM_HOME_TENDER:
                Home_Tender.handler.sendMessage(msg);
                break;
            case LoginActivity.FROM_HOME_MARKET:
                Home_Market.handler.sendMessage(msg);
                break;
            case LoginActivity.FROM_HOME_AUCTION:
                Home_Auction.handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }
}
