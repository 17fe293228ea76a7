/*
 * Shows the account home screen inside UsercenterGroupTab. For a logged-in user with a non-empty
 * login id, it inflates the layout, runs init() and, when action equals the license broadcast
 * string, posts a jump to the licence-upload screen. Otherwise it starts LoginActivity in the
 * group's LocalActivityManager and posts a swap of the group's content to that login view. The
 * static instance and handler_uci let other code reach the latest screen, and message 16776960
 * re-runs initContent to refresh the user fields. Each row's click listener opens its screen
 * through UsercenterGroupTab.group.gotoActivity. Logout is confirmed in a dialog.
 */
package com.melvilio.apps.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.UsercenterBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UpgradeUtils;

/**
 * 我的账户
 */
public class UserCenter_Index extends UsercenterBasicActivity {

	/**
	 * Replaced each time initVariable runs, so it always points at the newest screen's handler.
	 * Only what == 16776960 is acted on, and other codes are ignored.
	 */
	public static Handler handler_uci = null;
	private static UserCenter_Index instance = null;

	/**
	 * Returns null until initVariable has run on some instance, and afterwards the most recently
	 * initialised one.
	 */
	public static UserCenter_Index getInstance() {
		return instance;
	}

	LinearLayout userinfolayout = null;
	LinearLayout myBalanceLayout = null;
	LinearLayout changePasswordLayout = null;
	LinearLayout sysSetupLayout = null;
	LinearLayout versionUpdate = null;

	LinearLayout logoutLayout = null;

	TextView name = null;
	TextView phone = null;
	TextView qualityIndex = null;
	TextView companyName = null;
	ImageView identified_iv = null;

	ImageButton commit_identified_btn = null;

