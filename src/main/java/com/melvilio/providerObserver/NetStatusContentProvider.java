/*
 * A ContentProvider whose only working operation is update. Insert, delete, query and getType
 * return null or 0. onCreate opens a writable database through its own DbHelper. update compares
 * the value getCurrStatus reads with the incoming KEY_ID. Only when the two differ does it write
 * the values to the table and notify observers on DB_CONTENT_URI, with the changed-row count
 * appended. Because of this comparison, writing the same value twice produces just one
 * notification.
 */
package com.melvilio.providerObserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class NetStatusContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.melvilio.providerObserver.onoffline");
	private static final String TAG = "NetStatusContentProvider";
	public static final int CONTENT_URI_CODE = 1;
	private static final UriMatcher uriMatcher;
	private SQLiteDatabase db;
	DbHelper dbHelper = null;

	static {
		// Registers the authority plus the status path under CONTENT_URI_CODE. Any other URI
		// matches as NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.melvilio.providerObserver.onoffline",
				DbHelper.TABLE_NAME, CONTENT_URI_CODE);
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		dbHelper = new DbHelper(context);
		// Opening the database here lets DbHelper create or upgrade it before the first update. A
		// null result makes onCreate report failure.
		db = dbHelper.getWritableDatabase();
		Log.e(TAG, Environment.getExternalStorageDirectory().toString());
		return db == null ? false : true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		db = dbHelper.getWritableDatabase();
		// If KEY_ID is missing, getAsInteger returns null, and unboxing it for != throws a
		// NullPointerException. Example: stored 1 and incoming 0 differ, so the write goes ahead;
		// stored 0 and incoming 0 are equal, so count stays 0.
		if(dbHelper.getCurrStatus(db) != values.getAsInteger(DbHelper.KEY_ID)){
			// A null where-clause applies the values to every row, which in the seeded table is
			// the single row.
			count = db.update(DbHelper.TABLE_NAME, values, null, null);
			if(count > 0){
				// The appended number is the changed-row count, not a row id, so a single-row
				// update notifies …/status/1.
				Uri insertUri = ContentUris.withAppendedId(DbHelper.DB_CONTENT_URI, count);
				Log.e(TAG, insertUri.toString());
				getContext().getContentResolver().notifyChange(insertUri, null);
			}
		}
		return count;
	}

}
