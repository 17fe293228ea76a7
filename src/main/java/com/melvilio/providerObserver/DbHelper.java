/*
 * Keeps a one-row SQLite table named status. onCreate builds the table and seeds a single row with
 * id 1 and status 0, and onUpgrade drops the table and rebuilds it the same way. getCurrStatus
 * reads the id column of the first row inside a transaction. getInstance hands out one helper that
 * is shared across the process, while NetStatusContentProvider builds its own helper through the
 * public constructor.
 */
package com.melvilio.providerObserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "onlinestatus.db"; // 数据库名称
	public static final int DB_VERSION = 2;
	public static final String TABLE_NAME = "status"; // 表名
	/**
	 * Both column names carry padding spaces. SQLite ignores these spaces in the SQL text built
	 * below. The same padded strings also serve as ContentValues keys for the provider's update.
	 */
	public static final String KEY_ID = " id ";
	public static final String KEY_STATUS = " status ";
	/**
	 * Change notifications from the provider are sent on this URI, with a number appended.
	 * IMService also writes to it through the content resolver.
	 */
	public static final Uri DB_CONTENT_URI = Uri
			.parse("content://com.melvilio.providerObserver.onoffline/status");

	private static DbHelper dbOpenHelper = null;
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ " (" + KEY_ID + " integer primary key , " + KEY_STATUS
			+ " int)";

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The method is synchronized, so concurrent first calls still create only one helper. The
	 * Context from the first call is kept, and Context arguments on later calls are ignored.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (dbOpenHelper == null) {
			dbOpenHelper = new DbHelper(context);
			return dbOpenHelper;
		}
		return dbOpenHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The seed insert runs right after the table is created, so a freshly created database
		// always holds a row for getCurrStatus to read.
		db.execSQL(DATABASE_CREATE);// 执行创建新表的sql
		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("INSERT INTO ").append(TABLE_NAME).append("(")
				.append(KEY_ID).append(",").append(KEY_STATUS)
				.append(") ");
		sqlStr.append("values(1, 0)");
		db.execSQL(sqlStr.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any stored row is discarded on a version change. onCreate then puts the seed row (id 1,
		// status 0) back.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Returns the id column, not status, of the first row the query yields, or 0 when the table is
	 * empty. The inner finally closes the cursor before the transaction ends, even if the query
	 * throws.
	 */
	public int getCurrStatus(SQLiteDatabase db) {
		int id = 0;
		try {
			db.beginTransaction();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select " + KEY_ID + " from " + TABLE_NAME,
						null);
				if (cursor != null && cursor.moveToNext()) {
					id = cursor.getInt(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}
}
