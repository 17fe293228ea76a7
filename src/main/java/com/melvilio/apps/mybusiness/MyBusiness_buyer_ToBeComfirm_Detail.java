/*
 * Shows an order awaiting the seller's confirmation using only the ToBeConfirmOrderEntity passed
 * in the bundle, with no network call. The title comes from the "title" extra with "详情" appended,
 * or from a fixed default. Each label is filled inside its own try block, so a failure on one
 * field leaves that label as laid out and does not stop the rest. The status label maps the
 * entity's status through order_type.getOrderType.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;

/**
 * 待卖家确认订单详情
 *
 */
public class MyBusiness_buyer_ToBeComfirm_Detail extends
		MyBusinessBasicActivity {

	TextView nsortName;
	TextView spec;
	TextView materials;
	TextView factory;
	TextView location;
	TextView weight;
	TextView price;
	TextView ordertime;
	TextView qualityIndex;
	TextView orderstatus;//订单状态

	/**
	 * Read from the bundle; when it is null only the title is set.
	 */
	ToBeConfirmOrderEntity toBeConfirmOrderEntity = null;

	String titleStr;

	/**
	 * 页面统计开始
	 */
	public void onResume() {
		StatService.onPageStart(MyBusiness_buyer_ToBeComfirm_Detail.this,
				"MyBusiness_buyer_ToBeComfirm_Detail");
		super.onResume();
	}

	/**
	 * 页面统计结束
	 */
	protected void onPause() {
		StatService.onPageEnd(MyBusiness_buyer_ToBeComfirm_Detail.this,
				"MyBusiness_buyer_ToBeComfirm_Detail");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_waitingforconfirm_order_detail);
		init();
	}

	@Override
	protected void initVariable() {

		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		nsortName = (TextView) findViewById(R.id.nsortName);
		spec = (TextView) findViewById(R.id.spec);
		materials = (TextView) findViewById(R.id.materials);
		factory = (TextView) findViewById(R.id.factory);
		location = (TextView) findViewById(R.id.location);
		weight = (TextView) findViewById(R.id.weight);
		price = (TextView) findViewById(R.id.price);
		ordertime = (TextView) findViewById(R.id.ordertime);
		orderstatus = (TextView) findViewById(R.id.orderstatus);
		qualityIndex = (TextView) findViewById(R.id.qualityIndex);
	}

	@Override
	protected void initContent() {
		toBeConfirmOrderEntity = (ToBeConfirmOrderEntity) bundle
				.getSerializable("toBeConfirmOrderEntity");

		titleStr = bundle.getString("title");
		// E.g. a title of "待确认订单" gives "待确认订单详情"; a missing or empty title falls back to the
		// default.
		if (StringUtils.isEmpty(titleStr)) {
			title.setText("交易中的订单详情");
		} else {
			title.setText(titleStr + "详情");
		}

		if (toBeConfirmOrderEntity != null) {
			try {
				// An empty quality index is shown as "0.0" instead of blank.
				qualityIndex.setText(StringUtils.isEmpty(toBeConfirmOrderEntity
						.getYsIndex()) ? "0.0" : toBeConfirmOrderEntity
						.getYsIndex());
			} catch (Exception e) {
				
			}
			
			try {
				nsortName.setText(String.format(
						getString(R.string.nsortName),
						toBeConfirmOrderEntity.getNsortName()));
			} catch (Exception e) {
			}
			
			try {
				spec.setText(String.format(getString(R.string.spec),
						toBeConfirmOrderEntity.getSpec()));
			} catch (Exception e) {
			}
			try {
				materials
						.setText(String.format(getString(R.string.materials),
								toBeConfirmOrderEntity.getMaterials()));
			} catch (Exception e) {
			}
			try {
				factory.setText(String.format(getString(R.string.factory),
						toBeConfirmOrderEntity.getYieldly()));
			} catch (Exception e) {
			}
			try {
				// Province and city are joined with no separator and each is skipped when empty,
				// so both empty yields an empty string in the format.
				StringBuffer sb = new StringBuffer();
				if (!StringUtils.isEmpty(toBeConfirmOrderEntity.getProvinceName())) {
					sb.append(toBeConfirmOrderEntity.getProvinceName());
				}
				if (!StringUtils.isEmpty(toBeConfirmOrderEntity.getCityName())) {
					sb.append(toBeConfirmOrderEntity.getCityName());
				}
				location.setText(String.format(getString(R.string.location),sb.toString()));
			} catch (Exception e) {
			}
			try {
				// E.g. weight "12" and count type "A" give "12吨(A)"; an empty weight gives "吨(A)".
				StringBuffer sb = new StringBuffer();
				if (!StringUtils.isEmpty(toBeConfirmOrderEntity.getWeight())) {
					sb.append(toBeConfirmOrderEntity.getWeight());
				}
				sb.append("吨(");
				if (!StringUtils.isEmpty(toBeConfirmOrderEntity.getCountType())) {
					sb.append(toBeConfirmOrderEntity.getCountType());
				}
				sb.append(")");
				weight.setText(String.format(getString(R.string.weight),
						sb.toString()));
			} catch (Exception e) {
			}
			try {
				StringBuffer sb = new StringBuffer();
				if (!StringUtils.isEmpty(toBeConfirmOrderEntity.getPrice())) {
					sb.append(toBeConfirmOrderEntity.getPrice());
				}
				// E.g. "3500" gives "3500 元"; an empty price gives " 元".
				sb.append(" 元");
				price.setText(String.format(getString(R.string.price),
						sb.toString()));
			} catch (Exception e) {
			}
			try {
				ordertime.setText(String.format(getString(R.string.ordertime),toBeConfirmOrderEntity.getBookTime()));
			} catch (Exception e) {
			}
			try {
				// If the status maps to null, the log line already throws, the catch swallows it,
				// and the status label is left unset.
				LogUtils.info(getClass(), "toBeConfirmOrderEntity.getStatus() = "+ toBeConfirmOrderEntity.getStatus());
				LogUtils.info(getClass(), "order_type.getOrderType(toBeConfirmOrderEntity.getStatus()).getName() = "+ MyBusinessBasicActivity.order_type.getOrderType(toBeConfirmOrderEntity.getStatus()).getName());
				orderstatus.setText(String.format(getString(R.string.orderstatus),MyBusinessBasicActivity.order_type.getOrderType(toBeConfirmOrderEntity.getStatus()).getName()));
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The base activity is given this activity as both its Context and its Activity.
	 */
	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

}
