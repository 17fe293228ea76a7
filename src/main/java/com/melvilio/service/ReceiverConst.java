/*
 * Holds shared broadcast action strings and integer codes, which receivers pick up by implementing
 * this interface. Interface fields are implicitly public static final, so the plain and the fully
 * modified declarations mean the same. APPLY_REFRESH and APPLY_FRIEND hold the same string, so an
 * intent filter on one also catches broadcasts sent with the other. BOOT_COMPLETE is the system's
 * boot-completed action.
 */
package com.melvilio.service;

public interface ReceiverConst {
	public String APPLY_REFRESH = "com.broadcast.FriendApply";
	public String BUSINESS_INDEX_REFRESH = "com.broadcast.businessRefresh";
	public String FRIEND_TAB_REFRESH = "com.broadcast.FriendRefresh";
	public String MAIN_TAB_REFRESH = "com.broadcast.TabRefresh";
	public String BOOT_COMPLETE = "android.intent.action.BOOT_COMPLETED";
	
	//==================================================
	public String STATUS_LOGIN_FAIL = "com.melvilio.STATUS_LOGIN_FAIL";
	/**
	 * LoginStatusReceiver branches on these three actions. Connection loss triggers auto-login,
	 * while a login elsewhere or a logout signs the user out.
	 */
	public String STATUS_LOGIN_OTHER = "com.melvilio.STATUS_LOGIN_OTHER";
	public String STATUS_LOGOUT = "com.melvilio.STATUS_LOGOUT";
	//==================================================
	public String ACTION_FRIENDS = "com.melvilio.ACTION_FRIENDS";
	public String ACTION_BUSINESS = "com.melvilio.ACTION_BUSINESS";
	
	
	//==================================================
	public static final String TOBECONFIRMORDER = "com.broadcast.ToBeComfirmOrder";
	public static final String TOBEBOOKRES = "com.broadcast.ToBeBookRes";
	public static final String SELLER_TRADINGORDER_CHANGE = "com.broadcast.tradingOrder_seller";
	public static final String BUYER_TRADINGORDER_CHANGE = "com.broadcast.tradingOrder_buyer";
	public static final String TOUSERCENTERLISENCE = "com.broadcast.TOUSERCENTERLISENCE";
	public static final String APPLY_FRIEND = "com.broadcast.FriendApply";
	public static final String AGREE_FRIEND = "com.broadcast.FriendAgree";
	public static final String SYSTEM_PUSH_MESSAGE = "com.broadcast.SystemPushMessage";
	public static final String FRIEND_MESSAGE = "com.broadcast.FriendMessage";
	public static final String FRIEND_CHAT_MESSAGE = "com.broadcast.FriendChatMessage";
	
	
	/**
	 * The codes 0x900 to 0x907 are all distinct. BUYER is 0x902 and SELLER is 0x903, the reverse
	 * of their declaration order.
	 */
	public static final int TOBECONFIRMORDER_CODE = 0x900;
	public static final int TOBEBOOKRES_CODE = 0x901;
	public static final int SELLER_TRADINGORDER_CHANGE_CODE = 0x903;
	public static final int BUYER_TRADINGORDER_CHANGE_CODE = 0x902;
	public static final int APPLY_FRIEND_CODE = 0x904;
	public static final int AGREE_FRIEND_CODE = 0x905;
	public static final int FRIEND_MESSAGE_CODE = 0x906;
	public static final int TO_APPLY_FRIEND_CODE = 0x907;
}
