/*
 * Static helpers that show a tip dialog which closes only through its own callback, and read the
 * device's own phone number.
 */
package com.melvilio.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melvilio.R;
import com.melvilio.view.TipDialog;

public class UIUtils {

	public static void showCustomDialog(Context context, String title, String message, String btn_name,
			TipDialog.OnclickListener listener) {
		TipDialog dialog = new TipDialog(context, R.style.MyDialog, title, message, btn_name);
		dialog.setOnclickListener(listener);
		// Both cancel paths are turned off, so the button listener is the only way out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Returns an empty string on any failure, otherwise the number without a +86 prefix.
	 */
	public static String getCurrentPhone(Context pContext) {
		String phone = "";
		try {
			TelephonyManager phoneMgr = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
			phone = phoneMgr.getLine1Number().replace("+86", "").trim();
		} catch (Exception e) {

		}
		return phone;
	}
}
