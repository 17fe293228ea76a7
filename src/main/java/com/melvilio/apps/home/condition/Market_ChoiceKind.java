/*
 * Shows a flat list of resource kinds and returns the tapped kind, without a sub-sort, to the
 * calling home screen through a Message with code 101. The list is read from the single cached row
 * in res_lib_kinds if that row is at most a day old and parses successfully; otherwise
 * ResourceTypeTask downloads it and overwrites the cache. The tapped row's index is stored in
 * position and travels as arg1.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.apps.adapter.KindListAdapter;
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
import com.melvilio.parse.jio.ResLibKinds;
import com.melvilio.parse.jio.ResourceTypeJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择资源库里的资源种类
 */
public class Market_ChoiceKind extends BasicActivity implements View.OnClickListener {
    /**
     * Lets the receiver tell a kind result apart from the breed result, which uses 102.
     */
    public static final int ALL_KIND_LIST_RESULT_CODE=101;
    private ListView kinkListView;
    private int from=-1;
    private SQLiteDatabase writableDB;
    private SQLiteDatabase readableDB;
    /**
     * Index of the tapped kind. It is -1 when no "position" extra was passed.
     */
    int position;
    KindListAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_kind_layout);
        init();
    }

    @Override
    protected void initVariable() {
        back = (ImageButton) findViewById(R.id.leftBtn);
        kinkListView=(ListView) findViewById(R.id.lv_all_kind);
        findViewById(R.id.rightBtn).setOnClickListener(this);
    }

    @Override
    protected void initContent() {
        // A missing "from" key reads as 0; getExtras() must be non-null.
        from=getIntent().getExtras().getInt("from");
        position=getIntent().getExtras().getInt("position",-1);
        adapter=new KindListAdapter(getContext());
        kinkListView.setAdapter(adapter);
        writableDB=AppDataBaseHelper.getInstance(getContext()).getWritableDatabase();
        readableDB=AppDataBaseHelper.getInstance(getContext()).getReadableDatabase();
        kinkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The data list is null or shorter than the row count until data arrives, so taps
                // outside it are ignored.
                List list=adapter.getDataList();
                if(list!=null && position<list.size())
                {
                    KindInfoJio entity=(KindInfoJio)list.get(position);
                    SortEntity sort=new SortEntity(entity.getSortName(),entity.getSortID());
                    // The parameter shadows the field, so the field is written through the outer
                    // instance. setResult reads that field for arg1.
                    Market_ChoiceKind.this.position=position;
                    setResult(sort);
                }
            }
        });
        initData();
    }
    /**
     * Same one-day rule as the breed screen. A row saved at 5,000 ms and read at 86,405,001 ms is
     * 86,400,001 ms old, which is over the limit, so it is refetched. Having no row or more than
     * one row refetches too.
     */
    private void initData() {
        // 获取数据库里面的数据如果差一天就更新一次
        List list = getResLibKindsResult(readableDB);
        if (list.size() == 1) {
            ResLibKinds item=(ResLibKinds)list.get(0);
            // Throws if the stored timestamp is null or not a decimal number.
            Long timestamp=Long.parseLong(item.timestamp);
            String content=item.content;
            // 一天更新一次
            if(System.currentTimeMillis()- timestamp>86400000L)
            {
                getAllKindList();
            }else {
                ResourceTypeJio resourceType= ParserManager.getInstance().parseResourceType(content);
                if (resourceType != null
                        && resourceType.getErrorCode() == 0
                        && resourceType.getKindList() != null) {
                    adapter.setDataList(resourceType.getKindList());
                    adapter.notifyDataSetChanged();
                }else {
                    getAllKindList();
                }
            }
        }else {
            getAllKindList();
        }

    }

    /**
     * When the network is unavailable, only a toast appears and the adapter keeps its empty data.
     */
    private void getAllKindList(){
        if (!NetUtils.isNetDeviceAvailable(getContext())) {
            showToast("网络连接不可用", Toast.LENGTH_SHORT);
            return;
        }
        new ResourceTypeTask(getContext()).execute("");
    }
    /**
     * Reads all rows of res_lib_kinds as string pairs and closes the cursor. The list is empty if
     * the table holds nothing.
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
     * Back dispatches on from to the matching tab group; the right button returns a null kind.
     */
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
     * Downloads the sort list in the background behind a non-cancelable progress dialog.
     */
    class ResourceTypeTask extends AsyncTask<String, String, String> {
        ProgressDialog mdialog = null;

        public ResourceTypeTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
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
            // The argument passed to execute is not used.
            return HttpRequestManager.create().getAllSorts();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only error code 0 with a non-null kind list updates the view and the cache. A
                // parse result of null shows "request failed".
                ResourceTypeJio resourceType= ParserManager.getInstance().parseResourceType(result);
                if(resourceType!=null)
                {
                    if(resourceType.getErrorCode()==0)
                    {
                        if(resourceType.getKindList()!=null)
                        {
                            adapter.setDataList(resourceType.getKindList());
                            adapter.notifyDataSetChanged();
                            // The cache holds the raw response text, which initData parses again
                            // on the next visit.
                            AppDataBaseHelper.fillResLibKindsTable(writableDB,result);
                        }
                    }else {
                        showToast(resourceType.getMessage()==null?"获取数据失败":resourceType.getMessage(), 0);
                    }
                }else {
                    showToast("请求失败",0);
                }
                LogUtils.info("result", result);
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null) {
                    // The exception is always non-null here, so the dialog is closed after any
                    // failure in the try block.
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
         * Dismisses the dialog only while it is showing, then drops the reference so repeat calls
         * do nothing.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing())
                mdialog.dismiss();
            mdialog = null;
        }
    }
    /**
     * Runs HomeGroupTab's back action, then queues a message with code 101, arg1 = position and
     * obj = sort to the handler for tender, market or auction. For any other from value, nothing
     * is sent.
     */
    private void setResult(SortEntity sort){
        HomeGroupTab.group.onBackPressedAction();
        Message msg=new Message();
        msg.what=ALL_KIND_LIST_RESULT_CODE;
        msg.arg1=position;
        msg.obj=sort;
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
