/*
 * Submits a request to find goods: the user enters a mobile number, or a logged-in user may leave
 * it blank, and the login id and number go to the server. A login counts only when the stored user
 * has a non-empty login id, and guests send "0" as the id. initContent puts the logged-in user's
 * own number into the field's hint, the button listener picks the id, and doSearchGoods validates
 * before starting SearchGoodsTask. The task shows a progress dialog, sends the request in the
 * background, and reports success with a fixed thank-you text or failure with the server's
 * message.
 */
package com.melvilio.apps.home.findgoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.DialogUtils;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

public class Home_SearchGoods extends HomeBasicActivity {

	private Button searchGoodsBtn = null;
	EditText content = null;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "Home_SearchGoods");
		super.onResume();
	}

	/**
	 * 统计当前页面停留时间方法
	 */

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "Home_SearchGoods");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "Home_SearchGoods", "找货页面");
		setContentView(R.layout.home_searchgoods_layout);
		init();
	}

	@Override
	protected void initVariable() {
		content = (EditText) findViewById(R.id.content);
		searchGoodsBtn = (Button) findViewById(R.id.searchGoodsBtn);
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
	}

	@Override
	protected void initContent() {
		if (null != title) {
			title.setText("手机找货");
		}

		// 如果用户存在,则显示用户的信息
		if (StatusUtils.isLogin()) {

			// A logged-in user with an empty login id is treated the same as a guest in this
			// screen.
			if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {

				// A missing mobile number leaves the hint ending after the colon instead of
				// showing "null".
				String phone = String
						.format(
								"您的手机号码为:%s",
								StringUtils.isEmpty(StatusUtils.getUserEntity()
										.getMobilePhone()) ? "" : StatusUtils
										.getUserEntity().getMobilePhone());

				content.setHint(phone);

			} else {
				String phone = String.format("请输入您的手机号码");
				content.setHint(phone);

			}
		} else {
			String phone = String.format("请输入您的手机号码");
			content.setHint(phone);

		}
	}

	@Override
	protected void initEvent() {
		searchGoodsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The three branches reduce to two outcomes: the real login id, or "0" when there
				// is no usable login.
				if (StatusUtils.isLogin()) {

					if (!StringUtils.isEmpty(StatusUtils.getUserEntity()
							.getLoginId())) {// 登录状态
						doSearchGoods(StatusUtils.getUserEntity().getLoginId(),
								content.getText().toString().trim());
					} else {
						doSearchGoods("0", content.getText().toString().trim());// 非登录状态
					}

				} else {

					doSearchGoods("0", content.getText().toString().trim());// 非登录状态
				}

			}
		});

		super.initEvent();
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
	 * Example: a logged-in user with a login id who leaves the field blank fails the pattern but
	 * still passes, and the superclass check is skipped; a guest typing "12345" gets a toast and
	 * false. With required false, a bad number falls through to the superclass check.
	 */
	@Override
	protected boolean checkValidate(boolean required) {
		boolean isHave = true;
		// Spaces are removed for this check; the value sent has its spaces removed the same way,
		// so "138 0000 0000" passes here and is sent without its inner spaces.
		String myPhone = content.getText().toString().replace(" ", "");
		if (!StringUtils.commonPatternCheck("^([1][0-9]{10})$", myPhone) && required) {

			// 已登录用户可不填手机号码
			if (StatusUtils.isLogin()) {
				if (!StringUtils.isEmpty(StatusUtils.getUserEntity()
						.getLoginId())) {
					isHave = true;
				} else {
					isHave = false;
					showToast("请输入11位的的标准手机号码！", Toast.LENGTH_LONG);
				}
			} else {

				isHave = false;
				showToast("请输入11位的的标准手机号码！", Toast.LENGTH_LONG);
			}

		} else {
			isHave = super.checkValidate(required);
		}

		return isHave;
	}

	/**
	 * 提交找货请求
	 * 
	 * @param loginId
	 * @param mobilePhone
	 */
	final void doSearchGoods(String loginId, String mobilePhone) {

		// Validation reads the text field directly, not the mobilePhone argument.
		if (checkValidate(true)) {

			new SearchGoodsTask(getContext()).execute(loginId, mobilePhone.replace(" ", ""));
		}

	}

	class SearchGoodsTask extends AsyncTask<String, Void, String> {
		ProgressDialog mdialog = null;

		public SearchGoodsTask(Context context) {
		}

		@Override
		protected void onPreExecute() {

			try {
				if (null == mdialog) {
					mdialog = new ProgressDialog(getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Backing out of the dialog cancels the task, so onCancelled dismisses
							// the dialog instead of onPostExecute.
							cancel(true);
						}
					});
				}
				mdialog.show();

			} catch (Exception e) {
			}

		}

		@Override
		protected String doInBackground(String... params) {

			// Runs off the main thread; params[0] is the login id, or "0", and params[1] is the
			// space-free number, possibly empty for a logged-in user.
			return HttpRequestManager.create().searchGoods(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				LogUtils.info("result", result);
				dismissDialog();
				BasicJio searchGoods = ParserManager.getInstance()
						.parseSearchGoods(result);
				LogUtils.info(getClass(), result);
				if (null != searchGoods) {
					LogUtils.debug(getClass(), "searchGoods.toString()="
							+ searchGoods.toString());

					// Success shows fixed thank-you text rather than the server's message; only
					// failures show what the server returned.
					if (searchGoods.getErrorCode() == 0) {
						DialogUtils.showCustomDialog(getParent(),
								3, null,
								"尊敬的用户，已经收到您的找货需求，客服人员会及时与您联系，请保持电话畅通，感谢您的使用。",
								"知道了");

					} else {
						DialogUtils.showCustomDialog(getParent(), null,
								searchGoods.getMessage(), "知道了");

					}
				} else {
					// A null parse result shows a generic failure text.
					DialogUtils
							.showCustomDialog(getParent(), null, "找货请求失败", "知道了");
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
			if (null != mdialog && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			// Cleared so a later onPreExecute would build a fresh dialog.
			mdialog = null;
		}

	}
}
