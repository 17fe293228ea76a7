/*
 * Startup screen that checks for an app update, then loads index data and opens the guide on first
 * install or the main tab screen otherwise, passing the parsed data along. Control runs from
 * initContent to checkAppUpgrade, UpgradeTask, appUpgrade, then either the upgrade dialog or
 * GetIndexDataTask. Confirming the upgrade also starts DownloadFileAsync, which writes the APK to
 * external storage, shows progress in notification 0, and opens the installer if the byte count
 * matches. On failure a retry dialog repeats the update check or the index load. The download task
 * shares cancelDownload, hadDownloadSize and the notification fields with this activity across
 * threads.
 */
package com.melvilio.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.guide.GuideActivity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.AppUpgradeInfoResponse;
import com.melvilio.parse.jio.IndexDataJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.SharedPrefHelper;
import com.melvilio.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashActivity extends BasicActivity {
	private Notification notification;
	private NotificationManager notificationManager;
	private File downloadAppFile;
	/**
	 * Reset to false when a download starts; the read loop stops once it is true, and
	 * onPostExecute sets it true afterwards.
	 */
	private boolean cancelDownload;
	public static final int NO_SD_CARD = 1;
	public static final int PROGRESS_UPDATE = 2;
	public static final int PROGRESS_COMPLETE = 3;
	
	/**
	 * Download percentage from 0 to 100, written on the background thread and read by
	 * onProgressUpdate.
	 */
	private int hadDownloadSize;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a Baidu statistics event for this screen.
		StatService.onEvent(this, "SplashActivity", "欢迎页面");
		setContentView(R.layout.splash);
		init();
	}
	
	@Override
	protected void initVariable() {

	}

	@Override
	protected void initContent() {
		try {
			// Manager and notification are created before the update check because the download
			// notice and progress updates reuse both.
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification();
			
			checkAppUpgrade();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * isUpdate picks what "retry" repeats: the update check or the index load. The dialog can't be
	 * dismissed by touch or back, so the user must retry or leave through finish.
	 */
	private void showFailNet(final boolean isUpdate){
		Dialog dialog = new AlertDialog.Builder(getContext())
		.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isUpdate){
					checkAppUpgrade();
				}else{
					new GetIndexDataTask(getActivity()).execute("20");
				}	
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setMessage("网络连接失败，请稍后重试！").create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Without a network device it opens the guide or main tab screen at once with no index data,
	 * then shows the retry dialog for the update check; otherwise it runs UpgradeTask.
	 */
	final void checkAppUpgrade() {
		if (!NetUtils.isNetDeviceAvailable(getContext())) {

			if (SharedPrefHelper.getInstance(getContext()).isFirstInstall()) {
				SharedPrefHelper.getInstance(getContext())
						.setFirstInstall(false);
				in = new Intent(getContext(), GuideActivity.class);
				startActivity(in);
				finish();
			} else {
				in = new Intent(getContext(), MainTabActivity.class);
				startActivity(in);
				finish();
			}
			showFailNet(true);
		} else {
			new UpgradeTask(getActivity()).execute();
		}
	}
	
	private void appUpgrade(AppUpgradeInfoResponse appUpgradeInfoResponse) {
		String upgradeDesc = appUpgradeInfoResponse.getUpgradeDesc();
		// Only when an upgrade is offered is the dialog shown; otherwise startup moves straight to
		// loading index data.
		if (appUpgradeInfoResponse.isUpgrade()) {
			// Installed version 17 or lower turns off the shake setting before the dialog appears.
			if (SteelCnApplication.getInstance().appInfoEntity.getAppVersion() <= 17) {
				SharedPrefHelper.getInstance(getContext()).setShake(false);
			}
			appUpgradDialog(appUpgradeInfoResponse.isForcedUpgrade(),
					appUpgradeInfoResponse.getName(),
					appUpgradeInfoResponse.getPath(),upgradeDesc);
		} else {
			new GetIndexDataTask(getActivity()).execute("20");
		}
	}
	
	private void appUpgradDialog(final boolean isForcedUpgrade,
			final String appName, final String upgradeURL,String upgradeDesc) {
		// Not cancelable, so only its two buttons close it.
		final CustomDialog dialog = new CustomDialog(this, R.layout.app_upgrade_dialog,
				R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Button upgradeConfirmButton = (Button) dialog
				.findViewById(R.id.btn_upgrade_confirm);
		Button upgradeCancelButton = (Button) dialog
				.findViewById(R.id.btn_upgrade_cancel);
		TextView contentText=(TextView) dialog
				.findViewById(R.id.upgradeContent);
		// The description view is made visible only for a non-empty description.
		if(!StringUtils.isEmpty(upgradeDesc)){
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(upgradeDesc);
		}
		
		upgradeConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The index load starts at once on confirm, so the app moves on while the APK
				// downloads in the background with notification progress.
				new GetIndexDataTask(getActivity()).execute("20");
				if (SteelCnApplication.getInstance().isAppUpgrading) {
					showToast("当前正在升级，您不需要重新下载！");
				} else {
					String sdcard_state = Environment.getExternalStorageState();
					if (!Environment.MEDIA_MOUNTED.equals(sdcard_state)) {
						SteelCnApplication.getInstance().isAppUpgrading = false;
						showToast("SDCard不可用");
					} else {
						if (upgradeURL != null) {
							// The extension runs from the last dot to the end of the URL:
							// "files/v2.apk" with appName "Steel" saves as "Steel.apk".
							String downloadLoadExtension = upgradeURL.substring(
									upgradeURL.lastIndexOf("."),
									upgradeURL.length());
							new DownloadFileAsync().execute(upgradeURL, appName
									+ downloadLoadExtension);
						}
					}
				}
				dialog.dismiss();
			}
		});

		upgradeCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Declining a forced upgrade closes the splash screen; declining an optional one
				// continues startup.
				if (isForcedUpgrade) {
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					new GetIndexDataTask(getActivity()).execute("20");
				}
			}
		});
		dialog.show();
	}

	/**
	 * Param 0 is the download URL and param 1 the file name. fileSize is a double so the
	 * percentage division is not integer division.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		File downloadAppFile;
		double fileSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts, and cleared in the finally
			// block of doInBackground.
			SteelCnApplication.getInstance().isAppUpgrading = true;
			cancelDownload = false;
			showDownLoadNotice();
		}

		protected String doInBackground(String... downloadFileInfo) {
			InputStream input = null;
			FileOutputStream output = null;
			try {
				File fileCacheDirectory = new File(getFileCacheDirectory());
				if (!fileCacheDirectory.exists()) {
					fileCacheDirectory.mkdirs();
				}
				URL url = new URL(downloadFileInfo[0]);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				input = httpURLConnection.getInputStream();
				// getContentLength returns -1 when the server sends no length.
				fileSize = httpURLConnection.getContentLength();
				downloadAppFile = new File(getFileCacheDirectory() + "/"
						+ downloadFileInfo[1]);
				// The separator is appended so that only paths inside the directory pass. A name
				// containing "../" resolves outside and is rejected, as is a sibling such as
				// "apk2".
				String cacheDirectoryPath = fileCacheDirectory.getCanonicalPath()
						+ File.separator;
				if (!downloadAppFile.getCanonicalPath().startsWith(cacheDirectoryPath)) {
					// Nulled so onPostExecute takes the failure branch.
					downloadAppFile = null;
					throw new IOException("Invalid file name: " + downloadFileInfo[1]);
				}
				output = new FileOutputStream(downloadAppFile);
				byte data[] = new byte[1024];
				long currentTime = System.currentTimeMillis();
				double downloadSize = 0.0;
				int totalReadData = 0;
				// Stops on cancel, on end of stream (read returns -1), or on a read of zero bytes.
				while (!cancelDownload && (totalReadData = (input.read(data))) > 0) {
					output.write(data, 0, totalReadData);
					downloadSize += totalReadData;
					// For example, 512000 of 1024000 bytes gives 50.
					hadDownloadSize = (int) (downloadSize / fileSize * 100);
					// Progress is published at most about every 500 ms. The argument is ignored,
					// because onProgressUpdate reads hadDownloadSize.
					if (System.currentTimeMillis() - currentTime > 500) {
						publishProgress("");
						currentTime = System.currentTimeMillis();
					}
				}
				output.flush();
				// When the length was unknown, the bytes read become the expected size, so the
				// length check in onPostExecute passes.
				if (fileSize < 0 && !cancelDownload) {
					fileSize = downloadSize;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared on both success and exception, so a failed download lets the user try
				// again.
				SteelCnApplication.getInstance().isAppUpgrading = false;
				try {
					if (input != null) {
						input.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Re-posting under id 0, the id showDownLoadNotice used, replaces that notification
			// instead of adding one.
			notification.contentView.setProgressBar(R.id.pg_upgrade, 100,
					hadDownloadSize, false);
			notificationManager.notify(0, notification);
		}

		protected void onPostExecute(String result) {
			// the file is never created when the connection fails
			Log.i("LICAI", String.valueOf(downloadAppFile != null && downloadAppFile.exists()));
			// Installs only if the file exists and its length equals fileSize; a cancelled or
			// truncated download is shorter and gets the "damaged" toast.
			if (downloadAppFile != null && downloadAppFile.exists() && downloadAppFile.length() == fileSize) {
				notificationManager.cancel(0);
				Log.i("LICAI", "执行");
				installLoadedApkFile(downloadAppFile);
			} else {
				showToast("文件已损坏");
			}
			cancelDownload = true;
		}
	}

	/**
	 * External storage root plus "/steelspot/apk", or a fixed path when the root is null. The
	 * download task uses it both to create the directory and to build the file path.
	 */
	public static String getFileCacheDirectory() {
		String fileCacheDirectory = null;
		File cacheDirectory = Environment.getExternalStorageDirectory();
		if (cacheDirectory != null) {
			fileCacheDirectory = cacheDirectory.getAbsolutePath()
					+ "/steelspot/apk";
		} else {
			fileCacheDirectory = "/mnt/sdcard";
		}
		return fileCacheDirectory;
	}

	private void installLoadedApkFile(File file) {
		Intent installApkFileIntent = new Intent();
		// ACTION_VIEW with the APK MIME type opens the package installer; NEW_TASK starts it in
		// its own task.
		installApkFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installApkFileIntent.setAction(Intent.ACTION_VIEW);
		installApkFileIntent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(installApkFileIntent);
	}

	private void showDownLoadNotice() {
		// Tapping the notification relaunches this screen as the launcher entry.
		Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
    	intent.setAction(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);	
		PendingIntent contentIntent = PendingIntent.getActivity(
				SplashActivity.this, 0, intent,0);
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "掌中钢为";
		// This layout holds the pg_upgrade progress bar that onProgressUpdate updates.
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.app_upgrade_notice);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		downloadAppFile = null;
		super.onDestroy();
	}
	
	
	/**
	 * The constructor ignores its context. The dialog is built once per task and removed by
	 * dismissDialog on success, error or cancel.
	 */
	class GetIndexDataTask extends AsyncTask<String, Void, String> {
		ProgressDialog mdialog = null;
		public GetIndexDataTask(Context context) {

		}

		@Override
		protected void onPreExecute() {
			try {
				if (mdialog == null) {
					mdialog = new ProgressDialog(getActivity());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCancelable(false);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							cancel(true);
						}
					});

				}
				mdialog.show();
			} catch (Exception e) {

			}
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestManager.create().getIndexData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				LogUtils.info("result", result);
				dismissDialog();
				IndexDataJio data = ParserManager.getInstance().parseIndex(
						result);
				if (data != null) {

					if (data.getErrorCode() == 0) {
						// The first-install flag is cleared before opening the guide, so later
						// starts go to the main tab screen.
						if (SharedPrefHelper.getInstance(getContext())
								.isFirstInstall()) {
							SharedPrefHelper.getInstance(getContext())
									.setFirstInstall(false);
							in = new Intent(getContext(), GuideActivity.class);
							// The next screen receives the parsed index data under the "data"
							// extra.
							in.putExtra("data", data);
							startActivity(in);
							finish();
						} else {
							in = new Intent(getContext(), MainTabActivity.class);
							in.putExtra("data", data);
							startActivity(in);
							finish();
						}
					} else {
						showFailNet(false);
					}
				} else {
					showFailNet(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e != null) {
					dismissDialog();
				}
				showFailNet(false);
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
		 * Nulling the field makes later calls do nothing.
		 */
		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}
	

	/**
	 * Sends the upgrade request in the background. An error code of 0 goes on to appUpgrade; any
	 * other code, no parse result or an exception shows the retry dialog with isUpdate false, so
	 * retry loads index data instead of checking again.
	 */
	@SuppressWarnings("rawtypes")
	class UpgradeTask extends AsyncTask<String, Void, String> {
		ProgressDialog mdialog = null;

		public UpgradeTask(Context context) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestManager.create().upgrade();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				LogUtils.info("result", result);
				AppUpgradeInfoResponse response = ParserManager.getInstance()
						.parseAppUpgrade(result);
				if (response != null) {

					if (response.getErrorCode() == 0) {
						appUpgrade(response);
					} else {
						showFailNet(false);
					}
				} else {
					showFailNet(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showFailNet(false);
			}
		}

		@Override
		protected void onCancelled() {

		}

	}
	

}
