/*
 * Sends one of the seller's resources to a chosen phone number so that only that person can see
 * it. initContent reads the order under the key "order" and caches the user's login id. The send
 * button validates the trimmed number and runs PutMarketTask with it. That task posts the login
 * id, the resource id and the phone number, then reports the outcome through the overridden
 * dialogShow. Closing that dialog always navigates back in the group tab and checks the right
 * radio of the seller resource screen.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

/**
 * 定向推送资源
 */
public class MyBusiness_seller_ResourceDirect extends MyBusinessBasicActivity {

	Button send;
	EditText mobile;
	TextView warnning;
	OrderEntity entity;
	/**
	 * Set by the click listener before the task starts, and read again by getMessage when the task
	 * succeeds.
	 */
	String phone;
	String loginId;

	@Override
	public void onResume() {

		StatService.onPageStart(MyBusiness_seller_ResourceDirect.this,
				"MyBusiness_seller_ResourceDirect");
		super.onResume();
	}

	protected void onPause() {

		StatService.onPageEnd(MyBusiness_seller_ResourceDirect.this,
				"MyBusiness_seller_ResourceDirect");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.mybusiness_market_push, null));
		init();
	}

	@Override
	protected void initVariable() {

		title = (TextView) findViewById(R.id.my_buss_title);
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
		send = (Button) findViewById(R.id.push_send);
		mobile = (EditText) findViewById(R.id.push_mobile);
		warnning = (TextView) findViewById(R.id.warnning);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = mobile.getText().toString().trim();
				// The empty check runs first, so isPhone only sees non-empty input.
				if (!TextUtils.isEmpty(phone) && StringUtils.isPhone(phone)) {
					// getActivity returns the parent here, so the task runs with the parent
					// activity as its context.
					new PutMarketTask(getActivity()).execute(new String[] { phone });
				} else {
					dialogShow(null, "请输入正确的手机号码！", "知道了");
				}
			}
		});
	}

	@Override
	protected void initContent() {
		title.setText("定向推送资源");
		warnning.setText(Html.fromHtml(getWarnText()));
		// Only its resource id is used, when the push request is sent.
		entity = (OrderEntity) bundle.getSerializable("order");
		loginId = StatusUtils.getUserEntity().getLoginId();
	}

	String getWarnText() {
		return new StringBuffer()
				.append("<font color=\"#e43e40\">友情提醒：</font>")
				.append("资源定向推送后，只有指定人可见，其他人无法查看；定向资源不受中国钢铁钢铁超市交易规则的约束和保护。")
				.toString();
	}

	class PutMarketTask extends AsyncLoader {
		public PutMarketTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// execute receives a String[] as its whole varargs array, so the runtime array is a
			// String[] and this cast succeeds.
			return doInBackground((String[]) params);
		}

		protected BasicJio doInBackground(String... params) {
			String result = HttpRequestManager.create().getReleaseDirectResource(loginId,entity.getResourceId()+"",params[0]);
			LogUtils.debug(getClass(), "response=" + result);
			// The response is parsed with parseSendCaptcha, and only its error code and message
			// are used.
			BasicJio jio = ParserManager.getInstance().parseSendCaptcha(result);
			return jio;
		}

		@Override
		protected void onPostExecute(Object o) {
			onPostExecute((BasicJio) o);
		}

		protected void onPostExecute(BasicJio jio) {
			super.onPostExecute(jio);
			if (jio != null) {
				if (jio.getErrorCode() == 0) {
					// On success the message is built locally with the pushed phone number, and
					// the server's text is not used.
					dialogShow(null, getMessage(),"知道了");
				} else {
					dialogShow(null, jio.getMessage(),"知道了");
				}

			} else if (jio == null || jio.getErrorCode() != 0) {
				dialogShow(null, "推送失败！", "知道了");
			}
		}
	}

	@Override
	public void dialogShow(String title, String msg, String text) {
		// Overrides the base dialog. The message is rendered as HTML, so markup from getMessage
		// shows as colored text.
		View contentView = getParent().getLayoutInflater().inflate(
				R.xml.dialog_customize_default, null);
		TextView tv = (TextView) contentView.findViewById(R.id.message);
		Button btn = (Button) contentView.findViewById(R.id.closeBtn);
		tv.setText(Html.fromHtml(msg));
		btn.setText(text);

		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		dlg.setCancelable(false);

		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(contentView);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every dialog shown here ends this way, including the invalid-number warning, so
				// dismissing it also leaves this screen.
				dlg.cancel();
				MyBusinessGroupTab.group.onBackPressedAction(2);
				MyBusiness_seller_Resource.getInstance().group.clearCheck();
				MyBusiness_seller_Resource.getInstance().rightRadio.setChecked(true);
				
			}
		});
	}

	/**
	 * Wraps the phone number in green and the order section name in red, with a line break after
	 * the number.
	 */
	String getMessage() {
		return new StringBuffer()
				.append("定向资源已经成功推送给")
				.append("<font color=\"#34cc00\">" + phone + "</font>,<br>")
				.append("对方认购后会，在")
				.append("<font color=\"#e43e40\">【已完成的订单】</font>中可见。").toString();
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		// Returns the parent activity rather than this one, unlike getContext.
		return getParent();
	}
}
