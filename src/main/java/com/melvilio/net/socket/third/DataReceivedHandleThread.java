/*
 * Decodes one raw frame into a SendCell, turns its numeric type into a MessageType and acts on it.
 * Login results fill the shared user entity in StatusUtils and signal LoginActivity.loginHandler.
 * Instant messages are stored by saveHistory, then broadcast and announced. Push codes go to
 * dealWithPushMessage, which raises a database counter and then shows a notification or sends a
 * broadcast. Keep-alive frames stamp IMService.receive_socket_status_time, and the instant-message
 * and push branches act only while the login flag and login ID set by the login branch are
 * present.
 */
package com.melvilio.net.socket.third;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Chat;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Index;
import com.melvilio.model.ChatModel;
import com.melvilio.model.FriendEntity;
import com.melvilio.net.socket.parammodel.ReponseVendInfo;
import com.melvilio.parse.jio.LoginJio;
import com.melvilio.parse.jio.SystemPushJio;
import com.melvilio.service.IMService;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NotificationUtils;
import com.melvilio.utils.NotifyUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.utils.helper.FriendDbHelper;

/**
 * Handles one received frame: decodes the bytes into a SendCell and acts on its message type.
 * TcpClient runs it on its reader thread, one frame after another. Nothing is rethrown, because
 * the outer catch only prints the stack trace.
 */
public class DataReceivedHandleThread extends Thread {
	/**
	 * Raw bytes of one frame; run decodes them once with SendCell.FromBuffer.
	 */
	private byte[] data;

	/**
	 * Keeps the given array reference, not a copy, so the caller must not refill that buffer
	 * before run has read it.
	 */
	public DataReceivedHandleThread(byte[] data) {
		super();
		this.data = data;
	}

