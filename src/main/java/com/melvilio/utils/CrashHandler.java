/*
 * Process-wide handler for uncaught exceptions. getInstance returns one shared instance, and init
 * stores the context and installs that instance as the default handler, remembering the previous
 * one. On a crash it logs the stack trace, sends it to the server with device and user details on
 * a separate thread, waits at most three seconds, then passes the exception to the previous
 * handler or prints it.
 */
package com.melvilio.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.melvilio.net.http.HttpRequestManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把错误信息发送到服务器，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	/**
	 * Handler that was in place before init; it receives every crash after the report attempt.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// init 可能被调用多次，不能把自己当作默认处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		final String errorMsg = sw.toString();
		LogUtils.error(CrashHandler.class, errorMsg);
		// 最多等3秒，让错误报告发出去
		Thread sender = new Thread() {
			@Override
			public void run() {
				try {
					// Any failure here, including a null user entity, is logged, and the crash
					// flow continues.
					HttpRequestManager.create().sendErrorToServer(errorMsg,
							String.valueOf(Build.VERSION.SDK_INT), Build.MODEL,
							NetUtils.getOSVersion(),
							StatusUtils.getUserEntity().getMobilePhone(),
							getAvailMemory(),
							String.valueOf(NetUtils.getAppVersionCode(context)));
				} catch (Exception e) {
					LogUtils.error(CrashHandler.class, e);
				}
			}
		};
		sender.start();
		try {
			// join returns after at most 3000 ms even if the send is still running, so a hung
			// request cannot hold up the crash; an interrupt ends the wait early.
			sender.join(3000);
		} catch (InterruptedException e) {
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	/**
	 * Free memory in bytes as ActivityManager reports it, returned as a decimal string. init must
	 * have set the context first.
	 */
	private String getAvailMemory() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return String.valueOf(mi.availMem);
	}
}
