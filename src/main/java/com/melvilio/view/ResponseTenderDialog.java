/*
 * Bid entry dialog. The constructor sets the layout, keeps the five text fields in a fixed order,
 * and wires up submit and cancel. Submit reads each field trimmed and passes them to the listener
 * in that order, leaving the dialog open.
 */
package com.melvilio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.melvilio.R;

/**
 * 应标对话框：应标单价、生产厂家、品牌、型号、备注五项。“提交”把五项文字交给监听器，
 * 是否关闭由调用方决定；“取消”关闭对话框。
 */
public class ResponseTenderDialog extends Dialog {

	public interface SubmitOnClickListener {
		void onClick(String price, String factory, String brand, String model, String other);
	}

	private EditText[] fields;
	private SubmitOnClickListener listener;

	public ResponseTenderDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.view_response_tender_dialog);
		// Array order matters: text(0) to text(4) map to price, factory, brand, model and other in
		// the listener call.
		fields = new EditText[] {
				(EditText) findViewById(R.id.view_tender_price),
				(EditText) findViewById(R.id.view_tender_factory),
				(EditText) findViewById(R.id.view_tender_brand),
				(EditText) findViewById(R.id.view_tender_model),
				(EditText) findViewById(R.id.view_tender_other) };
		findViewById(R.id.view_tender_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, submit does nothing.
				if (listener != null) {
					listener.onClick(text(0), text(1), text(2), text(3), text(4));
				}
			}
		});
		findViewById(R.id.view_tender_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private String text(int i) {
		// Trimmed, so a field holding only spaces arrives as an empty string.
		return fields[i].getText().toString().trim();
	}

	public void setSubmitOnClickListener(SubmitOnClickListener listener) {
		this.listener = listener;
	}
}
