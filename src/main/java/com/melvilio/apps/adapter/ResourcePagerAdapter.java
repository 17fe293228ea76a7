/*
 * Backs a two-page ViewPager: page 0 shows one resource's details with a purchase form, page 1
 * inflates a static chat layout. The detail widgets are held in fields, filled by initShowDetail
 * from resourceInfo, which is set through setResource. Submitting the form runs SubmitOrderTask,
 * which posts the order over HTTP and reports the outcome in dialogs and toasts. Context is cast
 * to Home_Market_ResourceDetail, and its parent activity is used for UI.
 */
package com.melvilio.apps.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.market.Home_Market_ResourceDetail;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.UIUtils;
import com.melvilio.view.TipDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ResourcePagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	Context context;
	ResourceInfoJio resourceInfo;

	private TextView nsortname;
	private TextView spec;
	private TextView materials;
	private TextView price;
	private TextView weight;
	private TextView address;
	private TextView factory;
	private ImageView yikoujia;
	private TextView ysIndex;
	private ImageView online;
	private LinearLayout xiajia;

	EditText buyWeight;
	EditText buyPrice;

	private TableLayout submit_table;

	private TextView tip_text;
	private TableRow call_phone;

	DisplayImageOptions options;

	public ResourcePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public void setResource(ResourceInfoJio resourceInfo) {
		this.resourceInfo = resourceInfo;
		initShowDetail();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {

		// Exactly two pages: detail and chat.
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;

		// Only positions 0 and 1 occur with a count of 2; any other value falls back to the detail
		// page.
		switch (position) {
		case 0:
			v = initDetailView(container);
			break;
		case 1:
			v = initChatView(container);
			break;

		default:
			v = initDetailView(container);
			break;
		}

		((ViewPager) container).addView(v, 0);

		return v;
	}

	private View initDetailView(ViewGroup container) {
		View v = inflater.inflate(R.layout.resource_detail_layout, container,
				false);
		nsortname = (TextView) v.findViewById(R.id.nsortname);
		spec = (TextView) v.findViewById(R.id.spec);
		materials = (TextView) v.findViewById(R.id.materials);
		price = (TextView) v.findViewById(R.id.price);
		weight = (TextView) v.findViewById(R.id.weight);
		address = (TextView) v.findViewById(R.id.address);
		factory = (TextView) v.findViewById(R.id.factory);
		yikoujia = (ImageView) v.findViewById(R.id.yikoujia);
		ysIndex = (TextView) v.findViewById(R.id.ysIndex);
		online = (ImageView) v.findViewById(R.id.online);
		buyWeight = (EditText) v.findViewById(R.id.buyWeight);
		buyPrice = (EditText) v.findViewById(R.id.buyPrice);
		Button submitBtn = (Button) v.findViewById(R.id.submitBtn);
		submit_table = (TableLayout) v.findViewById(R.id.submit_table);
		xiajia = (LinearLayout) v.findViewById(R.id.xiajia);
		tip_text = (TextView) v.findViewById(R.id.resouce_tip_text);

		call_phone = (TableRow) v.findViewById(R.id.call_phone);
		// The call row is hidden when the detail screen's TEL is null, empty or "0"; otherwise it
		// keeps its layout visibility.
		String phone = Home_Market_ResourceDetail.getIntanse().TEL;
		if (phone == null) {
			call_phone.setVisibility(View.GONE);
		} else {
			if (StringUtils.isEmpty(phone) || phone.equals("0")) {
				call_phone.setVisibility(View.GONE);
			}
		}
		// 拨打电话
		call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (null != Home_Market_ResourceDetail.getIntanse()) {
					StringBuffer buffer = new StringBuffer();

					// The dialled string is a fixed number, a comma, then TEL, with every space
					// removed before it is placed in a tel: URI for ACTION_CALL.
					buffer.append("4000000000").append(",")
							.append(Home_Market_ResourceDetail.getIntanse().TEL);
					String number = buffer.toString().replace(" ", "");
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + number));
					context.startActivity(intent);
				}
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to LoginActivity through the home tab group, tagged
				// FROM_HOME_MARKET, instead of submitting.
				if (StatusUtils.isLogin()) {
					String buyWeightString = buyWeight.getText().toString();
					String buyPriceString = buyPrice.getText().toString();

					// Weight must be numeric and above zero, decimals allowed; "0" or "abc" show
					// the weight toast.
					if (StringUtils.isEmpty(buyWeightString)
							|| !StringUtils.isNumber(buyWeightString)
							|| Double.parseDouble(buyWeightString) <= 0) {
						Toast.makeText(
								((Home_Market_ResourceDetail) context)
										.getParent(), "请输入重量，重量必须是正小数或正整数",
								Toast.LENGTH_LONG).show();
					} else {
						// Price must parse as a positive integer, so "1200" passes but "1200.5"
						// shows the price toast.
						if (StringUtils.isEmpty(buyPriceString)
								|| !StringUtils.isInt(buyPriceString)
								|| Integer.parseInt(buyPriceString) <= 0) {
							Toast.makeText(
									((Home_Market_ResourceDetail) context)
											.getParent(), "价格必须是正整数",
									Toast.LENGTH_LONG).show();
						} else {
							// Argument order matters to doInBackground: resource id, login id,
							// price, weight, then a fixed pickup-mode string.
							new SubmitOrderTask(context)
									.execute(new String[] {
											resourceInfo.getResourceId(),
											StatusUtils.getUserEntity()
													.getLoginId(),
											buyPriceString, buyWeightString,
											"自主提货" });
						}
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("from", LoginActivity.FROM_HOME_MARKET);
					HomeGroupTab.group.gotoActivity(bundle,
							LoginActivity.class, "LoginActivity");
				}
			}
		});

		// Fills the freshly bound views so that data set before this page existed is shown when it
		// appears.
		initShowDetail();

		return v;
	}

	private void initShowDetail() {
		// Nothing is written while no resource has been set; setResource calls this again to
		// refresh the current detail views.
		if (resourceInfo != null) {
			nsortname.setText(resourceInfo.getNsortName());
			spec.setText(resourceInfo.getSpec());
			materials.setText(resourceInfo.getMaterials());
			// Weight renders as weight + "吨(" + count type + ")".
			weight.setText(resourceInfo.getWeight() + "吨" + "("
					+ resourceInfo.getCountType() + ")");
			price.setText(resourceInfo.getPrice() + "元");
			factory.setText(resourceInfo.getYieldly());
			StringBuffer buffer = new StringBuffer();
			if (!StringUtils.isEmpty(resourceInfo.getProvinceName())) {
				buffer.append(resourceInfo.getProvinceName());
			}
			if (!StringUtils.isEmpty(resourceInfo.getCityName())) {
				// The city is appended unless it equals the province, e.g. "江苏" + "南京" gives
				// "江苏南京", while "上海" + "上海" gives "上海".
				if (StringUtils.isEmpty(resourceInfo.getProvinceName())
						|| (!StringUtils.isEmpty(resourceInfo.getProvinceName()) && !resourceInfo
								.getCityName().equals(
										resourceInfo.getProvinceName()))) {
					buffer.append(resourceInfo.getCityName());
				}
			}
			address.setText(buffer.toString());
			ysIndex.setText(resourceInfo.getYsIndex());
			buyWeight.setText(resourceInfo.getWeight());
			// Discuss "0" means a fixed price: the price field is prefilled and locked; any other
			// value leaves price entry open.
			if ("0".equals(resourceInfo.getDiscuss())) {
				yikoujia.setImageResource(R.drawable.yikoujia);
				buyPrice.setText(resourceInfo.getPrice());
				buyPrice.setEnabled(false);
			} else {
				yikoujia.setImageResource(R.drawable.discuss);
			}

			if ("0".equals(resourceInfo.getCurrentState())) {
				online.setImageResource(R.drawable.online_sign);
			} else {
				online.setImageResource(R.drawable.offline_sign);
			}

			online.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Home_Market_ResourceDetail) context).toChat();

				}
			});

			// Only status "2" shows the submit table; every other status hides it and shows the
			// xiajia panel.
			if (!resourceInfo.getStatus().equals("2")) {
				submit_table.setVisibility(View.GONE);
				xiajia.setVisibility(View.VISIBLE);
			} else {
				submit_table.setVisibility(View.VISIBLE);
				xiajia.setVisibility(View.GONE);
			}
		}
	}

	private View initChatView(ViewGroup container) {
		View v = inflater
				.inflate(R.layout.resource_wang_layout, container, false);
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		// Pages are returned from instantiateItem as the View itself, so identity of view and key
		// is plain equality.
		return arg0.equals(arg1);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {

		// Returns null, so no page state is saved or restored by the pager.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	class SubmitOrderTask extends AsyncTask<String, Void, String> {

		/**
		 * Created lazily in onPreExecute and set back to null by dismissDialog.
		 */
		ProgressDialog mdialog = null;

		/**
		 * The argument is ignored; the task uses the enclosing adapter's context.
		 */
		public SubmitOrderTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				if (null == mdialog) {

					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the task, which leads to onCancelled
							// dismissing it.
							cancel(true);
						}
					};
					// Built on the parent activity and not cancelable by back or outside touch;
					// any exception while showing is swallowed, so the task still runs.
					mdialog = new ProgressDialog(
							((Home_Market_ResourceDetail) context).getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCancelable(false);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(cancelListener);
				}
				mdialog.show();

			} catch (Exception ex) {

			}

		}

		@Override
		protected String doInBackground(String... params) {
			// Blocks on the network off the UI thread; params follow the order set when the task
			// is executed.
			String result = HttpRequestManager.create().toOrder(params[0],
					params[1], params[2], params[3], params[4]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				LogUtils.info("result", result);
				// Dismissed before parsing so the spinner closes whatever the result.
				dismissDialog();

				BasicJio basicJio = ParserManager.getInstance()
						.parseSendCaptcha(result);
				if (basicJio != null) {
					// Error code 0 means success: a dialog offers to jump to the main tab
					// activity, two parents up, and switch it with ToggleMenuTab2ToConfirm(1).
					if (basicJio.getErrorCode() == 0) {
						UIUtils.showCustomDialog(
								((Home_Market_ResourceDetail) context)
										.getParent(),
								"温馨提示",
								"尊敬的用户，您的订单已提交，请关注[我的业务]中卖家对订单的确认！",
								"去看看刚提交的订单", new TipDialog.OnclickListener() {

									@Override
									public void onClick(Dialog tipDialog) {
										MainTabActivity tabActivity = (MainTabActivity) ((Activity) context)
												.getParent().getParent();
										tabActivity.ToggleMenuTab2ToConfirm(1);
									}
								});

					} else {
						// Failure shows the server message, or "提交失败" when it is empty; a null
						// parse result shows the network error toast.
						Toast.makeText(
								((Home_Market_ResourceDetail) context)
										.getParent(),
								StringUtils.isEmpty(basicJio.getMessage()) ? "提交失败"
										: basicJio.getMessage(),
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(
							((Home_Market_ResourceDetail) context).getParent(),
							"网络连接失败，稍后重试", Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (null != ex) {
					// The exception is never null here, so the dialog is always closed on a
					// failure in the result handling.
					dismissDialog();
				}
			}

		}

		@Override
		protected void onCancelled() {
			try {

				dismissDialog();
			} catch (Exception ex) {

			}
		}

		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			// Reset to null even when not showing, so a later onPreExecute would build a new
			// dialog.
			mdialog = null;
		}
	}
}
