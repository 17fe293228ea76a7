/*
 * Shows one tender (ZhaoBiaoEntity) passed in the activity bundle and lets the user publish it if
 * it is a draft, revoke it if published, or open the edit screen. initContent first draws the
 * cached entity, then starts TenderDetailTask, whose onPostExecute swaps in the server's fuller
 * entity and calls showData again. Publish and revoke each run their HTTP call on a plain thread,
 * store the reply in the shared response field, and post parserRunnable through mHandler back to
 * the UI thread. On success they pull the matching entry out of the list screen's ZhaoBiaoJio and
 * notify MyBusiness_buyer_ZhaoBiao.handler. Each result dialog's close button calls refresh() and
 * then navigates back in the group tab.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melvilio.model.ZhaoBiaoEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.ZhaoBiaoJio;
import com.melvilio.utils.LogUtils;

public class MyBusiness_buyer_Zhaobiao_Detail extends MyBusinessBasicActivity {

	/**
	 * Static, so it always points at the handler of the most recently initialised detail screen;
	 * other code can send what 0 with a ZhaoBiaoEntity to update the shown fields.
	 */
	public static Handler handler = null;
	TextView nsortName, spec, materials, weight,
			price, total, location, status, payType, update;
	Button publish_btn, revoke_btn;
	ZhaoBiaoEntity zhaoBiaoEntity = null;

	@Override
	public void onResume() {
		// statistics
		StatService.onPageStart(this, "MyBusiness_buyer_Zhaobiao_Detail");
		super.onResume();
	}

	protected void onPause() {
		// statistics
		StatService.onPageEnd(this, "MyBusiness_buyer_Zhaobiao_Detail");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_zhaobiao_detail);
		init();

	}

	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		// The title bar's province button is reused as the edit action; initContent shows it only
		// for drafts.
		update = (TextView) findViewById(R.id.title_province_btn);

		nsortName = (TextView) findViewById(R.id.nsortname);
		spec = (TextView) findViewById(R.id.spec);
		materials = (TextView) findViewById(R.id.materials);
		weight = (TextView) findViewById(R.id.weight);
		price = (TextView) findViewById(R.id.price);
		total = (TextView) findViewById(R.id.total);
		location = (TextView) findViewById(R.id.location);
		status = (TextView) findViewById(R.id.status);
		payType = (TextView) findViewById(R.id.payType);

		publish_btn = (Button) findViewById(R.id.publish_btn);
		revoke_btn = (Button) findViewById(R.id.revoke_btn);

	}

	@Override
	protected void initContent() {
		title.setText("招标信息详情");

		// 判断此招标是发布还是存草稿
		if (bundle.getBoolean("isPublished", true)) {
			// 已发布
			publish_btn.setVisibility(View.GONE);
			// A bundle without isPublished counts as published, so only the revoke button shows.
			revoke_btn.setVisibility(View.VISIBLE);
		} else {
			// Draft: publish and edit are offered and revoke is hidden.
			publish_btn.setVisibility(View.VISIBLE);
			revoke_btn.setVisibility(View.GONE);
			update.setText("修改");
			update.setVisibility(View.VISIBLE);
		}

		// Without an entity in the bundle the labels keep their layout text and no detail request
		// is sent.
		zhaoBiaoEntity = (ZhaoBiaoEntity) bundle.getSerializable("zhaoBiaoEntity");
		if (zhaoBiaoEntity != null) {
			showData();
			// Uses the parent activity because this screen is hosted inside MyBusinessGroupTab;
			// the returned detail replaces zhaoBiaoEntity.
			new TenderDetailTask(getParent()).execute(zhaoBiaoEntity.getId());
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					// Copies seven display fields onto the current entity; id, status and payType
					// are kept as they were.
					ZhaoBiaoEntity model = (ZhaoBiaoEntity) msg.obj;
					zhaoBiaoEntity.setNsortName(model.getNsortName());
					zhaoBiaoEntity.setSpec(model.getSpec());
					zhaoBiaoEntity.setMaterials(model.getMaterials());
					zhaoBiaoEntity.setWeight(model.getWeight());
					zhaoBiaoEntity.setPrice(model.getPrice());
					zhaoBiaoEntity.setMaxnum(model.getMaxnum());
					zhaoBiaoEntity.setCangku(model.getCangku());
					showData();
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Each label has its own try, so an exception for one field, such as a null entity or status,
	 * leaves that label unchanged while the rest are still filled.
	 */
	final void showData() {
		try {
			nsortName.setText(String.format(getString(R.string.nsortName),
					zhaoBiaoEntity.getNsortName()));
		} catch (Exception e) {
		}
		try {
			spec.setText(String.format(getString(R.string.spec),
					zhaoBiaoEntity.getSpec()));
		} catch (Exception e) {
		}
		try {
			materials.setText(String.format(getString(R.string.materials),
					zhaoBiaoEntity.getMaterials()));
		} catch (Exception e) {
		}
		try {
			weight.setText(String.format(getString(R.string.weight_short),
					zhaoBiaoEntity.getWeight()));
		} catch (Exception e) {
		}
		try {
			price.setText(String.format(getString(R.string.price_short),
					zhaoBiaoEntity.getPrice()));
		} catch (Exception e) {
		}
		try {
			total.setText(String.format(getString(R.string.total),
					zhaoBiaoEntity.getMaxnum()));
		} catch (Exception e) {
		}
		try {
			location.setText(String.format(getString(R.string.location),
					zhaoBiaoEntity.getCangku()));
		} catch (Exception e) {
		}
		try {
			// Status "3" is shown as under review in red and hides revoke; any other value is
			// parsed as an int and named through zhaobiao_type, so a non-numeric status throws and
			// leaves the label unchanged.
			if (zhaoBiaoEntity.getStatus().equals("3")) {
				status.setText(Html.fromHtml("状\t态："
						+ "<font color=\"#e43e40\">" + "审核中" + "</font>"));
				revoke_btn.setVisibility(View.GONE);
			}else{
				status.setText(Html.
						fromHtml("状\t态："
								+ "<font color=\"#e43e40\">"
								+ zhaobiao_type.getZhaoBiaoType(Integer.parseInt(zhaoBiaoEntity.getStatus()))
												.getName() + "</font>"));
			}
		} catch (Exception e) {
		}

		try {
			// "0" is shown as cash and any other value as non-cash; a null payType throws and
			// leaves the label as it was.
			if (zhaoBiaoEntity.getPayType().equals("0")) {
				payType.setText(String.format(getString(R.string.payType),
						"现款"));
			} else {
				payType.setText(String.format(getString(R.string.payType),
						"非现款"));
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initEvent() {
		publish_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing passes the list screen's draft list (unPublishZhaoBiaoJio) so the
				// entry is taken out of it; revoking passes the published list.
				publishZhaoBiao(zhaoBiaoEntity.getId(), MyBusiness_buyer_ZhaoBiao.unPublishZhaoBiaoJio);
			}
		});

		revoke_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				revokeZhaoBiao(zhaoBiaoEntity.getId(), MyBusiness_buyer_ZhaoBiao.zhaoBiaoJio);
			}
		});

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAdd", false);
				bundle.putSerializable("info", zhaoBiaoEntity);
				// Forwards the list position from the bundle this screen received, or -1 if it had
				// none.
				bundle.putInt("position",
						MyBusiness_buyer_Zhaobiao_Detail.this.bundle.getInt("position", -1));
				MyBusinessGroupTab.group.gotoActivity(bundle,
						MyBusiness_buyer_Zhaobiao_Update.class,
						"MyBusiness_buyer_Zhaobiao_Update");

			}
		});
		super.initEvent();

	}

	/**
	 * mHandler is created here on the UI thread, so the worker thread's post runs parserRunnable
	 * there. The response field is written by the worker before the post and read inside the
	 * runnable. Both progress dialogs stay up until the runnable dismisses them.
	 */
	public void revokeZhaoBiao(final String id, final ZhaoBiaoJio zhaoBiaoJio) {

		final ProgressDialog progressDialog = ProgressDialog.show(
				getParent(), null, "请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

		final ProgressDialog dialogsend = ProgressDialog.show(
				getParent(), null, "加载中...");

		mHandler = new Handler();
		parserRunnable = new Runnable() {
			public void run() {

				progressDialog.dismiss();
				dialogsend.dismiss();

				LogUtils.debug(getClass(),"response = " + response);
				BasicJio basicJio = ParserManager.getInstance().parseRevokeZhaoBiao(response);

				LogUtils.debug(getClass(),"jio = " + basicJio);

				if(basicJio == null || basicJio.getErrorCode() != 0){
					// Falls back to a generic revoke-error text when parsing failed or the server
					// sent no message.
					dialogShow(null, basicJio == null || basicJio.getMessage() == null ? "撤回错误！" : basicJio.getMessage(), "知道了");
				}else{
					Message message = new Message();
					message.what = 89;

					// The entity matching id is removed from the shared list and carried as
					// message.obj; if none matches, what 89 is sent with a null obj.
					if (zhaoBiaoJio != null && zhaoBiaoJio.getTotal() > 0 && zhaoBiaoJio.getZhaoBiaoList() != null) {
						for (int i = 0; i < zhaoBiaoJio.getZhaoBiaoList().size(); i++) {
							if (((ZhaoBiaoEntity) zhaoBiaoJio.getZhaoBiaoList().get(i)).getId().equals(id)) {
								message.obj = zhaoBiaoJio.getZhaoBiaoList().get(i);
								zhaoBiaoJio.getZhaoBiaoList().remove(i);
							}
						}
					}

					// The success dialog is shown before the list is notified; closing it sends
					// the user back.
					dialogShow(null, "招标信息已成功撤回！", "知道了");
					MyBusiness_buyer_ZhaoBiao.handler.sendMessage(message);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				response = HttpRequestManager.create().revokeZhaoBiao(id);
				mHandler.post(parserRunnable);
			}
		}.start();

	}

	@Override
	public void dialogShow(String title, String message, String btnText) {

		// Message text is rendered as HTML, so markup in server messages is interpreted.
		View textEntryView = getParent().getLayoutInflater().inflate(
				R.xml.dialog_customize_default, null);
		TextView messageTV = (TextView) textEntryView
				.findViewById(R.id.message);
		Button closeBTN = (Button) textEntryView.findViewById(R.id.closeBtn);
		messageTV.setText(Html.fromHtml(message));

		// The dialog is shown before its window content is set, so AlertDialog's own layout,
		// installed when it is first shown, does not replace the custom view.
		dlg = new AlertDialog.Builder(getParent()).create();
		dlg.show();
		// Not cancelable, so the close button is the only way out, and it always runs refresh()
		// and goes back, after errors too.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(textEntryView);
		closeBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
				dlg.cancel();
				MyBusinessGroupTab.group.onBackPressedAction();
			}
		});

	}

	/**
	 * Mirrors revokeZhaoBiao but calls the publish endpoint and notifies the list with what 88.
	 */
	public void publishZhaoBiao(final String id, final ZhaoBiaoJio jio) {

		final ProgressDialog progressDialog = ProgressDialog.show(
				getParent(), null, "请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

		final ProgressDialog dialogsend = ProgressDialog.show(
				getParent(), null, "加载中...");

		mHandler = new Handler();
		parserRunnable = new Runnable() {
			public void run() {

				progressDialog.dismiss();
				dialogsend.dismiss();

				LogUtils.debug(getClass(),"response = " + response);
				BasicJio jio2 = ParserManager.getInstance().parsePublishZhaoBiao(response);

				LogUtils.debug(getClass(),"jio = " + jio2);

				if(jio2 == null || jio2.getErrorCode() != 0){
					dialogShow(null, jio2 == null || jio2.getMessage() == null ? "发布招标失败！" : jio2.getMessage(), "知道了");
				}else {
					Message message = new Message();
					message.what = 88;

					if (jio != null && jio.getTotal() > 0 && jio.getZhaoBiaoList() != null) {
						for (int i = 0; i < jio.getZhaoBiaoList().size(); i++) {
							if (((ZhaoBiaoEntity) jio.getZhaoBiaoList().get(i)).getId().equals(id)) {
								message.obj = jio.getZhaoBiaoList().get(i);
								jio.getZhaoBiaoList().remove(i);
							}
						}
					}

					dialogShow(null, "招标信息已成功发布！", "知道了");
					MyBusiness_buyer_ZhaoBiao.handler.sendMessage(message);
				}

			}
		};

		new Thread() {
			@Override
			public void run() {
				response = HttpRequestManager.create().publishZhaoBiao(id);
				mHandler.post(parserRunnable);
			}
		}.start();
	}

	/**
	 * Supplies this activity as the Context to the base class.
	 */
	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	/**
	 * Fetches a tender's detail by id in doInBackground and parses it in onPostExecute on the UI
	 * thread; the constructor's context argument is not used.
	 */
	class TenderDetailTask extends AsyncTask<String, Object, String> {
		ProgressDialog mdialog = null;

		public TenderDetailTask(Context context) {

		}

		@Override
		protected void onPreExecute() {
			try {
				if (null == mdialog) {

					DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancels the task if the dialog is cancelled; because the dialog is
							// not cancelable, back presses and outside touches do not trigger
							// this.
							cancel(true);

						}
					};

					mdialog = new ProgressDialog(MyBusiness_buyer_Zhaobiao_Detail.this.getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCancelable(false);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(cancelListener);
				}
				mdialog.show();
			} catch (Exception e) {

			}

		}

		@Override
		protected String doInBackground(String... params) {

			String result = HttpRequestManager.create().tenderDetail(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				ZhaoBiaoEntity model = ParserManager.getInstance().parseZhaobiaoDetail(result);
				if (model != null && model.getErrorCode() == 0) {
					// The parsed detail gets the current id because publish, revoke and edit read
					// it from zhaoBiaoEntity; a failed parse or non-zero error code keeps the
					// cached entity.
					model.setId(zhaoBiaoEntity.getId());
					zhaoBiaoEntity = model;
					showData();
				}
				LogUtils.info("result", result);
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				if (null != e) {
					dismissDialog();

				}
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
		 * Clearing mdialog makes the next onPreExecute build a fresh dialog.
		 */
		private void dismissDialog() {
			if (null != mdialog && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}

	}

}
