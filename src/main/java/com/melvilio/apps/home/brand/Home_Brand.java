/*
 * Shows a paged list of steel mills fetched from the server and opens a mill's resource list when
 * a row is tapped. BrandListTask sends the page number and PAGE_SIZE off the UI thread, parses the
 * reply, then either replaces the adapter's list on a refresh or appends to it on a load-more.
 * currentPage is shared by the pull listener and the task: it is advanced before a load-more
 * request and stepped back if that request fails. isFirst limits the blocking progress dialog to
 * the first load.
 */
package com.melvilio.apps.home.brand;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ImageInfoJio;
import com.melvilio.parse.jio.YieldlyDataJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 钢厂列表，点击某个钢厂进入该钢厂的资源列表。
 */
public class Home_Brand extends HomeBasicActivity {

    /**
     * Number of mills requested per page, sent as the second request parameter.
     */
    private final int PAGE_SIZE = 20;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private BrandListAdapter listAdapter;
    /**
     * 1-based number of the most recently requested page.
     */
    int currentPage = 1;
    /**
     * Stays true until the first reply has been handled; while true, each new task shows the
     * progress dialog.
     */
    boolean isFirst = true;
    /**
     * Holds the latest task; each pull makes a new one because an AsyncTask can execute only once.
     */
    BrandListTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(this, "Home_Brand", "钢厂列表页面");
        setContentView(R.layout.home_brand_layout);
        init();
    }

    @Override
    public void onResume() {
        // Page start and end are reported with the same page name so the stats service can time
        // each visit.
        StatService.onPageStart(this, "Home_Brand");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "Home_Brand");
        super.onPause();
    }

    @Override
    protected void initVariable() {
        back = (ImageButton) findViewById(R.id.leftBtn);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
    }

    @Override
    protected void initContent() {
        // The list is set to load from its end; the first page comes from the task started below,
        // not from a pull.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = mPullRefreshListView.getRefreshableView();
        listAdapter = new BrandListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        // The first load counts as a refresh, so its reply replaces the still-empty list.
        task = new BrandListTask(true);
        task.execute(String.valueOf(currentPage), String.valueOf(PAGE_SIZE));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts at page 1 and its reply replaces the whole list.
                currentPage = 1;
                task = new BrandListTask(true);
                task.execute(String.valueOf(currentPage), String.valueOf(PAGE_SIZE));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty list restarts from page 1; otherwise the next page is asked for, e.g.
                // with pages 1 and 2 loaded, currentPage goes from 2 to 3 before the reply
                // arrives.
                currentPage = listAdapter.getCount() == 0 ? 1 : currentPage + 1;
                task = new BrandListTask(false);
                task.execute(String.valueOf(currentPage), String.valueOf(PAGE_SIZE));
            }
        });
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    public class BrandListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private DisplayImageOptions options;
        List list;

        public BrandListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Rows show a white placeholder until the logo loads, and logos are cached in memory
            // and on disk.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.color.white)
                    .cacheInMemory().cacheOnDisc().build();
        }

        public void setData(List list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the existing list object, so the first list handed in must be mutable; with
         * no list yet, the given list is kept as is.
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
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Viewholder holder;
            if (view == null) {
                holder = new Viewholder();
                view = inflater.inflate(R.xml.home_brand_list_item, null);
                holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentLL);
                holder.logo = (ImageView) view.findViewById(R.id.logo);
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (Viewholder) view.getTag();
            }
            // Even rows use list_bg2 and odd rows list_bg1, which gives alternating stripes.
            if (position % 2 == 0) {
                holder.contentLayout.setBackgroundResource(R.drawable.list_bg2);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.list_bg1);
            }
            // Every element must be an ImageInfoJio; the final copy lets the click listener read
            // it.
            final ImageInfoJio jio = (ImageInfoJio) list.get(position);
            holder.name.setText(jio.getTitle());
            ImageLoader.getInstance().displayImage(jio.getImageUrl(), holder.logo, options);
            // The listener is set on every bind, so a recycled row opens the mill it shows now
            // rather than the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle send = new Bundle();
                    // The mill's title is the only value passed on, under "yieldlydirect", and the
                    // resource list opens inside the home tab group.
                    send.putString("yieldlydirect", jio.getTitle());
                    HomeGroupTab.group.gotoActivity(send, Home_Brand_Resource_List.class, "Home_Brand_Resource_List");
                }
            });
            return view;
        }

        class Viewholder {
            LinearLayout contentLayout;
            ImageView logo;
            TextView name;
        }
    }

    class BrandListTask extends AsyncTask<String, Void, String> {
        ProgressDialog mdialog = null;
        /**
         * true replaces the adapter's list with the reply; false appends to it.
         */
        private boolean isRefresh = true;

        public BrandListTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Only the first load shows the dialog; later pulls rely on the list's own refresh
                // indicator.
                if (isFirst) {
                    // The dialog is built on the parent activity, the one that hosts this
                    // activity.
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    mdialog.setCanceledOnTouchOutside(false);
                    // Cancelling the dialog cancels the task, which then ends in onCancelled
                    // instead of onPostExecute and leaves the list unchanged.
                    mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            BrandListTask.this.cancel(true);
                        }
                    });
                    mdialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // params: 页码, 每页条数
            return HttpRequestManager.create().getBrandList(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                LogUtils.info("result", result);
                // The dialog and the refresh indicator are cleared before parsing, so they end
                // even if parsing throws.
                dismissDialog();
                mPullRefreshListView.onRefreshComplete();
                YieldlyDataJio data = ParserManager.getInstance().parseYieldlyData(result);
                // errorCode 0 marks success; any other code, or a null parse result, takes the
                // error branch.
                if (data != null && data.getErrorCode() == 0) {
                    if (isRefresh) {
                        // A refresh replaces the list even when the reply carries none; a null
                        // list then shows as empty.
                        listAdapter.setData(data.getYieldlyList());
                    } else if (data.getYieldlyList() != null) {
                        listAdapter.addData(data.getYieldlyList());
                    }
                } else {
                    if (!isRefresh) {
                        // Undoes the advance made in onPullUpToRefresh, e.g. a failed page 3 sets
                        // currentPage back to 2, so the next pull asks for page 3 again.
                        currentPage--;
                    }
                    // Shows the server's message if it has one, otherwise a generic request-failed
                    // text.
                    showToast(data != null && data.getMessage() != null ? data.getMessage() : "请求失败");
                }
                // Set after either outcome, so a failed first load also stops the dialog from
                // showing again; an exception thrown earlier skips this line.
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
         * Nulling the field makes a second call do nothing, so it can run from both onPostExecute
         * and onCancelled.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        }
    }
}
