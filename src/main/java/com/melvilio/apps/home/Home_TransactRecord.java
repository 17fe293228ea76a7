/*
 * Shows a list of recent transactions. The list starts from the IndexDataJio passed in the
 * launching intent under "record", and GetIndexDataTask refreshes it with index data fetched in
 * the background. onCreate sets the layout and calls init(). The adapter stored in a field is
 * shared with the task, which swaps its data after parsing a response. A refresh starts when the
 * window attaches and whenever the right button is tapped, and each one asks for "20".
 */
package com.melvilio.apps.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.adapter.TransactionListAdapter;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.IndexDataJio;
import com.melvilio.utils.LogUtils;

import java.util.List;

/**
 * 最近交易记录
 *
 */

public class Home_TransactRecord extends HomeBasicActivity implements View.OnClickListener {

	private ListView listView;
	private List orderList;
	TransactionListAdapter adapter;

	@Override
	public void onAttachedToWindow() {
		// onPostExecute calls adapter.setData, so the adapter must already exist by the time a
		// response arrives.
		new GetIndexDataTask(this.getActivity()).execute("20");
		super.onAttachedToWindow();
	}

	@Override
	public void onResume() {
		// Starts the page-time record for this screen, which onPause closes under the same name.
		StatService.onPageStart(this, "Home_TransactRecord");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "Home_TransactRecord");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_layout);
		this.init();
	}

	@Override
	protected void initVariable() {
		this.back = (ImageButton) this.findViewById(R.id.leftBtn);
		this.findViewById(R.id.rightBtn ).setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.listView);
	}

	@Override
	protected void initContent() {

		// Throws if the intent has no extras or "record" is not an IndexDataJio, so the launcher
		// must always supply it.
		orderList = (List)((IndexDataJio)this.getIntent().getExtras().getSerializable("record")).getOrderList();  

		adapter = new TransactionListAdapter(this.getActivity(), orderList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
			}
		});
	}

	@Override
	protected void initMenu() {
		super.initMenu();
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rightBtn://刷新交易记录
			new GetIndexDataTask(this.getActivity()).execute("20");
			break;
		default:
			break;
		}
	}


	class GetIndexDataTask extends AsyncTask<String, Void, String> {

		ProgressDialog mdialog = null;

		/**
		 * The context argument is ignored; the dialog is built on getParent() instead.
		 */
		public GetIndexDataTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				if (mdialog == null) {
					DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							// Cancelling the dialog cancels the task, so onCancelled closes the
							// dialog and onPostExecute does not run.
							cancel(true);
						}
					};
					// Any exception while building or showing the dialog is swallowed, so the
					// request still runs without a dialog.
					mdialog = new ProgressDialog(getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(listener);
				}
				mdialog.show();
			} catch (Exception e) {

			}
		}

		@Override
		protected String doInBackground(String ... params) {
			return HttpRequestManager.create().getIndexData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				IndexDataJio bJio = ParserManager.getInstance().parseIndex(
						result);
				// The list is replaced only when parsing gives a non-null result with error code 0
				// and a non-null order list; otherwise the current rows stay.
				if (bJio != null) {
					if (bJio.getErrorCode() == 0) {
						if(bJio.getOrderList() != null){
							adapter.setData(bJio.getOrderList());
						}
					}
				}
				LogUtils.info("result", result);
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				if (e == null)
					return;
				dismissDialog();
			}
		}

		@Override
		protected void onCancelled() {
			try {
				dismissDialog();
			} catch (Exception e) {

			}
		}

		/**
		 * Safe to call more than once; clearing mdialog means a later onPreExecute on this task
		 * would build a fresh dialog.
		 */
		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}

	}

}
