/*
 * Runs the second registration step: it shows the phone number passed in the bundle, counts down
 * the seconds before a new code may be requested, and on submit sends the phone and typed code to
 * the server. The request runs on a worker thread that stores the reply in the inherited response
 * field and posts parserRunnable back to the main thread through mHandler. On success the user
 * name and user entity are filled in, the main tab switches to index 3 and the user center opens
 * the change-password screen. The back button returns through the group tab that matches the
 * stored origin.
 */
package com.melvilio.apps.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.CommonBasicActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.usercenter.UserCenter_ChangePassword;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.LoginJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.helper.SharedPrefHelper;

public class RegisterStep2 extends CommonBasicActivity {

	ProgressBar progressbar;
	TextView mobilePhone = null;
	EditText aptcha = null;
	private Button completeRegister = null;
	TextView validCodeSendTime = null;
	TextView tip_text1 = null;
	TextView tip_text2 = null;
	/**
	 * Kept in a field so onDestroy can cancel it; a running timer would otherwise keep writing to
	 * the views of a destroyed activity.
	 */
	private CountDownTimer countDownTimer = null;

	/**
	 * Page start here and page end in onPause use the same page name, so the statistics service
	 * can pair them.
	 */
	public void onResume() {
		StatService.onPageStart(this, "RegisterStep2");
		super.onResume();
	}

	protected void onPause() {
		StatService.onPageEnd(this, "RegisterStep2");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_step2);

		init();
	}

	@Override
	protected void initVariable() {
		progressbar = (ProgressBar) findViewById(R.id.refresh_list_footer_progressbar);
		mobilePhone = (TextView) findViewById(R.id.mobileNumner);
		aptcha = (EditText) findViewById(R.id.aptcha);
		completeRegister = (Button) findViewById(R.id.completeRegister);
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		validCodeSendTime = (TextView) findViewById(R.id.valid_code_send_time);
		tip_text1 = (TextView) findViewById(R.id.tip_text1);
		tip_text2 = (TextView) findViewById(R.id.tip_text2);
	}

	@Override
	protected void initContent() {
		// Defaults to -1 when the key is absent; the back handler's switch uses this value to pick
		// the exit route.
		from = bundle.getInt("from", -1);
		LogUtils.info(this.getClass(), "from = " + from);

		if (title != null) {
			title.setText("注册");
		}

		if (validCodeSendTime != null) {

			String validCodeSendTimeStr = getResources().getString(
					R.string.valid_code_send_time);

			// The resource holds a number of seconds; Long.valueOf throws NumberFormatException if
			// it is not numeric. For example, "60" gives a 60000 ms countdown with one tick per
			// 1000 ms.
			long time = Long.valueOf(validCodeSendTimeStr);
			countDownTimer = new CountDownTimer(time * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, so 59800 ms left shows "59".
					String timeStr = String.valueOf((millisUntilFinished / 1000));
					validCodeSendTime.setText(timeStr);
				}

				@Override
				public void onFinish() {
					// When time runs out, both tip lines are hidden and the counter text asks the
					// user to go back to resend the code.
					tip_text1.setVisibility(View.GONE);
					tip_text2.setVisibility(View.GONE);
					validCodeSendTime.setText("点击返回按钮重新发送验证码！");
				}

			}.start();
		}

	}

	@Override
	protected void initEvent() {
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each origin closes through its own group tab, all four home sources share
					// the home group, the analysis origin just finishes this activity, and any
					// other value does nothing.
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
					case LoginActivity.FROM_HOME_ANALYSIS:
						RegisterStep2.this.finish();
						break;
					default:
						break;
					}
				}
			});

		}

		// The submit button gets a listener only when a bundle was passed and it holds a phone;
		// otherwise tapping it has no effect.
		if (isTransBundle && bundle.getString("phone") != null) {
			mobilePhone.setText(bundle.getString("phone"));
			completeRegister.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressbar.setVisibility(View.VISIBLE);

					// Created inside the click handler, which runs on the main thread, so the
					// posted runnable also runs there and may touch views.
					mHandler = new Handler();
					parserRunnable = new Runnable() {
						public void run() {
							progressbar.setVisibility(View.GONE);
							LogUtils.debug(this.getClass(), "response = "
									+ response);
							LoginJio jio = ParserManager.getInstance()
									.parseRegister(response);
							LogUtils.debug(this.getClass(), "from = " + from);
							// A null parse result or error code -1 counts as a failed request; the
							// server message is appended only when one exists.
							if (null == jio || jio.getErrorCode() == -1) {
								showToast(
										"注册请求失败."
												+ (jio == null || jio.getMessage() == null ? ""
														: jio.getMessage()), 1);
								return;
							}

							// Code 0 means success; any other code shows the server's message as a
							// toast.
							if (jio.getErrorCode() == 0) {
								// The user name is taken from the displayed phone text, trimmed,
								// not from the bundle directly.
								SharedPrefHelper
										.getInstance(getContext())
										.setUserName(
												mobilePhone.getText().toString()
														.trim());
								StatusUtils.getUserEntity().setMobilePhone(bundle.getString("phone"));
								StatusUtils.getUserEntity().setLoginId(jio.getLoginInfoID());
								//切换到个人中心里的设置修改密码页面。
								
								MainTabActivity.getInstance().ToggleMenuTab(3);

								// The same bundle is handed on to the change-password screen in
								// the user center group.
								UsercenterGroupTab.group.gotoActivity(bundle,
										UserCenter_ChangePassword.class,
										"UserCenter_ChangePassword");
							} else {
								showToast(jio.getMessage(), 1);
							}
						}
					};
					// The network call stays off the main thread; the handler post hands control
					// back only after response has been assigned.
					Thread networkTask = new Thread() {

						public void run() {
							response = HttpRequestManager.create().register(
									bundle.getString("phone"),
									aptcha.getText().toString());
							mHandler.post(parserRunnable);
						}
					};
					networkTask.start();
				}
			});
		}
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	protected Context getContext() {
		return this;
	}

}
