/*
 * Lets the user pick a product specification and hands it back to the home screen that opened this
 * one. Unless the screen was opened from the brand screen, it fetches up to PAGE_SIZE specs for
 * the sort, sub-sort and province in the intent, using ResourceSpecTask behind a cancelable
 * progress dialog. A list tap, the right button (which sends null) or typed text sent with OK all
 * go through setResult. setResult navigates back in the home tab group and sends a Message with
 * what = SPEC_LIST_RESULT_CODE to the origin's static handler.
 */
package com.melvilio.apps.home.condition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.apps.adapter.ChooseSpecAdapter;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.auction.Home_Auction;
import com.melvilio.apps.home.brand.Home_Brand_Resource_List;
import com.melvilio.apps.home.market.Home_Market;
import com.melvilio.apps.home.tender.Home_Tender;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ResourceSpecJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StringUtils;

public class Market_ChooseSpec extends BasicActivity implements View.OnClickListener {
	private TextView zhuyaoguige = null;

	private static final int PAGE_SIZE = 20;
	/**
	 * Missing intent extras leave both at 0.
	 */
	private int sortID, nsortID;
	private String provinceID;

	private EditText et_spec;
	private ListView lv_spec;
	ChooseSpecAdapter adapter;

	public static final int SPEC_LIST_RESULT_CODE = 100;

	private int from = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_spec_layout);
		init();
	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.leftBtn);
		findViewById(R.id.rightBtn).setOnClickListener(this);
		et_spec = (EditText) findViewById(R.id.et_spec);
		findViewById(R.id.btn_spec_ok).setOnClickListener(this);
		lv_spec = (ListView) findViewById(R.id.listView);
		zhuyaoguige = (TextView) findViewById(R.id.zhuyaoguige);
	}

	@Override
	protected void initContent() {
		Intent intent = getIntent();
		// A missing "from" reads as 0 and matches none of the origins below.
		from = intent.getExtras().getInt("from");
		sortID = intent.getExtras().getInt("sortID", 0);
		nsortID = intent.getExtras().getInt("nsortID", 0);
		// Stays null when the extra is absent and is passed on to the request as is.
		provinceID = intent.getExtras().getString("provinceID");
		adapter = new ChooseSpecAdapter(this);
		lv_spec.setAdapter(adapter);
		lv_spec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String spec = (String) adapter.getItem(arg2);
				setResult(spec);
			}
		});
		// In brand mode the header is hidden and nothing is fetched, so the list stays empty and
		// only typed text or the right button can give a result.
		if (from == LoginActivity.FROM_HOME_BRAND) {
			zhuyaoguige.setVisibility(View.GONE);
		} else {
			zhuyaoguige.setVisibility(View.VISIBLE);
			getSpecList(sortID, nsortID, provinceID, PAGE_SIZE);
		}
	}

	private void setResult(String spec) {
		// Navigation back happens for every "from" value, while only the four origins below
		// receive the message. For example, FROM_HOME_INVITE returns without a result.
		HomeGroupTab.group.onBackPressedAction();
		Message message = new Message();
		message.what = SPEC_LIST_RESULT_CODE;
		message.obj = spec;
		switch (from) {
		case LoginActivity.FROM_HOME_TENDER:
			Home_Tender.handler.sendMessage(message);
			break;
		case LoginActivity.FROM_HOME_MARKET:
			Home_Market.handler.sendMessage(message);
			break;
		case LoginActivity.FROM_HOME_AUCTION:
			Home_Auction.handler.sendMessage(message);
			break;
		case LoginActivity.FROM_HOME_BRAND:
			Home_Brand_Resource_List.handler.sendMessage(message);
			break;
		}
	}

	private void getSpecList(int sortID, int nsortID, String provinceID,
			int pageSize) {
		if (!NetUtils.isNetDeviceAvailable(getContext())) {
			showToast("网络连接不可用", 0);
			return;
		}
		// The string order here must match params[0] to params[3] in doInBackground: sort,
		// sub-sort, province, page size.
		new ResourceSpecTask(getContext()).execute(String.valueOf(sortID),
				String.valueOf(nsortID), provinceID, String.valueOf(pageSize));
	}

	private void dealWithClickPositiveButton() {
		// Trimmed so that surrounding spaces are not part of the spec that is sent.
		String userSpec = et_spec.getText().toString().trim();
		if (StringUtils.isEmpty(userSpec)) {
			// 没有手动输入内容
			showToast("请输入要查询的规格", 0);
		} else {
			setResult(userSpec);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// The back button shares onClick with the other buttons and is handled under R.id.leftBtn.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// Returns through the tab group the screen was opened from, and a "from" not listed
			// leaves the click with no effect.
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
			case LoginActivity.FROM_HOME_BRAND:
				HomeGroupTab.group.onBackPressedAction();
				break;
			}
			break;
		case R.id.rightBtn:
			// 需要告诉calling activity不带子规格
			setResult(null);
			break;
		case R.id.btn_spec_ok:
			dealWithClickPositiveButton();
			break;
		default:
			break;
		}
	}

	class ResourceSpecTask extends AsyncTask<String, Object, String> {
		ProgressDialog mdialog = null;

		public ResourceSpecTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				// The dialog is built once per task, and cancelling it also cancels the task,
				// interrupting the request thread.
				if (mdialog == null) {
					// 线程取消监听
					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							ResourceSpecTask.this.cancel(true);
						}
					};
					// The dialog is attached to the parent activity rather than to this one.
					mdialog = new ProgressDialog(getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(cancelListener);
				}
				// Any exception while building or showing the dialog is swallowed, so the request
				// still runs.
				mdialog.show();
			} catch (Exception e) {
			}

		}

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestManager.create().getMarketSpec(params[0],
					params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				LogUtils.info("result", result);
				// Dismissed before parsing, so the dialog closes whatever the parse outcome.
				dismissDialog();
				ResourceSpecJio resSpecJio = ParserManager.getInstance()
						.parseResourceSpec(result);
				if (resSpecJio != null) {
					if (resSpecJio.getErrorCode() == 0) {
						// A null data list leaves the previous rows in place with no toast.
						if (resSpecJio.getDataList() != null) {
							adapter.setStringList(resSpecJio.getDataList());
						}
					} else {
						// 处理错误
						showToast(resSpecJio.getMessage() == null ? "获取数据失败"
								: resSpecJio.getMessage(), Toast.LENGTH_SHORT);
					}
				} else {
					showToast("请求失败", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onCancelled() {
			// After cancel(true) the task calls onCancelled instead of onPostExecute, so the
			// dialog is closed here.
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
