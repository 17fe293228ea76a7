/*
 * Shows one auction's details and lets a logged-in user collect it. initContent reads the "id"
 * extra and starts AuctionDetailTask, which fetches the detail over HTTP on a background thread,
 * parses it, and fills the text views through initData when the error code is 0. The collect
 * button runs CollectAuctionTask with the login id and the same auctionId. If the user is not
 * logged in, it opens the login screen through HomeGroupTab.group instead. Both tasks show a
 * cancellable progress dialog on getParent() and dismiss it when they finish or are cancelled.
 */
package com.melvilio.apps.home.auction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.AuctionInfoJio;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;

public class Home_Auction_Detail extends HomeBasicActivity {
	/**
	 * Filled only by initData; auctionNum shows the local auctionId rather than a value from the
	 * response.
	 */
	private TextView auctionNum, breed, spec, material, factory, address, weight, weigthMethod, auctionTime,auctionPrice,payTime,auctionScope,index;
	private Button collectBtn;
	/**
	 * Set from the launching intent in initContent and reused as the second argument of the
	 * collect request.
	 */
	String auctionId;

	@Override
	public void onResume() {
		// The page name passed here must match the one in onPause so that Baidu mobstat pairs the
		// start and end of the page view.
		StatService.onPageStart(this, "Home_Auction_Detail");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "Home_Auction_Detail");
		super.onPause();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auction_detail_layout);
		init();
	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.title_back_ib);
		title = (TextView) findViewById(R.id.title_mid_tv);
		auctionNum = (TextView) findViewById(R.id.number);
		breed = (TextView) findViewById(R.id.breed);
		spec = (TextView) findViewById(R.id.spec);
		material = (TextView) findViewById(R.id.material);
		factory = (TextView) findViewById(R.id.factory);
		address = (TextView) findViewById(R.id.address);
		weight = (TextView) findViewById(R.id.weight);
		weigthMethod = (TextView) findViewById(R.id.weightMethod);
		auctionTime = (TextView) findViewById(R.id.auctionTime);
		auctionPrice = (TextView) findViewById(R.id.price);
		auctionScope = (TextView) findViewById(R.id.scope);
		payTime = (TextView) findViewById(R.id.payTime);
		index = (TextView) findViewById(R.id.ysIndex);
		collectBtn = (Button) findViewById(R.id.submitBtn);
	}

	@Override
	protected void initContent() {
		// Uses views bound in initVariable, so this must run after it.
		title.setText("拍卖详情");
		Bundle bundle = getIntent().getExtras();
		// Precondition: the launching intent must carry a string extra "id".
		auctionId = bundle.getString("id");
		// The context argument is ignored by the task constructor; its dialog is built on
		// getParent().
		new AuctionDetailTask(getContext()).execute(auctionId);
	}
	
	/**
	 * Runs on the UI thread from onPostExecute, and only for a parsed response whose error code is
	 * 0.
	 */
	private void initData(AuctionInfoJio auctionInfoJio) {
		auctionNum.setText(auctionId);
		breed.setText(auctionInfoJio.getNsortName());
		spec.setText(auctionInfoJio.getSpec());
		material.setText(auctionInfoJio.getMaterials());
		factory.setText(auctionInfoJio.getYieldly());
		address.setText(auctionInfoJio.getAddress());
		weight.setText(auctionInfoJio.getWeight());
		weigthMethod.setText(auctionInfoJio.getJiliangType());
		auctionTime.setText(auctionInfoJio.getBeginTime());
		auctionPrice.setText(auctionInfoJio.getPrice());
		index.setText(auctionInfoJio.getSellerQualityIndex());
		auctionScope.setText(auctionInfoJio.getFudu());
		payTime.setText(auctionInfoJio.getFukuanShiJian());
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		collectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入拍卖收藏接口
				if (StatusUtils.isLogin()) {
					// Argument order matters: params[0] is the login id and params[1] is the
					// auction id in doInBackground.
					new CollectAuctionTask(getParent()).execute(StatusUtils.getUserEntity().getLoginId(),auctionId);
				} else {
					/* 请求登陆页面 */
					Bundle bundle = new Bundle();
					// Marks this caller in the bundle handed to the login screen.
					bundle.putInt("from", 90005);
					HomeGroupTab.group.gotoActivity(bundle,LoginActivity.class, "LoginActivity");
				}
			}
		});
	}
	
	/**
	 * Sends a collect request and reports the outcome as a dialog on success or a toast on
	 * failure; an AsyncTask instance runs only once, so each click creates a new one.
	 */
	class CollectAuctionTask extends AsyncTask<String, Void, String> {
		ProgressDialog mdialog = null;

		public CollectAuctionTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				// A new task always has a null dialog, so every run builds its own dialog.
				if (mdialog == null) {
					DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog, for example with the back key, cancels the
							// task with interruption, so onCancelled runs instead of
							// onPostExecute.
							CollectAuctionTask.this.cancel(true);
						}
					};
					mdialog = new ProgressDialog(getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(onCancel);
				}
				mdialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestManager.create().collect(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				LogUtils.info("result", result);
				dismissDialog();
				// The reply is read as a plain BasicJio holding an error code and message; error
				// code 0 means success.
				BasicJio jio = ParserManager.getInstance().parseSendCaptcha(result);
				if (jio != null && jio.getErrorCode() == 0) {
					//提示收藏成功！
					String title = null;
					String msg = "您已成功收藏本场次拍卖，你可以在电脑上直接参加本场拍卖！";
					String leftMsg = "知道了";
					// A null title and a null second button leave a one-button dialog.
					UIUtils.showCustomDialog(getParent(), title, msg, leftMsg, null);
				} else {
					// Falls back to a generic failure text when parsing gave nothing or the server
					// message is empty.
					String showMessage = jio != null && !StringUtils.isEmpty(jio.getMessage()) ? jio.getMessage() : "请求失败";
					showToast(showMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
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
		 * Also clears the reference, so a later call from onCancelled or onPostExecute does
		 * nothing.
		 */
		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}

	/**
	 * Loads one auction's details; params[0] is the auction id.
	 */
	class AuctionDetailTask extends AsyncTask<String, Void, String> {
		ProgressDialog mdialog = null;

		public AuctionDetailTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				if (mdialog == null) {
					DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							AuctionDetailTask.this.cancel(true);
						}
					};
					mdialog = new ProgressDialog(getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(onCancel);
				}
				mdialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestManager.create().getAuctionDetails(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				LogUtils.info("result", result);
				dismissDialog();
				AuctionInfoJio auctionInfoJio = ParserManager.getInstance().parseAuctionDetail(result);

				// A null parse result or a non-zero error code leaves the views empty and shows
				// the user nothing.
				if (auctionInfoJio != null) {
					if (auctionInfoJio.getErrorCode() == 0) {
						initData(auctionInfoJio);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			try {
				dismissDialog();
			} catch (Exception e) {
			}
		}

		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
}
