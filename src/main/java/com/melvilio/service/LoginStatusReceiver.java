/*
 * A broadcast receiver for three login-status actions. On connection loss it marks the user logged
 * out and starts an auto-login: a background thread connects the shared TcpClient if needed and
 * sends the stored credentials. Meanwhile a Timer polls the login state every interval ms, up to
 * times checks. A successful login stops polling. An error code other than -999, or running out of
 * checks, logs the user out and opens LoginActivity on the main thread. On a login from another
 * device, or on logout, it logs the user out right away.
 */
package com.melvilio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.ResponseTenderDialog;

import java.util.Timer;
import java.util.TimerTask;

public class LoginStatusReceiver extends BroadcastReceiver implements
		ReceiverConst {
	protected ResponseTenderDialog dialog;
	TimerTask task;
	Timer timer;
	/**
	 * With 5 checks at 5000 ms, the checks run at 5 to 25 s and the run at 30 s takes the timeout
	 * branch.
	 */
	int times = 5;
	int interval = 5000;
	/**
	 * Counts the checks in the current attempt. Every branch that stops the timer resets it to 0.
	 */
	protected int currTimes = 0;
	boolean isconnected = false;
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		// The constant is on the left, so a null action matches no branch.
		if (STATUS_LOGIN_FAIL.equals(action)) {
			LogUtils.info(this.getClass(), "与服务器断开连接");
			Toast.makeText(context, "与服务器断开连接", Toast.LENGTH_SHORT).show();
			StatusUtils.setIsLogin(false);
			//自动重新登录
			login(context);
		} else if (STATUS_LOGIN_OTHER.equals(action)) {
			Toast.makeText(context, "您的帐号在其他设备上登录", Toast.LENGTH_SHORT).show();
			StatusUtils.logout(context);
			
			// 记录当前用户位置
			Bundle bundle = new Bundle();
			bundle.putInt("from", MainTabActivity.getInstance().currentTab);
			MainTabActivity.bag.gotoActivity(null, LoginActivity.class, "LoginActivity");
		} else if(STATUS_LOGOUT.equals(action)){
			LogUtils.info(this.getClass(), "您已退出登录");
			Toast.makeText(context, "已在其它设备登录，退出当前设备登录状态",  Toast.LENGTH_SHORT).show();
			try {
				// The try block lets the switch to the first tab run even when logout throws.
				StatusUtils.logout(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MainTabActivity.getInstance().tabhost.setCurrentTab(0);
		}
	}
	
	protected void login(final Context context) {
		// -999 means no answer yet. While the user is not logged in, the poller takes any other
		// code as a failed login.
		StatusUtils.getUserEntity().setErrorCode(-999);
		new Thread(){
			@Override
			public void run() {
				TcpClient socketClient = TcpClient.getInstance();
				// Connects only when there is no socket or it is not connected. Credentials are
				// sent if this connect succeeded or a socket was already connected.
				if((socketClient.socket == null)
						|| (socketClient.socket != null && !socketClient.socket.isConnected())){
					isconnected = socketClient.connectServer(SocketConstants.SOCKET_HOST, SocketConstants.SOCKET_PORT);
				}
				if(isconnected || (socketClient.socket != null && socketClient.socket.isConnected())){
					socketClient.requestLogin(SteelCnApplication.phone, SteelCnApplication.pwd);
				}
			}
		}.start();
		
		// Inside the task body, task and timer are this receiver's fields, so they refer to
		// whatever pair the latest login call stored.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				LogUtils.info(this.getClass(), "times = " + times);
				LogUtils.info(this.getClass(), "currTimes = " + currTimes);
				if (currTimes < times) {
					currTimes++;
					LogUtils.error(this.getClass(), "StatusUtils.isLogin() = " + StatusUtils.isLogin());
					LogUtils.error(this.getClass(), "StatusUtils.getUserEntity().getErrorCode() = " + StatusUtils.getUserEntity().getErrorCode());
					// Success needs both the login flag and a non-empty login id.
					if(StatusUtils.isLogin() && !StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())){
						task.cancel();
						timer.cancel();
						currTimes = 0;
						// 执行自动重新登录成功后的操作...
						Looper.prepare();
						Looper.loop();
					}else{
						// A changed error code means the server answered without logging in, so
						// polling stops at once instead of waiting for the timeout.
						if(StatusUtils.getUserEntity().getErrorCode() != -999){
							task.cancel();
							timer.cancel();
							currTimes = 0;
							
							// The logout and the login screen touch activities, so they run on the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									Toast.makeText(context, "登录失败."+(StringUtils.isEmpty(StatusUtils.getUserEntity().getMessage()) ? "" : StatusUtils.getUserEntity().getMessage()),
											Toast.LENGTH_SHORT).show();
									
									StatusUtils.logout(context);
									// 记录当前用户位置
									Bundle bundle = new Bundle();
									bundle.putInt("from", MainTabActivity.getInstance().currentTab);
									MainTabActivity.bag.gotoActivity(null, LoginActivity.class, "LoginActivity");
								}
							});
							
						}
					}
					
				} else {
					// All checks passed with neither success nor an error code, so the receiver
					// stops the timer and falls back to the login screen.
					task.cancel();
					timer.cancel();
					// 执行自动重新登录失败后的操作...
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(context, "接口访问超时", Toast.LENGTH_SHORT).show();
							
							StatusUtils.logout(context);
							// 记录当前用户位置
							Bundle bundle = new Bundle();
							bundle.putInt("from", MainTabActivity.getInstance().currentTab);
							MainTabActivity.bag.gotoActivity(null, LoginActivity.class, "LoginActivity");
						}
					});
					
					currTimes = 0;
				}
			}
		};
		// The state is checked every interval, times over, before the timeout branch runs.
		timer.schedule(task, interval, interval);
	}
}
