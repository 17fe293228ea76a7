/*
 * Holds process-wide session state in static fields: the login flag, current user, friend sort
 * list, index data, photo-picking values and the menu to open next. Callers read and write these
 * directly from anywhere. logout resets the login-related part and tears down the cached friend
 * lists and the activities held by three tab groups.
 */
package com.melvilio.utils;

import android.content.Context;
import android.net.Uri;

import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Index;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.constants.AppConstants;
import com.melvilio.model.UserEntity;
import com.melvilio.parse.jio.IndexDataJio;

import java.util.ArrayList;
import java.util.List;

public class StatusUtils {

	/**
	 * The menu to open next, starting at home.
	 */
	public static AppConstants.Menu nextMenu = AppConstants.Menu.home;
	private static boolean isLogin = false;
	private static UserEntity userEntity = null;
	private static List sortEntityList = null;
	public static String picPath =null;
	public static String picName = null;
	public static boolean isSelectFromAlbum = false;
	public static Uri imgUri = null;
	private static boolean hasGetAllFriends = false;
	private static IndexDataJio indexDataJio = null;
	/**
	 * -1 means not set.
	 */
	public static int loginFrom = -1;
	
	public static boolean isLogin() {
		return isLogin;
	}

	public static void setIsLogin(boolean isLog) {
		isLogin = isLog;
	}

	/**
	 * Never returns null: when no user is stored, an empty UserEntity is created and kept. So
	 * whether someone is signed in is shown by isLogin, not by a null user.
	 */
	public static UserEntity getUserEntity() {
		if (userEntity == null) {
			userEntity = new UserEntity();
		}
		return userEntity;
	}

	public static void setUserEntity(UserEntity user) {
		userEntity = user;
	}

	/**
	 * Clears the static friend lists and the child activities of each tab group that exists, so
	 * the next session starts without the previous screens or contacts. The sort list, index data,
	 * photo fields, loginFrom and nextMenu are left as they are.
	 */
	public static void logout(Context context) {
		if (BusinessFriend_Index.recentContactList != null) {
			BusinessFriend_Index.recentContactList = null;
		}
		if (BusinessFriend_Index.allList != null) {
			BusinessFriend_Index.allList = null;
		}
		if (BusinessFriend_Index.needList != null) {
			BusinessFriend_Index.needList = null;
		}
		if (UsercenterGroupTab.group != null) {
			UsercenterGroupTab.group.getLocalActivityManager()
					.removeAllActivities();
		}
		if (MyBusinessGroupTab.group != null) {
			MyBusinessGroupTab.group.getLocalActivityManager()
					.removeAllActivities();
		}
		if (BusinessFriendGroupTab.group != null) {
			BusinessFriendGroupTab.group.getLocalActivityManager()
					.removeAllActivities();
		}
		hasGetAllFriends = false;
		isLogin = false;
		// After this, getUserEntity hands out a fresh empty user.
		userEntity = null;
	}

	public static List getSortEntityList() {
		// Same lazy pattern as getUserEntity, so callers always get a list.
		if (sortEntityList == null) {
			sortEntityList = new ArrayList();
		}
		return sortEntityList;
	}

	public static void setSortEntityList(List list) {
		sortEntityList = list;
	}

	public static boolean hasGetAllFriends() {
		return hasGetAllFriends;
	}

	/**
	 * Returns the value just stored.
	 */
	public static boolean setHasGetAllFriends(boolean flag) {
		return hasGetAllFriends = flag;
	}
    public static IndexDataJio getIndexDataJio() {
		return indexDataJio;
	}

	/**
	 * Stored as given; getIndexDataJio returns it unchanged and may return null.
	 */
	public static void setIndexDataJio(IndexDataJio indexData) {
		StatusUtils.indexDataJio = indexData;
	}
    
}
