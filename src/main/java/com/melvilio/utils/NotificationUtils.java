/*
 * Posts status-bar notices that open MainTabActivity when tapped, and removes them again. It
 * offers two entry points: one takes a NotificationTpe and sets an intent action so the activity
 * knows which screen to show; the other takes a MessageType and posts only for the friend and chat
 * types. Each notice id comes from its type, so a newer notice of the same type replaces the older
 * one. All work goes through one lazily created instance that holds the application context.
 */
package com.melvilio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.net.socket.third.MessageType;
import com.melvilio.utils.helper.SharedPrefHelper;

/**
 * 通知栏工具类
 *
 */
public class NotificationUtils {
	/**
	 * Created lazily by getInstance and shared by the whole process.
	 */
	static NotificationUtils instance;
	/**
	 * Captured when the singleton is constructed, so the application object must already exist at
	 * the first getInstance call.
	 */
	Context context = SteelCnApplication.getInstance();
	/**
	 * Title and text used by the MessageType overload for its three friend-related types.
	 */
	String friendTitle = "您有新的商友消息";
	String friendMsg = "立即回复";
	String orderTitle = "您有新的已确认订单";
	String orderMsg = "立即查看";
	String renTitle = "您有新的待认购资源";
	String renMsg = "立即认购";
	String needTitle = "您有新的待确认订单";
	String needMsg = "立即确认";
	
	private NotificationUtils() {

	}
	
	/**
	 * Each constant carries the notice title, the action text shown under it and a description.
	 * Its ordinal is also the notice id in the NotificationTpe overload.
	 */
	public enum NotificationTpe{

		ToBeComfirmOrder("您有新的待确认订单！","立即确认","有买家下了订单，提醒卖家对订单进行处理"),
		ToBeBookRes("您有新的待认购资源！","立即认购","有卖家提供了你想要的资源，提醒买家进行处理"),
		tradingOrder("您有新的已确认订单！","立即查看","有了新的交易中订单，等待处理"),
		FriendApply("您有新的好友申请","立即查看","收到申请加好友的通知"),
		FriendMessage("您有新的商友消息","立即回复","收到商友的聊天信息"),
		SystemPushMessage("您有新的系统消息","立即查看","收到系统推荐的消息");
		private String title;
		private String  msg;
		private String intro;
		private NotificationTpe(String title,String msg,String intro){
			this.title = title;
			this.msg = msg;
			this.intro = intro;
		}
		public String getTitle() {
			return title;
		}
		public String getMsg() {
			return msg;
		}
		public String getIntro() {
			return intro;
		}
		/**
		 * Maps a position from 0 to 5 back to the constant declared at that position, and gives
		 * null for any other number. For example, 3 gives FriendApply.
		 */
		public static NotificationTpe valueOf(int ord){
			NotificationTpe tp = null;
			switch (ord) {
			case 0:
				tp = ToBeComfirmOrder;
				break;
			case 1:
				tp = ToBeBookRes;
				break;
			case 2:
				tp = tradingOrder;
				break;
			case 3:
				tp = FriendApply;
				break;
			case 4:
				tp = FriendMessage;
				break;
			case 5:
				tp = SystemPushMessage;
				break;

			default:
				break;
			}
			return tp;
		}
	}
	public static NotificationUtils getInstance() {

		// The check and the creation happen under a lock on the class, so concurrent first calls
		// create only one instance.
		synchronized (NotificationUtils.class) {
			if (instance == null) {
				instance = new NotificationUtils();
			}
		}
		return instance;
	}

	/**
	 * 显示通知栏
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void showNotifiaction(NotificationTpe tpe) {
		// Nothing is posted when the user has turned off new-message notices.
		if (SharedPrefHelper.getInstance(context).isRecvNewMsg()) {
			Notification notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.tickerText = "您有新的消息";
			notification.when = System.currentTimeMillis();
			// DEFAULT_ALL already includes sound and vibration, so the next two lines leave
			// defaults unchanged.
			notification.defaults |= Notification.DEFAULT_ALL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			Intent intent = new Intent(context, MainTabActivity.class);
			// The action tells MainTabActivity which screen the tap should lead to.
			switch (tpe) {
			case ToBeComfirmOrder:
				intent.setAction("com.broadcast.ToBeComfirmOrder");
				break;
			case ToBeBookRes:
				intent.setAction("com.broadcast.ToBeBookRes");
				break;
			case  tradingOrder:
				intent.setAction("com.broadcast.tradingOrder_buyer");
				break;
			case FriendApply:
				intent.setAction("com.broadcast.FriendApply");
				break;
			case FriendMessage:
				intent.setAction("com.melvilio.ACTION_FRIENDS");
				break;
			case SystemPushMessage:
				intent.setAction("com.broadcast.SystemPushMessage");
				break;

			default:
				break;
			}
			
			// NEW_TASK is needed because the start comes from a non-activity context. CLEAR_TOP
			// brings an existing MainTabActivity to the front instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Every type uses the same request code, but the PendingIntents stay distinct because
			// their actions differ. FLAG_UPDATE_CURRENT refreshes a matching PendingIntent instead
			// of keeping its old intent.
			PendingIntent pi = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// valueOf(tpe.ordinal()) returns tpe itself, so the title and text come straight from
			// the constant.
			notification.setLatestEventInfo(context, NotificationTpe.valueOf(tpe.ordinal()).getTitle(), NotificationTpe.valueOf(tpe.ordinal()).getMsg(), pi);
			// With the ordinal as the id, two FriendMessage notices both use id 4, so the second
			// replaces the first.
			manager.notify(tpe.ordinal(), notification);
		}
	}

	/**
	 * 显示通知栏
	 * 
	 * @param type 消息类型
	 */
	@SuppressWarnings("deprecation")
	public void showNotifiaction(final MessageType type) {
		// Unlike the NotificationTpe overload, this one does not check the receive-new-messages
		// preference, and its tap intent carries no action.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = "您有新的消息";
		notification.when = System.currentTimeMillis();
		notification.defaults |= Notification.DEFAULT_ALL;
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(SteelCnApplication.getInstance(), R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Only these three types produce a notice, all with the same friend title; every other
		// type returns before anything is posted.
		switch (type) {
		case InstantMessage:
		case RequestAddFriend:
		case ResponseAddFriend:
			notification.setLatestEventInfo(context, friendTitle, friendMsg, pi);
			break;
		default:

			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the type's value(), which dismissNotification uses to cancel the same notice.
		manager.notify(type.value(), notification);
	}


	/**
	 * 消除通知栏
	 * 
	 * @param type 类型
	 */
	public void dismissNotification(final MessageType type) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(type.value());
	}

	/**
	 * 消除所有通知栏
	 */
	public void dismissAllNotification() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes notices posted by either overload.
		manager.cancelAll();
	}
}
