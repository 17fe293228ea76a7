/*
 * Base for the business-friend screens. On init it registers an IMReceiverEx for the
 * "com.broadcast.recv_msg" broadcast before the base init runs, and unregisters it in onDestroy.
 * When a back button exists, it is shown and routed to BusinessFriendGroupTab.group.
 */
package com.melvilio.apps.basic;

import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.service.IMReceiverEx;

public abstract class BusinessFriendBasicActivity extends BasicActivity {
	public static BusinessFriendBasicActivity instanceEx = null;
	public Handler handler_BF = null;
	public IMReceiverEx receiver = null;
	@Override
	protected void init() {
		initReceiver();
		super.init();
	}
	@Override
	protected void initEvent() {		
		if(back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BusinessFriendGroupTab.group.onBackPressedAction();
				}
			});
		}
	}	
	/**
	 * Creates a new receiver on each call and keeps it in the field that onDestroy later
	 * unregisters.
	 */
	protected void initReceiver(){		
		receiver = new IMReceiverEx();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.recv_msg");
		registerReceiver(receiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		// The receiver registered in init is released with the screen.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
