/*
 * One-button message dialog. The constructor fills the title, content and button label from its
 * arguments, and the button dismisses the dialog before calling the optional listener with it.
 */
package com.melvilio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvilio.R;

/**
 * 单按钮提示框。标题为空时不显示标题；按钮先关闭对话框，再交给监听器。
 */
public class TipDialog extends Dialog {

	public interface OnclickListener {
		void onClick(Dialog dialog);
	}

	/**
	 * Kept as a field so setContentGravity can reach it after construction.
	 */
	private TextView contentTv;
	private OnclickListener listener;

	public TipDialog(Context context, int theme, String title, String content, String buttonName) {
		super(context, theme);
		setContentView(R.layout.view_tip_dialog);
		TextView titleTv = (TextView) findViewById(R.id.view_tip_title);
		if (title == null || title.length() == 0) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		contentTv = (TextView) findViewById(R.id.view_tip_content);
		contentTv.setText(content);
		Button button = (Button) findViewById(R.id.view_tip_button);
		// A null or empty button name keeps the label from the layout.
		if (buttonName != null && buttonName.length() > 0) {
			button.setText(buttonName);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs after dismiss, so the dialog is already closing when it is
				// called.
				dismiss();
				if (listener != null) {
					listener.onClick(TipDialog.this);
				}
			}
		});
	}

	/**
	 * Changes only the content text's alignment; the title keeps the layout's setting.
	 */
	public void setContentGravity(int gravity) {
		contentTv.setGravity(gravity);
	}

	public void setOnclickListener(OnclickListener listener) {
		this.listener = listener;
	}
}
