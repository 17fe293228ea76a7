/*
 * Collects a phone number, checks its format and asks the server for a password-reset captcha,
 * then opens FindPwdStep2 with the number and the origin code. The origin code comes from the
 * "from" intent extra and picks the route. For the home, user-center, business and business-friend
 * origins it goes through that tab group's navigation. For the standalone origin it uses a plain
 * Intent or finish(). The static handler lets the second step close this screen after a successful
 * reset. onCreate sets the layout before calling init().
 */
package com.melvilio.apps.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;

public class FindPwdStep1 extends BasicActivity{

	/**
	 * 记录从哪个页面跳到该页面，以便跳回
	 * (90002 个人中心;90003 我的生意;90004 商友;90005-90008 首页;90009 独立启动)
	 */
	int loginFrom = -1;
	/**
	 * 手机号码
	 */
	 EditText mobilePhone = null;
	
	private Button getAptchaBtn = null;
	
	/**
	 * 页面加载中进度条
	 */
	ProgressBar progressbar; 
	
	/**
	 * Static so FindPwdStep2 can reach it without a reference to this activity. It is null until
	 * initContent runs and again after onDestroy.
	 */
	public static  Handler handler;
	@Override
	public void onResume() {
		StatService.onPageStart(this, "FindPwdStep1"); //统计页面
		super.onResume();  
	}

	@Override
	protected void onPause() { 
		StatService.onPageEnd(this, "FindPwdStep1"); //统计页面
		super.onPause();  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init() so the findViewById calls in initVariable find
		// their views.
		setContentView(R.layout.findpwd_step1);
		init();
	}
	
	@Override
	protected void initVariable() {

	     progressbar = (ProgressBar)findViewById(R.id.refresh_list_footer_progressbar);   
	     
		mobilePhone = (EditText) findViewById(R.id.username);
		
		getAptchaBtn = (Button) findViewById(R.id.getAptchaBtn);
		
		title = (TextView)findViewById(R.id.title_mid_tv);
		back = (ImageButton)findViewById(R.id.title_back_ib);
	}

