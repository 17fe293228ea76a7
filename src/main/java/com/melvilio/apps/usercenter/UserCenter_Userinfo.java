/*
 * Shows the signed-in user's profile (mobile number, name, company, province and city, and the
 * chosen regular-need categories) and lets the user switch to an edit mode and submit changes.
 * initVariable binds the views and opens the database handles, initContent fills the read-only
 * labels and the province and city spinners from the shared user entity returned by StatusUtils,
 * and initEvent wires the edit, save and province handlers. The first press of edit loads the
 * category list, either from a cached database row or from the server through ResourceTypeTask,
 * and then builds a two-column checkbox table. Saving builds a UserEntity on a worker thread and
 * sends it, then posts a Runnable to the UI thread that copies the values into the shared entity
 * on success and switches back to view mode.
 */
package com.melvilio.apps.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.UsercenterBasicActivity;
import com.melvilio.model.SortEntity;
import com.melvilio.model.UserEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.KindInfoJio;
import com.melvilio.parse.jio.ResLibKinds;
import com.melvilio.parse.jio.ResourceTypeJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 类	    名：com.melvilio.apps.usercenter.UserCenter_Userinfo
 * 描              述：帐户资料查看修改界面
 * <p>
 */

public class UserCenter_Userinfo extends UsercenterBasicActivity {
    /**
     * Built by the save thread and read later by parserRunnable, which copies its values into the
     * shared user entity, so it must be assigned before the runnable is posted.
     */
    UserEntity param = null;
    /**
     * Category entries with "热门种类" filtered out. Index i here matches cbs[i], so the save loop
     * depends on both being built from the same list.
     */
    List sortList = null;
    // 常备常需条目选择框
    CheckBox[] cbs = null;
    /**
     * Province names from the database, with the user's saved province inserted at index 0 when
     * set; the province listener indexes it by spinner position, so it must be the same list that
     * backs adapterProvince.
     */
    List pList = null;
    ArrayAdapter adapterProvince = null;
    ArrayAdapter adapterCity = null;
    // Controll components
    TextView phone = null;
    TextView name = null;
    TextView companyName = null;
    TextView zone = null;
    TextView sorts = null;
    EditText name_et = null;
    EditText companyName_et = null;
    Spinner province = null;
    Spinner city = null;
    TableLayout cbcxlayout = null;
    // Operation buttons
    ImageButton editBtn = null;
    ImageButton saveBtn = null;
    boolean isEdit = false;

