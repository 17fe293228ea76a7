/*
 * Builds a confirm dialog from the view_two_button_dialog layout and fills its title, message and
 * both button labels in the constructor. The no button only dismisses. The yes button does nothing
 * until setYesOnClickListener is called, and from then on it dismisses the dialog before passing
 * the click on.
 */
package com.melvilio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvilio.R;

/**
 * 双按钮对话框：左边的“否”按钮关闭对话框，右边的“是”按钮交给 setYesOnClickListener 的监听器。
 */
public class TwoButtonDialog extends Dialog {

	private Button yesBtn;

	public TwoButtonDialog(Context context, int theme, String title, String message, String noText, String yesText) {
		super(context, theme);
		setContentView(R.layout.view_two_button_dialog);
		TextView titleTv = (TextView) findViewById(R.id.view_two_button_title);
		// A null or empty title hides the title view entirely instead of leaving a blank row.
		if (title == null || title.length() == 0) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		((TextView) findViewById(R.id.view_two_button_message)).setText(message);
		Button noBtn = (Button) findViewById(R.id.view_two_button_no);
		noBtn.setText(noText);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		yesBtn = (Button) findViewById(R.id.view_two_button_yes);
		yesBtn.setText(yesText);
	}

	public void setYesOnClickListener(final View.OnClickListener listener) {
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(v);
			}
		});
	}
}
