/*
 * Shows the login form, prefilled from stored credentials, and passes the entered name and
 * password to loginEx together with a Handler. That Handler receives the outcome as TIMEOUT,
 * LOGINSUCCESS, LOGINFAILED or ServerError. The integer passed as "from" in the extras decides
 * whether the back button shows, which tab group hosts the register and forgot-password pages, and
 * where redirectActivity goes after success. On success the credentials are written to the
 * application fields and shared preferences, tab pages are told to refresh by broadcast, and the
 * static loginHandler is cleared. Because that static handler can be reached from outside this
 * page, onDestroy clears it only while it still holds this instance's handler.
 */
package com.melvilio.apps.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.news.NewAnalysisActivity;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.utils.helper.SharedPrefHelper;

public class LoginActivity extends BasicActivity
{
	/**
	 * Message codes the login Handler switches on; whatever the code, handleMessage first closes
	 * the progress dialog.
	 */
	public static final int	TIMEOUT				= 0x0000FF01;
	public static final int	LOGINSUCCESS		= 0x0000FF02;
	public static final int	LOGINFAILED			= 0x0000FF03;
	public static final int	ServerError			= 0x0000FF10;
	/**
	 * Static, so code outside this activity can post login results here; it is set in initVariable
	 * and reset to null after a successful login or when this page is destroyed.
	 */
	public static Handler	loginHandler;
	/**
	 * Remembers the handler this instance created, so onDestroy can tell whether the static
	 * loginHandler has since been replaced by another LoginActivity.
	 */
	private Handler			ownLoginHandler		= null;
	
	/**
	 * 用户登录
	 */
	public static final int	FROMHOME			= 90001;
	/**
	 * Caller codes read from the "from" extra; these three mean the page sits inside that tab's
	 * group, so the back button is hidden and after login the tab's index page is opened.
	 */
	public static final int	FROMUSERCENTER		= 90002;
	public static final int	FROMMYBUSINESS		= 90003;
	public static final int	FROMMYBUSINESSFRIEND	= 90004;
	/**
	 * from Home
	 */
	public static final int	FROM_HOME_TENDER	= 90005;			// 首页-来自招标序列
	public static final int	FROM_HOME_MARKET	= 90006;			// 首页-来自行情动态序列
	public static final int	FROM_HOME_AUCTION	= 90007;			// 首页-来自拍卖招商序列
	public static final int	FROM_HOME_INVITE	= 90008;
	/**
	 * FROM_HOME_ANALYSIS is handled apart from the other home codes: it is missing from the
	 * back-visibility list, so the button stays hidden; register and forgot-password open as
	 * separate activities; after login the result goes to NewAnalysisActivity and this page
	 * finishes.
	 */
	public static final int	FROM_HOME_ANALYSIS	= 90009;			// 首页-来自钢厂产品分析
	public static final int	FROM_REGISTER_CHANGEPWD	= 90010;		// 注册页面-修改密码成功
	public static final int	FROM_AUTO_RELOGIN	= 90011;			// 自动登录
	public static final int	FROM_HOME_BRAND		= 90012;			// 首页-品牌钢厂
	public static final int FROM_HOME_HANG_QING = 90013;			// 首页-来自行情动态详细信息
	public static final int FROM_BUSINESS_FRIEND_INDEX = 90014;		// 来自商友圈首页
	
	public static final int CHECK_NET_STATUS = 90015;				// 检查网络状态
	public static final int MESSAGE_SEND_FAIL = 90016;				// 消息发送失败
	public static final int FROM_ADD_ZHAOBIAO = 90017;				// 新增招标
	public static final int CHOOSE_material   = 90018;				// 选取品名
	public static final int FROM_ADD_RESOUCE  = 90019;				// 新增资源
	public static final int DEVICE_MESSAGE_TIPS = 90020;			// 设备通知
	public static final int HOME_INDEX_REFRESH =  90021;			// 刷新首页
	private ImageButton		back				= null;
	EditText				username			= null;
	EditText				password			= null;
	private Button			loginBtn			= null;
	private LinearLayout	registerBtn			= null;
	private LinearLayout	forgetPwsBtn		= null;
	
