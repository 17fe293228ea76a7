/*
 * Shows the details of one order waiting for the seller's confirmation and lets the seller confirm
 * it or give it up. onCreate inflates the layout with the parent activity's inflater and calls
 * init(). initContent reads the serialized order from the bundle and starts GetOrderTask, whose
 * parsed result fills the text views through showDetail. The confirm button runs ConfirmOrderTask
 * directly, while the cancel button first opens a confirmation dialog whose submit runs
 * GiveUpOrderTask. Both tasks read the shared orderEntity, and on error code 0 both hide the two
 * action buttons and post REFRESH to the to-be-confirmed list's static handler when that handler
 * is not null.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.ToBeConfirmOrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;

/**
 * 供货方-待确认的单子详情
 */
public class MyBusiness_seller_OrderDetail extends MyBusinessBasicActivity {

	// 牌号
	TextView nsortName;
	// 规格
	TextView spec;
	// 材质
	TextView materials;
	// 生产厂家
	TextView factory;
	// 仓库地点
	TextView location;
	// 重量
	TextView weight;
	// 价格
	TextView price;
	// 下单时间
	TextView ordertime;
	// 订单状态
	TextView orderstatus;
	// 商品质量指数
	TextView qualityIndex;
	/**
	 * Action buttons. showDetail makes them visible once details arrive, and a successful confirm
	 * or give-up makes them invisible again.
	 */
	ImageButton cancleButton;
	ImageButton submitButton;
	/**
	 * Holds the most recent dialog built by showCustomDialog. Its click listeners cancel whatever
	 * dialog this field holds when they run, so opening a new dialog replaces the reference.
	 */
	Dialog dialog;

	/**
	 * Format strings loaded from resources in initFormatString. showDetail passes each one to
	 * String.format with a single argument.
	 */
	String nameFormat;
	String specFormat;
	String materialsFormat;
	String factorFormat;
	String locationFormat;
	String weightFormat;
	String priceFormat;
	String ordertimeFormat;
	String ordersStatusFormat;

	/**
	 * Order passed in under the key "orderEntity". Its id and resourceId feed every request on
	 * this screen. It stays null until initContent runs.
	 */
	OrderEntity orderEntity = null;

	@Override
	public void onResume() {

		StatService.onPageStart(MyBusiness_seller_OrderDetail.this,
				"MyBusiness_seller_OrderDetail");
		super.onResume();
	}

