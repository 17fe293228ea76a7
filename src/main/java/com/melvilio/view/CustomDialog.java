/*
 * Dialog whose content view is the given layout, styled by the given theme, both set during
 * construction.
 */
package com.melvilio.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 以给定布局为内容的对话框。内容在构造时设置，调用方随后即可 findViewById。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layoutRes, int themeRes) {
		super(context, themeRes);
		setContentView(layoutRes);
	}
}