	@Override
	public void onResume()
	{
		StatService.onPageStart(this, "LoginActivity");
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		StatService.onPageEnd(this, "LoginActivity");
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "LoginActivity", "登录页面");
		setContentView(R.layout.login);
		init();
	}
	
	@Override
	protected void initVariable()
	{
		back = (ImageButton) findViewById(R.id.title_back_ib);
		title = (TextView) findViewById(R.id.title_mid_tv);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		registerBtn = (LinearLayout) findViewById(R.id.registerlayout);
		forgetPwsBtn = (LinearLayout) findViewById(R.id.forgetpasslayout);
		
		// Created with the no-argument constructor, so it binds to the looper of the thread
		// running initVariable, and handleMessage runs there and may touch views.
		loginHandler = ownLoginHandler = new Handler()
		{
			
			@Override
			public void handleMessage(Message msg)
			{
				// Any reply ends the wait, so the dialog is closed before the code is examined,
				// even for codes the switch ignores.
				if (progress != null && progress.isShowing())
					progress.dismiss();
				switch (msg.what)
				{
					case TIMEOUT:// 请求超时,连接网络失败
						Toast.makeText(getActivity(), "接口访问超时", Toast.LENGTH_SHORT).show();
						break;
					case ServerError:// 服務器連接失敗
						Toast.makeText(getActivity(), "服务登录异常", Toast.LENGTH_SHORT).show();
						break;
					case LOGINSUCCESS:/* 登陆成功 */
						// 注册后设置密码的登录用的是新帐号和新密码，不是本页输入框里的
						if (StatusUtils.loginFrom == FROM_REGISTER_CHANGEPWD)
						{
							// Runs before the credentials are read back from the fields below, so
							// the saved values are the new account's; loginFrom is reset to -1 so
							// a later login on this page uses the typed values.
							username.setText(StatusUtils.getUserEntity().getMobilePhone());
							password.setText(StatusUtils.getUserEntity().getPassword());
							StatusUtils.loginFrom = -1;
						}
						/**
						 * 初始化消息数量
						 */
						AppDataBaseHelper.getInstance(getParent()).msgCountInit(
								AppDataBaseHelper.getInstance(getParent()).getWritableDatabase());
						// The trimmed field text goes into the user entity, the application's
						// phone and pwd fields, and shared preferences, which initContent reads to
						// prefill the form next time.
						StatusUtils.getUserEntity().setPassword(password.getText().toString().trim());
						SteelCnApplication.phone = username.getText().toString().trim();
						SteelCnApplication.pwd = password.getText().toString().trim();
						SharedPrefHelper.getInstance(getContext()).setUserName(username.getText().toString().trim());
						SharedPrefHelper.getInstance(getContext()).setPassword(password.getText().toString().trim());
						
						redirectActivity(from);
						// 本页的登录已完成：之后后台的自动重新登录结果不再转到本页
						loginHandler = null;
						in = new Intent();
						// The broadcast is sent through the application object, so it still goes
						// out when redirectActivity has already finished this activity.
						in.setAction("com.broadcast.TabRefresh");
						SteelCnApplication.getInstance().sendBroadcast(in);
						break;
					case LOGINFAILED:/* 登陆失败 */
						// The server message is appended only when non-empty; otherwise the toast
						// shows the bare "登录失败." prefix.
						Toast.makeText(
								getActivity(),
								"登录失败."
										+ (StringUtils.isEmpty(StatusUtils.getUserEntity().getMessage()) ? ""
												: StatusUtils.getUserEntity().getMessage()), Toast.LENGTH_SHORT).show();
						break;
					
				}
				
			}
			
		};
		
	}
	
	@Override
	protected void initContent()
	{
		// A missing extra gives -1, which matches no case: the back button is hidden, register and
		// forgot-password clicks do nothing, and redirectActivity falls to its user-center
		// default.
		from = bundle.getInt("from", -1);
		LogUtils.info(this.getClass(), "from = " + from);
		if (null != title)
		{
			title.setText("登录");
		}
		try
		{
			// Prefill from shared preferences; an exception from the helper leaves the fields as
			// they are, and the user can still type credentials.
			username.setText(SharedPrefHelper.getInstance(getContext()).getUserName());
			password.setText(SharedPrefHelper.getInstance(getContext()).getPassword());
		}
		catch (Exception e)
		{
		}
		
		// Example: from = 90005 (FROM_HOME_TENDER) shows the back button, while
		// FROM_HOME_ANALYSIS, FROM_HOME_BRAND and any other unlisted code fall to default and hide
		// it.
		switch (from)
		{
			/**
			 * from Other tab
			 */
			case FROMUSERCENTER:
			case FROMMYBUSINESS:
			case FROMMYBUSINESSFRIEND:
				back.setVisibility(View.GONE);
				break;
			/**
			 * from Home
			 */
			case FROMHOME:
			case FROM_HOME_AUCTION:
			case FROM_HOME_MARKET:
			case FROM_HOME_TENDER:
			case FROM_HOME_INVITE:
				back.setVisibility(View.VISIBLE);
				break;
			default:
				back.setVisibility(View.GONE);
				break;
		}
		
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back button always pops the home group's stack, which matches the only codes
				// that make it visible.
				HomeGroupTab.group.onBackPressedAction();
			}
		});
		
		loginBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is built once and reused on later clicks; it is attached to the
				// parent activity when this page runs inside a tab group, otherwise to this
				// activity.
				if (progress == null)
				{
					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							dialog.cancel();
						}
					};
					progress = new ProgressDialog(getParent() != null ? getParent() : LoginActivity.this);
					progress.setMessage("正在登录...");
					progress.setIndeterminate(true);
					progress.setCanceledOnTouchOutside(false);
					progress.setOnCancelListener(cancelListener);
				}
				progress.show();
				// loginEx gets the static loginHandler as it stands at the moment of the click,
				// and the raw field text is passed untrimmed, unlike the trimmed values saved on
				// success.
				loginEx(username.getText().toString(), password.getText().toString(), loginHandler);
			}
		});
		registerBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("from", from);
				// The register page is pushed onto the tab group that hosts this page and carries
				// the same "from" code so it can route back; for -1 or any unlisted code nothing
				// happens.
				switch (from)
				{
					case FROMMYBUSINESS:
						MyBusinessGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.RegisterStep1.class,
								"RegisterStep1");
						break;
					case FROMMYBUSINESSFRIEND:
						BusinessFriendGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.RegisterStep1.class,
								"RegisterStep1");
						break;
					case FROM_HOME_ANALYSIS:// 来钢厂产品分析 进入注册页面
						in = new Intent(LoginActivity.this, RegisterStep1.class);
						in.putExtras(bundle);
						startActivity(in);
						break;
					case FROM_HOME_AUCTION:
					case FROM_HOME_TENDER:
					case FROM_HOME_INVITE:
					case FROM_HOME_MARKET:
						HomeGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.RegisterStep1.class,
								"RegisterStep1");
						
						break;
					case FROMUSERCENTER:
						LogUtils.info(this.getClass(), "from go there = " + from);
						UsercenterGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.RegisterStep1.class,
								"RegisterStep1");
						break;
				}
			}
		});
		forgetPwsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("from", from);
				// Routes exactly like the register button, with FindPwdStep1 as the target page.
				switch (from)
				{
					case FROMMYBUSINESS:
						MyBusinessGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.FindPwdStep1.class,
								"FindPwdStep1");
						break;
					case FROMMYBUSINESSFRIEND:
						BusinessFriendGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.FindPwdStep1.class,
								"FindPwdStep1");
						break;
					case FROM_HOME_ANALYSIS:// 来钢厂产品分析 进入找回密码页面
						in = new Intent(LoginActivity.this, FindPwdStep1.class);
						in.putExtras(bundle);
						startActivity(in);
						break;
					case FROM_HOME_AUCTION:
					case FROM_HOME_TENDER:
					case FROM_HOME_INVITE:
					case FROM_HOME_MARKET:
						HomeGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.FindPwdStep1.class,
								"FindPwdStep1");
						
						break;
					case FROMUSERCENTER:
						LogUtils.info(this.getClass(), "from go there = " + from);
						UsercenterGroupTab.group.gotoActivity(bundle, com.melvilio.apps.common.FindPwdStep1.class,
								"FindPwdStep1");
						break;
				}
			}
		});
		
	}
	
	@Override
	protected Context getContext()
	{
		return this;
	}
	
	@Override
	protected Activity getActivity()
	{
		return this;
	}
	
	@Override
	protected void onDestroy()
	{
		// Another LoginActivity may have installed its own handler since; clearing only this
		// instance's handler keeps that one working.
		if (loginHandler == ownLoginHandler)
			loginHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Called from the LOGINSUCCESS branch; the parameter shadows the from field but is passed that
	 * field's value.
	 */
	final void redirectActivity(int from)
	{
		switch (from)
		{
			case FROMUSERCENTER:
				LogUtils.info(this.getClass(), "from go there = " + from);
				UsercenterGroupTab.group.gotoActivity(null, com.melvilio.apps.usercenter.UserCenter_Index.class,
						"UserCenter_Index");
				break;
			case FROMMYBUSINESS:
				MyBusinessGroupTab.group.gotoActivity(null, com.melvilio.apps.mybusiness.MyBusiness_Index.class,
						"MyBusiness_Index");
				break;
			case FROMMYBUSINESSFRIEND:
				BusinessFriendGroupTab.group.gotoActivity(null,
						com.melvilio.apps.mybusinessfriend.BusinessFriend_Index.class, "BusinessFriend_Index");
				break;
			
			case FROM_HOME_AUCTION:
			case FROM_HOME_TENDER:
			case FROM_HOME_INVITE:
			case FROM_HOME_MARKET:
				HomeGroupTab.group.onBackPressedAction();
				break;
			/*
			 * 来钢厂产品分析刷新界面
			 */
			case FROM_HOME_ANALYSIS:
				// The extras this page was started with are attached to the message; it is dropped
				// if NewAnalysisActivity's handler is null, and this page finishes in either case.
				Message message = new Message();
				message.what = FROM_HOME_ANALYSIS;
				message.setData(bundle);
				LogUtils.info(this.getClass(), "LoginActivity 180");
				if (NewAnalysisActivity.handlerAnalysis != null)
				{
					NewAnalysisActivity.handlerAnalysis.sendMessage(message);
					LogUtils.info(this.getClass(), "LoginActivity 184");
				}
				finish();
				break;
			default:
				// Any code without a case, including -1, FROM_HOME_BRAND and
				// FROM_REGISTER_CHANGEPWD, lands on the user-center index.
				UsercenterGroupTab.group.gotoActivity(null, com.melvilio.apps.usercenter.UserCenter_Index.class,
						"UserCenter_Index");
				break;
		}
	}
}