	/**
	 * Filled from the bundle's "action" key in initContent and checked in onCreate after init()
	 * returns.
	 */
	private String action = null;

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "UserCenter_Index");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This event is logged on every creation, whether the user is logged in or sent to login.
		StatService.onEvent(this, "UserCenter_Index", "用户中心页面");
		// Both conditions are needed: being logged in with an empty login id also leads to the
		// login screen.
		if (StatusUtils.isLogin()
				&& !StringUtils
						.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
			setContentView(R.layout.usercenter_index);
			// 调用父类的init()方法
			init();
			// 从"立即认证"进入时转到提交认证资料页面 (posted: the group pushes this screen first)
			if ("com.broadcast.TOUSERCENTERLISENCE".equals(action))
				new Handler().post(new Runnable() {
					// The jump goes through the group, so the licence-upload screen is stacked on
					// top of this one in the group's history.
					public void run() {
						UsercenterGroupTab.group.gotoActivity(null, UserCenter_LicenseUpload.class, "UserCenter_LicenseUpload");
					}
				});

		} else {
			// CLEAR_TOP is added to the intent. The login activity runs under the id
			// "LoginActivity" in the group's manager, and only its decor view is kept for showing.
			Intent intent = new Intent(getContext(), LoginActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			final View v = UsercenterGroupTab.group
					.getLocalActivityManager()
					.startActivity("LoginActivity", intent).getDecorView();

			// Posted, since the group shows this activity's own view once onCreate returns.
			new Handler().post(new Runnable() {
				public void run() {
					UsercenterGroupTab.group.setContentView(v);
				}
			});
		}
	}

	@Override
	protected void initVariable() {
		instance = this;
		title = (TextView) findViewById(R.id.title_mid_tv);

		userinfolayout = (LinearLayout) findViewById(R.id.userinfolayout);
		myBalanceLayout = (LinearLayout) findViewById(R.id.myBalanceLayout);
		changePasswordLayout = (LinearLayout) findViewById(R.id.changePasswordLayout);
		sysSetupLayout = (LinearLayout) findViewById(R.id.sysSetupLayout);
		versionUpdate = (LinearLayout) findViewById(R.id.versionUpdate);
		logoutLayout = (LinearLayout) findViewById(R.id.logoutLayout);

		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		qualityIndex = (TextView) findViewById(R.id.qualityIndex);
		companyName = (TextView) findViewById(R.id.companyName);
		identified_iv = (ImageView) findViewById(R.id.identified_iv);

		commit_identified_btn = (ImageButton) findViewById(R.id.commit_identified_btn);

		// 初始化Handler
		handler_uci = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 16776960:
					LogUtils.info(getClass(), "StatusUtils.getUserEntity().toString()="
							+ StatusUtils.getUserEntity().toString());
					initContent();
					break;
				}
			}
		};
	}

	@Override
	protected void initContent() {
		title.setText("我的账户");

		// Read here because onCreate checks this field after init().
		action = bundle.getString("action");

		// Each field has its own try block, so a failure reading one value from the user entity
		// does not skip the fields after it.
		try {
			if (StringUtils.isEmpty(StatusUtils.getUserEntity().getUsername())) {
				name.setText("姓名：未填写");
			} else {
				name.setText(StatusUtils.getUserEntity().getUsername());
			}
		} catch (Exception e) {
		}

		try {
			LogUtils.debug(this.getClass(), StatusUtils.getUserEntity()
					.toString());
			phone.setText(StatusUtils.getUserEntity().getMobilePhone());
		} catch (Exception e) {
		}

		try {
			// An empty quality index shows as "0.0".
			qualityIndex.setText(StringUtils.isEmpty(StatusUtils
					.getUserEntity().getQIBValue()) ? "0.0" : StatusUtils
					.getUserEntity().getQIBValue());
		} catch (Exception e) {
		}

		try {
			if (StringUtils.isEmpty(StatusUtils.getUserEntity()
					.getCompanyName())) {
				companyName.setText("公司名称：未填写");
			} else {
				companyName.setText(StatusUtils.getUserEntity()
						.getCompanyName());
			}
		} catch (Exception e) {
		}

		try {
			// A verified user sees the identified badge and no submit button. Any other user sees
			// the reverse.
			if (StatusUtils.getUserEntity().isVal()) {
				identified_iv.setVisibility(View.VISIBLE);
				commit_identified_btn.setVisibility(View.GONE);
			} else {
				identified_iv.setVisibility(View.GONE);
				commit_identified_btn.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		userinfolayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UsercenterGroupTab.group.gotoActivity(null,
						UserCenter_Userinfo.class, "UserCenter_Userinfo");
			}
		});

		myBalanceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UsercenterGroupTab.group.gotoActivity(null,
						UserCenter_MyBalance.class, "UserCenter_MyBalance");
			}
		});

		changePasswordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UsercenterGroupTab.group.gotoActivity(null,
						UserCenter_ChangePassword.class,
						"UserCenter_ChangePassword");
			}
		});

		sysSetupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UsercenterGroupTab.group.gotoActivity(null,
						UserCenter_SysSetup.class, "UserCenter_SysSetup");
			}
		});

		logoutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built on the parent activity because this screen is embedded in a group.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						(UserCenter_Index.this).getParent());

				builder.setTitle("提示");
				builder.setMessage("确定要退出登录吗？");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The login id is read before StatusUtils.logout clears the user.
								String loginId = StatusUtils.getUserEntity().getLoginId();
								// Logout runs before the main tab refresh, which receives the
								// login id read beforehand.
								StatusUtils
										.logout((UserCenter_Index.this)
												.getParent());
								MainTabActivity.getInstance().logoutRefresh(
										loginId);
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();

			}
		});

		versionUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each tap creates a fresh UpgradeUtils on the parent activity and starts the
				// upgrade check.
				UpgradeUtils uti = new UpgradeUtils((UserCenter_Index.this)
						.getParent());
				uti.checkAppUpgrade();
			}
		});

		commit_identified_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the same licence-upload screen that onCreate opens automatically for the
				// license broadcast action.
				UsercenterGroupTab.group.gotoActivity(null,
						UserCenter_LicenseUpload.class,
						"UserCenter_LicenseUpload");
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
	public void onResume() {
		// Pairs with onPageEnd in onPause, under the same page name.
		StatService.onPageStart(this, "UserCenter_Index");
		LogUtils.info(this.getClass(), "onResume() gogogo");
		super.onResume();
	}

}
