/*
 * A ContentObserver that re-reads the stored value on each change notification. It reads through
 * the shared DbHelper rather than the provider. The value goes to the Handler as arg1 of a
 * TAG_DB_CHANGE message. The same Handler is passed to the superclass, so onChange runs on that
 * Handler's thread.
 */
package com.melvilio.providerObserver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

public class NetStatusObserver extends ContentObserver {
	public static final int TAG_DB_CHANGE = 0x399;
	private Context mContext;
	private Handler mHandler;

	public NetStatusObserver(Context c, Handler h) {
		super(h);
		mContext = c;
		mHandler = h;
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.w("DBContentObserver", "DBContentObserver gogogo");
		int status = 0;
		Log.w("DBContentObserver", "DBContentObserver gogogo2");
		// The value read is the id column returned by getCurrStatus. It is 0 if the table is
		// empty.
		status = DbHelper.getInstance(mContext).getCurrStatus(
				DbHelper.getInstance(mContext).getReadableDatabase());
		Log.w("DBContentObserver", "status = " + status);
		mHandler.obtainMessage(TAG_DB_CHANGE, status, 0).sendToTarget();
	}
}
