/*
 * Shows a list of materials for the product sort and sub-sort named in the launching intent, and
 * returns the one the user picks or types. The list comes from a kinds JSON cached in the local
 * SQLite table res_lib_kinds. If there is exactly one row, it is younger than a day, and it parses
 * with error code 0, the materials are read from that cache. Otherwise ResourceTypeTask downloads
 * the JSON in the background, writes it to the table and fills the adapter. A choice is delivered
 * as a Message to the opening screen's handler.
 */
package com.melvilio.apps.home.condition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusiness.MyBusiness_buyer_Zhaobiao_Update;
import com.melvilio.apps.mybusiness.MyBusiness_seller_Resource_add;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.KindInfoJio;
import com.melvilio.parse.jio.NSortJio;
import com.melvilio.parse.jio.ResLibKinds;
import com.melvilio.parse.jio.ResourceTypeJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Market_ChooseMaterial extends BasicActivity implements
		android.view.View.OnClickListener {
	private TextView tv = null;

	private static final int PAGE_SIZE = 20;
	private EditText et_material;
	private ListView lv_material;
	ChooseMaterialAdapter adapter;
	ResourceTypeJio typeJio;

	public static final int SPEC_LIST_RESULT_CODE = 100;

	/**
	 * Stays -1 until initContent reads it from the intent. It selects both the screen that
	 * receives the result and whether the manual input line may appear.
	 */
	int from = -1;
	private String sortName, nsortName;// 商品类型和商品分类
	private FrameLayout mInputLine = null;// 手输输入行

	/**
	 * Used both to read the cache in getResLibKindsResult and to rewrite it in ResourceTypeTask.
	 */
	SQLiteDatabase readableDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_material);
		init();
	}

	/**
	 * initContent and initData use the views and readableDB looked up here, so this must run
	 * before them.
	 */
	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
		et_material = (EditText) findViewById(R.id.input_material);
		findViewById(R.id.material_ok).setOnClickListener(this);
		lv_material = (ListView) findViewById(R.id.choose_list);
		tv = (TextView) this.findViewById(R.id.my_buss_title);
		readableDB = AppDataBaseHelper.getInstance(getActivity())
				.getReadableDatabase();
		mInputLine = (FrameLayout) this.findViewById(R.id.inputLine);
	}

	@Override
	protected void initContent() {
		tv.setText("选择材质");
		Intent intent = getIntent();
		// getExtras() must be non-null here; a missing "from" reads as 0, and missing sort names
		// read as "".
		from = intent.getExtras().getInt("from");
		sortName = intent.getExtras().getString("sortName", "");
		nsortName = intent.getExtras().getString("nsortName", "");
		adapter = new ChooseMaterialAdapter(this);
		lv_material.setAdapter(adapter);
		lv_material.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String material = (String) adapter.getItem(arg2);
				setResult(material);
			}
		});

		initData();
	}

	/**
	 * Sends the chosen material to the screen that opened this one, picked by "from" (90017 or
	 * 90019), as message CHOOSE_material. Any other "from" sends nothing but still navigates back.
	 */
	private void setResult(String resultStr) {
		Message msg = new Message();
		msg.what = LoginActivity.CHOOSE_material;
		msg.obj = resultStr;

		switch (from) {
		case LoginActivity.FROM_ADD_ZHAOBIAO:
			MyBusiness_buyer_Zhaobiao_Update.getIntanse().mHandler
					.sendMessage(msg);
			break;
		case LoginActivity.FROM_ADD_RESOUCE:
			MyBusiness_seller_Resource_add.getIntanse().mHandler
					.sendMessage(msg);
			break;
		}
		MyBusinessGroupTab.group.onBackPressedAction();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only these two origins navigate back, so with any other "from" the back button
				// does nothing.
				switch (from) {
				case LoginActivity.FROM_ADD_ZHAOBIAO:
					MyBusinessGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROM_ADD_RESOUCE:
					MyBusinessGroupTab.group.onBackPressedAction();
					break;

				default:
					break;
				}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.material_ok:
			// 不管用户有没有手输, 通过点击确定按钮保存结果
			setResult(et_material.getText().toString());
			break;
		default:
			break;
		}
	}

	// 得到资源分类库的数据
	private List getResLibKindsResult() {
		List list = new ArrayList();
		Cursor cursor = readableDB.query("res_lib_kinds",
				new String[] { "timestamp", "content" },
				null, null, null, null, null);
		// Each row becomes one ResLibKinds holding its timestamp string and the raw JSON content,
		// and the cursor is closed once every row is read.
		while (cursor.moveToNext()) {
			ResLibKinds resLibKinds = new ResLibKinds();
			resLibKinds.timestamp = cursor
					.getString(cursor.getColumnIndex("timestamp"));
			resLibKinds.content = cursor
					.getString(cursor.getColumnIndex("content"));
			list.add(resLibKinds);
		}
		cursor.close();
		return list;
	}

	private void initData() {
		List list = getResLibKindsResult();
		// Only exactly one cached row counts as usable, so an empty table or duplicate rows both
		// trigger a fresh download.
		if (list.size() == 1) {
			ResLibKinds resLibKinds = (ResLibKinds) list.get(0);
			// The timestamp is stored as a string of epoch milliseconds, and a non-numeric value
			// makes parseLong throw.
			Long timestamp = Long.parseLong(resLibKinds.timestamp);
			String content = resLibKinds.content;
			long now = System.currentTimeMillis();
			// The difference is an age in milliseconds, despite the name "hours".
			long hours = now - timestamp;
			// 86400000 is 24 × 60 × 60 × 1000 ms, one day. A row saved one hour ago (3,600,000 ms)
			// uses the cache, while one saved 90,000,000 ms ago is downloaded again.
			if (hours > 86400000L) {
				// 如果数据库中的时间大于1天
				getResTypeList();
			} else {
				typeJio = ParserManager.getInstance().parseResourceType(content);
				if (typeJio != null && typeJio.getErrorCode() == 0
						&& typeJio.getKindList() != null) {
					// Looks up the KindInfoJio keyed by sortName, then the NSortJio keyed by
					// nsortName inside it, and takes that entry's material list.
					List matrial0List = ((NSortJio) ((KindInfoJio) typeJio
							.getMapList().get(sortName)).getMapList()
							.get(nsortName)).getMaterialList();
					adapter.setStringList(matrial0List);
				} else {
					// A cache that fails to parse, carries a non-zero error code or has no kind
					// list is treated like an expired one.
					getResTypeList();
				}
			}
		} else {
			getResTypeList();
		}
	}

	private void getResTypeList() {
		// When offline, only a toast is shown and nothing is retried, so the list stays empty.
		if (!NetUtils.isNetDeviceAvailable(getActivity())) {
			showToast("网络连接不可用", 0);
		} else {
			// The parent activity, not this one, is handed to the loader as its context.
			ResourceTypeTask task = new ResourceTypeTask(getParent());
			task.execute("");
		}
	}

	/** 材质列表适配器 */
	class ChooseMaterialAdapter extends BaseAdapter {

		private Context context;
		private List stringList;

		public ChooseMaterialAdapter(Context context) {
			this.context = context;
		}

		public List getStringList() {
			return stringList;
		}

		public void setStringList(List lstString) {
			// Keeps the given list object itself, and the adapter reads it on every getCount and
			// getView.
			this.stringList = lstString;
			// 列表为空时显示输入框
			if (from == LoginActivity.FROM_ADD_RESOUCE || from == LoginActivity.FROM_ADD_ZHAOBIAO) {
				if (stringList == null || stringList.size() == 0) {
					mInputLine.setVisibility(View.VISIBLE);
				} else {
					mInputLine.setVisibility(View.GONE);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Before any data arrives the list is null, so the view shows zero rows.
			if (stringList != null) {
				return stringList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// No null check here, because clicks can only reach rows that getCount reported, which
			// requires a non-null list.
			return stringList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder holer;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag, so inflating and findViewById
			// happen once per row view.
			if (convertView == null) {
				holer = new ViewHolder();
				convertView = View.inflate(context, R.xml.choose_spec_item,
						null);
				holer.tv_spec = (TextView) convertView
						.findViewById(R.id.tv_item_spec);
				convertView.setTag(holer);
			} else {
				holer = (ViewHolder) convertView.getTag();
			}

			if (stringList != null && position < stringList.size()) {
				String title = (String) stringList.get(position);
				// Null entries are shown as blank rows.
				holer.tv_spec.setText(title == null ? "" : title);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_spec;
		}
	}

	class ResourceTypeTask extends AsyncLoader {

		public ResourceTypeTask(Context context) {
			super(context);
		}

		@Override
		protected String doInBackground(Object... params) {
			// Runs off the main thread and returns the full sorts JSON as a string.
			return HttpRequestManager.create().getAllSorts();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Forwards to the String overload below.
			onPostExecute((String) result);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				typeJio = ParserManager.getInstance().parseResourceType(result);
				if (typeJio != null) {
					if (typeJio.getErrorCode() == 0) {
						// Only with error code 0 and a non-null kind list is the response cached
						// and the list filled; error code 0 with no kind list shows nothing and no
						// toast.
						if (typeJio.getKindList() != null) {
							// 插入表
							AppDataBaseHelper
									.fillResLibKindsTable(readableDB, result);
							List matrial0List = ((NSortJio) ((KindInfoJio) typeJio
									.getMapList().get(sortName)).getMapList()
									.get(nsortName)).getMaterialList();
							adapter.setStringList(matrial0List);
						}
					} else {
						showToast(
								typeJio.getMessage() == null ? "获取数据失败"
										: typeJio.getMessage(), Toast.LENGTH_SHORT);
					}
				} else {
					showToast("请求失败", Toast.LENGTH_SHORT);
				}
				LogUtils.info("result", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
