/*
 * A Service that holds a partial wake lock while alive and runs a connection check on a Timer,
 * first after 5 s and then every 3 s. With network and a logged-in user, the check sends a
 * connection-status request over the shared TcpClient every 30 s. It calls MainTabActivity's
 * autoLogin when the socket stays down past a 30 s grace window, or when the last send is 30 s
 * past the last reply. Without network, and while the app is in the foreground, it posts a warning
 * to MainTabActivity at most every 3 minutes. onDestroy releases the wake lock and cancels the
 * timers.
 */
package com.melvilio.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.providerObserver.DbHelper;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.utils.helper.SharedPrefHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IMService extends Service {
	AppDataBaseHelper dbHelper;
	private Timer timer;
	private TimerTask task;
	private Timer timer2;
	private TimerTask task2;
	public static final String TAG = "IMService";
	TcpClient socketClient;
	private MyBinder	myBinder;
	public static final String COM_BROADCAST_Service = "com.melvilio.service.iMService";
	/**
	 * Assigned at the end of onCreate, so getInstance returns null until the service has been
	 * created.
	 */
	private static IMService	instance = null;
	public static synchronized IMService getInstance(){
		return instance;
	}
	/**
	 * Records when the check last started a reconnect. For 30 s after that time, a socket that is
	 * still down does not trigger another reconnect.
	 */
	private long last_login_time = 0;
	/**
	 * Both fields start at construction time. The check compares them to decide when a status
	 * request is due and when replies have fallen 30 s or more behind.
	 */
	public long send_socket_status_time = System.currentTimeMillis();
	public long receive_socket_status_time = System.currentTimeMillis();
	/**
	 * Starting at 0 lets the first no-network warning fire on the first offline check.
	 */
	private long check_net_time = 0;
	//连续登录失败次数
	public int login_fail_count = 0;
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * 请求系统保持唤醒状态，这将允许线程在设备屏幕处于关闭状态的同时保留运行。
	 */
	private void acquireWakeLock() {
		// A new lock is created and acquired only when none is held, so repeated calls do not
		// stack acquisitions.
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager
					.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK
									| PowerManager.ON_AFTER_RELEASE,
							"myService");
			try {
				if (mWakeLock != null)
					mWakeLock.acquire();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放系统在休眠状态维持会话的唤醒锁
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			// The field is cleared after release so that a later acquireWakeLock can create a
			// fresh lock.
			mWakeLock = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		acquireWakeLock();
		myBinder = new MyBinder();
		dbHelper = AppDataBaseHelper.getInstance(this);
		socketClient = TcpClient.getInstance();
		
		timer2 = new Timer();
		task2 = new IMConnStatusTimerTask();
		// The task first runs after 5000 ms and then every 3000 ms, on the Timer's own background
		// thread rather than the main thread.
		timer2.schedule(task2,5000, 3000);
		instance = this;
	}

	public class MyBinder extends Binder{
		public IMService getService(){
			return IMService.this;
		}
	}

	public void clearAllNotification(){
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.info(TAG, "绑定");
		return myBinder;
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		clearAllNotification();
		if (timer != null) {
			// Timer.cancel stops future runs, but a run that is already in progress still
			// finishes.
			timer.cancel();
			task = null;
		}
		if(timer2 != null){
			timer2.cancel();
			task2 = null;
		}
	}
	
	/**
	 * 检查后台
	 * @return
	 */
	public boolean isBackground() {
		// Finds this app's process by package name. It reports foreground (false) only when
		// importance is FOREGROUND and the keyguard is not restricting input, so a locked screen
		// counts as background. If the process is not listed, it returns false.
		KeyguardManager keyguardManager = (KeyguardManager) SteelCnApplication
				.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
		ActivityManager activityManager = (ActivityManager) SteelCnApplication
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo info : runningProcesses) {
			if (info.processName.equals(SteelCnApplication.getInstance()
					.getPackageName())) {
				if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& !keyguardManager.inKeyguardRestrictedInputMode()) {
					LogUtils.info("前台", info.processName);
					return false;
				} else {
					LogUtils.info("后台", info.processName);
					return true;
				}
			}
		}
		return false;
	}
	
	/** 
	 * 判断应用是否在前台 
	 *  
	 * @param context 
	 */  
	public static boolean isAppInForeground(Context context) {  
	    // Uses the same process lookup as isBackground but ignores the keyguard, so an app on top
	    // of a locked screen still counts as foreground.
	    ActivityManager activityManager = (ActivityManager) context  
	            .getSystemService(Context.ACTIVITY_SERVICE);  
	    List<RunningAppProcessInfo> appProcesses = activityManager  
	            .getRunningAppProcesses(); 
        for (RunningAppProcessInfo appProcess : appProcesses) {  
            if (appProcess.processName.equals(context.getPackageName())) {  
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                    return true;  
                } else {  
                    return false;  
                }  
            }  
        }  
	    return false;  
	}  
	
	/**
	 * Gives the inner timer task a way to reach the service's Context.
	 */
	public Context getContext(){
		return this;
	}
	
	
	OnNetConnectedListener onNetConnectedListener;
	int currentNetState;
	long lastTime;
	/**
	 * 检查链接状态
	 */
	class IMConnStatusTimerTask extends TimerTask{
		@Override
		public void run() {
			
			// Connectivity is checked first. With network but no login, the check does nothing.
			if(NetUtils.isNetAvailable(getContext())){
				if(StatusUtils.isLogin()){
					if(socketClient == null){
						socketClient = TcpClient.getInstance();
					}
					// Since && binds tighter than ||, this block runs when the socket is
					// connected, or when a reconnect began under 30 s ago. Example: the socket is
					// null and the last login was 10 s ago, so the block runs, but its connected
					// check fails and nothing is sent.
					if(socketClient.socket != null && socketClient.socket.isConnected()
							|| System.currentTimeMillis() - last_login_time < 30000){
						String userName = SharedPrefHelper.getInstance(IMService.this).getUserName();
						if(socketClient.socket != null && socketClient.socket.isConnected() 
								&& !StringUtils.isEmpty(userName)){
							// A request is sent once 30 s have passed since the last one.
							// Otherwise, a gap of 30 s or more between the last send and the last
							// reply resets both times and starts autoLogin. Example: last send at
							// 100 s, last reply at 60 s, check at 110 s. Only 10 s have passed
							// since the send, but the 40 s gap triggers a reconnect.
							if(System.currentTimeMillis() - send_socket_status_time >= 30000){
								send_socket_status_time = System.currentTimeMillis();
								
								socketClient.requestConnectionStatus(userName);
							}else if(send_socket_status_time - receive_socket_status_time >= 30000){
								send_socket_status_time = System.currentTimeMillis();
								receive_socket_status_time = send_socket_status_time;
								login_fail_count++;
								//重连
								MainTabActivity.getInstance().autoLogin();
							}
							
						}
					}else{
						//重连
						last_login_time = System.currentTimeMillis();
						// The reconnect sets last_login_time and both status times to the same
						// instant. This restarts the grace window and the reply-gap check before
						// the failure is counted and autoLogin runs.
						send_socket_status_time = last_login_time;
						receive_socket_status_time = send_socket_status_time;
						login_fail_count++;
						MainTabActivity.getInstance().autoLogin();
					}
				}
			}else{//无网络
				if(!isBackground() && StatusUtils.isLogin()){
					// The warning is throttled to one per 180000 ms. The try block keeps a failure
					// while sending, such as a null mainHandler, from escaping into the Timer
					// thread. An uncaught exception there would end all later runs.
					try {
						if(System.currentTimeMillis() - check_net_time >= 180000){
							check_net_time = System.currentTimeMillis();
							Message message = new Message();
							message.what = LoginActivity.CHECK_NET_STATUS;
							message.obj = "未检测到可以使用的网络!";
							MainTabActivity.mainHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * Puts 0 under KEY_ID when the network is available and 1 otherwise, then updates
	 * DB_CONTENT_URI through the content resolver. The provider then notifies observers only when
	 * the stored value changes.
	 */
	class MyTimerTask extends TimerTask {
	    public void run() {
	    	ContentValues values = new ContentValues();
			 // 网络可用
			 if(NetUtils.isNetAvailable(SteelCnApplication.getInstance())) {
	        	 values.put(DbHelper.KEY_ID, 0);
			 }
			 // 网络不可用
			 else {
				 values.put(DbHelper.KEY_ID, 1);
			 }
			
			getContentResolver().update(DbHelper.DB_CONTENT_URI, values, null, null);
	    }
	  }
	
	
   

	public interface OnNetConnectedListener {
		// 回调函数，传入参数
		void onNetConnected();
	}

}
