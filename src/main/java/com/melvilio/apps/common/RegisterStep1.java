/*
 * First registration step: takes a mobile number, prefilled via UIUtils.getCurrentPhone, asks the
 * server to send a verification code, and on success moves to RegisterStep2 with the number and
 * the caller's "from" code. The request runs on a background thread. That thread stores the reply
 * in response and posts parserRunnable to mHandler, so parsing and view changes happen on the main
 * thread. The "from" code, the same one LoginActivity uses, chooses which tab group hosts the next
 * page and which group's stack the back button pops.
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

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.CommonBasicActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;

/**
 * 注册
 */
public class RegisterStep1 extends CommonBasicActivity
{
	
	/**
	 * Shown while the captcha request is outstanding and hidden again as the first step of
	 * parserRunnable.
	 */
	ProgressBar	progressbar;							// 进度条
	EditText	mobilePhone	= null;						// 手机号
	
	private Button getAptchaBtn = null;				// 获取验证码按钮
	
	@Override
	public void onResume()
	{
		StatService.onPageStart(this, "RegisterStep1");
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		StatService.onPageEnd(this, "RegisterStep1");
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step1);
		init();
	}
	
	@Override
	protected void initVariable()
	{
		progressbar = (ProgressBar) findViewById(R.id.refresh_list_footer_progressbar);
		mobilePhone = (EditText) findViewById(R.id.username);
		getAptchaBtn = (Button) findViewById(R.id.getAptchaBtn);
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
	}
	
	@Override
	protected void initContent()
	{
		// -1 when absent; every switch in this page then takes its default branch and does
		// nothing.
		from = bundle.getInt("from", -1);
		if (null != title)
		{
			title.setText("注册");
		}
		
		mobilePhone.setText(UIUtils.getCurrentPhone(getParent()));
		
		// Pops back to the caller's page on any message, whatever its what value; it is replaced
		// when the captcha button is pressed.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (from)
				{
					/**
					 * from other group
					 */
					case LoginActivity.FROMUSERCENTER:
						UsercenterGroupTab.group.onBackPressedAction();
						break;
					case LoginActivity.FROMMYBUSINESS:
						MyBusinessGroupTab.group.onBackPressedAction();
						break;
					case LoginActivity.FROMMYBUSINESSFRIEND:
						BusinessFriendGroupTab.group.onBackPressedAction();
						break;
					
					case LoginActivity.FROM_HOME_ANALYSIS:// 来自钢厂产品分析
						finish();
						break;
					case LoginActivity.FROM_HOME_AUCTION:
					case LoginActivity.FROM_HOME_TENDER:
					case LoginActivity.FROM_HOME_INVITE:
					case LoginActivity.FROM_HOME_MARKET:
						HomeGroupTab.group.onBackPressedAction();
						break;
					default:
						break;
				}
			}
		};
		
	}
	
	@Override
	protected void initEvent()
	{
		// The back button is forced visible here and routes the same way as the handler above,
		// e.g. FROM_HOME_ANALYSIS finishes this page because LoginActivity started it with its own
		// Intent rather than through a tab group.
		if (null != back)
		{
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switch (from)
					{
						/**
						 * from other group
						 */
						case LoginActivity.FROMUSERCENTER:
							UsercenterGroupTab.group.onBackPressedAction();
							break;
						case LoginActivity.FROMMYBUSINESS:
							MyBusinessGroupTab.group.onBackPressedAction();
							break;
						case LoginActivity.FROMMYBUSINESSFRIEND:
							BusinessFriendGroupTab.group.onBackPressedAction();
							break;
						
						case LoginActivity.FROM_HOME_ANALYSIS:// 来自钢厂产品分析
							finish();
							break;
						case LoginActivity.FROM_HOME_AUCTION:
						case LoginActivity.FROM_HOME_TENDER:
						case LoginActivity.FROM_HOME_INVITE:
						case LoginActivity.FROM_HOME_MARKET:
							HomeGroupTab.group.onBackPressedAction();
							break;
						default:
							break;
					}
				}
			});
			
		}
		
		getAptchaBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A failed check has already shown its own toast, so nothing is sent.
				if (!checkValidate(true)) return;
				progressbar.setVisibility(View.VISIBLE);
				// A fresh Handler made on the main thread inside the click, so the runnable posted
				// from the worker runs on the main thread; this also drops the navigation handler
				// set in initContent.
				mHandler = new Handler();
				parserRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						progressbar.setVisibility(View.GONE);
						// Three outcomes: a null result or error code -1 gives the generic failure
						// toast, 0 moves on, and any other code shows the server's message.
						BasicJio bj = ParserManager.getInstance().parseSendCaptcha(response);
						if (null != bj && bj.getErrorCode() != -1)
						{
							if (bj.getErrorCode() == 0)
							{
								// Example: from = 90002 (FROMUSERCENTER) pushes RegisterStep2 onto
								// the user-center group with "phone" set to the field text and
								// "from" = 90002.
								Bundle bundle = new Bundle();
								bundle.putString("phone", mobilePhone.getText().toString());
								bundle.putInt("from", from);
								switch (from)
								{
									/**
									 * from other group
									 */
									case LoginActivity.FROMUSERCENTER:
										LogUtils.info(this.getClass(), "from go there = " + from);
										UsercenterGroupTab.group.gotoActivity(bundle, RegisterStep2.class,
												"RegisterStep2");
										break;
									case LoginActivity.FROMMYBUSINESS:
										MyBusinessGroupTab.group.gotoActivity(bundle, RegisterStep2.class,
												"RegisterStep2");
										break;
									case LoginActivity.FROMMYBUSINESSFRIEND:
										BusinessFriendGroupTab.group.gotoActivity(bundle, RegisterStep2.class,
												"RegisterStep2");
										break;
									case LoginActivity.FROM_HOME_AUCTION:
									case LoginActivity.FROM_HOME_TENDER:
									case LoginActivity.FROM_HOME_INVITE:
									case LoginActivity.FROM_HOME_MARKET:
										HomeGroupTab.group.gotoActivity(bundle, RegisterStep2.class, "RegisterStep2");
										break;
									case LoginActivity.FROM_HOME_ANALYSIS:// 来自钢厂产品分析
										in = new Intent(RegisterStep1.this, RegisterStep2.class);
										in.putExtras(bundle);
										startActivity(in);
										break;
									default:
										break;
								}
							}
							else
							{
								showToast(bj.getMessage(), 1);
							}
						}
						else
						{
							showToast("发送验证码请求失败", 1);
						}
					}
				};
				new Thread()
				{
					@Override
					public void run()
					{
						// The network call runs off the main thread; response is assigned before
						// the post, so parserRunnable reads the reply from this request.
						response = HttpRequestManager.create().SendCaptcha(mobilePhone.getText().toString());
						mHandler.post(parserRunnable);
					}
				}.start();
			}
		});
	}
	
	/**
	 * 本页面有点击事件的控件校验
	 *
	 * @param t 为 true 时校验手机号码
	 * @return 校验是否通过
	 */
	@Override
	protected boolean checkValidate(boolean t)
	{
		// With t false the result is always true; with t true, text that StringUtils.isPhone
		// rejects gives a toast and false.
		if (!StringUtils.isPhone(mobilePhone.getText().toString()) && t)
		{
			showToast("请输入正确的手机号码！");
			return false;
		}
		else
		{
			return true;
		}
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
}
