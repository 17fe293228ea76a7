package com.melvilio.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.melvilio.model.ChatModel;
import com.melvilio.model.FriendEntity;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

import java.util.ArrayList;

public class FriendDbHelper extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	private static final String DB_NAME = "friend.db";
	/**
	 * 数据库版本
	 */
	private static final int DB_VERSION = 3;

	private static FriendDbHelper friendDbHelper = null;

	public FriendDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized FriendDbHelper getInstance(Context context) {

		if (friendDbHelper == null) {
			friendDbHelper = new FriendDbHelper(context);
		}

		return friendDbHelper;

	}

	public void onCreate(SQLiteDatabase db) {

		LogUtils.error(getClass(), "init Sqllite Db...");

		createFriendsTable(db);

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		LogUtils.error(getClass(), "upgrade Sqllite Db...");
		dropFriendsTable(db);
		createFriendsTable(db);
	}

	private void createFriendsTable(SQLiteDatabase db) {

		db.execSQL(createFriendTable()); //创建好友表
		db.execSQL(createCurrContactListTable()); //创建当前联系人列表
		db.execSQL(createChatContentTable()); //创建聊天内容表

	}

	private void dropFriendsTable(SQLiteDatabase db) {

		db.execSQL("drop table " + FriendColumn.TABLENAME);
		db.execSQL("drop table " + CurrentContactColumn.TABLENAME);
		db.execSQL("drop table " + ChatContentColumn.TABLENAME);
	}

	/**
	 * 创建 当前联系人列表
	 */
	public static String createCurrContactListTable() {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists ").append(CurrentContactColumn.TABLENAME).append(
				"( _id integer primary key autoincrement,");
		sb.append(CurrentContactColumn.ID).append(" integer not null,");
		sb.append(CurrentContactColumn.LOGININFOID).append(" integer not null,"); //切记：这里的 loginInfoID 实际上是聊天对象的 id
		sb.append(CurrentContactColumn.MOBILEPHONE).append(" text not null,");
		sb.append(CurrentContactColumn.NAME).append(" text,");
		sb.append(CurrentContactColumn.NICKNAME).append(" integer,");
		sb.append(CurrentContactColumn.UNREAD).append(" integer,");
		sb.append(CurrentContactColumn.TIME).append(" text,");
		sb.append(CurrentContactColumn.RESOURCEID).append(" text)");

		return sb.toString();
	}

	/**
	 * 创建好友表
	 *
	 * @return
	 */
	public static String createFriendTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists ").append(FriendColumn.TABLENAME).append(
				"( _id integer primary key autoincrement,");
		sb.append(FriendColumn.ID).append(" integer ,");
		sb.append(FriendColumn.LOGININFOID).append(" integer,"); //切记：这里的 loginInfoID 实际上是聊天对象的 id
		sb.append(FriendColumn.MOBILEPHONE).append(" text,");
		sb.append(FriendColumn.NAME).append(" text,");
		sb.append(FriendColumn.NICKNAME).append(" integer,");
		sb.append(FriendColumn.COMPANYNAME).append(" text,");
		sb.append(FriendColumn.PROVINCENAME).append(" text,");
		sb.append(FriendColumn.CITYNAME).append(" text,");
		sb.append(FriendColumn.ADDRESS).append(" text,");
		sb.append(FriendColumn.REMARK).append(" text,");
		sb.append(FriendColumn.SORTS).append(" text,");
		sb.append(FriendColumn.TEAMID).append(" integer,");
		sb.append(FriendColumn.STATE).append(" integer,");
		sb.append(FriendColumn.TIME).append(" text)");

		return sb.toString();
	}

	/**
	 * 创建 聊天内容表
	 * @return
	 */
	public static String createChatContentTable() {

		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists ").append(ChatContentColumn.TABLENAME).append(
				"( _id integer primary key autoincrement,");
		sb.append(ChatContentColumn.ID).append(" integer ,");
		sb.append(ChatContentColumn.CONTENT).append(" integer,");
		sb.append(ChatContentColumn.TYPE).append(" integer,");
		sb.append(ChatContentColumn.SENDERID).append(" text,");
		sb.append(ChatContentColumn.RECEIVERID).append(" text,");
		sb.append(ChatContentColumn.PHONE).append(" text,");
		sb.append(ChatContentColumn.RESOURCEID).append(" text,");
		sb.append(ChatContentColumn.TIME).append(" text)");

		return sb.toString();

	}

	/**
	 * 获取当前联系人列表
	 *
	 * @param db
	 * @return
	 */
	public ArrayList getCurrContactList(SQLiteDatabase db) {

		ArrayList result = new ArrayList();
		String sql = "select * from " + CurrentContactColumn.TABLENAME + " where "
				+ CurrentContactColumn.ID + "=?"
				+ " order by " + CurrentContactColumn.TIME + " desc";
		Cursor cursor = db.rawQuery(sql, new String[]{StatusUtils.getUserEntity().getLoginId()});
		try {
			if (cursor != null && cursor.getCount() > 0) {
				result = new ArrayList();
				while (cursor.moveToNext()) {

					FriendEntity model = null;
					if (model == null) {
						model = new FriendEntity();
						model.setId(cursor.getInt(cursor.getColumnIndex(CurrentContactColumn.ID)));
						model.setLoginInfoID(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.LOGININFOID)));
						model.setMobilePhone(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.MOBILEPHONE)));

					}

					if (StringUtils.isEmpty(model.getName())) {
						model.setName(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.NAME)));
					}

					model.setTime(cursor.getLong(cursor.getColumnIndex(CurrentContactColumn.TIME)));
					model.setResourceId(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.RESOURCEID)));
					model.setUnRead(cursor.getInt(cursor.getColumnIndex(CurrentContactColumn.UNREAD)));
					result.add(model);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 根据好友 id (对方的 loginInfoId) 删除好友
	 *
	 * @param db
	 * @param id
	 */
	public void delFriendByLoginId(SQLiteDatabase db, String id) {

		StringBuffer sb = new StringBuffer();
		sb.append(FriendColumn.ID).append("=").append(StatusUtils.getUserEntity().getLoginId());
		sb.append(" and ");
		sb.append(FriendColumn.LOGININFOID).append("=?");
		db.delete(FriendColumn.TABLENAME, sb.toString(), new String[]{id});
	}

	/**
	 * 保存当前联系人
	 *
	 * @param db
	 * @param model
	 */
	public void insertCurrContact(SQLiteDatabase db, FriendEntity model) {

		ContentValues conv = new ContentValues();
		String loginId = StatusUtils.getUserEntity().getLoginId();
		String resourceId = model.getResourceId(); // 判断 是不是 超市询盘
		String loginInfoID = model.getLoginInfoID();
		if (StringUtils.isEmpty(resourceId) || resourceId.equals("0")) // 一般情况
		{
			resourceId = "0";
		} else // 超市询盘
		{  //超市询盘对应的姓名为 超市询盘，手机号做隐藏处理

			model.setName("超市询盘");
			model.setNickName("超市询盘");
			model.setMobilePhone(StringUtils.hideMobileNumber(model.getMobilePhone()));
		}

		if (model.getName() == null || StringUtils.isEmpty(model.getName())) { // 陌生人

			model.setName("陌生人");
			model.setNickName("陌生人");

		}

		conv.put(CurrentContactColumn.ID, loginId);
		conv.put(CurrentContactColumn.LOGININFOID, loginInfoID);
		conv.put(CurrentContactColumn.MOBILEPHONE, model.getMobilePhone());
		conv.put(CurrentContactColumn.NAME, model.getName());
		conv.put(CurrentContactColumn.NICKNAME, model.getNickName());
		conv.put(CurrentContactColumn.UNREAD, model.getUnRead());
		conv.put(CurrentContactColumn.TIME, model.getTime());
		conv.put(CurrentContactColumn.RESOURCEID, resourceId); //这是 超市询盘的标识


		/**
		 * 如果是第一次添加 ，那么就执行insert操作否则就进行 update 操作
		 */

		StringBuffer sb = new StringBuffer();
		sb.append(CurrentContactColumn.ID).append("=");
		sb.append(loginId);
		sb.append(" and ");
		sb.append(CurrentContactColumn.LOGININFOID).append("= ?");
		sb.append(" and ");
		sb.append(CurrentContactColumn.RESOURCEID).append("= ?");

		int currRowNumber = db.update(CurrentContactColumn.TABLENAME, conv, sb.toString(), new String[]{loginInfoID, resourceId});

		if (currRowNumber < 1) { // 如果恰好对应上了 loginInfoID，就进行 update，否则 insert
			db.insert(CurrentContactColumn.TABLENAME, "", conv);
		}

	}

	private FriendEntity getEntity(SQLiteDatabase db, String lid, String loginInfoId, String resourceId) {

		FriendEntity model = null;
		String sql = "select * from " + CurrentContactColumn.TABLENAME + " where " + CurrentContactColumn.ID + "=?"
				+ " and " + CurrentContactColumn.LOGININFOID + "=? and " + CurrentContactColumn.RESOURCEID + "=? order by "
				+ CurrentContactColumn.TIME + " desc";
		Cursor cursor = db.rawQuery(sql, new String[]{lid, loginInfoId, resourceId});
		try {
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					model = new FriendEntity();
					model.setId(cursor.getInt(cursor.getColumnIndex(CurrentContactColumn.ID)));
					model.setLoginInfoID(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.LOGININFOID)));
					model.setMobilePhone(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.MOBILEPHONE)));
					if (StringUtils.isEmpty(model.getName())) {
						model.setName(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.NAME)));
					}

					model.setTime(cursor.getLong(cursor.getColumnIndex(CurrentContactColumn.TIME)));
					model.setResourceId(cursor.getString(cursor.getColumnIndex(CurrentContactColumn.RESOURCEID)));
					model.setUnRead(cursor.getInt(cursor.getColumnIndex(CurrentContactColumn.UNREAD)));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		return model;
	}

	/**
	 * 聊天获取未读条目
	 *
	 * @param db
	 * @param loginInfoId
	 * @param resourceId
	 */
	public int getChatUnReadUnmber(SQLiteDatabase db, String loginInfoId, String resourceId) {


		StringBuffer sb = new StringBuffer();
		sb.append("select ").append(CurrentContactColumn.UNREAD);
		sb.append(" from ").append(CurrentContactColumn.TABLENAME);
		sb.append(" where ").append(CurrentContactColumn.ID).append("=?");
		sb.append(" and ");
		sb.append(CurrentContactColumn.LOGININFOID).append("=?");
		sb.append(" and ");
		sb.append(CurrentContactColumn.RESOURCEID).append("=?");

		Cursor cursor = db.rawQuery(sb.toString(), new String[]{StatusUtils.getUserEntity().getLoginId(), loginInfoId, resourceId});
		int code = 0;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					code = cursor.getInt(0);


				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

		return code;

	}

	/**
	 * 从好友列表中点击某个好友，清除该好友的 消息数
	 *
	 * @param db
	 * @param
	 */
	public void clearFriendUnreadNum(SQLiteDatabase db, String loginInfoId, String resourceId) {

		StringBuffer sb = new StringBuffer();
		sb.append(FriendColumn.ID).append("=").append(StatusUtils.getUserEntity().getLoginId());
		sb.append(" and ");
		sb.append(FriendColumn.LOGININFOID).append("=?");
		sb.append(" and ");
		sb.append(CurrentContactColumn.RESOURCEID).append("=?");

		ContentValues cv = new ContentValues();
		cv.put(CurrentContactColumn.UNREAD, 0);
		db.update(CurrentContactColumn.TABLENAME, cv, sb.toString(), new String[]{loginInfoId, resourceId});
	}


	/**
	 * 主页面获取当前好友所有未读信息
	 *
	 * @param db
	 * @return
	 */
	public int getChatUnreadSum(SQLiteDatabase db) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("select sum(").append(CurrentContactColumn.UNREAD).append(")");
		buffer.append(" from ").append(CurrentContactColumn.TABLENAME);
		buffer.append(" where ").append(CurrentContactColumn.ID).append("=").append(StatusUtils.getUserEntity().getLoginId());

		Cursor cursor = db.rawQuery(buffer.toString(), null);
		int code = 0;

		try {
			if (cursor != null && cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					code = cursor.getInt(0);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

		return code;

	}

	/**
	 * 获取指定用户的好友列表
	 *
	 * @param db
	 * @param id
	 * @return
	 */
	public ArrayList getAllFriends(SQLiteDatabase db, String id) {

		String sql = "select * from " + FriendColumn.TABLENAME + " where id=?";
		ArrayList result = new ArrayList();
		Cursor cursor = db.rawQuery(sql, new String[]{id});

		try {
			if (cursor != null && cursor.getCount() > 0) {

				result = new ArrayList();
				while (cursor.moveToNext()) {

					FriendEntity model = getFriendModel(cursor);

					result.add(model);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}
		return result;

	}

	/**
	 * 保存好友数据
	 *
	 * @param db
	 * @param model
	 */
	public void saveFriend(SQLiteDatabase db, FriendEntity model) {


		ContentValues conv = new ContentValues();
		conv.put(FriendColumn.ID, StatusUtils.getUserEntity().getLoginId());
		conv.put(FriendColumn.LOGININFOID, model.getLoginInfoID());
		conv.put(FriendColumn.MOBILEPHONE, model.getMobilePhone());
		conv.put(FriendColumn.NAME, model.getName());
		conv.put(FriendColumn.NICKNAME, model.getNickName());
		conv.put(FriendColumn.COMPANYNAME, model.getCompanyName());
		conv.put(FriendColumn.PROVINCENAME, model.getProvinceName());
		conv.put(FriendColumn.CITYNAME, model.getCityName());
		conv.put(FriendColumn.ADDRESS, model.getAddress());
		conv.put(FriendColumn.REMARK, model.getRemark());
		conv.put(FriendColumn.SORTS, model.getSorts());
		conv.put(FriendColumn.TEAMID, model.getTeamID());
		conv.put(FriendColumn.STATE, model.getState());
		conv.put(FriendColumn.TIME, model.getTime());
		conv.put(CurrentContactColumn.LOGININFOID, model.getLoginInfoID());

		db.insert(FriendColumn.TABLENAME, "", conv);

	}

	/**
	 * 删除所有好友(id一致)
	 *
	 * @param db
	 * @param userID
	 */
	public void delFriends(SQLiteDatabase db, String userID) {

		db.delete(FriendColumn.TABLENAME, FriendColumn.ID + "=?", new String[]{userID});

	}

	/**
	 * 从 Cursor 中得到数据
	 *
	 * @param cursor
	 * @return
	 */
	private FriendEntity getFriendModel(Cursor cursor) {

		FriendEntity model = new FriendEntity();
		model.setId(cursor.getInt(cursor.getColumnIndex(FriendColumn.ID)));
		model.setLoginInfoID(cursor.getString(cursor.getColumnIndex(FriendColumn.LOGININFOID)));
		model.setMobilePhone(cursor.getString(cursor.getColumnIndex(FriendColumn.MOBILEPHONE)));
		model.setName(cursor.getString(cursor.getColumnIndex(FriendColumn.NAME)));
		model.setNickName(cursor.getString(cursor.getColumnIndex(FriendColumn.NICKNAME)));
		model.setCompanyName(cursor.getString(cursor.getColumnIndex(FriendColumn.COMPANYNAME)));
		model.setProvinceName(cursor.getString(cursor.getColumnIndex(FriendColumn.PROVINCENAME)));
		model.setCityName(cursor.getString(cursor.getColumnIndex(FriendColumn.CITYNAME)));
		model.setAddress(cursor.getString(cursor.getColumnIndex(FriendColumn.ADDRESS)));
		model.setRemark(cursor.getString(cursor.getColumnIndex(FriendColumn.REMARK)));
		model.setSorts(cursor.getString(cursor.getColumnIndex(FriendColumn.SORTS)));
		model.setState(cursor.getString(cursor.getColumnIndex(FriendColumn.STATE)));
		model.setTeamID(cursor.getInt(cursor.getColumnIndex(FriendColumn.TEAMID)));
		model.setTime(cursor.getLong(cursor.getColumnIndex(FriendColumn.TIME)));
		return model;
	}

	/**
	 * 获取聊天内容，每次十条
	 *
	 * @param db
	 * @param senderID
	 * @param reserverID   资源ID
	 * @param currentPage 查询的起始位置 (LIMIT 偏移量)
	 * @return
	 */
	public ArrayList getChatContent(SQLiteDatabase db, String senderID, String reserverID, int currentPage) {

		String login_id = StatusUtils.getUserEntity().getLoginId();
		ArrayList result = new ArrayList();

		/**
		 * 选出当前用户与对方之间互相发送的聊天数据
		 */
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append(ChatContentColumn.TABLENAME).append(" where ");
		sb.append("((").append(ChatContentColumn.SENDERID).append("=?").append(" and ").append(ChatContentColumn.RECEIVERID).append("=?").append(")");
		sb.append(" or ");
		sb.append("(").append(ChatContentColumn.RECEIVERID).append("=?").append(" and ").append(ChatContentColumn.SENDERID).append("=?").append(")");
		sb.append(" )");
		sb.append(" and ").append(ChatContentColumn.RESOURCEID).append("=?");
		String resId = StringUtils.isEmpty(reserverID) ? "0" : reserverID;
		sb.append(" ORDER BY ").append(ChatContentColumn.TIME).append(" DESC LIMIT ").append(currentPage).append(",").append(10);

		String sql = sb.toString();

		Cursor cursor = db.rawQuery(sql, new String[]{login_id, senderID, login_id, senderID, resId});
		try {


			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {
					result.add(getChatContene(cursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 保存聊天数据
	 *
	 * @param db
	 * @param model
	 */
	public void saveChatContent(SQLiteDatabase db, ChatModel model) {


		String resourceID = model.getResourceID();
		resourceID = StringUtils.isEmpty(resourceID) ? "0" : resourceID;


		ContentValues cv = new ContentValues();
		cv.put(ChatContentColumn.CONTENT, model.getText());
		cv.put(ChatContentColumn.RECEIVERID, model.getReceiverid());
		cv.put(ChatContentColumn.RESOURCEID, resourceID);
		cv.put(ChatContentColumn.SENDERID, model.getSenderID());
		cv.put(ChatContentColumn.TIME, model.getTime());
		cv.put(ChatContentColumn.TYPE, model.getType());
		cv.put(ChatContentColumn.PHONE, model.getPhone());

		db.insert(ChatContentColumn.TABLENAME, "", cv);

	}

	/**
	 * 从当前聊天列表中删除对象
	 *
	 * @param db
	 * @param loginInfoID 对方的 loginInfoID, 不要搞混咯！！！！！！
	 * @param resourceId  对这条 询盘的 标识
	 */
	public void delChatList(SQLiteDatabase db, String loginInfoID, String resourceId) {

		String loginId = StatusUtils.getUserEntity().getLoginId();

		db.delete(CurrentContactColumn.TABLENAME, CurrentContactColumn.ID + "=? and " + CurrentContactColumn.LOGININFOID + "=? and " + CurrentContactColumn.RESOURCEID + "=?", new String[]{loginId, loginInfoID, resourceId});
		clearFriendUnreadNum(db, loginInfoID, resourceId);

	}

	/**
	 * 从 cursor 里面获取一个聊天对象
	 *
	 * @param cursor
	 * @return
	 */
	private ChatModel getChatContene(Cursor cursor) {

		ChatModel model = new ChatModel();
		model.setReceiverid(cursor.getString(cursor.getColumnIndex(ChatContentColumn.RECEIVERID)));
		model.setResourceID(cursor.getString(cursor.getColumnIndex(ChatContentColumn.RESOURCEID)));
		model.setSenderID(cursor.getString(cursor.getColumnIndex(ChatContentColumn.SENDERID)));
		model.setText(cursor.getString(cursor.getColumnIndex(ChatContentColumn.CONTENT)));
		model.setTime(cursor.getLong(cursor.getColumnIndex(ChatContentColumn.TIME)));
		model.setType(cursor.getInt(cursor.getColumnIndex(ChatContentColumn.TYPE)));
		return model;
	}

	/**
	 * 获取当前云推送的 联系人信息，一般用于 自动添加好友的时候
	 *
	 * @param db
	 * @param sendId 通过对应的 loginInfoID 把关联的对象取出来
	 * @return
	 */
	public FriendEntity getFriendInfo(SQLiteDatabase db, String sendId) {

		LogUtils.warn(getClass(), "sendId = >>>" + sendId);
		Cursor cursor = db.query(FriendColumn.TABLENAME, null, "loginInfoID=?", new String[]{sendId}, "", "", "");
		FriendEntity model = null;

		try {
			LogUtils.warn(getClass(), ">>>>>>>>>>>>>>>>>>>>>>cursor == null? " + (cursor == null ? "null" : "not null"));
			if (cursor != null && cursor.getCount() > 0) {
				model = new FriendEntity();
				if (cursor.moveToFirst()) {
					model = getFriendModel(cursor);
					LogUtils.warn(getClass(), "model = " + model.toString());
				}
			} else {
				model = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return model;
	}



	/**
	 * 联系人列表信息
	 */
	public class FriendColumn implements BaseColumns {

		public static final String TABLENAME = "buss_friend";
		public static final String ID = "id";
		public static final String LOGININFOID = "loginInfoID";
		public static final String MOBILEPHONE = "mobilePhone";
		public static final String NAME = "name";
		public static final String NICKNAME = "nickName";
		public static final String COMPANYNAME = "company";
		public static final String PROVINCENAME = "province";
		public static final String CITYNAME = "city";
		public static final String ADDRESS = "address";
		public static final String REMARK = "remark";
		public static final String SORTS = "sorts";
		public static final String TEAMID = "teamID";
		public static final String STATE = "state";
		public static final String TIME = "time";
	}

	/**
	 * 当前联系人
	 */
	public class CurrentContactColumn implements BaseColumns {

		public static final String TABLENAME = "curr_friend";
		public static final String ID = "id";
		public static final String LOGININFOID = "loginInfoID"; //对方的loginInfoId
		public static final String MOBILEPHONE = "mobilePhone";
		public static final String NAME = "name";
		public static final String NICKNAME = "nickName";
		public static final String UNREAD = "unread"; // 未读条目
		public static final String TIME = "time";
		public static final String RESOURCEID = "resourceid"; //表示是否是询盘
	}

	/**
	 * 聊天内容专用表单列
	 */
	public class ChatContentColumn implements BaseColumns {
		public static final String TABLENAME = "chat_content";
		public static final String ID = "id";
		public static final String PHONE = "phone";
		public static final String CONTENT = "content";
		public static final String TYPE = "type";
		public static final String SENDERID = "senderid";
		public static final String RECEIVERID = "receiverid";
		public static final String RESOURCEID = "resourceid";
		public static final String TIME = "time";

	}

}