	@Override
	protected void initContent() { 
			try{
				// getExtras() returns null when the intent has no extras, and the resulting
				// exception is caught here, leaving loginFrom unchanged.
				loginFrom = this.getIntent().getExtras().getInt("from");
			}catch(Exception e){
				 
			}
		if (title != null)
			title.setText("重置密码");
		// The message content is ignored; only loginFrom decides how to close this screen. Because
		// it is created on the main thread, handleMessage runs there and may touch the tab groups.
		handler = new Handler(){
			public void handleMessage(Message msg) { 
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
					FindPwdStep1.this.finish();
					break;
				case LoginActivity.FROMUSERCENTER:
					UsercenterGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROMMYBUSINESS:
					MyBusinessGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROMMYBUSINESSFRIEND:
					BusinessFriendGroupTab.group.onBackPressedAction();
					break;
				default:
					break;
				}
			
			};
		};
	}
	
	
	
	
	
	@Override
	protected boolean checkValidate(boolean showNotice) {
		boolean isValidate = true;
		// The && with showNotice means a call with showNotice false returns true whatever the
		// number is; only a call with showNotice true actually rejects a bad number.
		if ( ! (StringUtils.isPhone(mobilePhone.getText().toString())   )  && showNotice) {
			isValidate = false;
			showToast( "请输入正确的手机号码！");
		} 
		return isValidate;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		getAptchaBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
					 if (checkValidate(true)) { //如果通过前台验证，则再调用网络验证
						
					    	progressbar.setVisibility(View.VISIBLE);
					        // The Handler is built on the UI thread inside the click, so the
					        // runnable posted from the worker thread runs on the UI thread, where
					        // hiding the progress bar and showing toasts are allowed.
					        mHandler = new Handler();
							parserRunnable = new Runnable() {
								public void run() {
									progressbar.setVisibility(View.GONE);
									// response is the inherited field the worker thread filled in
									// just before posting this runnable, so it holds the reply to
									// this request.
									BasicJio data2 = ParserManager.getInstance().parseSendCaptcha(response);
									LogUtils.debug(getClass(), "from = "+loginFrom);
									// Three outcomes: error code 0 moves on to step two, a
									// non-null reply with a message shows that message, and
									// anything else shows a generic send-failure toast.
									if(null != data2 && data2.getErrorCode() == 0){
										if(0 == data2.getErrorCode()){
											FindPwdStep1.this.showToast(data2.getData(), Toast.LENGTH_LONG);
											// FindPwdStep2 reads "phone" to display and submit the
											// number, and "from" to pick its own routes.
											Bundle bd2 = new Bundle();
											bd2.putString("phone", mobilePhone.getText().toString());
											bd2.putInt("from", loginFrom);
											switch (loginFrom) {
											case LoginActivity.FROM_HOME_TENDER:
												HomeGroupTab.group.gotoActivity(bd2, FindPwdStep2.class, "FindPwdStep2");
												break;
											case LoginActivity.FROM_HOME_MARKET:
												HomeGroupTab.group.gotoActivity(bd2, FindPwdStep2.class, "FindPwdStep2");
												break;
											case LoginActivity.FROM_HOME_AUCTION:
												HomeGroupTab.group.gotoActivity(bd2, FindPwdStep2.class, "FindPwdStep2");
												break;
											case LoginActivity.FROM_HOME_INVITE:
												HomeGroupTab.group.gotoActivity(bd2, FindPwdStep2.class, "FindPwdStep2");
												break;
											// The standalone origin has no tab group, so step two
											// starts as an ordinary activity on top of this one.
											case LoginActivity.FROM_HOME_ANALYSIS:
												in = new Intent(FindPwdStep1.this,
														FindPwdStep2.class);
												in.putExtras(bd2);
												startActivity(in);
												 
												break;
											case LoginActivity.FROMUSERCENTER:
												UsercenterGroupTab.group.gotoActivity(bd2, FindPwdStep2.class, "FindPwdStep2");
												break;
											case LoginActivity.FROMMYBUSINESS:
												MyBusinessGroupTab.group.gotoActivity(bd2, FindPwdStep2.class, "FindPwdStep2");
												break;
											case LoginActivity.FROMMYBUSINESSFRIEND:
												BusinessFriendGroupTab.group.gotoActivity(bd2, FindPwdStep2.class, "FindPwdStep2");
												break;
											default:
												 
												break;
											}
											//进入密码设置界面
										}else{
											 FindPwdStep1.this.showToast( data2.getMessage(), Toast.LENGTH_LONG);
										}
									}else if(null != data2 &&  !StringUtils.isEmpty(data2.getMessage())){
										FindPwdStep1.this.showToast(data2.getMessage(), Toast.LENGTH_LONG);   
									} else{
										FindPwdStep1.this.showToast("发送验证码请求失败", Toast.LENGTH_LONG);   
									}
								}
							};

							new Thread() {
								public void run() {
									// The blocking network call runs off the UI thread; its result
									// is handed back through mHandler.
									response = HttpRequestManager.create().SendPwdCaptcha(mobilePhone.getText().toString());
									mHandler.post(parserRunnable);
								}
							}.start(); 
					 }
				
			}
		});
		
		
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				 
				// The bundle is used only by the three branches that reopen LoginActivity inside a
				// tab group.
				Bundle bd2 = new Bundle();
				bd2.putInt("from", loginFrom);
				// Home origins pop back inside the home group, and the standalone origin finishes.
				// User-center, business and business-friend origins load LoginActivity into their
				// group instead of popping.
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
				    FindPwdStep1.this.finish();
					 
					break;
				case LoginActivity.FROMUSERCENTER:
					UsercenterGroupTab.group.gotoActivity(bd2,LoginActivity.class,"LoginActivity");
					break;
				case LoginActivity.FROMMYBUSINESS:
					MyBusinessGroupTab.group.gotoActivity(bd2,LoginActivity.class,"LoginActivity");
					break;
				case LoginActivity.FROMMYBUSINESSFRIEND:
					BusinessFriendGroupTab.group.gotoActivity(bd2,LoginActivity.class,"LoginActivity");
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
	protected void onDestroy() {
		// The anonymous handler holds a reference to this activity; clearing the static field
		// stops it from keeping a destroyed activity reachable.
		handler = null;
		super.onDestroy();
	}


}
