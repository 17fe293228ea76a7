/*
 * Shows the phone number passed from FindPwdStep1 and counts down the captcha's validity. It sends
 * the captcha and new password to the reset call on a background thread. On success it returns
 * through the origin's tab group, or calls finish() for the standalone origin. It then messages
 * FindPwdStep1.handler so that step closes too. The submit listener is attached only when a bundle
 * with a "phone" entry was passed. The countdown timer is cancelled in onDestroy.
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
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Index;
import com.melvilio.apps.usercenter.UserCenter_Index;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.LoginJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;

public class FindPwdStep2 extends BasicActivity {

	/**
	 * 记录从哪个页面跳到该页面，以便跳回
	 * (90002 个人中心;90003 我的生意;90004 商友;90005-90008 首页;90009 独立启动)
	 */
	int loginFrom = -1;
	/**
	 * 手机号码
	 */
	private TextView mobilePhone = null;
	/**
	 * Kept in a field so onDestroy can cancel it.
	 */
	private CountDownTimer countDownTimer = null;

	/**
	 * 验证码
	 */
	EditText aptcha = null;

	/**
	 * 密码
	 */
	EditText pwd = null;

	private Button completeRegister = null;

	/**
	 * 页面加载中进度条
	 */
	ProgressBar progressbar;

	/**
	 * 验证码发送时间
	 */
	TextView validCodeSendTime = null;

	TextView tip_text1 = null;

	TextView tip_text2 = null;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "FindPwdStep2"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "FindPwdStep2"); // 统计页面
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating views after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_step2);
		init();
	}

	@Override
	protected void initVariable() {

		progressbar = (ProgressBar) findViewById(R.id.refresh_list_footer_progressbar);

		mobilePhone = (TextView) findViewById(R.id.mobileNumner);
		aptcha = (EditText) findViewById(R.id.aptcha);
		pwd = (EditText) findViewById(R.id.pwd);

		completeRegister = (Button) findViewById(R.id.completeRegister);

		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);

		validCodeSendTime = (TextView) findViewById(R.id.valid_code_send_time);

		tip_text1 = (TextView) findViewById(R.id.tip_text1);

		tip_text2 = (TextView) findViewById(R.id.tip_text2);

	}

	@Override
	protected void initContent() {

		if (title != null)
			title.setText("重置密码");
		try {
			loginFrom = this.getIntent().getExtras().getInt("from");
		} catch (Exception e) {

		}
		if (null != validCodeSendTime) {

			// The string resource is read as seconds; Long.valueOf throws NumberFormatException if
			// it is not a whole number.
			long validCodeMillis = Long.valueOf(getResources().getString(
					R.string.valid_code_send_time));

			// Seconds are turned into milliseconds with one tick per second. For a resource of
			// "60" the timer runs 60000 ms, and a tick with 59400 ms left shows 59 because of
			// integer division.
			countDownTimer = new CountDownTimer(validCodeMillis * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					String value = String
							.valueOf(millisUntilFinished / 1000);

					validCodeSendTime.setText(value);

				}

				// When the time runs out, the tips are hidden and the countdown text becomes a
				// prompt to go back and request a new code.
				@Override
				public void onFinish() {

					tip_text1.setVisibility(TextView.GONE);
					tip_text2.setVisibility(TextView.GONE);

					validCodeSendTime.setText("点击返回按钮重新发送验证码！");

				}
			}.start();

		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// The submit listener is attached only when the inherited isTransBundle flag is set and
		// the bundle has a "phone" entry; otherwise the button does nothing.
		if (isTransBundle)
			if (null != bundle.getString("phone")) {
				mobilePhone.setText(bundle.getString("phone"));

				completeRegister.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// The captcha is checked first, so an empty captcha is reported even when
						// the password is also empty.
						if (StringUtils.isEmpty(aptcha.getText().toString())) {
							showToast("请输入验证码", 1);
						} else if (StringUtils.isEmpty(pwd.getText().toString())) {
							showToast("请输入新密码", 1);
						} else {
							progressbar.setVisibility(View.VISIBLE);
							mHandler = new Handler();
							parserRunnable = new Runnable() {
								public void run() {
									progressbar.setVisibility(View.GONE);
									LogUtils.debug(getClass(), "response = "
											+ response);
									LoginJio data = ParserManager.getInstance()
											.parseRegister(response);
									LogUtils.debug(getClass(), "from = "
											+ loginFrom);
									// A null reply and error code -1 both count as request
									// failures; any other code reaches the server-message
									// branches.
									if (null != data
											&& data.getErrorCode() != -1) {
										if (data.getErrorCode() == 0) {
											FindPwdStep2.this.showToast(data
													.getMessage(), 1);
											switch (loginFrom) {
											case LoginActivity.FROM_HOME_TENDER:
												HomeGroupTab.group.onBackPressedAction();
												break;
											case LoginActivity.FROM_HOME_MARKET:
												HomeGroupTab.group.onBackPressedAction();
												break;
											case LoginActivity.FROM_HOME_AUCTION:
												HomeGroupTab.group.onBackPressedAction();
												break;
											case LoginActivity.FROM_HOME_INVITE:
												HomeGroupTab.group.onBackPressedAction();
												break;
											case LoginActivity.FROM_HOME_ANALYSIS:
												
												FindPwdStep2.this.finish();
												break;
											case LoginActivity.FROMMYBUSINESS:
												MyBusinessGroupTab.group.onBackPressedAction();
												break;
											case LoginActivity.FROMUSERCENTER:
												UsercenterGroupTab.group.onBackPressedAction();
												break;
											case LoginActivity.FROMMYBUSINESSFRIEND:
												BusinessFriendGroupTab.group.onBackPressedAction();
												break;
											default:
												break;
											}
											// The what field carries loginFrom, but FindPwdStep1's
											// handler ignores it and closes step one based on its
											// own loginFrom.
											FindPwdStep1.handler.sendEmptyMessage(loginFrom);
										} else {
											FindPwdStep2.this.showToast(data
													.getMessage(), 1);
										}
									} else {
										FindPwdStep2.this.showToast("请求失败."
												+ (data == null || data.getMessage() == null ? ""
														: data.getMessage()), 1);
									}

								}
							};

							new Thread() {
								public void run() {

									// The phone comes from the bundle rather than the TextView.
									// The EditText contents are read on this worker thread when
									// the request is built.
									response = HttpRequestManager.create()
											.resetPwd(bundle.getString("phone"),
													aptcha.getText().toString(),
													pwd.getText().toString());
									mHandler.post(parserRunnable);

								}
							}.start();
						}

					}
				});

			}

		// Attached whether or not a bundle was passed. The user-center, business and
		// business-friend origins jump to their group's index screen with no bundle instead of
		// going back to step one.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (loginFrom) {
				case LoginActivity.FROM_HOME_TENDER:
					HomeGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROM_HOME_MARKET:
					HomeGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROM_HOME_AUCTION:
					HomeGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROM_HOME_INVITE:
					HomeGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROM_HOME_ANALYSIS:
					
					FindPwdStep2.this.finish();
					break;
				case LoginActivity.FROMMYBUSINESS:
					MyBusinessGroupTab.group.gotoActivity(null, MyBusiness_Index.class, "MyBusiness_Index");
					break;
				case LoginActivity.FROMUSERCENTER:
					UsercenterGroupTab.group.gotoActivity(null, UserCenter_Index.class, "UserCenter_Index");
					break;
				case LoginActivity.FROMMYBUSINESSFRIEND:
					BusinessFriendGroupTab.group.gotoActivity(null,BusinessFriend_Index.class,
							"BusinessFriend_Index");
					break;
				default:
					break;
				}

			}
		});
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
