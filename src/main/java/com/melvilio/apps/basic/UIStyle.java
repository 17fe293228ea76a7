/*
 * Sets up a window with no title, a progress-bar feature and the soft keyboard hidden on open;
 * window features must be requested before setContentView.
 */
package com.melvilio.apps.basic;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class UIStyle {
	public static void setFullWindowStyle(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		activity.requestWindowFeature(Window.FEATURE_PROGRESS); //标题栏进度条
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//打开页面隐藏软键盘
	}
}
