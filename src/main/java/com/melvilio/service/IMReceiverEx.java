/*
 * A broadcast receiver that logs a line for the com.broadcast.recv_msg action and does nothing for
 * any other action.
 */
package com.melvilio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvilio.utils.LogUtils;

public class IMReceiverEx extends BroadcastReceiver implements ReceiverConst {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The constant string is on the left, so a broadcast with a null action just fails the
		// match.
		if ("com.broadcast.recv_msg".equals(action)) {
			LogUtils.info(this.getClass(), "com.broadcast.recv_msg do...");
		}
	}
}
