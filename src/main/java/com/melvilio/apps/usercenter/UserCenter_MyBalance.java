/*
 * Shows the logged-in user's three money amounts, read from the user entity held by StatusUtils,
 * as text with two decimals.
 */
package com.melvilio.apps.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.UsercenterBasicActivity;
import com.melvilio.utils.StatusUtils;

public class UserCenter_MyBalance extends UsercenterBasicActivity {
	TextView cash 			= null;
	TextView vcash 			= null;
	TextView scash 			= null;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "UserCenter_MyBalance");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "UserCenter_MyBalance");
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_mybalance);

		init();
	}

	@Override
	protected void initVariable() {
		title = (TextView)findViewById(R.id.title_mid_tv);
		back  = (ImageButton)findViewById(R.id.title_back_ib);

		cash = (TextView)findViewById(R.id.cash);
		vcash = (TextView)findViewById(R.id.vcash);
		scash = (TextView)findViewById(R.id.scash);
	}

	@Override
	protected void initContent() {
		title.setText("我的资金");

		// Each amount goes through Double.valueOf and is printed with "%.2f" in the default
		// locale, so 12.5 shows as "12.50". Each amount has its own try block. Any exception while
		// reading or converting one amount leaves that view with its layout text and still fills
		// the others.
		try{
			cash.setText(String.format("%.2f",Double.valueOf(StatusUtils.getUserEntity().getRealMoney())));
		}catch(Exception e){}

		try{
			vcash.setText(String.format("%.2f",Double.valueOf(StatusUtils.getUserEntity().getUsefulMoney())));
		}catch(Exception e){}
		
		try{
			scash.setText(String.format("%.2f",Double.valueOf(StatusUtils.getUserEntity().getFreezeMoney())));
		}catch(Exception e){}
	}

	@Override
	protected void initEvent() {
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
}
