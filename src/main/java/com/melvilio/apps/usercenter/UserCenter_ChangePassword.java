/*
 * Lets the user set a new password. The two fields are checked against each other, against
 * StringUtils.isPasswordVerify and then against the base checks. The request runs on a background
 * thread, which stores the reply in the inherited response field and posts parserRunnable to
 * mHandler so that the result is handled on the UI thread. On success the new password is written
 * into the shared user entity, and when the screen was opened with a "from" value, a new login is
 * started through loginEx with LoginActivity.loginHandler.
 */
package com.melvilio.apps.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.UsercenterBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

public class UserCenter_ChangePassword extends UsercenterBasicActivity {
	/**
	 * -1 means the bundle had no "from". In that case the back button is looked up, and a
	 * successful change does not trigger a new login.
	 */
	int from = -1;
	EditText newPwd = null;
	EditText confirmPwd = null;
	Button okBtn = null;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "UserCenter_ChangePassword");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "UserCenter_ChangePassword");
		super.onPause();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_changepassword);
		// 调用父类的init()方法
		init();

	}

	@Override
	protected void initVariable() {
		from = bundle.getInt("from", -1);
		LogUtils.info(getClass(), "from = " + from);
		newPwd = (EditText) findViewById(R.id.newPwd);
		confirmPwd = (EditText) findViewById(R.id.confirmPwd);
		okBtn = (Button) findViewById(R.id.okBtn);
		title = (TextView) findViewById(R.id.title_mid_tv);
		if (from == -1) {
			back = (ImageButton) findViewById(R.id.title_back_ib);
		}
		// Besides running posted runnables, a message sent to this handler clears the history of
		// both the user-center and home groups, switches the main tabs to index 0 and opens
		// Home_Index without history.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UsercenterGroupTab.group.cleanHistory(100);
				HomeGroupTab.group.cleanHistory(100);

				MainTabActivity.getInstance().ToggleMenuTab(0);
				HomeGroupTab.group.gotoActivityNoHistory(null, Home_Index.class,
						"Home_Index");

				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void initContent() {
		if (title != null) {
			title.setText("设置新的密码");
		}
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkValidate(true)) {
					// The dialog is shown on the parent because this activity is embedded in a
					// group. It cannot be cancelled, so it stays up until parserRunnable dismisses
					// it.
					final ProgressDialog pd = ProgressDialog.show(
							(UserCenter_ChangePassword.this).getParent(),
							null, "努力加载数据...");
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);

					// This is assigned before the thread starts, so the runnable the thread posts
					// is this one. It reads the response field that the thread wrote just before
					// posting.
					parserRunnable = new Runnable() {
						public void run() {
							pd.dismiss();
							BasicJio jio = ParserManager.getInstance()
									.parseChangePwd(response);
							// A null parse result or error code -1 shows the failure toast. Code 0
							// counts as success and shows the reply's data. Any other code shows
							// the reply's message.
							if (jio == null || jio.getErrorCode() == -1) {
								showToast("修改密码请求失败!", Toast.LENGTH_LONG);
							} else {
								if (jio.getErrorCode() == 0) {
									StatusUtils.getUserEntity().setPassword(
											newPwd.getText().toString());
									// The login uses the password just stored in the user entity,
									// with loginFrom set first so that the login result can be
									// told apart.
									if (from != -1) {
										StatusUtils.loginFrom = LoginActivity.FROM_REGISTER_CHANGEPWD;
										loginEx(
												StatusUtils.getUserEntity()
														.getMobilePhone(),
												StatusUtils.getUserEntity()
														.getPassword(),
												LoginActivity.loginHandler);
									}
									showToast(jio.getData(), Toast.LENGTH_LONG);
								} else {
									showToast(jio.getMessage(),
											Toast.LENGTH_LONG);
								}
							}

						}
					};
					// The network call runs off the UI thread. Only the post back to mHandler
					// touches the UI.
					new Thread() {
						public void run() {
							response = HttpRequestManager
									.create()
									.changePwd(
											StatusUtils.getUserEntity()
													.getLoginId(),
											newPwd.getText().toString());
							mHandler.post(parserRunnable);
						}
					}.start();

				}
			}
		});
	}

	/**
	 * 对输入内容进行验证
	 * 
	 * @return 验证通过时为 true
	 */
	@Override
	protected boolean checkValidate(boolean isToast) {
		// The match check comes first. For example, "abc123" against "abc124" fails with the
		// mismatch toast, and the password rule is never checked. The isToast flag lets callers
		// validate without showing any toast.
		String newpwd = newPwd.getText().toString();
		String confirmpwd = confirmPwd.getText().toString();

		if (!newpwd.equals(confirmpwd)) {
			if (isToast)
				showToast("新密码和确认密码不一致!", Toast.LENGTH_LONG);
			return false;
		}

		// 验证密码是否符合要求
		if (!StringUtils.isPasswordVerify(newpwd)) {
			if (isToast)
				showToast("密码必须是6-20位大写字字幕、数字及_-等符号!",
						Toast.LENGTH_LONG);
			return false;
		}
		// The base class checks run only after both local checks pass.
		return super.checkValidate(isToast);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
}
