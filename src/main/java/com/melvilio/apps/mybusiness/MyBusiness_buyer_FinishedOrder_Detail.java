/*
 * Shows the details of one finished order. It takes an OrderEntity and a list position from the
 * bundle, fetches the order detail over HTTP in a background AsyncTask, parses it into a
 * ToBeConfirmOrderEntity and fills each label through a resource format string. The upload button
 * is shown only while the voucher status is "未上传", and tapping it opens CameraUpload with the
 * order id and position. A static handler lets the upload flow post what 33 back to this screen.
 * The screen then marks the order as uploaded, redraws it and forwards what 22 with the same arg1
 * to the list screen's static handler.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.model.OrderEntity;
import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ToBeConfirmOrderJio;
import com.melvilio.utils.StatusUtils;

/**
 * 卖家确认订单详情
 *
 */
public class MyBusiness_buyer_FinishedOrder_Detail extends
		MyBusinessBasicActivity implements View.OnClickListener {

	TextView nsortName;
	TextView spec;
	TextView materials;
	TextView factory;
	TextView location;
	TextView weight;
	TextView price;
	TextView ordertime;
	TextView orderNumber;
	/**
	 * Static so that other screens can post to whichever instance registered last; onDestroy
	 * clears it only while it still holds this instance's handler.
	 */
	public static Handler handler;// 当handler更新时，是用来通知前一个页面状态修改
	/**
	 * Kept per instance so that onDestroy can drop pending messages and compare it against the
	 * static field.
	 */
	private Handler ownHandler;
	ToBeConfirmOrderEntity confirmOrderEntity;
	/**
	 * Taken from the bundle. Its id goes into the request, and its orderId and pzStatus are copied
	 * onto the fetched detail.
	 */
	OrderEntity orderEntity = null;
	ImageButton submitButton;

	String nameFormat;
	String specFormat;
	String materialsFormat;
	String factorFormat;
	String locationFormat;
	String weightFormat;
	String priceFormat;
	String orderTimeFormat;
    String orderFormat;
    /**
     * Bundle value, or -1 when the extra is absent; it is only passed on to CameraUpload.
     */
    private int position;
    
    public void onResume() {
        StatService.onPageStart(MyBusiness_buyer_FinishedOrder_Detail.this, "MyBusiness_buyer_FinishedOrder_Detail");
        super.onResume();
    }
 
    protected void onPause() {
        StatService.onPageEnd(MyBusiness_buyer_FinishedOrder_Detail.this, "MyBusiness_buyer_FinishedOrder_Detail");
        super.onPause();
    }

    public void onDestroy() {
        if (ownHandler != null) {
            // Clears queued messages so that a late what 33 does not redraw a destroyed screen.
            ownHandler.removeCallbacksAndMessages(null);
            // A newer instance may have replaced the static handler; nulling it only when it is
            // ours leaves that newer instance reachable.
            if (handler == ownHandler) {
                handler = null;
            }
            ownHandler = null;
        }
        super.onDestroy();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_order_finish_detail);
		init();
	}

	protected void initVariable() {
		title = (TextView) findViewById(R.id.my_buss_title);
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
		nsortName = (TextView) findViewById(R.id.name);
		spec = (TextView) findViewById(R.id.guige);
		materials = (TextView) findViewById(R.id.caizhi);
		factory = (TextView) findViewById(R.id.factory);
		location = (TextView) findViewById(R.id.jiaohuo);
		weight = (TextView) findViewById(R.id.weight);
		price = (TextView) findViewById(R.id.price);
		ordertime = (TextView) findViewById(R.id.time);
		orderNumber = (TextView) findViewById(R.id.order);
		submitButton = (ImageButton) findViewById(R.id.order_detail_submit);
	}
    
	/**
	 * Loads each label template once, and showDetail fills them with String.format, so this must
	 * run before the first showDetail.
	 */
	private void initFormatString() {
		nameFormat = getResources().getString(R.string.nsortName);
		specFormat = getResources().getString(R.string.spec);
		materialsFormat = getResources().getString(R.string.materials);
		factorFormat = getResources().getString(R.string.factory);
		locationFormat = getResources().getString(R.string.location);
		weightFormat = getResources().getString(R.string.weight);
		priceFormat = getResources().getString(R.string.price);
		orderTimeFormat = getResources().getString(R.string.order_finish_time);
		orderFormat = getResources().getString(R.string.order_number);
	}

	protected void initContent() {
		position = bundle.getInt("position", -1);
		nsortName.setText("");
		spec.setText("");
		materials.setText("");
		factory.setText("");
		location.setText("");
		weight.setText("");
		price.setText("");
		ordertime.setText("");
		title.setText("卖家确认的订单详情");
		orderNumber.setText("");
		initFormatString();
		// Read before the task starts because both doInBackground and onPostExecute use
		// orderEntity.
		orderEntity = (OrderEntity) bundle.getSerializable("orderEntity");
		new GetOrderDetailTask(getActivity()).execute();
		// Both fields hold the same object so that onDestroy can tell whether the static handler
		// is still this one.
		handler = ownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Upload succeeded: the status becomes "已上传", so the redraw hides the submit
				// button.
				case 33:
					confirmOrderEntity.setPzStatus("已上传");
					showDetail(confirmOrderEntity);
					Message message = new Message();
					// 如果图片上传成功，那么就通知上一个页面，将状态修改掉
					message.what = 22;
					message.arg1 = msg.arg1;
					// arg1 is forwarded unchanged so the list screen receives the same value it
					// was sent.
					MyBusiness_buyer_FinishedOrder.handler.sendMessage(message);

					break;

				default:
					break;
				}
			}
		};
	}

	protected void initEvent() {
		super.initEvent();
		submitButton.setOnClickListener(this);
	}

	protected Activity getActivity() {
		return this;
	}

	protected Context getContext() {
		return this;
	}

	public void showDetail(ToBeConfirmOrderEntity entity) {
		nsortName.setText(String.format(nameFormat, entity.getNsortName()));
		spec.setText(String.format(specFormat, entity.getSpec()));
		materials.setText(String.format(materialsFormat, entity
				.getMaterials()));
		factory.setText(String.format(factorFormat, entity.getYieldly()));
		location.setText(String.format(locationFormat, entity.getAddress()));
		// E.g. weight 12.5 and count type A give "12.5吨（A）", which is then put into the weight
		// format.
		weight.setText(String.format(weightFormat, entity
				.getWeight()
				+ "吨（" + entity.getCountType() + "）"));
		// E.g. a price of 3500 gives "3500元" before formatting.
		price.setText(String.format(priceFormat, entity.getPrice()
				+ "元"));
		ordertime.setText(String.format(orderTimeFormat,
				entity.getTradeTime()));
		orderNumber
				.setText(String.format(orderFormat, orderEntity.getOrderId()));
		// The button is visible only for the exact text "未上传"; any other value, including null,
		// hides it.
		if ("未上传".equals(entity.getPzStatus())) {
			submitButton.setVisibility(View.VISIBLE);
		} else {
			submitButton.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_submit:
			// The extras carry a fixed pos of 1, the list position, the order id and a "from" tag
			// naming this screen; the request code is 777.
			Intent intent = new Intent(getContext(), CameraUpload.class);
			Bundle bundle = new Bundle();
			bundle.putInt("pos", 1);
			bundle.putInt("position", position);
			bundle.putString("orderId", orderEntity.getOrderId());
			bundle.putString("from", "buyer_finished_detail");
			intent.putExtras(bundle);
			startActivityForResult(intent, 777); 
			break;

		default:
			break;
		}
	}

	/**
	 * 获取订单详情
	 */
	class GetOrderDetailTask extends AsyncTask<String, String, ToBeConfirmOrderJio> {

		ProgressDialog mdialog = null;

		public GetOrderDetailTask(Context context) {
		}

		/**
		 * Builds the dialog once per task on the parent activity; any exception while building or
		 * showing it is ignored, so loading goes on without a dialog.
		 */
		protected void onPreExecute() {
			try {
				if (mdialog == null) {
					DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}

					};
					mdialog = new ProgressDialog(MyBusiness_buyer_FinishedOrder_Detail.this.getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					// Back and outside touches cannot dismiss it; the dialog closes through
					// dismissDialog.
					mdialog.setCancelable(false);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(mCancelListener);
				}

				mdialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected ToBeConfirmOrderJio doInBackground(String... params) {
			// Runs off the main thread: the login id and the order id as a string (id 15 becomes
			// "15") go to the request, and the raw response is parsed.
			String result = HttpRequestManager.create().getOrderHistoryDetail(
					StatusUtils.getUserEntity().getLoginId(),
					orderEntity.getId() + "");
			return ParserManager.getInstance().parseGetOrderHistoryDetail(result);
		}

		protected void onPostExecute(ToBeConfirmOrderJio result) {
			try {
				// When the parse yields nothing, the labels keep the empty text set in
				// initContent, but the dialog is still dismissed.
				if (result != null && result.getToBeConfirmOrder() != null) {
					confirmOrderEntity = result.getToBeConfirmOrder();
					confirmOrderEntity.setOrderId(orderEntity.getOrderId());
					// The button visibility in showDetail depends on pzStatus, which comes from
					// the list entry rather than the detail response.
					confirmOrderEntity.setPzStatus(orderEntity.getPzStatus());
					showDetail(confirmOrderEntity);
				}
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				if (e != null)
					dismissDialog();
			}
		}

		protected void onCancelled() {
			try {
				dismissDialog();
			} catch (Exception e) {
			}
		}

		/**
		 * Nulls mdialog after dismissing, so repeated calls from onPostExecute and onCancelled do
		 * nothing.
		 */
		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}
}
