/*
 * A broadcast receiver that only inherits the ReceiverConst action names. It ignores every
 * broadcast it receives.
 */
package com.melvilio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IMReceiver extends BroadcastReceiver implements ReceiverConst {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
