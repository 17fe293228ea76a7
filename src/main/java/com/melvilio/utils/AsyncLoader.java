/*
 * Runs a subclass's doInBackground on an AsyncTask, wrapped in an optional indeterminate progress
 * dialog and a network check. execute records whether the network is available, then creates and
 * starts a task only when mLoadTask is empty, so calls made while a task is running are ignored.
 * The task calls the subclass's onPreExecute and then shows the dialog. When it finishes, it
 * dismisses the dialog, offers the settings prompt if the network was down and opend is set, runs
 * onPostExecute and clears mLoadTask. Every access to mLoadTask from this class's own methods is
 * synchronized on the loader.
 */
package com.melvilio.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.KeyEvent;

import com.melvilio.R;

import java.util.concurrent.ExecutionException;

public abstract class AsyncLoader {

	Context mContext;
	private String mMessage;
	public ProgressDialog dialog;
	boolean opend = true;
	protected boolean networkInfo;
	private boolean showDialog = true;

	/**
	 * Cancelling the progress dialog cancels the running task with interruption allowed.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
	};
	// Swallows the back key so the progress dialog cannot be dismissed by it
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				return true;
			}
			return false;
		}
	};

	public AsyncLoader(Context context) {
		mContext = context;
		mMessage = mContext.getString(R.string.refreshing_label);
	}

	public AsyncLoader(Context context, int message) {
		mContext = context;
		mMessage = mContext.getString(message);
	}

	public AsyncLoader(Context context, String message) {
		mContext = context;
		mMessage = message;
	}

	public void setShowOpen(boolean opend) {
		this.opend = opend;
	}
	
	public void setDialogOpen(boolean open) {
		this.showDialog = open;
	}

	AsyncTask mLoadTask;

	public final synchronized void cancel(boolean bool) {
		if (mLoadTask != null)
			mLoadTask.cancel(bool);
	}

	public final synchronized Object get() throws InterruptedException, ExecutionException {
		// Blocks until the current task's result is ready, and returns null when no task is held.
		if (mLoadTask != null)
			return mLoadTask.get();
		return null;
	}

	/**
	 * With no task held, including after a task has finished normally, this reports true.
	 */
	public final synchronized boolean isCancelled() {
		if (mLoadTask == null) {
			return true;
		}
		return mLoadTask.isCancelled();
	}

	public final synchronized void execute(Object... params) {
		try {
			// If the check throws, networkInfo keeps its previous value, which is false on a new
			// loader.
			networkInfo = NetUtils.isNetDeviceAvailable(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mLoadTask == null) {
			mLoadTask = new AsyncTask() {

				@Override
				protected void onPreExecute() {
					AsyncLoader.this.onPreExecute();
					getProgressDialog();
				}

				@Override
				protected Object doInBackground(Object... params) {
					Object result = null;
					try {
						// Any exception from the subclass is printed and swallowed, so
						// onPostExecute then receives null.
						result = AsyncLoader.this.doInBackground(params);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					dismissDialog();
					if (!networkInfo && opend) {
						openNetSetting();
					}
					AsyncLoader.this.onPostExecute(result);
					synchronized (AsyncLoader.this) {
						// Clearing the task here lets the next execute call start a new one.
						mLoadTask = null;
					}
				};

				@Override
				protected void onCancelled() {
					AsyncLoader.this.onCancelled();
					synchronized (AsyncLoader.this) {
						mLoadTask = null;
					}
					dismissDialog();
				}
			};
			mLoadTask.execute(params);
		}
	}

	final void openNetSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("当前网络不可用，是否打开网络设置？");
		builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				mContext.startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	protected void getProgressDialog() {
		if (showDialog) {
			if (dialog == null) {
				dialog = new ProgressDialog(mContext);
				dialog.setMessage(mMessage);
				dialog.setIndeterminate(true);
				// Neither a touch outside nor the back key closes the dialog.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(cancelListener);
				dialog.setOnKeyListener(keyListener);
				dialog.show();
			}
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Nulling the field makes the next getProgressDialog build a fresh dialog with the current
		// message.
		dialog = null;
	}

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground(Object... params);

	protected void onPostExecute(Object params) {
	}

	protected void onCancelled() {
	}

}
