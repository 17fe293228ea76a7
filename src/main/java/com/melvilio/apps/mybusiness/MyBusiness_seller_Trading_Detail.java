/*
 * Shows the details of a seller's in-progress trade order, passed in through the bundle, and lets
 * the seller report whether the trade succeeded or failed. The overridden initVariable,
 * initContent and initEvent methods find the views, fill them from the order and wire the submit
 * button. A click sends the order id and chosen outcome to toTradeOrder, which runs the HTTP call
 * on a worker thread and then posts parserRunnable back through mHandler. On success, the matching
 * order is removed from the list activity's shared static orderJio, and that screen's handler is
 * notified.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;

public class MyBusiness_seller_Trading_Detail extends MyBusinessBasicActivity{
	
	
	TextView time;
	TextView orderId;
	TextView nsortName;
	TextView spec;
	TextView materials;
	TextView factory;
	TextView location;
	TextView weight;
	TextView price;
	RadioGroup status;
	Button submit;
	
	/**
	 * Set from the bundle in initContent; the click handler checks it for null before building a
	 * request.
	 */
	ToBeConfirmOrderEntity toBeConfirmOrderEntity = null;
	
	@Override
	public void onResume() {
		// Page timing starts here and ends in onPause, both keyed by the simple class name.
		StatService.onPageStart(this, MyBusiness_seller_Trading_Detail.class.getSimpleName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, MyBusiness_seller_Trading_Detail.class.getSimpleName());
		super.onPause();
	}

	
	public void onCreate (Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Every id looked up in initVariable must exist in this layout.
		setContentView(R.layout.mybusiness_buyer_tradingorder_detail);
		init();
	}

	@Override
	protected void initVariable() {
		// title and back are inherited fields.
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		time = (TextView) findViewById(R.id.time);
		orderId = (TextView) findViewById(R.id.orderid);
		nsortName = (TextView) findViewById(R.id.nsortname);
		
		spec = (TextView) findViewById(R.id.spec);
		materials = (TextView) findViewById(R.id.materials);
		factory = (TextView) findViewById(R.id.factory);
		location = (TextView) findViewById(R.id.location);
		weight = (TextView) findViewById(R.id.weight);
		price = (TextView) findViewById(R.id.price);
		status = (RadioGroup) findViewById(R.id.status);
		submit = (Button) findViewById(R.id.order_detail_submit);
	}

	@Override
	protected void initContent() {
		title.setText("交易中的订单详情");
		
		// bundle is an inherited field, and the order is read under the key
		// "toBeConfirmOrderEntity".
		toBeConfirmOrderEntity = (ToBeConfirmOrderEntity) bundle.getSerializable("toBeConfirmOrderEntity");
		if(toBeConfirmOrderEntity != null) {
			// Each view is filled in its own try, so a failing getter or format leaves only that
			// TextView unchanged.
			try {
				time.setText(String.format(super.getString(R.string.ordertime), toBeConfirmOrderEntity.getTradeTime()));
			} catch (Exception e) {
			}
			
			try {
				orderId.setText(String.format(super.getString(R.string.order_number), toBeConfirmOrderEntity.getOrderId()));
			} catch (Exception e) {
			}
			
			try {
				nsortName.setText(String.format(super.getString(R.string.nsortName), toBeConfirmOrderEntity.getNsortName()));
			} catch (Exception e) {
			}
			
			try {
				spec.setText(String.format(super.getString(R.string.spec), toBeConfirmOrderEntity.getSpec()));
			} catch (Exception e) {
			}
			
			try {
				materials.setText(String.format(super.getString(R.string.materials), toBeConfirmOrderEntity.getMaterials()));
			} catch (Exception e) {
			}
			
			try {
				factory.setText(String.format(super.getString(R.string.factory), toBeConfirmOrderEntity.getYieldly()));
			} catch (Exception e) {
			}
			
			try {
				location.setText(String.format(super.getString(R.string.location), toBeConfirmOrderEntity.getAddress()));
			} catch (Exception e) {
			}
			
			try {
				// Empty parts are skipped, but the unit and parentheses stay: weight "12.5" with
				// an empty count type gives "12.5吨()".
				StringBuffer s = new StringBuffer(); 
				if(!StringUtils.isEmpty(toBeConfirmOrderEntity.getWeight())) {
					s.append(toBeConfirmOrderEntity.getWeight());
				} 
				s.append("吨(");
				if(!StringUtils.isEmpty(toBeConfirmOrderEntity.getCountType())) {
					s.append(toBeConfirmOrderEntity.getCountType());
				} 
				s.append(")");
				weight.setText(String.format(super.getString(R.string.weight), s.toString()));
			} catch (Exception e) {
			}
			try {
				StringBuffer s = new StringBuffer(); 
				if(!StringUtils.isEmpty(toBeConfirmOrderEntity.getPrice())) {
					s.append(toBeConfirmOrderEntity.getPrice());
				} 
				// For example, price "3600" gives "3600 元", and an empty price gives " 元".
				s.append(" 元");
				price.setText(String.format(super.getString(R.string.price), s.toString()));
			} catch (Exception e) {
			}
		}
		// Status 5 or 7 disables the button as waiting for the buyer, and 9 disables it as manual
		// review; any other status leaves it enabled.
		if(toBeConfirmOrderEntity.getStatus() == 5 || toBeConfirmOrderEntity.getStatus() == 7) {
			submit.setText("等待买家确认");
			submit.setTextColor(Color.WHITE);
			submit.setBackgroundResource(R.drawable.order_pro_submit21);	
			submit.setEnabled(false);
		}
			
		if(toBeConfirmOrderEntity.getStatus() == 9) {
			submit.setBackgroundResource(R.drawable.order_pro_submit31);	
			submit.setText("人工审核阶段");
			submit.setTextColor(Color.WHITE);
			submit.setEnabled(false);
		}
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(toBeConfirmOrderEntity!=null) {
						// Uses getId rather than the getOrderId shown in the header; toTradeOrder
						// later parses this string back to an int to match list entries.
						String orderId = String.valueOf(toBeConfirmOrderEntity.getId());
						// Any checked id other than radio_success, including nothing checked,
						// sends "0".
						String tradeState = status.getCheckedRadioButtonId() == R.id.radio_success ? "1":"0";
						// Passes the list activity's static orderJio, so a removal in toTradeOrder
						// changes the list that screen holds.
						toTradeOrder(orderId, tradeState, role_type.seller.getCode(), MyBusiness_seller_Trading.orderJio);
					} 
				} catch (Exception e) {
				}
			}
		});
	}

	public void toTradeOrder(final String orderId,
			final String successOrFail, final String role,final OrderJio orderJio) {
		
		// Both progress dialogs are attached to the parent activity; cancelling the wait dialog
		// only dismisses it.
		final ProgressDialog waitDialog = ProgressDialog.show(getParent(), null, "请稍候...");
		waitDialog.setIndeterminate(true);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setOnCancelListener(new OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		final ProgressDialog loadDialog = ProgressDialog.show(getParent(), null, "加载中...");
		// Created on the calling UI thread, so the posted parserRunnable runs there and may touch
		// views.
		mHandler = new Handler();
		parserRunnable = new Runnable() {
			public void run() {
				waitDialog.dismiss();
				loadDialog.dismiss();
				// response is an inherited field, written by the worker thread before it posts
				// this runnable.
				LogUtils.debug(getClass(), "response = " + response);
				BasicJio response_jio = ParserManager.getInstance().parseDirectToOrder(response);
				LogUtils.debug(getClass(), "jio = " + response_jio);
				String msg="交易中的订单确认失败！";
				// An error code of 0 counts as success.
				if (response_jio != null && response_jio.getErrorCode() == 0) {
					// The shared list is updated only when it has a positive total and a non-null
					// order list.
					if(orderJio != null && orderJio.getTotal() > 0 && orderJio.getOrderList() != null) {
						// The list screen matching the role gets empty message 0.
						if(role.equals(MyBusinessBasicActivity.role_type.seller.getCode()) && MyBusiness_seller_Trading.handler != null)
							MyBusiness_seller_Trading.handler.sendEmptyMessage(0);
						else if(role.equals(MyBusinessBasicActivity.role_type.buyer.getCode()))
							MyBusiness_buyer_Trading.handler.sendEmptyMessage(0);
						
						// Drops each entry whose id equals the submitted order id and lowers the
						// total to match: total 3 with a match at index 1 leaves 2 entries and
						// total 2.
						for (int i = 0; i < orderJio.getOrderList().size(); i++) {
							try {
								LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
								LogUtils.debug(getClass(), "orderJio.getOrderList().get(i).getResourceId() = " + ((OrderEntity) orderJio.getOrderList().get(i)).getResourceId());
								if(((OrderEntity) orderJio.getOrderList().get(i)).getId() == Integer.parseInt(orderId)) {
									orderJio.getOrderList().remove(i);
									orderJio.setTotal(orderJio.getTotal() - 1);
								}
								LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
							} catch (Exception e) {
							}
						}
						
						// The inherited dialogShowBack is used once the list was updated; the
						// dialogShow below covers success without a usable list.
						dialogShowBack(null, response_jio.getMessage(), "知道了");
					} else {
						dialogShow(null, response_jio.getMessage(), "知道了");
					}
				} else {
					// Falls back to the default failure text when nothing parsed or the message is
					// null.
					msg = (response_jio == null || response_jio.getMessage()==null)? msg : response_jio.getMessage();
					dialogShow(null, msg, "知道了");
				}
			}
		};
		new Thread() {
			public void run() {
				// The network call runs off the UI thread; its result is stored in response and
				// then handed back through mHandler.
				response = HttpRequestManager.create().toTradeOrder(orderId, successOrFail,  role);
				mHandler.post(parserRunnable);
			}
		}.start();
	}
	
	/**
	 * The message is rendered as HTML, and the dialog can't be cancelled; only the close button,
	 * which calls refresh and then cancels dlg, closes it.
	 */
	public void dialogShow(String title, String message, String btnText) {
		View imgDlg = getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);
		TextView msg = (TextView) imgDlg.findViewById(R.id.message);
		Button button = (Button) imgDlg.findViewById(R.id.closeBtn);
		msg.setText(Html.fromHtml(message));
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		dlg.setCancelable(false);
		// The window is changed after show(), which replaces the default alert content with the
		// inflated view and centres it.
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(imgDlg);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				refresh();
				dlg.cancel();
			}
		});
	}
	
	@Override
	protected Context getContext() {
		// Both accessors return this activity to the base class.
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

}
