/*
 * Lets the user create a new tender or edit an existing one, filling sort, sub-sort, province,
 * city, pay-type and maximum-count spinners and then submitting the form in the background. The
 * sort tree comes from a cached JSON row in the res_lib_kinds table when it is under 24 hours old,
 * and otherwise from ResourceTypeTask, which parses it, builds the sort spinners through
 * initAdapter and caches the response. In edit mode the spinners are restored from the passed
 * entity as each cascaded list is filled, and flags such as isSelect, sortFilled and nSortFilled
 * stop the restore and the material reset from firing more than intended. Both buttons funnel into
 * addUpdate, which validates the fields and starts UpdateZhaobiaoTask. On success that task tells
 * the list and detail screens through their static handlers.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.condition.Market_ChooseMaterial;
import com.melvilio.model.ZhaoBiaoEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.KindInfoJio;
import com.melvilio.parse.jio.NSortJio;
import com.melvilio.parse.jio.ResLibKinds;
import com.melvilio.parse.jio.ResourceTypeJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class MyBusiness_buyer_Zhaobiao_Update extends MyBusinessBasicActivity {

    /**
     * True when creating a tender and false when editing one; it is read from the bundle key
     * "isAdd", which defaults to true. Nearly every restore branch and the success handling depend
     * on it.
     */
    boolean isAdd;
    /**
     * Holds the most recently created screen, assigned in initContent, and stays set after that
     * screen is gone.
     */
    private static MyBusiness_buyer_Zhaobiao_Update intanse = null;
    public static MyBusiness_buyer_Zhaobiao_Update getIntanse(){
        return intanse;
    }


    /**
     * Parsed sort tree, null until the cache or the network result parses. The submit buttons
     * refetch it instead of submitting while it is null.
     */
    ResourceTypeJio typeJio;
    Spinner sortName,nSortName,province,city,payType,maxium;
    Button addBtn,updateBtn;

    EditText spec,weight;
    EditText price;
    TextView materials;

    List sortList = null;
    ArrayAdapter adapterSort = null;
    ArrayAdapter adapterPayType = null;

    List pList = null;
    ArrayAdapter adapterProvince = null;
    ArrayAdapter adapterCity = null;
    ArrayAdapter adapterKinds = null;
    ArrayAdapter adapterNum = null;

    List sortNameList = null;
    List nsortNameList = null;
    List payTypeList = null;
    /**
     * Becomes true once the stored sub-sort has been restored, so that later sort changes in edit
     * mode leave the sub-sort list at its first entry.
     */
    boolean isSelect = false;
    /**
     * Each flag is false until its spinner's first selection event. In edit mode that first event
     * comes from the programmatic fill, so the stored material text survives it.
     */
    boolean sortFilled = false, nSortFilled = false;
    private int iPayType = 1;    // 0:现款,1:非现款，
    ZhaoBiaoEntity tenderInfo;
    /**
     * These are the only choices for the maximum count. A stored value that matches neither leaves
     * the spinner on its first entry.
     */
    String[] numArray = {"5","10"};

    /**
     * Both handles come from the same helper singleton. Lookups and cache reads use readableDB,
     * and the sort cache is written through writableDB.
     */
    SQLiteDatabase readableDB;
    private SQLiteDatabase writableDB;

    /**
     * Assigned at the end of initContent, so it is null before then. It handles the material
     * choice posted back to this screen.
     */
    public Handler mHandler = null;
    
    @Override
    public void onResume() {
        // The page statistics start here and end in onPause under the same page name, so the two
        // names must stay equal.
        StatService.onPageStart(this,"MyBusiness_buyer_Zhaobiao_Update");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this,"MyBusiness_buyer_Zhaobiao_Update");
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout, the adapters and the dialogs all use the parent activity's context, so this
        // screen must run with a non-null parent.
        View c = LayoutInflater.from(getParent()).inflate(R.layout.mybusiness_zhaobiao_add_update,null);
        setContentView(c);
        init();
    }

    @Override
    protected void initVariable() {
        title = (TextView) findViewById(R.id.title_mid_tv);
        back = (ImageButton) findViewById(R.id.title_back_ib);

        sortName = (Spinner) findViewById(R.id.sortName);
        nSortName = (Spinner) findViewById(R.id.nSortName);
        province = (Spinner) findViewById(R.id.province);
        city = (Spinner) findViewById(R.id.city);
        payType = (Spinner) findViewById(R.id.payType);
        spec = (EditText) findViewById(R.id.spec);
        materials = (TextView) findViewById(R.id.materials);
        weight = (EditText) findViewById(R.id.weight);
        price = (EditText) findViewById(R.id.price);
        maxium = (Spinner) findViewById(R.id.maxium);
        addBtn = (Button) findViewById(R.id.addBtn);
        updateBtn = (Button) findViewById(R.id.updateBtn);

        // Created here but filled in initContent, so initVariable has to run before initContent.
        payTypeList = new ArrayList();
    }

    @Override
    protected void initContent() {
        intanse = this;

        // Order matters here: position 0 must be the cash label and position 1 the non-cash label,
        // because edit mode selects by index from the stored pay type "0" or any other value.
        payTypeList.add("现款");
        payTypeList.add("非现款");
        adapterPayType = new ArrayAdapter(getParent(),R.xml.spinner_layout,payTypeList);
        adapterPayType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payType.setAdapter(adapterPayType);

        writableDB = AppDataBaseHelper.getInstance(getParent()).getWritableDatabase();
        readableDB = AppDataBaseHelper.getInstance(getParent()).getReadableDatabase();


        // The bundle supplies the mode and, when editing, the entity to edit. In add mode any
        // passed entity is replaced below.
        isAdd = bundle.getBoolean("isAdd",true);
        tenderInfo = (ZhaoBiaoEntity) bundle.getSerializable("info");
        adapterNum = new ArrayAdapter(getParent(),R.xml.spinner_layout,numArray);
        adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maxium.setAdapter(adapterNum);
        if(isAdd){
            title.setText("添加新的招标");
            addBtn.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.GONE);
            // This is a fresh entity, so the id sent on submit is whatever a new entity returns.
            tenderInfo = new ZhaoBiaoEntity();
        }else {
            try {
                // The stored location string is split positionally: the first three characters
                // become the province name and the rest the city name. For "ABCDEF" the province
                // is "ABC" and the city is "DEF". A string shorter than three characters, or a
                // null entity or location, throws here and leaves both names unset.
                String pStr = tenderInfo.getCangku().substring(0, 3);
                String cStr = tenderInfo.getCangku().substring(3);
                tenderInfo.setProvinceName(pStr);
                tenderInfo.setCityName(cStr);
            }catch (Exception e){

            }
            title.setText("修改招标信息");
            addBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE);
            // All of these fields share one try. The first getter that returns null ends the
            // block, and the remaining widgets keep their defaults.
            try {
                spec.setText(tenderInfo.getSpec());
                materials.setText(tenderInfo.getMaterials());
                weight.setText(tenderInfo.getWeight());
                price.setText(tenderInfo.getPrice());
                for (int i = 0; i < numArray.length; i++) {
                    // The stored maximum is compared as text. For example, "10" selects index 1.
                    if(tenderInfo.getMaxnum().equals(numArray[i])) {
                        maxium.setSelection(i);
                        break;
                    }
                }
                // Only "0" selects the cash entry. Any other non-null value, including an empty
                // string, selects the non-cash entry.
                if(tenderInfo.getPayType().equals("0")){
                    payType.setSelection(0);
                }else{
                    payType.setSelection(1);
                }
            }catch (Exception e){

            }
        }

        try {
            // Only the province list is filled here. The city spinner is filled by the province
            // listener set in initEvent, for whichever province ends up selected.
            pList = AppDataBaseHelper.getInstance(getParent()).getAllProvince(readableDB);
            adapterProvince = new ArrayAdapter(getParent(),R.xml.spinner_layout,pList);
            adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //将adapter添加到省的spinner
            province.setAdapter(adapterProvince);
            // When editing with a known province name, the matching entry is selected. With no
            // match the spinner keeps its default first entry.
            if(isAdd || tenderInfo == null || StringUtils.isEmpty(tenderInfo.getProvinceName())) {
                province.setSelection(0);
            }else{
                for (int i = 0; i < pList.size(); i++) {
                    if(pList.get(i).equals(tenderInfo.getProvinceName())) {
                        province.setSelection(i);
                        break;
                    }
                }
            }
        }catch (Exception e){

        }

        // This may start ResourceTypeTask, which shows a progress dialog and later fills the sort
        // spinners asynchronously.
        initData();

        // Created on the main thread, so messages are handled on the UI thread and can touch the
        // views directly.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // A message with what CHOOSE_material carries the chosen material text in obj. Empty
                    // text resets the field to the placeholder.
                    case LoginActivity.CHOOSE_material:
                        String materialsCheck = (String) msg.obj;
                        if(!StringUtils.isEmpty(materialsCheck)){
                            materials.setText(materialsCheck);
                        }else{
                            materials.setText("选择材质");
                        }
                        break;
                    default:
                        break;
                };
            }
        };

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until sort data has loaded, a click only starts a refetch. The user has to press
                // again once the spinners are filled.
                if(typeJio == null || sortName.getSelectedItem() == null){
                    getResTypeList();
                    return;
                }
                // The sort id is found through the sort map keyed by the selected sort name, and
                // the sub-sort id through that sort's nested map keyed by the selected sub-sort
                // name. Province and city ids are looked up in the local database by name. The pay
                // type is passed as its label and converted in addUpdate.
                addUpdate(StatusUtils.getUserEntity().getLoginId(),
                        String.valueOf(((KindInfoJio) typeJio.getMapList().get(sortName.getSelectedItem())).getSortID()),
                        String.valueOf(((NSortJio) ((KindInfoJio) typeJio.getMapList().get(sortName.getSelectedItem())).getMapList().get(nSortName.getSelectedItem())).getNsortID()),
                        (AppDataBaseHelper.getInstance(getParent()).getProvinceId(readableDB,String.valueOf(province.getSelectedItem()))),
                        (AppDataBaseHelper.getInstance(getParent()).getCityId(readableDB,String.valueOf(city.getSelectedItem()))),
                        spec.getText().toString(),
                        materials.getText().toString(),
                        price.getText().toString(),
                        weight.getText().toString(),
                        maxium.getSelectedItem().toString(),
                        tenderInfo.getId(),
                        payType.getSelectedItem().toString());
            }
        });

        // This is the same submission as the add button. Which button is visible and how the
        // result is reported depend only on isAdd.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(typeJio == null || sortName.getSelectedItem() == null){
                    getResTypeList();
                    return;
                }
                addUpdate(StatusUtils.getUserEntity().getLoginId(),
                        String.valueOf(((KindInfoJio) typeJio.getMapList().get(sortName.getSelectedItem())).getSortID()),
                        String.valueOf(((NSortJio) ((KindInfoJio) typeJio.getMapList().get(sortName.getSelectedItem())).getMapList().get(nSortName.getSelectedItem())).getNsortID()),
                        (AppDataBaseHelper.getInstance(getParent()).getProvinceId(readableDB,String.valueOf(province.getSelectedItem()))),
                        (AppDataBaseHelper.getInstance(getParent()).getCityId(readableDB,String.valueOf(city.getSelectedItem()))),
                        spec.getText().toString(),
                        materials.getText().toString(),
                        price.getText().toString(),
                        weight.getText().toString(),
                        maxium.getSelectedItem().toString(),
                        tenderInfo.getId(),
                        payType.getSelectedItem().toString());
            }
        });

        //设置省的spinner事件
        province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            // This rebuilds the city list for the province at the selected position, using a local
            // readable handle that shadows the field.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    SQLiteDatabase readableDB = AppDataBaseHelper.getInstance(getParent()).getReadableDatabase();
                    //将该省包含的市加入到市的Spinner适配器中
                    List cList = AppDataBaseHelper.getInstance(getParent()).getCity(readableDB, (String)pList.get(arg2));
                    adapterCity = new ArrayAdapter(getParent(), R.xml.spinner_layout, cList);
                    adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    city.setAdapter(adapterCity);

                    // In add mode, or without a stored city, the first city stays selected. In
                    // edit mode every province change looks for the stored city name, and for
                    // other provinces nothing matches, so their first city remains.
                    if(isAdd || tenderInfo == null || StringUtils.isEmpty(tenderInfo.getCityName())) {
                        return;
                    }else{
                        for (int i = 0; i < cList.size(); i++) {
                            if(cList.get(i).equals(tenderInfo.getCityName())) {
                                city.setSelection(i);
                                return;
                            }
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The chooser is given the currently selected sort and sub-sort names. Both spinners must
        // already hold a selection, because toString is called on each selected item.
        materials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                String sortNameSS = sortName.getSelectedItem().toString();
                String nSortNameSS = nSortName.getSelectedItem().toString();
                mBundle.putString("sortName",sortNameSS);
                mBundle.putString("nsortName",nSortNameSS);
                mBundle.putInt("from",LoginActivity.FROM_ADD_ZHAOBIAO);
                MyBusinessGroupTab.group.gotoActivity(mBundle,Market_ChooseMaterial.class,
                        Market_ChooseMaterial.class.getSimpleName());
            }
        });

    }

    /**
     * Exactly one cached row is required. Zero rows or several rows trigger a network request. The
     * timestamp is in milliseconds, so a row cached 25 hours ago gives 90,000,000, which exceeds
     * 86,400,000 and forces a refetch.
     */
    private void initData(){
        //获取缓存的params
        List result = getResLibKindsResult(readableDB);
        if(result.size()==1){
            ResLibKinds resLibKinds = (ResLibKinds) result.get(0);
            Long timestamp = Long.parseLong(resLibKinds.timestamp);
            String jsonString = resLibKinds.content;
            //超过24小时，重新发送请求
            long current = System.currentTimeMillis();
            if((current - timestamp) > (24*60*60*1000)){
                getResTypeList();
            }else{
                // A cached payload that fails to parse, carries a non-zero error code or lacks a
                // kind list is discarded in favour of a fresh request.
                typeJio = ParserManager.getInstance().parseResourceType(jsonString);
                if((typeJio == null) || (typeJio.getErrorCode() != 0) || (typeJio.getKindList() == null)){
                    getResTypeList();
                }else{
                    initAdapter();
                }
            }
        }else{
            //未缓存，发送请求
            getResTypeList();
        }
    }

    /**
     * The names keep the list order, so spinner position i corresponds to element i of the
     * sub-sort list.
     */
    final List setNToString(List list){
        List all = new ArrayList();
        for (Object o : list) {
            NSortJio jio = (NSortJio) o;
            all.add(jio.getNsortName());
        }
        return all;
    }

    /**
     * Entries whose name contains the marker text are skipped and never offered as sort choices.
     * The map lookups stay keyed by name, so skipping entries does not shift the ids.
     */
    private List setToString(List list){
        List all = new ArrayList();
        for (Object o : list) {
            KindInfoJio jio = (KindInfoJio) o;
            if(jio.getSortName().contains("热门种类")) continue;
            all.add(jio.getSortName());
        }
        return all;
    }

    /**
     * This runs only after typeJio has passed validation, either from initData or from
     * ResourceTypeTask. Each call replaces the sort adapter and re-attaches both listeners.
     */
    private void initAdapter(){
        sortNameList = setToString(typeJio.getKindList());
        adapterKinds = new ArrayAdapter(getParent(),R.xml.spinner_layout,sortNameList);
        adapterKinds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortName.setAdapter(adapterKinds);

        sortName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView a, View v, final int position, long id) {
                // The material chooser is given the current sort and sub-sort names. Changing
                // either clears the chosen material back to the placeholder, which addUpdate
                // rejects. The first selection made when an edit screen fills the spinners keeps
                // the stored material.
                if(isAdd || sortFilled) materials.setText("选择材质");
                sortFilled = true;
                try {
                    // Position indexes the filtered name list. The name is then the key into the
                    // full sort map, whose sub-sort entries become the new sub-sort list.
                    nsortNameList = setNToString(((KindInfoJio) typeJio.getMapList().get(sortNameList.get(position))).getnSortList());
                    adapterSort = new ArrayAdapter(getParent(),R.xml.spinner_layout,nsortNameList);
                    adapterSort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    nSortName.setAdapter(adapterSort);
                    // In edit mode the stored sub-sort is selected at most once. After isSelect is
                    // set, or when no name matches, the first sub-sort stays selected.
                    if(isAdd || isSelect || tenderInfo == null || StringUtils.isEmpty(tenderInfo.getNsortName())) {
                        return;
                    }else{
                        for (int i = 0; i < nsortNameList.size(); i++) {
                            if(nsortNameList.get(i).equals(tenderInfo.getNsortName())) {
                                nSortName.setSelection(i);
                                isSelect = true;
                                return;
                            }
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        nSortName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView a, View v, final int position, long id) {
                // In edit mode the first sub-sort event keeps the stored material text. Every
                // later change resets it to the placeholder, which addUpdate rejects.
                if(isAdd || nSortFilled) materials.setText("选择材质");
                nSortFilled = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // In edit mode, selecting the stored sort triggers the sort listener above, which then
        // fills the sub-sort list and restores the stored sub-sort.
        if(isAdd || tenderInfo == null || StringUtils.isEmpty(tenderInfo.getSortName())) {
            return;
        }else{
            for (int i = 0; i < sortNameList.size(); i++) {
                if(sortNameList.get(i).equals(tenderInfo.getSortName())) {
                    sortName.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * This reads every row's timestamp and content as strings. An empty table yields an empty
     * list, which initData treats as no cache.
     */
    private List getResLibKindsResult(SQLiteDatabase db){
        List list = new ArrayList();

        Cursor cursor = db.query("res_lib_kinds",
                new String[] { "timestamp", "content" }, null, null, null,
                null, null);

        while (cursor.moveToNext()) {
            ResLibKinds entity = new ResLibKinds();
            String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            entity.timestamp = timestamp;
            String content = cursor.getString(cursor.getColumnIndex("content"));
            entity.content = content;
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    //提交添加新招标详情
    final void addUpdate(String loginid,String kindid,String nkindid,String provinceId,String cityId,
                         String spec,String materails,String price,String weight,String maxtime,String id,String payTypeStr){

        // The checks run in order, and the first failure shows its toast and stops the submission.
        // The price must be an integer, so "12.5" is rejected. The weight only needs to be
        // numeric. The count must be a positive integer, so "0" is rejected.
        if (!NetUtils.isNetDeviceAvailable(getParent())) { // 网络不可用
            showToast("网络连接不可用",Toast.LENGTH_SHORT);
        } else if(StringUtils.isEmpty(spec)){
            showToast("请输入规格",Toast.LENGTH_SHORT);
        } else if(StringUtils.isEmpty(materails)||materails.equals("选择材质")){
            showToast("请选择材质",Toast.LENGTH_SHORT);
        }else if(StringUtils.isEmpty(price) || !StringUtils.isInt(price)){
            showToast("请输入价格（价格必须是整数）",Toast.LENGTH_SHORT);
        }else if(StringUtils.isEmpty(weight) || !StringUtils.isNumber(weight)){
            showToast("请输入重量",Toast.LENGTH_SHORT);
        }else if(StringUtils.isEmpty(maxtime) || !StringUtils.isInt(maxtime) || (Integer.parseInt(maxtime) <= 0)){
            showToast("请输入应标数,应为正整数",Toast.LENGTH_SHORT);
        }else {
            // Only the exact cash label maps to 0. Any other label, including an empty one, maps
            // to 1. The value is kept in iPayType, which is later copied into the entity on a
            // successful edit.
            if(!TextUtils.isEmpty(payTypeStr)&&payTypeStr.equals("现款")){
                iPayType = 0;
            }else{
                iPayType = 1;
            }
            // These twelve strings are passed positionally to addZhaoBiao in doInBackground, so
            // their order here must match that call.
            new UpdateZhaobiaoTask(getParent()).execute(loginid,kindid,nkindid,provinceId,cityId,spec,materails,price,weight,maxtime,id,String.valueOf(iPayType));
        }
    }


    /**
     * Without a network connection only a toast is shown, and typeJio stays as it was.
     */
    private void getResTypeList(){
        if (!NetUtils.isNetDeviceAvailable(getParent())) { // 网络不可用
            showToast("网络连接不可用",Toast.LENGTH_SHORT);
        } else {
            new ResourceTypeTask(getParent()).execute("");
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


    //--------------------inner task class----------------

    class ResourceTypeTask extends AsyncTask<String,Void,String> {
        /**
         * Created lazily in onPreExecute and set back to null by dismissDialog.
         */
        ProgressDialog mdialog = null;
        public ResourceTypeTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user, so its cancel listener, which cancels
            // the task, runs only if the dialog is cancelled from code.
            try {
                if (mdialog == null) {
                    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    };
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    mdialog.setCancelable(false);
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(listener);
                }
                mdialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // This runs off the UI thread and returns the raw response text for onPostExecute to
            // parse.
            return HttpRequestManager.create().getAllSorts();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // On success the spinners are built first, then the raw response is cached through
                // writableDB so that later openings can skip the network. A non-zero error code
                // shows the server message, or a fallback if that is null. The dialog is dismissed
                // on every path, including when an exception is thrown.
                typeJio = ParserManager.getInstance().parseResourceType(result);
                if(typeJio != null){
                    if(typeJio.getErrorCode() == 0){
                        if(typeJio.getKindList() != null){
                            //加缓存标志
                            initAdapter();
                            AppDataBaseHelper.fillResLibKindsTable(writableDB,result);
                        }
                    }else{
                        showToast(typeJio.getMessage() == null ? "获取数据失败" : typeJio.getMessage(), Toast.LENGTH_SHORT);
                    }
                }else{
                    showToast("请求失败", Toast.LENGTH_SHORT);
                }
                LogUtils.info("result", result);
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
         * Dismisses the dialog only while it is showing, then clears the reference in every case.
         */
        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        }

    }

    class UpdateZhaobiaoTask extends AsyncTask<String,Void,String> {
        ProgressDialog mdialog = null;
        public UpdateZhaobiaoTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            try {
                if (mdialog == null) {
                    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    };
                    mdialog = new ProgressDialog(getParent());
                    mdialog.setMessage("加载中...");
                    mdialog.setIndeterminate(true);
                    mdialog.setCancelable(false);
                    mdialog.setCanceledOnTouchOutside(false);
                    mdialog.setOnCancelListener(listener);
                }
                mdialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The parameters arrive in the order built by addUpdate, ending with the numeric
            // pay-type code.
            return HttpRequestManager.create().addZhaoBiao(params[0],params[1],params[2],params[3],params[4],params[5],
                        params[6],params[7],params[8],params[9],params[10],params[11]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only the error code and message of the parsed result are read.
                BasicJio jio = ParserManager.getInstance().parseSendCaptcha(result);
                if(jio != null){
                    if(jio.getErrorCode() == 0){
                        // After a successful edit, the entity is refreshed from the current
                        // widgets and sent to the detail screen as message 0. It is also sent to
                        // the list screen as message 99, with arg1 set to the bundle's "position"
                        // value, or -1 when that is absent. Both messages go out immediately,
                        // before the dialog is closed.
                        if(!isAdd) {
                            UIUtils.showCustomDialog(getParent(), null, "招标信息已修改成功", "知道了", new TipDialog.OnclickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    MyBusinessGroupTab.group.onBackPressedAction();
                                }
                            });
                            // The location string is rebuilt by concatenating the province and
                            // city names. This reverses the three-character split in initContent
                            // whenever the province name is three characters long.
                            tenderInfo.setCangku(String.valueOf(province.getSelectedItem())+city.getSelectedItem());
                            tenderInfo.setNsortName((String) nSortName.getSelectedItem());
                            tenderInfo.setSpec(spec.getText().toString());
                            tenderInfo.setMaterials(materials.getText().toString());
                            tenderInfo.setPrice(price.getText().toString());
                            tenderInfo.setWeight(weight.getText().toString());
                            tenderInfo.setMaxnum(maxium.getSelectedItem().toString());
                            tenderInfo.setPayType(String.valueOf(iPayType));
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = tenderInfo;
                            MyBusiness_buyer_Zhaobiao_Detail.handler.sendMessage(msg);

                            Message msg2 = new Message();
                            msg2.what = 99;
                            msg2.arg1 = bundle.getInt("position",-1);
                            msg2.obj = tenderInfo;
                            MyBusiness_buyer_ZhaoBiao.handler.sendMessage(msg2);
                        }else {
                            // The list screen receives message 1 right away, and again when the
                            // user closes the dialog.
                            UIUtils.showCustomDialog(getParent(), null, "招标信息添加成功", "知道了", new TipDialog.OnclickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    MyBusinessGroupTab.group.onBackPressedAction();
                                    Message msg = new Message();
                                    msg.what = 1;
                                    MyBusiness_buyer_ZhaoBiao.handler.sendMessage(msg);
                                }
                            });
                            MyBusiness_buyer_ZhaoBiao.handler.sendEmptyMessage(1);
                            // INVISIBLE hides the add button but keeps its layout space, so the
                            // same form cannot be submitted again from this screen.
                            addBtn.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        showToast(jio.getMessage() == null ? "提交失败" : jio.getMessage(), Toast.LENGTH_SHORT);
                    }
                }else{
                    showToast("请求失败", Toast.LENGTH_SHORT);
                }
                LogUtils.info("result", result);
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

        private void dismissDialog() {
            if (mdialog != null && mdialog.isShowing()) {
                mdialog.dismiss();
            }
            mdialog = null;
        }

    }


}
