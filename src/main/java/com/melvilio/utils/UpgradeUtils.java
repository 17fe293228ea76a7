/*
 * Asks a server for a newer app build, offers it in a dialog, downloads the package with a
 * progress bar in a notification, then opens the system installer. checkAppUpgrade starts
 * UpgradeTask, whose parsed result goes through appUpgrade to the dialog, and confirming there
 * starts DownloadFileAsync. The download thread and the UI-thread callbacks share the fields
 * cancelDownload, downloadAppFile and hadDownloadSize. showDownLoadNotice must build the
 * notification before onProgressUpdate reuses its content view. The application-wide
 * isAppUpgrading flag keeps the confirm button from starting a second download while one runs.
 */
package com.melvilio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.AppUpgradeInfoResponse;
import com.melvilio.utils.helper.SharedPrefHelper;
import com.melvilio.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeUtils {
	/** SdCard不存在 */
	public static final int NO_SD_CARD = 1;
	/** 更新下载中 */
	public static final int PROGRESS_UPDATE = 2;
	/** 更新下载完毕 */
	public static final int PROGRESS_COMPLETE = 3;

	private NotificationManager notificationManager;
	/**
	 * One notification object serves the whole download, and id 0 is used for every notify and
	 * cancel.
	 */
	private Notification notification;

	private Context _context;
	/**
	 * Set false when a download starts and true once it ends; the read loop stops as soon as it is
	 * true.
	 */
	private boolean cancelDownload;
	private File downloadAppFile;
	/**
	 * A percentage that the download thread writes and onProgressUpdate reads.
	 */
	private int hadDownloadSize;

	public UpgradeUtils(Context context) {
		_context = context;
		notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
	}

	public void checkAppUpgrade() {
		new UpgradeTask(getContext()).execute();
	}

	private void showToast(String str) {
		Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
	}

	private void appUpgrade(AppUpgradeInfoResponse appInfo) {
		String upgradeDesc = appInfo.getUpgradeDesc();
		if (appInfo.isUpgrade()) {
			// When the installed version number is 17 or lower, the shake preference is cleared
			// before the dialog opens.
			if (SteelCnApplication.getInstance().appInfoEntity.getAppVersion() <= 17)
				SharedPrefHelper.getInstance(getContext()).setShake(false);
			appUpgradDialog(appInfo.isForcedUpgrade(), appInfo.getName(), appInfo.getPath(), upgradeDesc);
		} else {
			showToast("您使用的是最新版本，无需更新.");
		}
	}

	private void appUpgradDialog(final boolean isForcedUpgrade, final String name, final String path, String desc) {
		final CustomDialog customDialog = new CustomDialog(getContext(), R.layout.app_upgrade_dialog,
				R.style.MyDialog);
		customDialog.setCanceledOnTouchOutside(false);
		// 按手机后退键不能撤销对话框
		customDialog.setCancelable(false);
		Button confirmBtn = (Button) customDialog.findViewById(R.id.btn_upgrade_confirm);
		Button cancelBtn = (Button) customDialog.findViewById(R.id.btn_upgrade_cancel);
		TextView _upgradeTitle = ((TextView) customDialog.findViewById(R.id.upgradeContent));
		// The description view is shown only when there is text for it.
		if (!StringUtils.isEmpty(desc)) {
			_upgradeTitle.setVisibility(View.VISIBLE);
			_upgradeTitle.setText(desc);
		}
		// 确认更新
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives on the application instance, so it also catches a download
				// started from another UpgradeUtils.
				if (SteelCnApplication.getInstance().isAppUpgrading) {
					Toast.makeText(getContext(), "当前正在升级，您不需要重新下载！", Toast.LENGTH_SHORT).show();
				} else {
					if (!(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
						SteelCnApplication.getInstance().isAppUpgrading = false;
						Toast.makeText(getContext(), "SDCard不可用", Toast.LENGTH_SHORT).show();
					} else if (path != null) {
						// The extension runs from the last dot to the end, dot included, so a path
						// ending in app.apk with name X saves as X.apk.
						String fileExt = path.substring(path.lastIndexOf("."), path.length());
						new DownloadFileAsync().execute(path, name + fileExt);
					}
				}
				// The dialog closes in every branch, including when nothing was started.
				customDialog.dismiss();
			}
		});
		// 放弃更新
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		customDialog.show();
	}

	/**
	 * When no external storage directory is reported, it falls back to a fixed mount path without
	 * the app subfolder.
	 */
	public static String getFileCacheDirectory() {
		File directory = null;
		if (android.os.Environment.getExternalStorageDirectory() != null) {
			directory = Environment.getExternalStorageDirectory();
		}
		return directory != null ? directory.getAbsolutePath() + "/steelspot/apk" : "/mnt/sdcard";
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {

		/**
		 * Holds the reported Content-Length, which is -1 when the server sends none.
		 */
		double fileSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work begins, so a second tap sees it at
			// once.
			SteelCnApplication.getInstance().isAppUpgrading = true;
			cancelDownload = false;
			showDownLoadNotice();
		}

		@Override
		protected String doInBackground(String... aurl) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				File downLoadFolder = new File(UpgradeUtils.getFileCacheDirectory());
				if (!downLoadFolder.exists()) {
					downLoadFolder.mkdirs();
				}
				URL url = new URL(aurl[0]);
				HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
				in = ucon.getInputStream();
				fileSize = ucon.getContentLength();
				downloadAppFile = new File(getFileCacheDirectory() + "/" + aurl[1]);
				out = new FileOutputStream(downloadAppFile);
				byte[] buff = new byte[1024];
				double hadDownload = 0;
				long last = System.currentTimeMillis();
				int len = 0;
				// Checking cancelDownload before each read lets the loop stop early, and a read of
				// 0 or -1 ends it.
				while (!cancelDownload && (len = in.read(buff)) > 0) {
					out.write(buff, 0, len);
					hadDownload += len;
					// Example: 512,000 of 1,024,000 bytes gives (0.5 * 100) = 50.
					hadDownloadSize = (int) ((hadDownload / fileSize) * 100);
					// Progress is published at most about every 500 ms, which limits notification
					// updates.
					if (System.currentTimeMillis() - last > 500) {
						// on progress update
						publishProgress("");
						last = System.currentTimeMillis();
					}
				}
				out.flush();
				// With no Content-Length, the byte count becomes the expected size, so the length
				// check in onPostExecute can pass.
				if (fileSize < 0 && !cancelDownload) {
					fileSize = hadDownload;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared on success, failure or cancel, so a later tap can try again.
				SteelCnApplication.getInstance().isAppUpgrading = false;
				try {
					if (null != in) {
						in.close();
					}
					if (null != out) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			RemoteViews contentView = notification.contentView;
			contentView.setProgressBar(R.id.pg_upgrade, 100, hadDownloadSize, false);
			notificationManager.notify(0, notification);
		}

		@Override
		protected void onPostExecute(String unused) {
			// Installs only when the saved file's length equals the expected size; a short or
			// failed download shows a damaged-file toast instead.
			if (downloadAppFile != null && downloadAppFile.exists() && downloadAppFile.length() == fileSize) {
				// 清除状态栏升级通知
				notificationManager.cancel(0);
				installLoadedApkFile(downloadAppFile);
			} else {
				Toast.makeText(getContext(), "文件已损坏", Toast.LENGTH_SHORT).show();
			}
			cancelDownload = true;
		}
	}

	/**
	 * AsyncTask检测版本更新
	 */
	class UpgradeTask extends AsyncTask<String, String, String> {

		ProgressDialog progressDialog = null;

		public UpgradeTask(Context pContext) {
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
				// A parse exception and a non-zero error code give the same failure toast, while a
				// null parse result gives the server-error toast.
				AppUpgradeInfoResponse appUpgradeInfo = ParserManager.getInstance().parseAppUpgrade(result);
				if (appUpgradeInfo != null) {
					if (appUpgradeInfo.getErrorCode() == 0) {
						appUpgrade(appUpgradeInfo);
					} else {
						showToast("检测更新失败");
					}
				} else {
					showToast("服务器异常...");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("检测更新失败");
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	private void installLoadedApkFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK is needed because _context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The package MIME type makes the system offer its installer for this file URI.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		_context.startActivity(intent);
	}

	private void showDownLoadNotice() {
		// Tapping the notification brings up the context's own class as a launcher entry.
		Intent intent = new Intent(getContext(), getContext().getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
		// 应用程序图标
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "掌中钢为";
		// This layout holds the pg_upgrade progress bar that onProgressUpdate sets.
		notification.contentView = new RemoteViews(getContext().getPackageName(), R.layout.app_upgrade_notice);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}

	protected Context getContext() {
		return _context;
	}
}
