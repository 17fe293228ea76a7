/*
 * Shows a TipDialog in the R.style.MyDialog style with a title, content and one button, which a
 * touch outside the dialog cannot dismiss. The second overload also sets the gravity of the
 * content before the dialog is shown.
 */
package com.melvilio.utils;

import android.content.Context;

import com.melvilio.R;
import com.melvilio.view.TipDialog;

public class DialogUtils {

	public static void showCustomDialog(Context context, String title,
			String content, String buttonName) {
		TipDialog customDialog = new TipDialog(context, R.style.MyDialog, title,
				content, buttonName);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	public static void showCustomDialog(Context context, int gravity, String title,
			String content, String buttonName) {
		TipDialog customDialog = new TipDialog(context, R.style.MyDialog, title,
				content, buttonName);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.setContentGravity(gravity);
		customDialog.show();

	}

}