    @Override
    public void onResume() {
        // Page-visit statistics start here and end in onPause under the same page name.
        StatService.onPageStart(this, "UserCenter_Userinfo");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "UserCenter_Userinfo");
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns null until a content view is set, so the layout must be inflated
        // before the view lookups.
        setContentView(R.layout.usercenter_userinfo);
        // 初始化项目
        init();
    }

    @Override
    protected void initVariable() {
        // Both handles come from the same helper. writableDB stores freshly fetched category JSON,
        // and readableDB is used to read the cached copy.
        writableDB = AppDataBaseHelper.getInstance(getContext()).getWritableDatabase();
        readableDB = AppDataBaseHelper.getInstance(getContext()).getReadableDatabase();
        title = (TextView) findViewById(R.id.title_mid_tv);
        back = (ImageButton) findViewById(R.id.title_back_ib);
        // Controll components
        phone = (TextView) findViewById(R.id.phone);
        name = (TextView) findViewById(R.id.name);
        companyName = (TextView) findViewById(R.id.companyName);
        zone = (TextView) findViewById(R.id.zone);
        sorts = (TextView) findViewById(R.id.sorts);
        name_et = (EditText) findViewById(R.id.name_et);
        companyName_et = (EditText) findViewById(R.id.companyName_et);
        province = (Spinner) findViewById(R.id.province);// 省份
        city = (Spinner) findViewById(R.id.city);// 城市
        cbcxlayout = (TableLayout) findViewById(R.id.cbcxlayout);// 常备常需table
        // Operation buttons
        editBtn = (ImageButton) findViewById(R.id.title_edit_btn);
        saveBtn = (ImageButton) findViewById(R.id.title_save_btn);
    }

    @Override
    protected void initContent() {
        title.setText("账户基本信息");
        editBtn.setVisibility(View.VISIBLE);
        // 设置手机号
        try {
            phone.setText(StatusUtils.getUserEntity().getMobilePhone());
        } catch (Exception e) {
        }
        // 设置用户姓名
        try {
            name.setText(StatusUtils.getUserEntity().getUsername());
            name_et.setText(StatusUtils.getUserEntity().getUsername());
        } catch (Exception e) {
        }
        // 设置单位名称
        try {
            companyName.setText(StatusUtils.getUserEntity().getCompanyName());
            companyName_et.setText(StatusUtils.getUserEntity().getCompanyName());
        } catch (Exception e) {
        }
        // 设置省市
        try {
            // Joins province and city with a space: province "广东" and city "深圳" give "广东 深圳", a
            // province alone gives "广东 " with a trailing space, and a city alone gives just the
            // city.
            StringBuffer sb = new StringBuffer();
            if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getProvince()))
                sb.append(StatusUtils.getUserEntity().getProvince()).append(" ");
            if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getCity()))
                sb.append(StatusUtils.getUserEntity().getCity());
            zone.setText(sb.toString());
        } catch (Exception e) {
        }
        try {
            SQLiteDatabase db = AppDataBaseHelper.getInstance(getActivity()).getReadableDatabase();
            pList = AppDataBaseHelper.getInstance(getActivity()).getAllProvince(db);
            // Cities are looked up for the saved province, so the city spinner starts consistent
            // with the saved province.
            List cList = AppDataBaseHelper.getInstance(getActivity()).getCity(db, StatusUtils.getUserEntity().getProvince());
            adapterProvince = new ArrayAdapter(getActivity(), R.xml.spinner_layout, pList);
            adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            province.setAdapter(adapterProvince);
            // The saved values are placed first because a spinner starts at its first item, so the
            // current province and city show as preselected; the name may then appear twice in the
            // list.
            if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getProvince()))
                pList.add(0, StatusUtils.getUserEntity().getProvince());
            if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getCity()))
                cList.add(0, StatusUtils.getUserEntity().getCity());
            // A fresh adapter over the now-prefixed list replaces the one set above.
            adapterProvince = new ArrayAdapter(getActivity(), R.xml.spinner_layout, pList);
            adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            province.setAdapter(adapterProvince);
            adapterCity = new ArrayAdapter(getActivity(), R.xml.spinner_layout, cList);
            adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            city.setAdapter(adapterCity);
        } catch (Exception e) {
        }
        // 设置常备常需
        try {
            sorts.setText(StatusUtils.getUserEntity().getSorts());
        } catch (Exception e) {
        }
        // 初始化常备常需选项
        try {
            // No shown path has filled sortList at this point, so this builds nothing unless
            // sortList is already set; normally the table is built after the edit button loads the
            // categories.
            initSortsView();
        } catch (Exception e) {
        }
        // 认证中动态
        if (StatusUtils.getUserEntity().isVal())
            editBtn.setVisibility(View.GONE);
        else
            editBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // 点击编辑按钮进入编辑状态
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode hides the read-only labels and shows the inputs and the category table
                // in their place; the save handler reverses these visibility changes on success.
                editBtn.setVisibility(View.GONE);
                saveBtn.setVisibility(View.VISIBLE);
                name_et.setVisibility(View.VISIBLE);
                province.setVisibility(View.VISIBLE);
                city.setVisibility(View.VISIBLE);
                companyName_et.setVisibility(View.VISIBLE);
                cbcxlayout.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
                companyName.setVisibility(View.GONE);
                zone.setVisibility(View.GONE);
                sorts.setVisibility(View.GONE);

                // The boxes built by the first edit stay in the table and in cbs, so they are kept.
                if (!isHasEdited)
                    initData();
            }
        });
        // 点击保存按钮保存数据
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Handler is created inside onClick on the UI thread, so parserRunnable, when
                // posted from the worker thread, runs where views can be changed.
                mHandler = new Handler();
                parserRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (response != null)
                            LogUtils.info(getClass(), "response = " + response);
                        // 提交服务器后的反馈
                        BasicJio res = ParserManager.getInstance().parseChangeUserInfo(response);
                        if (res != null && res.getErrorCode() != -1) {
                            if (res.getErrorCode() == 0) {
                                // Only after the server accepts the change is the shared entity
                                // updated, so a failed save leaves the locally held profile
                                // unchanged.
                                StatusUtils.getUserEntity().setLoginId(param.getLoginId());
                                StatusUtils.getUserEntity().setAddress(param.getAddress());
                                StatusUtils.getUserEntity().setCity(param.getCity());
                                StatusUtils.getUserEntity().setCompanyName(param.getCompanyName());
                                StatusUtils.getUserEntity().setEmail(param.getEmail());
                                StatusUtils.getUserEntity().setFax(param.getFax());
                                StatusUtils.getUserEntity().setMobilePhone(param.getMobilePhone());
                                StatusUtils.getUserEntity().setPhone(param.getPhone());
                                StatusUtils.getUserEntity().setProvince(param.getProvince());
                                StatusUtils.getUserEntity().setSorts(param.getSorts());
                                StatusUtils.getUserEntity().setUsername(param.getUsername());
                                LogUtils.debug(getClass(), "UserEntity.toString = " + StatusUtils.getUserEntity().toString());
                                showToast(res.getData(), 1);
                                saveBtn.setVisibility(View.GONE);
                                editBtn.setVisibility(View.VISIBLE);
                                name.setVisibility(View.VISIBLE);
                                try {
                                    name.setText(StatusUtils.getUserEntity().getUsername());
                                } catch (Exception e) {
                                }
                                companyName.setVisibility(View.VISIBLE);
                                try {
                                    companyName.setText(StatusUtils.getUserEntity().getCompanyName());
                                } catch (Exception e) {
                                }
                                zone.setVisibility(View.VISIBLE);
                                try {
                                    StringBuffer sb = new StringBuffer();
                                    if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getProvince()))
                                        sb.append(StatusUtils.getUserEntity().getProvince()).append(" ");
                                    if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getCity()))
                                        sb.append(StatusUtils.getUserEntity().getCity());
                                    zone.setText(sb.toString());
                                } catch (Exception e) {
                                }
                                sorts.setVisibility(View.VISIBLE);
                                try {
                                    sorts.setText(StatusUtils.getUserEntity().getSorts());
                                } catch (Exception e) {
                                }
                                name_et.setVisibility(View.GONE);
                                companyName_et.setVisibility(View.GONE);
                                province.setVisibility(View.GONE);
                                city.setVisibility(View.GONE);
                                cbcxlayout.setVisibility(View.GONE);
                                // Sends an empty message with this code to UserCenter_Index's
                                // static handler, if it exists, after a successful save.
                                if (UserCenter_Index.handler_uci != null)
                                    UserCenter_Index.handler_uci.sendEmptyMessage(0xffff00);
                            } else
                                showToast(res.getMessage(), 1);
                        } else
                            showToast("修改用户资料失败", 1);
                    }
                };
                // The request runs on its own thread. Fields this screen does not edit (login id,
                // address, email, fax, phones) are copied from the current entity, so the request
                // carries the full profile.
                new Thread() {
                    public void run() {
                        param = new UserEntity();
                        param.setLoginId(StatusUtils.getUserEntity().getLoginId());
                        param.setAddress(StatusUtils.getUserEntity().getAddress());
                        param.setCity(city.getSelectedItem().toString());
                        param.setCompanyName(companyName_et.getText().toString());
                        param.setEmail(StatusUtils.getUserEntity().getEmail());
                        param.setFax(StatusUtils.getUserEntity().getFax());
                        param.setMobilePhone(StatusUtils.getUserEntity().getMobilePhone());
                        param.setPhone(StatusUtils.getUserEntity().getPhone());
                        param.setProvince(province.getSelectedItem().toString());
                        // 获取常备常需
                        StringBuffer sb = new StringBuffer();
                        if (sortList != null) {
                            for (int i = 0; i < sortList.size(); i++) {
                                // cbs stays null until the checkbox table has been built, and this
                                // check lets a save without loaded categories send an empty list.
                                if (cbs != null && cbs[i] != null && cbs[i].isChecked())
                                    sb.append(((SortEntity) sortList.get(i)).getSortName()).append(",");
                            }
                            if (sb.length() > 0)
                                sb.deleteCharAt(sb.length() - 1);
                        }
                        LogUtils.debug(getClass(), "常备常需：" + sb.toString());
                        param.setSorts(sb.toString());
                        param.setUsername(name_et.getText().toString());
                        // The raw response is kept in the response field for parserRunnable, which
                        // is posted only after this assignment.
                        response = HttpRequestManager.create().ChangeUserInfo(param);
                        mHandler.post(parserRunnable);
                    }
                }.start();
            }
        });
        // Selecting a province reloads the city spinner with that province's cities from the local
        // database.
        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View v, int positon, long id) {
                try {
                    SQLiteDatabase db = AppDataBaseHelper.getInstance(getActivity()).getReadableDatabase();
                    List cList = AppDataBaseHelper.getInstance(getActivity()).getCity(db, (String) pList.get(positon));
                    // The saved city is put first only when the saved province contains the
                    // selected name: saved "广东"/"深圳" and selecting "广东" puts "深圳" first, while
                    // another province shows only its own cities.
                    if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getProvince()) && StatusUtils.getUserEntity().getProvince().contains((CharSequence) pList.get(positon)) && !StringUtils.isEmpty(StatusUtils.getUserEntity().getCity()))
                        cList.add(0, StatusUtils.getUserEntity().getCity());
                    adapterCity = new ArrayAdapter(getActivity(), R.xml.spinner_layout, cList);
                    adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    city.setAdapter(adapterCity);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView arg0) {
            }

        });
    }

    // 初始化常备常需选项
    int checkCount;

    /**
     * Builds rows of two checkboxes from sortList: 5 categories give (5+1)/2 = 3 rows, and the
     * last row holds only cbs[4]. Listeners are attached before the saved choices are applied, so
     * pre-checking goes through the same counting as a tap. A saved choice is found by substring
     * match on the comma-joined sorts string.
     */
    private void initSortsView() {
        if (sortList != null && sortList.size() > 0) {
            cbs = new CheckBox[sortList.size()];
            // Integer division rounds up, so an odd count still gets a row for its last entry.
            for (int i = 0; i < (sortList.size() + 1) / 2; i++) {
                TableRow tr = new TableRow(getActivity());
                tr.setPadding(20, 0, 20, 0);
                // 第1列
                cbs[i * 2] = new CheckBox(getActivity());
                cbs[i * 2].setText(((SortEntity) sortList.get(i * 2)).getSortName());
                cbs[i * 2].setTextColor(getResources().getColor(R.color.default_text_color));
                cbs[i * 2].setButtonDrawable(R.drawable.check_custom);
                cbs[i * 2].setOnCheckedChangeListener(new MyCheckBoxCheckListener());
                try {
                    if (StatusUtils.getUserEntity().getSorts().contains(((SortEntity) sortList.get(i * 2)).getSortName()) && checkCount < 5)
                        cbs[i * 2].setChecked(true);
                } catch (Exception e) {
                }
                tr.addView(cbs[i * 2]);
                // An empty view with a minimum width of 5 acts as a gap between the two columns.
                ImageView iv = new ImageView(getActivity());
                iv.setMinimumWidth(5);
                tr.addView(iv);
                // 第2列
                if (i * 2 + 1 < sortList.size()) {
                    cbs[i * 2 + 1] = new CheckBox(getActivity());
                    cbs[i * 2 + 1].setText(((SortEntity) sortList.get(i * 2 + 1)).getSortName());
                    cbs[i * 2 + 1].setTextColor(getResources().getColor(R.color.default_text_color));
                    cbs[i * 2 + 1].setButtonDrawable(R.drawable.check_custom);
                    cbs[i * 2 + 1].setOnCheckedChangeListener(new MyCheckBoxCheckListener());
                    try {
                        if (StatusUtils.getUserEntity().getSorts().contains(((SortEntity) sortList.get(i * 2 + 1)).getSortName()) && checkCount < 5)
                            cbs[i * 2 + 1].setChecked(true);
                    } catch (Exception e) {
                    }
                    tr.addView(cbs[i * 2 + 1]);
                }
                // setPadding replaces all four sides, so this call overrides the 20-pixel side
                // padding set above with bottom padding only.
                tr.setPadding(0, 0, 0, 10);
                // Rows are attached only while isHasEdited is false, and the flag is set after the
                // loop.
                if (!isHasEdited)
                    cbcxlayout.addView(tr);
            }
            isHasEdited = true;
        }
    }

    // 最多允许选中3项
    class MyCheckBoxCheckListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * A check is counted while fewer than three are counted. Otherwise the box is unchecked
         * again and a toast shows the limit. Unchecking lowers the count.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (checkCount < 3)
                    checkCount += 1;
                else {
                    buttonView.setChecked(false);
                    showToast("最多选择3项常备常需", 1);
                }
            } else {
                checkCount -= 1;
            }
        }

    }

    // 第一次打开为false，以后为true
    boolean isHasEdited = false;

    /**
     * The base class asks for a Context, and this activity supplies itself.
     */
    @Override
    protected Context getContext() {
        return this;
    }

    /**
     * Same as getContext: the activity is its own Activity reference for the base class.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    // 读取资源分类(分类获取)
    private SQLiteDatabase writableDB;
    private SQLiteDatabase readableDB;

    /**
     * Uses the cached category JSON only when the table holds exactly one row. Zero or several
     * rows, a row older than 24 hours (86,400,000 ms), or content that does not parse with code 0
     * and a kind list all lead to a server fetch. A non-numeric timestamp makes parseLong throw
     * NumberFormatException.
     */
    final void initData() {
        List getListTemp = (List) getResLibKindsResult(readableDB);
        if (getListTemp.size() == 1) {
            ResLibKinds resLibKinds = (ResLibKinds) getListTemp.get(0);
            Long timestamp = Long.parseLong(resLibKinds.timestamp);
            String result = resLibKinds.content;
            if ((System.currentTimeMillis() - timestamp) > (24 * 3600 * 1000)) {// 缓存超过24小时则重新获取
                getAllKindList();
            } else {
                // The cached content goes through the same parser as a live response, so a stored
                // row must hold a full server reply.
                ResourceTypeJio object = ParserManager.getInstance().parseResourceType(result);
                if (object == null || object.getErrorCode() != 0 || object.getKindList() == null)
                    getAllKindList();
                else {
                    if (object.getKindList() != null) {
                        sortList = new ArrayList<SortEntity>();
                        for (int i = 0; i < object.getKindList().size(); i++) {
                            // "热门种类" is not a regular kind, so both paths leave it out of the checkbox list.
                            if ("热门种类".equals(((KindInfoJio) object.getKindList().get(i)).getSortName()))
                                continue;
                            SortEntity sort = new SortEntity();
                            sort.setSortID(((KindInfoJio) object.getKindList().get(i)).getSortID());
                            sort.setSortName(((KindInfoJio) object.getKindList().get(i)).getSortName());
                            sortList.add(sort);
                        }
                        initSortsView();
                    }
                }
            }
        } else
            getAllKindList();
    }

    /**
     * With no network, only a toast is shown and no fetch starts, so the checkbox table stays
     * empty for this edit.
     */
    private void getAllKindList() {
        if (!NetUtils.isNetDeviceAvailable(getContext()))
            showToast("网络连接不可用", 0);
        else
            new ResourceTypeTask(getContext()).execute("");
    }

    /**
     * Shows a modal progress dialog, fetches all categories in the background, then parses the
     * reply on the UI thread, caches it and builds the checkbox table.
     */
    class ResourceTypeTask extends AsyncTask<String, Object, String> {
        ProgressDialog mdialog = null;

        /**
         * The context argument is ignored, and the dialog is built from the outer activity's
         * getContext instead.
         */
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
                    // Cancelling the dialog cancels this task, and onCancelled then closes the
                    // dialog.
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
        protected String doInBackground(String... params) {
            // Runs off the UI thread and returns the raw reply string for onPostExecute to parse.
            return HttpRequestManager.create().getAllSorts();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Filters "热门种类" the same way as the cached path in initData, so both sources give
                // the same list.
                ResourceTypeJio object = ParserManager.getInstance().parseResourceType(result);
                if (object != null) {
                    if (object.getErrorCode() == 0) {
                        if (object.getKindList() != null) {
                            sortList = new ArrayList<SortEntity>();
                            for (int i = 0; i < object.getKindList().size(); i++) {
                                if ("热门种类".equals(((KindInfoJio) object.getKindList().get(i)).getSortName()))
                                    continue;
                                SortEntity sort = new SortEntity();
                                sort.setSortID(((KindInfoJio) object.getKindList().get(i)).getSortID());
                                sort.setSortName(((KindInfoJio) object.getKindList().get(i)).getSortName());
                                sortList.add(sort);
                            }
                            // The raw reply is cached only once it has parsed with error code 0
                            // and a kind list, so initData later reads a row that parses.
                            AppDataBaseHelper.fillResLibKindsTable(writableDB, result);
                            initSortsView();
                        }
                    } else
                        showToast(object.getMessage() == null ? "获取数据失败" : object.getMessage(), 0);
                } else
                    showToast("请求失败", 0);
                LogUtils.info("result", result);
                // The dialog is closed whether parsing succeeded or not, and the catch below also
                // closes it if an exception occurs.
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
                if (e != null)
                    dismissDialog();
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
         * Clearing the field lets a later onPreExecute build a new dialog instead of reusing a
         * dismissed one.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing())
                mdialog.dismiss();
            mdialog = null;
        }
    }

    /**
     * Reads every row of res_lib_kinds into ResLibKinds objects, keeping the timestamp as text for
     * initData to parse. An empty table gives an empty list, and the cursor is closed before
     * returning.
     */
    private List getResLibKindsResult(SQLiteDatabase db) {
        List getList = new ArrayList();
        Cursor cursor = db.query("res_lib_kinds", new String[]{"timestamp", "content"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ResLibKinds ss = new ResLibKinds();
            ss.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            ss.content = cursor.getString(cursor.getColumnIndex("content"));
            getList.add(ss);
        }
        cursor.close();
        return getList;
    }
}
