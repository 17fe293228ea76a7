/*
 * Shows three notification preferences (new-message alerts, wave hint, shake/sound hint) as check
 * boxes and writes changes back through SharedPrefHelper. On load, each box is set from its stored
 * value. After that, a tap anywhere on a box's row flips the box and stores its new state, so the
 * screen and the stored preference stay in step.
 */
package com.melvilio.apps.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.UsercenterBasicActivity;
import com.melvilio.utils.helper.SharedPrefHelper;

public class UserCenter_SysSetup extends UsercenterBasicActivity {
	RelativeLayout cb_recv_msg_layout 	= null;
	CheckBox cb_recv_msg 				= null;
	RelativeLayout cb_wave_layout 		= null;
	CheckBox cb_wave 					= null;
	RelativeLayout cb_shake_layout 		= null;
	CheckBox cb_shake 					= null;
	
	@Override
	public void onResume() {
		StatService.onPageStart(this, "UserCenter_SysSetup");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "UserCenter_SysSetup");
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_syssetup);
        init();
	}

	@Override
	protected void initVariable() {
		title = (TextView)findViewById(R.id.title_mid_tv);
		back = (ImageButton)findViewById(R.id.title_back_ib);
	
		cb_recv_msg_layout = (RelativeLayout)findViewById(R.id.cb_recv_msg_layout);
		cb_wave_layout = (RelativeLayout)findViewById(R.id.cb_wave_layout);
		cb_shake_layout = (RelativeLayout)findViewById(R.id.cb_shake_layout);
		
		cb_recv_msg = (CheckBox)findViewById(R.id.cb_recv_msg);
		cb_wave = (CheckBox)findViewById(R.id.cb_wave);
		cb_shake = (CheckBox)findViewById(R.id.cb_shake);
	}

	@Override
	protected void initContent() {
		// Guarded because title is an inherited field that stays null if findViewById found no
		// such view in this layout.
		if (title != null)
			title.setText("系统设置");
		
		// 是否接收新消息的提醒
		if (SharedPrefHelper.getInstance(getActivity()).isRecvNewMsg()) {
			cb_recv_msg.setChecked(true);
		} else {
			cb_recv_msg.setChecked(false);
		}
		// 是否接收资讯看一看波浪提示
		if (SharedPrefHelper.getInstance(getActivity()).isWave()) {
			cb_wave.setChecked(true);
		} else {
			cb_wave.setChecked(false);
		}
		// 是否接收资讯看一看震动/声音提示
		if (SharedPrefHelper.getInstance(getActivity()).isShake()) {
			cb_shake.setChecked(true);
		} else {
			cb_shake.setChecked(false);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		// Flips the box first and then reads isChecked, so the stored value is the new state: an
		// unchecked box becomes checked and true is saved.
		cb_recv_msg_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cb_recv_msg.setChecked(!cb_recv_msg.isChecked());
				SharedPrefHelper.getInstance(getActivity()).setRecvNewMsg(cb_recv_msg.isChecked());
			}
		});
		
		cb_wave_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cb_wave.setChecked(!cb_wave.isChecked());
				SharedPrefHelper.getInstance(getActivity()).setWave(cb_wave.isChecked());
			}
		});
		
		cb_shake_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cb_shake.setChecked(!cb_shake.isChecked());
				SharedPrefHelper.getInstance(getActivity()).setShake(cb_shake.isChecked());
			}
		});
		
		// The boxes themselves ignore taps, so every change goes through the row listeners above;
		// a tap that toggled a box directly would change it without saving the preference.
		cb_recv_msg.setClickable(false);
		cb_wave.setClickable(false);
		cb_shake.setClickable(false);
	}
	
	@Override
	protected Context getContext() {
		return this;
	}
	
	@Override
	protected Activity getActivity() {
		// Returns this, so SharedPrefHelper.getInstance receives this activity as its context.
		return this;
	}
	
}
