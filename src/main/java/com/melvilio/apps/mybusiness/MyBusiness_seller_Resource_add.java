/*
 * Builds a form that adds or edits a seller resource. The category and sub-category spinners come
 * from a resource-type JSON cached in the local res_lib_kinds table, and that JSON is fetched
 * again over HTTP when the cache is over a day old or cannot be used. The province and city
 * spinners come from the local database. When the bundle's status is nonzero, an OrderEntity
 * prefills the fields, and each spinner listener reselects the entity's value whenever it rebuilds
 * a dependent list. check() validates the inputs and sends them through PutMarketTask, and on
 * success a dialog lets the user stay or navigate back; material text arrives through mHandler.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.condition.Market_ChooseMaterial;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.KindInfoJio;
import com.melvilio.parse.jio.NSortJio;
import com.melvilio.parse.jio.ResLibKinds;
import com.melvilio.parse.jio.ResourceTypeJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MyBusiness_seller_Resource_add extends MyBusinessBasicActivity implements View.OnClickListener {
	/**
	 * Set to the newest instance in initVariable and never cleared in this class; getIntanse
	 * returns it, which gives outside code a way to reach the public mHandler.
	 */
	private static MyBusiness_seller_Resource_add intanse = null;
	Spinner sortName;
	 ArrayAdapter adapterSort = null;
	List cList;
	Spinner nSortName;
	Spinner province;
	Spinner city;
	Spinner jizhong;
	/**
	 * Holds the label text of the selected count type, not its position; that text is sent as the
	 * count-type parameter.
	 */
	String jizhongCode;
	EditText spec;
	TextView materials;
	EditText weight;
	EditText price;
	EditText factory;
	EditText youhui;
	EditText cangku;
	/**
	 * "0" in add mode, otherwise the entity's resource id; sent as the last-but-one request
	 * parameter.
	 */
	String resoulcesId;
	String loginId;
	/**
	 * 0 means add mode and any other value means edit mode; it picks the title, the button text
	 * and the success dialog.
	 */
	int status;
	OrderEntity entity;
	Dialog dialog;
	
	Button addBtn;
	
	List pList = null;
	SQLiteDatabase readableDB;
	ResourceTypeJio typeJio;
	
	List sortNameList = null;
	List nsortNameList = null;
	
	ArrayAdapter adapterProvince = null;
	ArrayAdapter adapterCity = null;
	ArrayAdapter adapterKinds = null;
	ArrayAdapter jiZhongAdapter = null;
	
	List jiType = new ArrayList();
	/**
	 * Drop-down row layout shared by every spinner adapter; assigned in initContent before any
	 * adapter is built.
	 */
	int dropResoulce;
	
	/**
	 * Becomes true once the sub-category spinner has been set to the entity's sub-category, so
	 * later category changes no longer force it back.
	 */
	boolean isSelect;
	
	public Handler mHandler = null;
	
	public static MyBusiness_seller_Resource_add getIntanse() {
		return intanse;
	}
	
	public void onResume() {
		StatService.onPageStart(this, "MyBusiness_seller_Resource_add");
		super.onResume();
	}
	
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_seller_Resource_add");
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates through the parent activity, the same context that getActivity returns for the
		// adapters, tasks and dialogs.
		View view = LayoutInflater.from(getParent()).inflate(R.layout.mybusiness_market_add, null);
        setContentView(view);
		init();
	}
	@Override
	protected void initVariable() {
		 // These strings are both the spinner labels and the values sent as jizhongCode, and
		 // getLocalData matches entity.getCountType against them.
		 jiType.add("过磅");
		 jiType.add("理计");
		 jiType.add("出厂标签");
		 
		intanse = this;
		
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		
		addBtn = (Button) findViewById(R.id.addBtn);
		
		sortName = (Spinner) findViewById(R.id.sortName);
		nSortName = (Spinner) findViewById(R.id.nSortName);
		province = (Spinner) findViewById(R.id.province);
		city = (Spinner) findViewById(R.id.city);
		jizhong = (Spinner) findViewById(R.id.jizhong);
		
		spec = (EditText) findViewById(R.id.spec);
		materials = (TextView) findViewById(R.id.materials);
		weight = (EditText) findViewById(R.id.weight);
		price = (EditText) findViewById(R.id.price);
		factory = (EditText) findViewById(R.id.factory);
		youhui = (EditText) findViewById(R.id.youhui);
		cangku = (EditText) findViewById(R.id.cangku);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message CHOOSE_material carries the chosen material. An empty result restores the
				// placeholder text, which check() rejects as "no material".
				case LoginActivity.CHOOSE_material:
					String m = (String) msg.obj;
					if (!StringUtils.isEmpty(m)) {
						materials.setText(m);
					} else {
						materials.setText("选择材质");
					}
					break;
				default:
					break;
				}
			}
		};

	}
	@Override
	protected void initEvent() {
		super.initEvent();
		addBtn.setOnClickListener(this);
		
		sortName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes sortNameList, the list this spinner shows, so the selected name
				// is used as the map key; for example, picking the third shown kind looks up that
				// kind's name and lists its sub-category names in the same order.
				nsortNameList = setNToString(typeJio.getMapList().get(sortNameList.get(position)).getnSortList());
				// A new adapter is built on every category change, which resets the sub-category
				// spinner to its first entry unless the entity match below selects another.
				adapterSort = new ArrayAdapter(getActivity(), R.xml.spinner_layout, nsortNameList);
				adapterSort.setDropDownViewResource(dropResoulce);
				nSortName.setAdapter(adapterSort);
				if (entity != null && !StringUtils.isEmpty(entity.getNsortName()) && !isSelect) { //在是接受编辑数据并且刚刚布局接受完暂时没有通过选择的时候再执行这个操作
					for (int i = 0; i < nsortNameList.size(); i++) {
						if (nsortNameList.get(i).equals(entity.getNsortName())) {
							nSortName.setSelection(i);
							isSelect = true;
							break;
						}
					}
				}
				// The material depends on both category spinners, so a category change clears it
				// unless both still match the edited entity. The sub-category spinner may report no
				// change of its own when the new selection has the old position.
				resetMaterials();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		nSortName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				resetMaterials();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
			
		});
		
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Cities are queried by the selected province's name, not by an id.
				cList = AppDataBaseHelper.getInstance(getActivity()).getCity(readableDB, (String) pList.get(position)); //指定省下面的市
				adapterCity = new ArrayAdapter(getActivity(), R.xml.spinner_layout, 
						 cList);
				adapterCity.setDropDownViewResource(dropResoulce);
				city.setAdapter(adapterCity);
				// No flag guards this match, so any province change whose city list contains the
				// entity's city selects that city again.
				if (entity != null && !StringUtils.isEmpty(entity.getCityName())) {
					for (int i = 0; i < cList.size(); i++) {
						if (cList.get(i).equals(entity.getCityName())) {
							city.setSelection(i);
							break;
						}
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		jizhong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position lines up with jiType because that list backs the adapter.
				jizhongCode = (String) jiType.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		materials.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Before the type data loads, both spinners are empty and a tap does nothing.
				if (sortName.getSelectedItem() == null || nSortName.getSelectedItem() == null) {
					return;
				}
				String sortname = sortName.getSelectedItem().toString();
				String nsortname = nSortName.getSelectedItem().toString();
				bundle.putString("sortName", sortname);
				bundle.putString("nsortName", nsortname);
				bundle.putInt("from", LoginActivity.FROM_ADD_RESOUCE);
				// The chooser gets both selected category names and the FROM_ADD_RESOUCE marker,
				// and opens inside the group tab.
				MyBusinessGroupTab.group.gotoActivity(bundle, Market_ChooseMaterial.class, "Market_ChooseMaterial");
			}
		});
	}
	
	@Override
	protected void initContent() {
		dropResoulce = android.R.layout.simple_spinner_dropdown_item;
		loginId = StatusUtils.getUserEntity().getLoginId();
		
		// bundle is an inherited field; entity stays null when the caller passes no order, as in
		// add mode.
		entity = (OrderEntity) bundle.getSerializable("order");
		status = bundle.getInt("status",0);
		// A missing status reads as 0, which is add mode.
		if (status==0) {
			title.setText("添加新的资源");
			addBtn.setText("保存新增");
			resoulcesId = "0";
		} else {
			title.setText("修改资源信息");
			addBtn.setText("保存修改");
			// Edit mode expects an entity in the bundle, since its resource id is read here.
			resoulcesId = String.valueOf(entity.getResourceId());
			if (entity != null) {
				spec.setText(entity.getSpec());
				materials.setText(entity.getMaterials());
				weight.setText(entity.getWeight());
				price.setText(entity.getPrice());
				factory.setText(entity.getYieldly());
				youhui.setText(entity.getDiscount());
				cangku.setText(entity.getCangku());
			}
		}
		// getLocalData opens readableDB, which initData and the spinner listeners query, so it has
		// to run first.
		getLocalData();
		initData();
	}
	
	private void getLocalData() {
		readableDB = AppDataBaseHelper.getInstance(getActivity()).getReadableDatabase();
		
		pList = AppDataBaseHelper.getInstance(getActivity()).getAllProvince(readableDB);
		adapterProvince = new ArrayAdapter(getActivity(), R.xml.spinner_layout, 
				pList);
		adapterProvince.setDropDownViewResource(dropResoulce);
		province.setAdapter(adapterProvince);
		// Names are matched exactly; with no match the spinner keeps its default first entry.
		if (entity != null && !StringUtils.isEmpty(entity.getProvinceName())) {
			for (int i = 0; i < pList.size(); i++) {
				if (pList.get(i).equals(entity.getProvinceName())) {
					province.setSelection(i);
					break;
				}
			}
		} else {
			province.setSelection(0);
		}
		jiZhongAdapter = new ArrayAdapter(getActivity(), R.xml.spinner_layout, 
				jiType);
		jiZhongAdapter.setDropDownViewResource(dropResoulce);
		jizhong.setAdapter(jiZhongAdapter);
		if (entity != null && !StringUtils.isEmpty(entity.getCountType())) {
			for (int i = 0; i < jiType.size(); i++) {
				if (jiType.get(i).equals(entity.getCountType())) {
					jizhong.setSelection(i);
					break;
				}
			}
		}
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		List<ResLibKinds> lists = getResLibKindsResult();
		// Only exactly one cached row counts as a cache; zero rows or several rows both lead to a
		// network fetch.
		if (lists.size() == 1) {
			ResLibKinds lib = lists.get(0);
			Long timestamp = Long.parseLong(lib.timestamp);
			String resLibStr = lib.content;
			// 86400000 ms is 24 × 60 × 60 × 1000; a row stamped 90,000,000 ms ago, about 25 hours,
			// is fetched again.
			if ((System.currentTimeMillis() - timestamp) > 86400000L) { // 时间超过一天
				getResTypeList();
			} else {
				typeJio = ParserManager.getInstance().parseResourceType(resLibStr);
				// A cached JSON that parses but carries an error code or no kind list is treated
				// like a stale cache.
				if (typeJio != null && typeJio.getErrorCode() == 0 && typeJio.getKindList() != null) {
					initAdapter();
				} else {
					getResTypeList();
				}
			}
		} else {
			getResTypeList();
		}
	}

	/**
	 * 网络获取请求
	 */
	private void getResTypeList() {
		// Without a network the category spinners stay empty, so check() later stops at its
		// missing-data toast.
		if (!NetUtils.isNetDeviceAvailable(getActivity())) {
			showToast("网络连接不可用", 0);
		} else {
			ResourceTypeTask task = new ResourceTypeTask(getActivity());
			// The argument is ignored by doInBackground.
			task.execute("");
		}
	}

	/**
	 * 获取本地数据
	 */
	private List getResLibKindsResult() {
		List list = new ArrayList();
		Cursor cursor = null;
		// Every row is read with no filter; the caller decides what a row count means.
		cursor = readableDB.query("res_lib_kinds", new String[] { "timestamp", "content" }, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			ResLibKinds lists = new ResLibKinds();
			lists.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
			lists.content = cursor.getString(cursor.getColumnIndex("content"));
			list.add(lists);
		}
		cursor.close();
		return list;
	}

	/**
	 * Shows the edited entity's material while both categories match it, else the placeholder.
	 */
	private void resetMaterials() {
		// String.valueOf keeps a missing selection from throwing, because it yields the text null,
		// which fails the comparison.
		if (entity != null && !StringUtils.isEmpty(entity.getMaterials())
				&& String.valueOf(sortName.getSelectedItem()).equals(entity.getSortName())
				&& String.valueOf(nSortName.getSelectedItem()).equals(entity.getNsortName())) {
			materials.setText(entity.getMaterials());
		} else {
			materials.setText("选择材质");
		}
	}

	/**
	 * <p>
	 * 初始化下拉控件数据来源
	 * </p>
	 * 
	 */
	private void initAdapter() {
		
		// Building this adapter makes the spinner select an item, and its listener then fills the
		// sub-category spinner.
		sortNameList = setToString(typeJio.getKindList());
		adapterKinds = new ArrayAdapter(getActivity(), R.xml.spinner_layout, sortNameList);
		adapterKinds.setDropDownViewResource(dropResoulce);
		sortName.setAdapter(adapterKinds);
		if (entity != null && !StringUtils.isEmpty(entity.getSortName())) {
			for (int i = 0; i < sortNameList.size(); i++) {
				if (sortNameList.get(i).equals(entity.getSortName())) {
					sortName.setSelection(i);
					break;
				}
			}
		}

	}
	
	/**
	 * Keeps the input order, so list positions match the NSortJio entries.
	 */
	final List setNToString(List<NSortJio> ls) {
		List list = new ArrayList();
		for (int i = 0; i< ls.size(); i++) {
			list.add(ls.get(i).getNsortName());
		}
		return list;
	}
	
	/**
	 * Kinds whose name contains 热门种类 are left out, so positions here can differ from getKindList;
	 * lookups therefore go by name through getMapList.
	 */
	private List setToString(List<KindInfoJio> ls) {
		List list = new ArrayList();
		for (int i = 0; i< ls.size(); i++) {
			if (!ls.get(i).getSortName().contains("热门种类")) {
				list.add(ls.get(i).getSortName());
			}
		}
		return list;
	}
	
	class ResourceTypeTask extends AsyncLoader {
		public ResourceTypeTask(Context context) {
			super(context);
		}

		@Override
		protected String doInBackground(Object... params) {
			// Returns the raw JSON string, which onPostExecute parses.
			return HttpRequestManager.create().getAllSorts();
		}

		@Override
		protected void onPostExecute(Object o) { onPostExecute((String) o); }
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				typeJio = ParserManager.getInstance().parseResourceType(result);
				if (typeJio != null) {
					if (typeJio.getErrorCode() == 0) {
						if (typeJio.getKindList() != null) {
							initAdapter();
							// The cache is written only after a parse that has error code 0 and a
							// kind list, so a failed response never replaces a good cache.
							AppDataBaseHelper.fillResLibKindsTable(readableDB, result);
						}
					} else {
						showToast(typeJio.getMessage() == null ? "获取数据失败"
								: typeJio.getMessage(), 0);
					}
				} else {
					showToast("请求失败", 0);
				}
				LogUtils.info("result", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addBtn:
			check();
			break;

		default:
			break;
		}
	}
	
	private void check() {
		if (!NetUtils.isNetDeviceAvailable(getActivity())) {
			showToast("网络连接不可用", 0);
		} else {
			String s = spec.getText().toString().trim();
			if (StringUtils.isEmpty(s)) {
				showToast("请输入规格", 0);
				return;
			}
			String m = materials.getText().toString().trim();
			if (StringUtils.isEmpty(m) || m.equals("选择材质")) {
				showToast("请选择材质", 0);
				return;
			}
			String f = factory.getText().toString().trim();
			if (StringUtils.isEmpty(f)) {
				showToast("请输入厂家", 0);
				return;
			}
			String w = weight.getText().toString().trim();
			// Weight must be numeric, have at most two decimals by isDotLess2Bit and be at least
			// 1; for example, 0.5 fails and 12.25 passes.
			if (StringUtils.isEmpty(w) || !StringUtils.isNumber(w) || !StringUtils.isDotLess2Bit(w) || Double.parseDouble(w) < 1.0) {
				showToast("重量应是1-99999.99之间的数值（注：小数最多两位）", 0);
				return;
			}
			String p = price.getText().toString().trim();
			// Price must be an integer of at least 2000 that ends in 0; 2350 passes, while 2355
			// and 1990 fail.
			if (StringUtils.isEmpty(p) || !StringUtils.isInt(p) || Integer.parseInt(p) < 2000 || !p.endsWith("0")) {
				showToast("价格是不小于2000，且是10的整数倍的数字！", 0);
				return;
			}
			String y = youhui.getText().toString().trim();
			// Discount must be an integer of 0 or more, so an empty field is rejected rather than
			// read as 0.
			if (StringUtils.isEmpty(y) || !StringUtils.isInt(y) || Integer.parseInt(y) < 0) {
				showToast("优惠必须是正整数或0!", 0);
				return;
			}
			String store = cangku.getText().toString().trim();
			if (StringUtils.isEmpty(store)) {
				showToast("请输入仓库", 0);
				return;
			}
			// This guard comes before the map lookups below, which need loaded type data and a
			// selection in both spinners.
			if (typeJio == null || typeJio.getMapList() == null || sortName.getSelectedItem() == null || nSortName.getSelectedItem() == null) {
				showToast("获取数据失败", 0);
				return;
			}
			PutMarketTask task = new PutMarketTask(getActivity());
			// Holds 13 values, in this order: sort id, sub-category id, province id, city id,
			// spec, material, factory, price, weight, count type, warehouse, resource id and
			// discount. Price comes before weight here.
			String[] param = new String[]{String.valueOf(typeJio.getMapList().get(sortName.getSelectedItem()).getSortID()), 
					String.valueOf(typeJio.getMapList().get(sortName.getSelectedItem()).getMapList().get(nSortName.getSelectedItem()).getNsortID()),
					AppDataBaseHelper.getInstance(getActivity()).getProvinceId(readableDB, String.valueOf(province.getSelectedItem())),
					AppDataBaseHelper.getInstance(getActivity()).getCityId(readableDB, String.valueOf(city.getSelectedItem())),
					s, m, f, p, w, jizhongCode, store, resoulcesId, y};
			task.execute(param);
		}
	}
	
	class PutMarketTask extends AsyncLoader {
		public PutMarketTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... p) { return doInBackground((String[]) p); }
		protected BasicJio doInBackground(String... params) {
			String json = HttpRequestManager.create()
					.getEditResource(loginId, params[0], params[1], params[2], params[3], params[4], params[5],params[6],params[7],params[8],params[9],params[10],params[11],params[12]);
			LogUtils.info(getClass(), "json = " + json);
			// The response is parsed into a BasicJio, which carries an error code and a message.
			return ParserManager.getInstance().parseSendCaptcha(json);
		}

		@Override
		protected void onPostExecute(Object o) { onPostExecute((BasicJio) o); }
		protected void onPostExecute(BasicJio result) {
			super.onPostExecute(result);
			// Error code 0 opens the follow-up dialog; any other code shows the server's message;
			// a null result shows a generic failure.
			if (result != null) {
				if (result.getErrorCode() == 0) { //成功
					showDialog();
				} else {
					dialogShow(null, result.getMessage(),"知道了");
				}
			} else if (result == null || result.getErrorCode() != 0) {
				dialogShow(null,"获取资源失败！","知道了");
			}
		}
	}
	
	private void showDialog(){
		// Cancels any earlier success dialog so only one stays open.
		if(dialog != null){
			dialog.cancel();
		}
		View ly = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sale_wait_detail, null);
		dialog = new Dialog(getActivity(), R.style.myDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(ly);
		dialog.show();
		TextView message = (TextView)ly.findViewById(R.id.dialog_message);
		
		Button cancle = (Button)ly.findViewById(R.id.dialog_cancle);
		Button submit = (Button)ly.findViewById(R.id.dialog_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SendToMarketTask(getActivity()).execute(new String[]{});
			}
		});
		String msg = "";
		// In add mode, cancel keeps the form open for another entry; submit steps back and checks
		// the right radio button on the resource list.
		if (status==0) {
			cancle.setText("继续添加");
			submit.setText("现在就去发布");
			cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					MyBusinessGroupTab.group.onBackPressedAction();
					MyBusiness_seller_Resource.getInstance().group.clearCheck();
					MyBusiness_seller_Resource.getInstance().rightRadio.setChecked(true);
				}
			});
			// The HTML marks 【未发布】 in red and is rendered by Html.fromHtml below.
			msg = "资源已成功添加到" +"<font color=" + "\"#e43e40\"" + ">" + "【未发布】" +"</font>" +"，现在就可以直接发布该资源了！";
		} else {
			// In edit mode only one button stays visible, and it steps back with
			// onBackPressedAction(2) before checking the same radio button.
			submit.setText("回到资源首页");
			cancle.setVisibility(View.GONE);
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					MyBusinessGroupTab.group.onBackPressedAction(2);
					MyBusiness_seller_Resource.getInstance().group.clearCheck();
					MyBusiness_seller_Resource.getInstance().rightRadio.setChecked(true);
				}
			});
			msg = "已经成功完成资源信息的修改，现在就可以直接发布该资源了！";
		}
		
		
		
		message.setText(Html.fromHtml(msg));
	}
	
	/**
	 * Sends a release request with loginId, the resource id taken from its first parameter and the
	 * fixed select and pubDiscount arguments, then reports the outcome through dialogShow.
	 */
	class SendToMarketTask extends AsyncLoader {

		public SendToMarketTask(Context context) {
			super(context,"正在发送......");
		}
		@Override
		protected Object doInBackground(Object... p) { return doInBackground((String[]) p); }
		protected BasicJio doInBackground(String... params) {
			String json = HttpRequestManager.create()
					.releaseResource(loginId, params[0], "select", "pubDiscount");
			return ParserManager.getInstance().parseSendCaptcha(json);
		}

		@Override
		protected void onPostExecute(Object o) { onPostExecute((BasicJio) o); }
		protected void onPostExecute(BasicJio result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getErrorCode() == 0) { //成功
					dialogShow(null, "资源已经成功发布！","知道了");
				} else {
					dialogShow(null, result.getMessage(),"知道了");
				}
			} else if (result == null || result.getErrorCode() != 0) {
				dialogShow(null,"获取资源失败！","知道了");
			}
		}
	}
	
	
	@Override
	public void dialogShow(String title, String message, String confirem) {
		// Uses the parent activity's inflater and context, like the rest of this screen's UI.
		LayoutInflater layoutInflater =getParent().getLayoutInflater();
		View layout = layoutInflater.inflate(R.xml.dialog_customize_default, null);
		TextView info = (TextView) layout.findViewById(R.id.message);
		Button submit = (Button)layout.findViewById(R.id.closeBtn);
		info.setText(Html.fromHtml(message));
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		dlg.setCancelable(false);
		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		// The custom layout is set after show(), because the dialog installs its own content when
		// it is first shown.
		window.setContentView(layout);
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Every close of this dialog calls refresh() before dismissing it, on success
					// and on failure alike.
					refresh();
					dlg.cancel();
			}
		});

	}

	@Override
	protected Context getContext() {
		// The activity itself is the context here, while getActivity below returns the parent that
		// hosts it.
		return this;
	}

	@Override
	protected Activity getActivity() {
		return getParent();
	}
	
	
	
}
