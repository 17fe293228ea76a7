/*
 * Persists app settings and login fields in one private SharedPreferences file, reached through a
 * lazily created process-wide instance. getInstance must run first, because its constructor is
 * what opens the file into the static sharedPreferences field that every accessor reads. Each
 * setter writes one key with commit, which blocks until the write finishes, and each getter
 * supplies its own default for a missing key. Two independent region slots, each an id and name
 * pair, are written from and rebuilt into Province objects.
 */
package com.melvilio.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvilio.parse.jio.Province;

/**
 * SharedPreferences帮助类
 */
public class SharedPrefHelper {
	private static final String SP_FILE_NAME = "APPLICATION_SP";
	private static final String IS_FIRST_INSTALL = "is_first_install";
	private static final String IS_RECV_NEW_MSG = "is_recv_new_msg";
	private static final String IS_SHAKE = "is_shake";
	private static final String IS_WAVE = "is_wave";
	private static final String IS_RECOMMANDLOC = "isRecommand";
	private static final String PROVINCE_ID = "provinceId";
	private static final String PROVINCE_NAME = "provinceName";
	private static final String PROVINCE_ID_2 = "provinceId2";
	private static final String PROVINCE_NAME_2 = "provinceName2";

	/**
	 * Static and assigned only by the constructor, so it stays null until getInstance has run
	 * once.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPrefHelper sharedPrefHelper = null;

	Context mContext;

	/**
	 * Synchronized so threads racing on the first call still create a single instance; only the
	 * first caller's context is kept, and later contexts are ignored.
	 */
	public static synchronized SharedPrefHelper getInstance(Context context) {

		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper(context);
		}

		return sharedPrefHelper;

	}

	private SharedPrefHelper(Context context) {
		mContext = context;
		sharedPreferences = context.getSharedPreferences(SP_FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public void setFirstInstall(boolean isFirst) {
		sharedPreferences.edit().putBoolean(IS_FIRST_INSTALL, isFirst).commit();
	}

	/**
	 * Defaults to true, so a fresh install reads as first until false is stored.
	 */
	public boolean isFirstInstall() {
		return sharedPreferences.getBoolean(IS_FIRST_INSTALL, true);
	}

	public boolean isRecvNewMsg() {
		return sharedPreferences.getBoolean(IS_RECV_NEW_MSG, true);
	}

	public void setRecvNewMsg(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_RECV_NEW_MSG, flag).commit();
	}

	public boolean isWave() {
		return sharedPreferences.getBoolean(IS_WAVE, true);
	}

	public void setWave(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_WAVE, flag).commit();
	}

	/**
	 * Unlike the other notification flags, this one defaults to false.
	 */
	public boolean isShake() {
		return sharedPreferences.getBoolean(IS_SHAKE, false);
	}

	public void setShake(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_SHAKE, flag).commit();
	}

	/**
	 * Builds a new Province on each call; with nothing saved, the id is "0" and the name is the
	 * fixed default string.
	 */
	public Province getDistrictInfo() {
		Province province = new Province();
		province.provinceId = sharedPreferences.getString(PROVINCE_ID, "0");
		province.provinceName = sharedPreferences.getString(PROVINCE_NAME, "全国");
		return province;
	}

	/**
	 * Id and name are committed separately, each as its own disk write.
	 */
	public void setDistrictInfo(Province info) {
		sharedPreferences.edit().putString(PROVINCE_ID, info.provinceId)
				.commit();
		sharedPreferences.edit().putString(PROVINCE_NAME, info.provinceName)
				.commit();
	}

	/**
	 * Mirrors getDistrictInfo but reads the "2" keys, so the two regions are stored independently.
	 */
	public Province getSteelInfoDistrictInfo() {
		Province province = new Province();
		province.provinceId = sharedPreferences.getString(PROVINCE_ID_2, "0");
		province.provinceName = sharedPreferences.getString(PROVINCE_NAME_2,
				"全国");
		return province;
	}

	public void setSteelInfoDistrictInfo(Province info) {
		sharedPreferences.edit().putString(PROVINCE_ID_2, info.provinceId)
				.commit();
		sharedPreferences.edit().putString(PROVINCE_NAME_2, info.provinceName)
				.commit();
	}

	/**
	 * Stored under the isRecommand key rather than a key matching the method name.
	 */
	public boolean isLocChange() {
		return sharedPreferences.getBoolean(IS_RECOMMANDLOC, false);
	}

	public void setLocChange(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_RECOMMANDLOC, flag).commit();
	}

	public void setCurrentNetState(int netState) {
		sharedPreferences.edit().putInt("netState", netState).commit();
	}

	/**
	 * A result of -1 means no state has been saved yet.
	 */
	public int getCurrentNetState() {
		return sharedPreferences.getInt("netState", -1);
	}

	public void setUserName(String username) {
		sharedPreferences.edit().putString("username", username).commit();
	}

	/**
	 * Returns an empty string when nothing was saved; getPassword behaves the same way.
	 */
	public String getUserName() {
		return sharedPreferences.getString("username", "");
	}

	public void setPassword(String password) {
		sharedPreferences.edit().putString("password", password).commit();
	}

	public String getPassword() {
		return sharedPreferences.getString("password", "");
	}

	public void setApplyFriend(boolean applyFriend) {
		sharedPreferences.edit().putBoolean("applyFriend", applyFriend)
				.commit();
	}

	public boolean getApplyFriend() {
		return sharedPreferences.getBoolean("applyFriend", false);
	}

}