	@Override
	public void run() {
		try {
			SendCell cell = new SendCell();
			cell.FromBuffer(data);

			// Uses the int overload in MessageType, not Enum.valueOf(String): 0x24 (36) gives
			// DeviceReturnResult, and a code with no mapping, such as 10, gives null.
			MessageType messageType = MessageType.valueOf(
					cell.get_msgType());
			// This runs for every decoded frame before the switch, even one with an unmapped type.
			// It does not run when FromBuffer fails, nor before IMService has been created.
			if (IMService.getInstance() != null) IMService.getInstance().login_fail_count = 0;
			// Switching on a null MessageType throws NullPointerException, which lands in the
			// outer catch, so default is reached only by mapped types with no case here, such as
			// RequestLogin or OpenDevice.
			switch (messageType) {
			case LoginSuccess:
			case LoginFailed:
				// 登陆结果
				LoginJio loginJio = null;
				// A payload that cannot be read as LoginJio is treated like a missing one, so the
				// handler gets LOGINFAILED.
				try {
					loginJio = (LoginJio) cell.get_data(LoginJio.class);
				} catch (Exception e) {
					loginJio = null;
				}
				// LoginSuccess and LoginFailed share this path, so the frame type does not decide
				// the outcome; a non-empty login ID in the payload does.
				if (loginJio != null) {
					// The error code and message are stored before the ID check, so they are kept
					// on a failed login as well.
					StatusUtils.getUserEntity().setErrorCode(
							loginJio.getErrorCode());
					StatusUtils.getUserEntity().setMessage(
							loginJio.getMessage());
					LogUtils.error(getClass(), "loginJio.toString() = "+loginJio.toString());
					if(!StringUtils.isEmpty(loginJio.getLoginInfoID())){
					StatusUtils.setIsLogin(true);
					StatusUtils.getUserEntity().setAddress(loginJio.getAddress());
					StatusUtils.getUserEntity().setAddress(loginJio.getAddress());
					StatusUtils.getUserEntity().setCity(loginJio.getCity());
					StatusUtils.getUserEntity().setCompanyName(loginJio.getCompanyName());
					StatusUtils.getUserEntity().setEmail(loginJio.getEmail());
					StatusUtils.getUserEntity().setCompanyUrl(loginJio.getCompanyUrl());
					StatusUtils.getUserEntity().setCurrentState(
							loginJio.getCurrentState());
					StatusUtils.getUserEntity().setFax(loginJio.getFax());
					StatusUtils.getUserEntity().setFreezeMoney(loginJio.getFreezeMoney());
					StatusUtils.getUserEntity().setIsSuperUser(loginJio.isSuperUser());
					// isVal() is an int here: 1 becomes true and any other value false.
					StatusUtils.getUserEntity().setIsVal(loginJio.isVal() == 1);
					StatusUtils.getUserEntity().setLicenseID(loginJio.getLicenseID());
					// This login ID, together with the login flag, is what the instant-message and
					// push branches check before acting.
					StatusUtils.getUserEntity().setLoginId(loginJio.getLoginInfoID());
					StatusUtils.getUserEntity().setMobilePhone(loginJio.getMobilePhone());
					StatusUtils.getUserEntity().setNickName(loginJio.getNickName());
					StatusUtils.getUserEntity().setPhone(loginJio.getPhone());
					StatusUtils.getUserEntity().setProvince(loginJio.getProvince());
					StatusUtils.getUserEntity().setQIBValue(loginJio.getQIBValue());
					StatusUtils.getUserEntity().setRealMoney(loginJio.getRealMoney());
					StatusUtils.getUserEntity().setSorts(loginJio.getSorts());
					StatusUtils.getUserEntity().setUsefulMoney(loginJio.getUsefulMoney());
					StatusUtils.getUserEntity().setUsername(loginJio.getUserName());
					StatusUtils.getUserEntity().setUsefulMoney(loginJio.getUsefulMoney());
					StatusUtils.setIsLogin(true);
					// LOGINSUCCESS is sent only when a login ID came back, and every other login outcome
					// sends LOGINFAILED. With no live handler, the result is only stored.
					if (LoginActivity.loginHandler != null) {
							LoginActivity.loginHandler
									.sendEmptyMessage(LoginActivity.LOGINSUCCESS);
					}
					}else{
						// Only the flag is cleared; profile fields from an earlier login stay in
						// the user entity.
						StatusUtils.setIsLogin(false);
						if (LoginActivity.loginHandler != null) {
							LoginActivity.loginHandler
									.sendEmptyMessage(LoginActivity.LOGINFAILED);
						}
					}
					Log.i("test", loginJio.toString());
				} else {
					// With no payload the login flag is left as it was.
					if (LoginActivity.loginHandler != null) {
						LoginActivity.loginHandler
								.sendEmptyMessage(LoginActivity.LOGINFAILED);
					}
				}
				break;

			case LoginOut:// 登出
							// 跳转到登陆界面
				Intent logout = new Intent();
				// Logout only broadcasts STATUS_LOGOUT; nothing here clears the login flag or the
				// user entity.
				logout.setAction("com.melvilio.STATUS_LOGOUT");
				SteelCnApplication.getInstance().sendBroadcast(logout);
				break;
			case InstantMessage:// 即时消息
				// Instant messages that arrive while not logged in, or with an empty login ID, are
				// dropped without being saved.
				if(StatusUtils.isLogin()&&!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())){
				InstantMessage msg = (InstantMessage) cell
						.get_data(InstantMessage.class);
				if (msg != null) {
					// The sender's time is replaced by the local receive time in milliseconds;
					// saveHistory parses it with Long.parseLong, so it must stay a plain number.
					msg.setSendTime(String.valueOf(System.currentTimeMillis()));
				}
				// The message is saved, raising the sender's unread count, before any broadcast or
				// notification goes out.
				insertMessage(msg);
				if (BusinessFriend_Chat.isForground) {
					// 对方传的正是当前window。则更新界面；否则统一刷新
					if (BusinessFriend_Chat.getInstance() != null && BusinessFriend_Chat.getInstance().friendModel != null && !StringUtils.isEmpty(BusinessFriend_Chat.getInstance().friendModel.getLoginInfoID())) {
						// Only a message whose sender ID and resource ID both match the friend
						// shown in the open chat goes straight to that chat; any other goes to the
						// tab and friend-list receivers.
						if (BusinessFriend_Chat.getInstance() != null && BusinessFriend_Chat.getInstance().friendModel != null && !StringUtils.isEmpty(BusinessFriend_Chat.getInstance().friendModel.getLoginInfoID()) && BusinessFriend_Chat.getInstance().friendModel.getLoginInfoID().equals(msg.getSenderID()) && BusinessFriend_Chat.getInstance().friendModel.getResourceId().equals(msg.getResourceID())) {
							Intent currentActivityIntent = new Intent();
							currentActivityIntent.setAction("com.broadcast.chatview.FriendMessage");
							currentActivityIntent.putExtra("Imsg" , msg);
							SteelCnApplication.getInstance().sendBroadcast(currentActivityIntent);
						} else {
							Log.i("InstantMessage============================================", "115");
							Intent msgIntent = new Intent();
							msgIntent.setAction("com.broadcast.tab.FriendMessage");
							msgIntent.putExtra("Imsg" , msg);
							SteelCnApplication.getInstance().sendBroadcast(msgIntent);
							Intent syncFriendListIntent = new Intent();
							syncFriendListIntent.setAction("com.broadcast.friendlist.FriendMessage");
							syncFriendListIntent.putExtra("Imsg" , msg);
							SteelCnApplication.getInstance().sendBroadcast(syncFriendListIntent);
						}
					} else {
						// The chat screen is in front but holds no friend with a login ID, so the
						// message still goes to the chat view.
						Intent currentActivityIntent = new Intent();
						currentActivityIntent.setAction("com.broadcast.chatview.FriendMessage");
						currentActivityIntent.putExtra("Imsg", msg);
						SteelCnApplication.getInstance().sendBroadcast(currentActivityIntent);
					}
				}else{
					Log.i("InstantMessage============================================", "117");
					// Chat screen not in front: the tab badge and the friend list are told
					// instead.
					Intent msgIntent = new Intent();
					msgIntent.setAction("com.broadcast.tab.FriendMessage");
					msgIntent.putExtra("Imsg" , msg);
					SteelCnApplication.getInstance().sendBroadcast(msgIntent);
					Intent syncFriendListIntent = new Intent();
					syncFriendListIntent.setAction("com.broadcast.friendlist.FriendMessage");
					syncFriendListIntent.putExtra("Imsg" , msg);
					SteelCnApplication.getInstance().sendBroadcast(syncFriendListIntent);
				}
				// When IMService reports it is in the background, a system notification is shown;
				// otherwise, or when no IMService exists, NotifyUtils.startNotify runs.
				if (IMService.getInstance() != null&&IMService.getInstance().isBackground()) {
					Log.i("InstantMessage============================================", "112");
					NotificationUtils.getInstance().showNotifiaction(NotificationUtils.NotificationTpe.FriendMessage);
					}else{
						NotifyUtils.getInstance(SteelCnApplication.getInstance()).startNotify();
					}
				}
				break;
			case PushMessage:// (消息类型id) 1.网上订单待确认 2.等待卖家接单 3.网上订单待发货 4.网上订单待收货
								// 5.申请好友 6.申请好友失败(无此用户) 7.同意好友
				LogUtils.warn(getClass(),"cell.get_data(int.class) = "+cell.get_data(int.class));
				// The payload is read as an int, boxed, turned into a string and parsed back; a
				// payload of 5 calls dealWithPushMessage(5). A null payload makes toString throw,
				// which the outer catch prints.
				dealWithPushMessage(Integer.valueOf(((Integer) cell.get_data(int.class))
						.toString()));
				break;
			case GetConnectionStatus:// 保持连接
				// Both keep-alive frame types refresh this same timestamp with the current time.
				IMService.getInstance().receive_socket_status_time = System
						.currentTimeMillis();
				break;
			case ResponseConnectionStatus:// 返回保持连接状态
				IMService.getInstance().receive_socket_status_time = System
						.currentTimeMillis();

				StatusEntity RespStatus = (StatusEntity) cell
						.get_data(StatusEntity.class);
				LogUtils.warn(getClass(),"RespStatus = "+RespStatus);
				if (RespStatus != null) {
					// -1 marks a state that is missing or not an integer: "1" broadcasts
					// STATUS_LOGIN_FAIL, while "0", "abc" and "2" (no case) all do nothing.
					int status = -1;
					try{
						status = Integer.parseInt(RespStatus.getState());
					}catch(Exception e){
						
					}
					switch (status) {
					case -1:
						
						break;

					case 0:
						// 不用处理保留连接
						break;
					case 1:
						// 跳到登陆界面
						Intent loginfail = new Intent();
						loginfail.setAction("com.melvilio.STATUS_LOGIN_FAIL");
						SteelCnApplication.getInstance().sendBroadcast(loginfail);
						break;

					}
					// Logs the raw state string, even when it could not be parsed.
					LogUtils.error(getClass(),
							"status = " + RespStatus.getState());
				}
				break;
			case SystemPushMessage:
						// 返回系统消息
						SystemPushJio pushjio=(SystemPushJio) cell.get_data(SystemPushJio.class);
						// The title and link are stored on the application before the notification
						// is shown.
						SteelCnApplication.getInstance().setSystemMessageTitle(pushjio.getTitle());
						SteelCnApplication.getInstance().setSystemMessageURL(pushjio.getLinkUrl());
						// 通知栏推送
						NotificationUtils.getInstance().showNotifiaction(NotificationUtils.NotificationTpe.SystemPushMessage);
				break;
			case DeviceReturnResult:
				// Failures here, including a null info, are swallowed locally. Message DEVICE_MESSAGE_TIPS with
				// info.getMsg() goes out only while both the main tab instance and its handler
				// exist.
				try{
					ReponseVendInfo info=(ReponseVendInfo) cell.get_data(ReponseVendInfo.class);
					if(MainTabActivity.getInstance()!=null){
						if(MainTabActivity.mainHandler!=null){
						 Message msg=new Message();
						 msg.what=LoginActivity.DEVICE_MESSAGE_TIPS;
						 msg.obj=info.getMsg();
						 MainTabActivity.mainHandler.sendMessage(msg);
						}
					}
				}catch(Exception e){
					
				}
				break;
			default:
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 处理推送消息
	 * @param pushMessageType
	 */
	private void dealWithPushMessage(int pushMessageType){
		// Every handled code first checks the login flag and login ID, then raises one counter
		// through AppDataBaseHelper on its writable database. Codes 1 to 5 then show a
		// notification when IMService is in the background, and otherwise call startNotify and
		// broadcast with the code in pushMessagetype. Code 6 and unknown codes do nothing.
		switch (pushMessageType) {
		case 1:// 等待卖家确认订单消息
			if(StatusUtils.isLogin()&&!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())){
				AppDataBaseHelper dbHelper = AppDataBaseHelper.getInstance(SteelCnApplication.getInstance());
				dbHelper.updateMsgCount_seller_trading_change(
						dbHelper.getWritableDatabase(), false);
				if (IMService.getInstance() != null
						&& IMService.getInstance().isBackground()) {
					NotificationUtils.getInstance().showNotifiaction(
							NotificationUtils.NotificationTpe.ToBeComfirmOrder);
				}else{
					NotifyUtils.getInstance(SteelCnApplication.getInstance()).startNotify();
					Intent intent=new Intent();
					intent.putExtra("pushMessagetype", 1);
					intent.setAction("com.broadcast.ToBeComfirmOrder");
					SteelCnApplication.getInstance().sendBroadcast(intent);
				}
			
				
			}
			break;
		case 2:// 等待订货反馈
			if(StatusUtils.isLogin()&&!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())){
				AppDataBaseHelper dbHelper2 = AppDataBaseHelper.getInstance(SteelCnApplication.getInstance());
				dbHelper2.updateMsgCount_tobebook(
						dbHelper2.getWritableDatabase(), false);

				if (IMService.getInstance() != null
						&& IMService.getInstance().isBackground()) {
					NotificationUtils.getInstance().showNotifiaction(
							NotificationUtils.NotificationTpe.ToBeBookRes);
				}else{
					NotifyUtils.getInstance(SteelCnApplication.getInstance()).startNotify();
					Intent intent=new Intent();
					intent.putExtra("pushMessagetype", 2);
					intent.setAction("com.broadcast.ToBeBookRes");
					
					SteelCnApplication.getInstance().sendBroadcast(intent);
				}
				
			}
			break;
		// Codes 3 and 4 share one counter and notification type, and both broadcasts carry 3 as
		// pushMessagetype.
		case 3:// 网上订单待发货（未发货）
		case 4:// 网上订单待收货（未收货）
			if(StatusUtils.isLogin()&&!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())){
				AppDataBaseHelper dbHelper3 = AppDataBaseHelper.getInstance(SteelCnApplication.getInstance());
				dbHelper3.updateMsgCount_buyer_trading_change(
						dbHelper3.getWritableDatabase(), false);

				if (IMService.getInstance() != null
						&& IMService.getInstance().isBackground()) {
					NotificationUtils.getInstance().showNotifiaction(
							NotificationUtils.NotificationTpe.tradingOrder);
				}else{
					NotifyUtils.getInstance(SteelCnApplication.getInstance()).startNotify();
					Intent intent=new Intent();
					intent.putExtra("pushMessagetype", 3);
					intent.setAction("com.broadcast.tradingOrder_buyer");

					SteelCnApplication.getInstance().sendBroadcast(intent);
				}
				
			}
			break;
		case 5:// 申请好友
			if(StatusUtils.isLogin()&&!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())){
				AppDataBaseHelper dbHelper4 = AppDataBaseHelper.getInstance(SteelCnApplication.getInstance());
				dbHelper4.updateMsgCount_apply_friend(
						dbHelper4.getWritableDatabase(), false);

				if (IMService.getInstance() != null
						&& IMService.getInstance().isBackground()) {
					NotificationUtils.getInstance().showNotifiaction(
							NotificationUtils.NotificationTpe.FriendApply);
				}else{
					NotifyUtils.getInstance(SteelCnApplication.getInstance()).startNotify();
					Intent intent=new Intent();
					intent.putExtra("pushMessagetype", 5);
					intent.setAction("com.broadcast.FriendApply");
					SteelCnApplication.getInstance().sendBroadcast(intent);
				}
			}
			break;
		case 6:// 申请好友失败(无此用户)
			break;
		case 7:// 同意好友
			// Code 7 never shows a notification; it raises its counter, marks the friend list as
			// not fully loaded via setHasGetAllFriends(false) and broadcasts FriendAgree.
			if(StatusUtils.isLogin()&&!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())){
				AppDataBaseHelper dbHelper8 = AppDataBaseHelper.getInstance(SteelCnApplication.getInstance());
				dbHelper8.updateMsgCount_agree_friend(
						dbHelper8.getWritableDatabase(), false);
				StatusUtils.setHasGetAllFriends(false);
				Intent intent=new Intent();
				intent.putExtra("pushMessagetype", 7);
				intent.setAction("com.broadcast.FriendAgree");
				SteelCnApplication.getInstance().sendBroadcast(intent);
			}
			break;	
		default:
			break;
		}	
	}

	

	/**
	 * 保存到数据库
	 * 
	 * @param message
	 */
	private void insertMessage(InstantMessage message) {
		// Only delegates to saveHistory, so a null message does nothing here too.
		saveHistory(message);
	}

	/**
	 * 保存发送者联系人信息和聊天记录
	 * 
	 * @param msg
	 *            :收到的即时消息
	 */
	@SuppressWarnings("deprecation")
	private void saveHistory(InstantMessage msg) {

		// The lock is on the class, so saves from all handler threads run one at a time, and two
		// messages from one sender cannot both read the same unread count.
		synchronized (DataReceivedHandleThread.class) {
		if (msg != null) {

			String senderId = msg.getSenderID();
			FriendEntity friendinfo;

			// 创建contact 联系人
			friendinfo = FriendDbHelper.getInstance(SteelCnApplication.getInstance())
					.getFriendInfo(
							FriendDbHelper.getInstance(SteelCnApplication.getInstance())
									.getReadableDatabase(), senderId);
			// An unknown sender gets a new contact; for a known one, fields not set below keep
			// their stored values.
			if (friendinfo == null) {
				friendinfo = new FriendEntity();
			}
			friendinfo.setLoginInfoID(msg.getSenderID());
			friendinfo.setTime(Long.parseLong(msg.getSendTime()));
			friendinfo.setMobilePhone(msg.getSenderMobileNumber());
			friendinfo.setResourceId(msg.getResourceID());
			// The unread count is the stored count for this sender and resource ID plus one, so a
			// stored 2 becomes 3.
			int number = FriendDbHelper.getInstance(SteelCnApplication.getInstance())
					.getChatUnReadUnmber(
							FriendDbHelper.getInstance(SteelCnApplication.getInstance()).getReadableDatabase(),
							friendinfo.getLoginInfoID(),friendinfo.getResourceId()) + 1;
			friendinfo.setUnRead(number);

			// 创建聊天内容

			ChatModel chatinfo = new ChatModel();
			chatinfo.setReceiverid(msg.getReceiverID());
			chatinfo.setSenderID(senderId);
			// The phone comes from the contact just updated, which holds the sender's mobile
			// number from the message.
			chatinfo.setPhone(friendinfo.getMobilePhone());
			chatinfo.setTime(Long.parseLong(msg.getSendTime()));
			chatinfo.setResourceID(msg.getResourceID());
			chatinfo.setText(msg.getContent());
			chatinfo.setType(1);// 0表示为自己发出去的，1表示接收的

			// 保存当前联系人和聊天记录
			FriendDbHelper.getInstance(SteelCnApplication.getInstance()).insertCurrContact(
					FriendDbHelper.getInstance(SteelCnApplication.getInstance()).getWritableDatabase(),
					friendinfo);
			FriendDbHelper.getInstance(SteelCnApplication.getInstance()).saveChatContent(
					FriendDbHelper.getInstance(SteelCnApplication.getInstance())
							.getWritableDatabase(), chatinfo);

			// 通知界面刷新
			if (BusinessFriend_Index.getHandler() != null) {
				// Message 0 asks the friend index screen to refresh; it is skipped when that
				// screen has no handler.
				BusinessFriend_Index.getHandler().sendEmptyMessage(0);
			}
		}
		}
	}

	/**
	 * Payload of ResponseConnectionStatus; State is a string that run parses as an int.
	 */
	public static class StatusEntity {

		private String State;

		public String getState() {
			return State;
		}

		public void setState(String value) {
			this.State = value;
		}

	}
}