	protected void onPause() {

		StatService.onPageEnd(MyBusiness_seller_OrderDetail.this,
				"MyBusiness_seller_OrderDetail");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated through getParent(), and the dialogs and tasks below also take
		// the parent as their context.
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.mybusiness_saler_wait_order_detail, null));
		init();
	}

	@Override
	protected void initVariable() {
		this.title = (TextView) findViewById(R.id.title_mid_tv);
		this.back = (ImageButton) findViewById(R.id.title_back_ib);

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
		cancleButton = (ImageButton) findViewById(R.id.sale_cancle);
		submitButton = (ImageButton) findViewById(R.id.sale_submit);
	}

	private void initFormatString() {
		nameFormat = getString(R.string.nsortName);
		specFormat = getString(R.string.spec);
		materialsFormat = getString(R.string.materials);
		factorFormat = getString(R.string.factory);
		locationFormat = getString(R.string.location);
		weightFormat = getString(R.string.weight);
		priceFormat = getString(R.string.price);
		ordertimeFormat = getString(R.string.ordertime);
		ordersStatusFormat = getString(R.string.orderstatus);
	}

	@Override
	protected void initContent() {
		// Blanks every field before the request is sent, so nothing from the layout shows until
		// the real values arrive.
		nsortName.setText("");
		spec.setText("");
		materials.setText("");
		factory.setText("");
		location.setText("");
		weight.setText("");
		price.setText("");
		ordertime.setText("");
		orderstatus.setText("");
		qualityIndex.setText("");

		title.setText("未确认的订单详情");
		// Must run before the task starts, because showDetail formats every field with these
		// strings.
		initFormatString();
		orderEntity = (OrderEntity) bundle.getSerializable("orderEntity");
		new GetOrderTask(getParent()).execute();
	}

	class GetOrderTask extends AsyncLoader {

		public GetOrderTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected ToBeConfirmOrderJio doInBackground(Object... params) {
			// The numeric id is turned into a string by concatenating it with "".
			String response = HttpRequestManager.create()
					.getBeConfirmedOrderDetail(orderEntity.getId() + "");

			return ParserManager.getInstance().parseGetToBeConfirmOrderDetail(
					response);
		}

		@Override
		protected void onPostExecute(Object o) {
			// AsyncLoader calls the untyped callback, and this forwards it to the typed overload
			// below.
			onPostExecute((ToBeConfirmOrderJio) o);
		}

		protected void onPostExecute(ToBeConfirmOrderJio jio) {
			super.onPostExecute(jio);

			// With a null result the fields stay blank and the action buttons keep their layout
			// visibility.
			if (jio != null)
				showDetail(jio.getToBeConfirmOrder());
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming starts immediately, with no confirmation dialog, unlike giving up.
				new ConfirmOrderTask(getParent()).execute();
			}
		});

		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 0 selects the give-up confirmation variant of the dialog.
				showCustomDialog(0);
			}
		});
	}

	public void showDetail(ToBeConfirmOrderEntity entity) {
		qualityIndex.setText("");

		nsortName.setText(String.format(this.nameFormat, entity.getNsortName()));
		spec.setText(String.format(this.specFormat, entity.getSpec()));
		materials.setText(String.format(this.materialsFormat,
				entity.getMaterials()));
		factory.setText(String.format(this.factorFormat, entity.getYieldly()));
		// Province and city names are joined with no separator.
		location.setText(String.format(this.locationFormat,
				entity.getProvinceName() + entity.getCityName()));
		// For example, weight 12.5 with count type X gives the argument "12.5吨（X）".
		weight.setText(String.format(this.weightFormat, entity.getWeight()
				+ "吨（" + entity.getCountType() + "）"));
		price.setText(String.format(this.priceFormat, entity.getPrice() + "元"));
		ordertime
				.setText(String.format(this.ordertimeFormat, entity.getBookTime()));
		// The numeric status is mapped through the base class's order_type to a display name, then
		// wrapped in red HTML font and rendered with Html.fromHtml.
		String status = MyBusinessBasicActivity.order_type.getOrderType(
				entity.getStatus()).getName();
		status = "订单状态：<font color=\"#e43e40\">" + status + "</font>";
		orderstatus.setText(Html.fromHtml(status));

		// The buttons are revealed only after a successful detail load.
		cancleButton.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
	}

	class ConfirmOrderTask extends AsyncLoader {

		public ConfirmOrderTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected BasicJio doInBackground(Object... params) {
			// Stays null if the request or parsing throws, and onPostExecute treats null as a
			// failure.
			BasicJio jio = null;
			try {
				// Sends the current user's login id together with the order id and resource id,
				// each as a string.
				response = HttpRequestManager
						.create()
						.confirmOrder(
								StatusUtils.getUserEntity().getLoginId(),
								orderEntity.getId() + "",
								orderEntity.getResourceId() + "");
				LogUtils.info(getClass(), "response = "+ response);
				jio = ParserManager.getInstance().parseConfirmOrGiveUpOrder(
						response);
			} catch (Exception e) {
			}
			return jio;
		}

		@Override
		protected void onPostExecute(Object o) {
			onPostExecute((BasicJio) o);
		}

		protected void onPostExecute(BasicJio jio) {
			super.onPostExecute(jio);
			dismissDialog();
			// Only error code 0 counts as success.
			if (jio != null && jio.getErrorCode() == 0) {
				LogUtils.warn(getClass(), "MyBusiness_seller_ToBeConfirm.handler == null ? ="+(MyBusiness_seller_ToBeConfirm.handler == null));
				// 确认成功，通知待确认列表刷新
				if(MyBusiness_seller_ToBeConfirm.handler != null)
					MyBusiness_seller_ToBeConfirm.handler
						.sendEmptyMessage(REFRESH);
				// Mode 1 shows the success prompt that links to the trading orders.
				showCustomDialog(1);	// 弹出提示框
				cancleButton.setVisibility(View.INVISIBLE);
				submitButton.setVisibility(View.INVISIBLE);
			} else {
				// Shows the server's message when one exists. A fixed fallback text is used when
				// jio is null or its message is empty.
				UIUtils.showCustomDialog(getParent(), null,
						(jio == null || StringUtils.isEmpty(jio.getMessage())) ? "订单确认失败，请联系管理员" : jio.getMessage(),
						"知道了", null);
			}

		}

	}

	/**
	 * orderStatus 0 builds the give-up confirmation. Any other value builds the post-confirm
	 * prompt. In both variants the cancel button only closes the dialog.
	 */
	final void showCustomDialog(final int orderStatus) {
		View view = getParent().getLayoutInflater().inflate(
				R.layout.dialog_sale_wait_detail, null);
		Button cancle = (Button) view.findViewById(R.id.dialog_cancle);
		Button submit = (Button) view.findViewById(R.id.dialog_submit);
		TextView title = (TextView) view.findViewById(R.id.dialog_message);

		// The dialog is shown before its window gets the custom view and gravity.
		dialog = new AlertDialog.Builder(getParent()).create();
		dialog.show();
		dialog.setCancelable(false);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		if (orderStatus == 0) {
			cancle.setText("点错了");
			submit.setText("确定放弃");
			title.setText("您确认放弃该订单吗？确认放弃后，订单进入已放弃订单中。");
			// 对话框中点击确定放弃
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The task runs on its own after the dialog closes and reports its result
					// through a toast.
					new GiveUpOrderTask(getParent()).execute();
					dialog.cancel();
				}
			});
		} else {
			cancle.setText("等下再说");
			submit.setText("现在就去");
			title.setText(Html
					.fromHtml("订单确认成功，在<font color=\"#e43e40\">【交易中的订单】</font>中查看买家联系方式，以完成交割。"));

			// 对话框中点击现在就去，直接跳转到交易中的订单
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Opens the trading orders for the seller role, passing the string arguments
					// "1" and "20".
					getTradingOrders(StatusUtils.getUserEntity().getLoginId(),
							role_type.seller.getCode(), "1", "20");
				}
			});
		}

		// Sets the same view on the dialog and shows it a second time after the listeners are
		// attached.
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 点击放弃订单任务
	 */
	class GiveUpOrderTask extends AsyncLoader {

		public GiveUpOrderTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected BasicJio doInBackground(Object... params) {
			BasicJio jio = null;
			try {
				response = HttpRequestManager
						.create()
						.giveUpOrder(
								StatusUtils.getUserEntity().getLoginId(),
								orderEntity.getId() + "",
								orderEntity.getResourceId() + "");
				LogUtils.info(getClass(), "response = " + response);
				jio = ParserManager.getInstance().parseConfirmOrGiveUpOrder(
						response);
			} catch (Exception e) {
			}
			return jio;
		}

		@Override
		protected void onPostExecute(Object o) {
			onPostExecute((BasicJio) o);
		}

		protected void onPostExecute(BasicJio jio) {
			super.onPostExecute(jio);
			// Unlike confirming, the server message is shown as a toast for both success and error
			// codes. Only success hides the buttons and triggers the list refresh.
			if (jio != null) {
				if (jio.getErrorCode() == 0) {
					cancleButton.setVisibility(View.INVISIBLE);
					submitButton.setVisibility(View.INVISIBLE);
					if (MyBusiness_seller_ToBeConfirm.handler != null)
						MyBusiness_seller_ToBeConfirm.handler
								.sendEmptyMessage(REFRESH);
				}
				showToast(jio.getMessage());
			} else {
				// Reached only when the request or parsing failed and jio is null.
				showToast("放弃订单操作失败，请联系管理员");
			}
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
