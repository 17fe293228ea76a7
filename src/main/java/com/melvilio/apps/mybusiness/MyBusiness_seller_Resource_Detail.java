/*
 * Shows the detail of one seller resource inside a parent tab activity and lets the seller edit
 * it, publish it to the market, publish it as a supply, or revoke it. onCreate inflates the layout
 * and calls init(); initContent reads the OrderEntity and a type flag from the inherited bundle,
 * fills every row with an empty placeholder, and starts GetOrderTask. That task's result reaches
 * showMessage, which replaces the held entity and sets the rows and which action views are
 * visible. Button clicks either navigate through MyBusinessGroupTab.group or run PutMarketTask or
 * BackResourceTask, whose results open a modal dialog.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.TwoButtonDialog;

public class MyBusiness_seller_Resource_Detail extends MyBusinessBasicActivity implements View.OnClickListener {

	TextView tvLocation, tvName, tvSpce, tvWeight, tvMaterials, tvCoupon, tvPrice, tvStatus, tvFactory;
	Button putMarket, putDir;

	private LinearLayout send_layout;
	private ImageButton revoke_large;

	ImageButton right;
	String locationFormat, nameFormat, spceFormat, weightFormat, materialsFormat, couponFormat, priceFormat, statusFormat, factoryFormat;
	int type;

	OrderEntity entity;

	String loginId;

	/**
	 * HTML success text for a revoke; dialogShow passes it through Html.fromHtml, so the font tag
	 * turns the bracketed status name red.
	 */
	String backResource = "资源已成功撤回到<font color=\"#e43e40\">【未发布】</font>资源区！";
	
	@Override
	public void onResume() {
		// Page start here and page end in onPause use the same page name, so the statistics
		// service pairs each visit.
		StatService.onPageStart(this, "MyBusiness_seller_Resource_Detail");
		super.onResume();
	}
	protected void onPause() {
		StatService.onPageEnd(this, "MyBusiness_seller_Resource_Detail");
		super.onPause();
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated through the parent's inflater because this activity is embedded
		// in a parent activity, which also hosts its dialogs.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.mybusiness_market_detail, null));
		
		init();
	}

	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.my_buss_title);
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
		right = (ImageButton) findViewById(R.id.my_buss_title_right);

		tvName = (TextView) findViewById(R.id.nsortName);
		tvSpce = (TextView) findViewById(R.id.spec);
		tvMaterials = (TextView) findViewById(R.id.materials);
		tvFactory = (TextView) findViewById(R.id.factory);
		tvLocation = (TextView) findViewById(R.id.location);
		tvWeight = (TextView) findViewById(R.id.weight);
		tvPrice = (TextView) findViewById(R.id.price);
		tvCoupon = (TextView) findViewById(R.id.coupon);
		tvStatus = (TextView) findViewById(R.id.status);

		putMarket = (Button) findViewById(R.id.put2market);
		putDir = (Button) findViewById(R.id.put2dir);

		send_layout = (LinearLayout) findViewById(R.id.send_layout);
		revoke_large = (ImageButton) findViewById(R.id.revoke_large);
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		putMarket.setOnClickListener(this);
		putDir.setOnClickListener(this);
		right.setOnClickListener(this);
		revoke_large.setOnClickListener(this);
	}

	@Override
	protected void initContent() {
		title.setText("资源详情");

		entity = (OrderEntity) bundle.getSerializable("order");
		// type 0 hides the edit button at top right; any other value shows it.
		type = bundle.getInt("type", 0);
		
		if(type == 0){
			right.setVisibility(View.INVISIBLE);
		}else{
			right.setVisibility(View.VISIBLE);;
		}
		
		Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.right_edit);
		right.setImageBitmap(icon);

		loginId = StatusUtils.getUserEntity().getLoginId();

		locationFormat = getResources().getString(R.string.location);
		nameFormat = getResources().getString(R.string.nsortName);
		spceFormat = getResources().getString(R.string.spec);
		weightFormat = getResources().getString(R.string.weight);
		materialsFormat = getResources().getString(R.string.materials);
		couponFormat = getResources().getString(R.string.coupon);
		priceFormat = getResources().getString(R.string.price);
		statusFormat = getResources().getString(R.string.status);
		factoryFormat = getResources().getString(R.string.factory);

		// Each row is first formatted with an empty string so the labels appear before the detail
		// request returns, or stay that way if it fails.
		tvLocation.setText(String.format(locationFormat, ""));
		tvName.setText(String.format(nameFormat, ""));
		tvSpce.setText(String.format(spceFormat, ""));
		tvWeight.setText(String.format(weightFormat, ""));
		tvMaterials.setText(String.format(materialsFormat, ""));
		tvCoupon.setText(String.format(couponFormat, ""));
		tvPrice.setText(String.format(priceFormat, ""));
		tvStatus.setText(String.format(statusFormat, ""));
		tvFactory.setText(String.format(factoryFormat, ""));
		
		if(null != entity){
			
			// The detail is fetched only when an entity came in the bundle, because GetOrderTask
			// reads its resourceId.
			new GetOrderTask(getActivity()).execute();
		}
		
		if(null != entity && entity.getStatus() == 3)
		{
			revoke_large.setVisibility(View.GONE);
		}

	}
	
	private void showMessage(OrderEntity entity){
		// The fetched entity takes the resourceId of the one this screen was opened with, so the
		// edit, publish and revoke requests that follow send that same id.
		entity.setResourceId(this.entity.getResourceId());
		this.entity = entity;
		LogUtils.info(getClass(), "OrderEntity.toString = " + entity.toString());
		tvName.setText(String.format(nameFormat, entity.getNsortName()));
		tvSpce.setText(String.format(spceFormat, entity.getSpec()));
		tvMaterials.setText(String.format(materialsFormat, entity.getMaterials()));
		tvCoupon.setText(String.format(couponFormat, entity.getDiscount()));
		// The unit is appended before formatting, so a price of 3200 fills the placeholder with
		// "3200元".
		tvPrice.setText(String.format(priceFormat, entity.getPrice() + "元"));

		// Status 1 (unpublished) and 3 (under review) are shown in red; 2 (published) keeps the
		// default colour; other values leave the placeholder text.
		switch (entity.getStatus()) {
		// 未发布
		case 1:
			tvStatus.setText(String.format(statusFormat, "未发布"));
			tvStatus.setTextColor(getResources().getColor(R.color.send_red));
			break;

		// 已发布
		case 2:
			tvStatus.setText(String.format(statusFormat, "已发布"));
			break;

		// 审核中
		case 3:
			tvStatus.setText(String.format(statusFormat, "审核中"));
			tvStatus.setTextColor(getResources().getColor(R.color.send_red));
			break;

		default:
			break;
		}
		
		// Only an unpublished resource gets the publish buttons; every other status shows the
		// revoke button.
		if (entity.getStatus() == 1) {
			send_layout.setVisibility(View.VISIBLE);
		} else {
			revoke_large.setVisibility(View.VISIBLE);
		}

		// 发布地区
		try {
			// Province and city are joined with no separator, so "Jiangsu" and "Suzhou" give
			// "JiangsuSuzhou"; an empty part is skipped.
			StringBuffer sb = new StringBuffer();
			if (!StringUtils.isEmpty(entity.getProvinceName())) {
				sb.append(entity.getProvinceName());
			}

			if (!StringUtils.isEmpty(entity.getCityName())) {
				sb.append(entity.getCityName());
			}
			tvLocation.setText(String.format(locationFormat, sb.toString()));
		} catch (Exception e) {
		}

		// 重量
		try {
			// The unit and brackets are always added: weight "12.5" with count type "过磅" gives
			// "12.5吨(过磅)", and an empty count type gives "12.5吨()".
			StringBuffer sb1 = new StringBuffer();
			if (!StringUtils.isEmpty(entity.getWeight())) {
				sb1.append(entity.getWeight());
			}
			sb1.append("吨(");

			if (!StringUtils.isEmpty(entity.getCountType())) {
				sb1.append(entity.getCountType());
			}
			sb1.append(")");

			tvWeight.setText(String.format(weightFormat, sb1.toString()));
		} catch (Exception e) {
		}
		
		tvFactory.setText(String.format(factoryFormat, entity.getYieldly()));
		
	}
	
	public void dialogShow(String title, String msg, String text) {

		// msg is rendered as HTML; the button label comes from text.
		View dlgView = getParent().getLayoutInflater().inflate(R.xml.dialog_customize_default, null);
		TextView tvMsg = (TextView) dlgView.findViewById(R.id.message);
		Button button = (Button) dlgView.findViewById(R.id.closeBtn);

		tvMsg.setText(Html.fromHtml(msg));
		button.setText(text);
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		// The dialog cannot be cancelled, so it closes only through its button, and that always
		// runs the navigation below.
		dlg.setCancelable(false);

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		// The custom view goes into the window after show(), once the AlertDialog has set up its
		// own content.
		window.setContentView(dlgView);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				
				// Closing the dialog pops this screen from the group and checks the right radio
				// button of the seller resource screen, so its list is shown again.
				MyBusinessGroupTab.group.onBackPressedAction();
				//从卖家模块回到资源区
				MyBusiness_seller_Resource.getInstance().group.clearCheck();
				MyBusiness_seller_Resource.getInstance().rightRadio.setChecked(true);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// 编辑资源
		case R.id.my_buss_title_right:
			// 设置编辑的状态
			bundle = new Bundle();
			bundle.putSerializable("order", entity);
			// Status 1 opens the add screen in edit mode with the current entity.
			bundle.putInt("status", 1);

			MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_seller_Resource_add.class, "MyBusiness_seller_Resource_add");
			break;

		// 发布到资源
		case R.id.put2market:

			// 发布到资源区
			LogUtils.warn(getClass(), "entity.toString() = " + entity.toString());
			// The id is sent as a String[]; PutMarketTask's Object... bridge casts the array it
			// receives to String[], so callers must pass a real String[].
			new PutMarketTask(getActivity()).execute(new String[] { entity.getResourceId() + "" });
			break;

		// 发布到货源
		case R.id.put2dir:

			// 发布到货源,直接跳转到相关的界面发布就可以了
			bundle = new Bundle();
			bundle.putSerializable("order", entity);
			// Publishing as a supply needs no request here; the entity is handed to the next
			// screen.
			MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_seller_ResourceDirect.class, "MyBusiness_seller_ResourceDirect");
			break;
			
		case R.id.revoke_large:
			//撤回资源
			new BackResourceTask(getActivity()).execute(new String[0]);
			break;

		}

	}

	class PutMarketTask extends AsyncLoader {

		public PutMarketTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The varargs array from execute arrives as-is; this cast succeeds only because
			// execute was given a String[].
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((BasicJio) result);
		}

		protected BasicJio doInBackground(String... params) {
			// 发布到资源区

			String response = HttpRequestManager.create().releaseResource(loginId, params[0], "select", "pubType");
			LogUtils.debug(getClass(), "response=" + response);

			// The response is parsed into a BasicJio that carries an error code and a message.
			return ParserManager.getInstance().parseSendCaptcha(response);
		}

		protected void onPostExecute(BasicJio result) {
			super.onPostExecute(result);
			if (null != result) {

				// Error code 0 means success; -2 whose message contains the not-certified phrase
				// opens a two-button choice; any other code shows the server message.
				if (result.getErrorCode() == 0) {
					dialogShow(null, "资源已经成功发布！", "知道了");
				} else if (result.getErrorCode() == -2 && result.getMessage().contains("您还未通过公司认证")) {

					// 显示未认证的窗口
					final TwoButtonDialog dialog = new TwoButtonDialog(getParent(), R.style.MyDialog, null, result.getMessage(), "暂不认证", "立即认证");
					dialog.setYesOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

							// 个人中心-->更改公司认证
							MainTabActivity main_tabActivity = ((MainTabActivity) (getParent().getParent()));
							// The confirm button reaches the top MainTabActivity two parent levels
							// up and switches it to the company certification page with argument
							// 3.
							main_tabActivity.ToggleMenuTab2UserCenterLisence(3);
						}
					});
					dialog.show();
				} else {
					dialogShow(null, result.getMessage(), "知道了");
				}
			} else {

				// A null result from parsing is reported as a generic failure.
				if (null == result || result.getErrorCode() != 0) {
					dialogShow(null, "获取资源失败！", "知道了");
				}
			}
		}
	}

	@Override
	protected Context getContext() {
		// getContext returns this activity, while getActivity returns the hosting parent that the
		// tasks and dialogs use.
		return this;
	}

	@Override
	protected Activity getActivity() {
		return getParent();
	}
	
	//获取资源详情
	class GetOrderTask extends AsyncLoader{
		
		public GetOrderTask(Context context){
			super(context);
		}
		
		@Override
		protected OrderJio doInBackground(Object... params) {
			
			//获取资源详情
			String response = HttpRequestManager.create().getMarketDetail(entity.getResourceId() + "");
			LogUtils.debug(getClass(), "response=" + response);
			
			return ParserManager.getInstance().parserMarketDetail(response);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((OrderJio) result);
		}

		protected void onPostExecute(OrderJio result) {
			super.onPostExecute(result);
			// Only the first order in the list is shown; a null result or an empty list leaves the
			// placeholder rows as they are.
			if(result != null && result.getOrderList() != null && result.getOrderList().size() > 0){
				//显示详情
				showMessage((OrderEntity) result.getOrderList().get(0));
			}
			
		}
	}

	
	//撤回资源
	class BackResourceTask extends AsyncLoader{
		
		public BackResourceTask(Context context){
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((BasicJio) result);
		}

		protected BasicJio doInBackground(String... params) {
			
			//撤回资源
			String response = HttpRequestManager.create().getBackResource(StatusUtils.getUserEntity().getLoginId(), entity.getResourceId() + "");
			LogUtils.debug(getClass(), "response=" + response);
			
			return ParserManager.getInstance().parseSendCaptcha(response);
		}
		
		protected void onPostExecute(BasicJio result) {
			super.onPostExecute(result);
			if(result != null){
				
				// A success message and a server error message both use the same dialog, so
				// closing either one also navigates back.
				if(result.getErrorCode() == 0){
					dialogShow(null, backResource, "知道了");
				}else{
					dialogShow(null, result.getMessage(), "知道了");
				}
			}else{
				if(result == null || result.getErrorCode() != 0){
					// A null parse result shows a generic revoke failure.
					dialogShow(null, "撤回失败！", "知道了");
				}
			}
			
		}
		
	}

}
