/*
 * Starts IMService when the broadcast action equals BOOT_COMPLETE from ReceiverConst and ignores
 * every other action.
 */
package com.melvilio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver implements ReceiverConst {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant goes first, so a null action gives false instead of throwing.
		if (BOOT_COMPLETE.equals(intent.getAction())) {
			// 开机启动IM服务
			context.startService(new Intent(context, IMService.class));
		}
	}
}
