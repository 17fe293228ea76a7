/*
 * Shows one directed resource passed in the bundle and lets the buyer subscribe to it.
 * initVariable binds the views and creates handlerForDR, which hides the buy button when it gets
 * message 100. initContent fills the labels from the ResEntity stored under "resEntity". Tapping
 * buy calls directToOrder, which sends the request on a worker thread and posts the parsing back
 * to the UI thread through mHandler. On success it hides the button, drops the resource from the
 * list screen's shared order list and shows a dialog. The dialog's button refreshes this screen,
 * pops it from the group and refreshes the list.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.model.ResEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

public class MyBusiness_buyer_DirectRes_Detail extends MyBusinessBasicActivity {
	/**
	 * Static so the result runnable can reach it; onDestroy clears it, and the runnable checks for
	 * null before sending.
	 */
	public static Handler handlerForDR = null;
	ResEntity resEntity = null;
	
	@Override
	public void onResume() {
		StatService.onPageStart(this, "MyBusiness_buyer_DirectRes_Detail");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_buyer_DirectRes_Detail");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		handlerForDR = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mybusiness_directres_detail);
		init();
	}

	@Override
	protected void initVariable() {
		title = (TextView) this.findViewById(R.id.title_mid_tv);
		back = (ImageButton) this.findViewById(R.id.title_back_ib);
		
		nsortName = (TextView) this.findViewById(R.id.nsortName);
		spec = (TextView) this.findViewById(R.id.spec);
		materials = (TextView) this.findViewById(R.id.materials);
		factory = (TextView) this.findViewById(R.id.factory);
		location = (TextView) this.findViewById(R.id.location);
		weight = (TextView) this.findViewById(R.id.weight);
		price = (TextView) this.findViewById(R.id.price);
		qualityIndex = (TextView) this.findViewById(R.id.qualityIndex);
		buy = (ImageButton) this.findViewById(R.id.buy);
		
		// 认购成功后隐藏认购按钮
		handlerForDR = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 100 is the code directToOrder sends after a successful subscription.
				case 100:
					buy.setVisibility(View.GONE);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void initContent() {
		title.setText("定向资源详情");
		
		// If the entity is missing, every label keeps its layout text.
		resEntity = (ResEntity)bundle.getSerializable("resEntity");
		if(resEntity != null) {
			// Each field is set inside its own try, so a failing getter or format leaves the other
			// labels filled.
			try {
				qualityIndex.setText(resEntity.getYsIndex());
			} catch(Exception e) {}
			try {
				nsortName.setText(String.format(getString(R.string.nsortName), resEntity.getNsortName()));
			} catch(Exception e) {}
			try {
				spec.setText(String.format(getString(R.string.spec), resEntity.getSpec()));
			} catch(Exception e) {}
			try {
				materials.setText(String.format(getString(R.string.materials), resEntity.getMaterials()));
			} catch(Exception e) {}
			try {
				factory.setText(String.format(getString(R.string.factory), resEntity.getYieldly()));
			} catch(Exception e) {}
			try {
				// Province and city are joined with no separator; if both are empty, the format
				// gets an empty string.
				StringBuffer buffer = new StringBuffer();
				if(!StringUtils.isEmpty(resEntity.getProvinceName())) {
					buffer.append(resEntity.getProvinceName());
				}
				if(!StringUtils.isEmpty(resEntity.getCityName())) {
					buffer.append(resEntity.getCityName());
				}
				location.setText(String.format(getString(R.string.location), buffer.toString()));
			} catch(Exception e) {}
			try {
				// For example, weight "20" with count type "吨" gives "20(吨)"; empty values still
				// give "()".
				StringBuffer buffer = new StringBuffer();
				if(!StringUtils.isEmpty(resEntity.getWeight())) {
					buffer.append(resEntity.getWeight());
				}
				buffer.append("(");
				if(!StringUtils.isEmpty(resEntity.getCountType())) {
					buffer.append(resEntity.getCountType());
				}
				buffer.append(")");
				weight.setText(String.format(getString(R.string.weight), buffer.toString()));
			} catch(Exception e) {}
			try {
				StringBuffer buffer = new StringBuffer();
				if(!StringUtils.isEmpty(resEntity.getPrice())) {
					buffer.append(resEntity.getPrice());
				}
				// The unit suffix is added even when the price is empty, which gives " 元".
				buffer.append(" 元");
				price.setText(String.format(getString(R.string.price), buffer.toString()));
			} catch(Exception e) {}
		}
	}

	@Override
	protected void initEvent() {
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(resEntity != null) {
					// Passes the list screen's static orderJio so the subscribed resource can be
					// removed from that list.
					directToOrder(StatusUtils.getUserEntity().getLoginId(), resEntity.getID(), MyBusiness_buyer_DirectRes.orderJio);
				}
			}
		});
		super.initEvent();
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
	
	public void directToOrder(final String loginId, final String resourceId, final OrderJio orderJio) {
		// 实例化ProgressDialog
		final ProgressDialog pdBar = ProgressDialog.show(this.getParent(), null, "请稍候...");
		pdBar.setIndeterminate(true);
		pdBar.setCanceledOnTouchOutside(false);
		pdBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		final ProgressDialog proDialog = ProgressDialog.show(this.getParent(), null, "加载中...");
		// Created on the calling UI thread, so parserRunnable, when posted, runs there.
		mHandler = new Handler();
		parserRunnable = new Runnable() {
			@Override
			public void run() {
				pdBar.dismiss();
				proDialog.dismiss();
				LogUtils.debug(getClass(), "response = " + response);
				// response is set by the worker thread just before it posts this runnable.
				BasicJio jio = ParserManager.getInstance().parseDirectToOrder(response);
				LogUtils.debug(getClass(), "jio = " + jio);
				// Error code 0 counts as success; any other code or a null result goes to the
				// failure dialog.
				if (null != jio && jio.getErrorCode() == 0) {
					if (handlerForDR != null) {
						handlerForDR.sendEmptyMessage(100);
					}
					// 从订单列表中移除已认购的资源
					if(orderJio != null && orderJio.getTotal() > 0 && orderJio.getOrderList() != null) {
						for(int i = 0; i < orderJio.getOrderList().size(); i ++) {
							try {
								LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
								LogUtils.debug(getClass(), "orderJio.getOrderList().get(i).getResourceId() = " + ((OrderEntity) orderJio.getOrderList().get(i)).getResourceId());
								LogUtils.debug(getClass(), "resourceId = " + resourceId);
								// resourceId is parsed to int for the comparison; a
								// NumberFormatException is swallowed by the catch.
								if(((OrderEntity) orderJio.getOrderList().get(i)).getResourceId() == Integer.parseInt(resourceId)) {
									// The entry is removed and the total decremented together, so
									// the count stays in step with the list.
									orderJio.getOrderList().remove(i);
									orderJio.setTotal(orderJio.getTotal() - 1);
								}
								LogUtils.debug(getClass(), "orderJio.getOrderList() = " + orderJio.getOrderList().size());
							} catch(Exception e){}
						}
					}
					
					dialogShow(null, jio.getMessage(), "知道了");
				} else {
					// Falls back to a fixed failure message when there is no result or no message.
					dialogShow(null, ((jio == null || jio.getMessage() == null) ? "认购定向资源失败！" : jio.getMessage()), "知道了");
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// The network call runs off the UI thread; only the parsing goes back through
				// mHandler.
				response = HttpRequestManager.create().directToOrder(loginId, resourceId);
				mHandler.post(parserRunnable);
			}
		}.start();
	}
	
	@Override
	public void dialogShow(String title, String message, String btnLabel) {
		// Inflated and shown through the parent group activity, as with the progress dialogs.
		View view = this.getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);
		TextView msg = (TextView) view.findViewById(R.id.message);
		Button button = (Button) view.findViewById(R.id.closeBtn);
		msg.setText(Html.fromHtml(message));
		
		dlg = new AlertDialog.Builder(this.getParent()).create();
		dlg.show();
		// Not cancelable, so only the close button dismisses it.
		dlg.setCancelable(false);
		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order: refresh, close the dialog, pop this detail view off the group's stack,
				// then refresh the list screen underneath.
				MyBusiness_buyer_DirectRes_Detail.this.refresh();
				dlg.cancel();
				MyBusinessGroupTab.group.onBackPressedAction();
				MyBusiness_buyer_DirectRes.getInstance().refreshLeft();
			}
		});
	}
	
	/**
	 * View references bound in initVariable and used by initContent, initEvent and handlerForDR.
	 */
	ImageButton buy;
	TextView nsortName;
	TextView spec;
	TextView materials;
	TextView factory;
	TextView location;
	TextView weight;
	TextView price;
	TextView qualityIndex;
	
}
