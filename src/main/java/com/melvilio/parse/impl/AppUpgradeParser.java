/*
 * Parses an app upgrade check into an AppUpgradeInfoResponse. Unlike the other parsers, the
 * upgrade fields sit at the JSON root next to errorCode and message, not under data.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.AppUpgradeInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpgradeParser extends BasicParser {
	
	public AppUpgradeParser() {
	}
	
	@Override
	public AppUpgradeInfoResponse parser(String response) throws JSONException {
		
		if(TextUtils.isEmpty(response)) {
			return null;
		}
		
		JSONObject jsonRoot = new JSONObject(response);
		AppUpgradeInfoResponse basicJio = new AppUpgradeInfoResponse();
		
		try { basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode"))); } catch(Exception e) { basicJio.setErrorCode(-1); } 
		try { basicJio.setMessage(jsonRoot.getString("message")); } catch(Exception e) { basicJio.setMessage("jsonRoot.getString(\"message\") throws exception..."); }
		
		try {
			// Each opt* read has a default when the key is absent: upgrade and forcedUpgrade
			// become false, versionCode 0, and the text fields an empty string. A reply without
			// upgrade data therefore reads as no upgrade.
			basicJio.setUpgrade(jsonRoot.optBoolean("upgrade"));
			basicJio.setName(jsonRoot.optString("softName"));
			basicJio.setPath(jsonRoot.optString("path"));
			basicJio.setVersionCode(jsonRoot.optInt("versionCode"));
			basicJio.setForcedUpgrade(jsonRoot.optBoolean("forcedUpgrade"));
			basicJio.setSize(jsonRoot.optString("size"));
			basicJio.setUpgradeDesc(jsonRoot.optString("upgradeDesc"));
		} catch (Exception e) {
			
		}
		
		return basicJio;
	}
	
}
