/*
 * A connectivity receiver, extending BootReceiver, that checks the mobile and Wi-Fi states. When
 * either is connected, and a Home_Index instance exists, it sends HOME_INDEX_REFRESH to that
 * screen's handler. It does nothing when the network goes down.
 */
package com.melvilio.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.Home_Index;

public class NetConnectionReceiver extends BootReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception is caught and printed, for example from a null handler, so handling this
		// broadcast cannot crash the process.
		try {
			ConnectivityManager connManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			boolean mobNetConnected = false;
			boolean wifiNetConnected=false;

			NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
			// getNetworkInfo returns null for a network type the device lacks, so the check stays
			// false.
			if (mobNetInfo != null && State.CONNECTED==mobNetInfo.getState()){
				mobNetConnected=true;
			}

			NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			if (wifiNetInfo != null && State.CONNECTED==wifiNetInfo.getState()){
				wifiNetConnected=true;
			}
			if (mobNetConnected || wifiNetConnected){
				//网络已连接
				if(Home_Index.getInstance() != null){
					Home_Index.getInstance().handler.sendEmptyMessage(LoginActivity.HOME_INDEX_REFRESH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	

}
