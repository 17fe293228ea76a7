// Stand-in for the Baidu Mobile Statistics (mobstat) analytics SDK, which is not available here.
// It has only the static members the app calls, and they do nothing: no data is collected or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onResume(Context context) {
	}
}
