/*
 * Parses a contact record into a ContactJio. The error code and message come from the root, and
 * the contact fields come from the data object.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.ContactJio;
import com.melvilio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactParser extends BasicParser {
	
	public ContactParser() {
	}
	
	/**
	 * Blank input returns null, and malformed JSON throws to the caller. Each contact field is
	 * read in its own try, so a missing key leaves only that field unset while the rest are still
	 * filled.
	 */
	@Override
	public ContactJio parser(String response) throws JSONException {
		
		if(TextUtils.isEmpty(response)) {
			return null;
		}
		
		LogUtils.debug(this.getClass(), "OrderParser response = " + response);
		JSONObject jsonRoot = new JSONObject(response);
		ContactJio basicJio = new ContactJio();
		
		try { basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode"))); LogUtils.debug(this.getClass(), "basicJio.getErrorCode() = " + basicJio.getErrorCode()); } catch(Exception e) { basicJio.setErrorCode(-1); } 
		try { basicJio.setMessage(jsonRoot.getString("message")); LogUtils.debug(this.getClass(), "basicJio.getMessage() = " + basicJio.getMessage()); } catch(Exception e) { basicJio.setMessage("jsonRoot.getString(\"message\") throws exception..."); }
		
		JSONObject jsonObject = null;
		try {
			// getJSONObject throws when data is missing or not an object, so the early return
			// hands back a response with only the envelope fields.
			jsonObject = jsonRoot.getJSONObject("data");
			if(jsonObject == null)
				return basicJio;
		} catch(Exception e) { return basicJio; }
		
		// getString coerces a numeric memberId to text, for example 1024 becomes "1024".
		try { basicJio.setMemberId(jsonObject.getString("memberId")); } catch(Exception e) { }
		try { basicJio.setCompanyName(jsonObject.getString("companyName")); } catch(Exception e) { }
		try { basicJio.setTel(jsonObject.getString("tel")); } catch(Exception e) { }
		try { basicJio.setAddress(jsonObject.getString("address")); } catch(Exception e) { }
		try { basicJio.setUserName(jsonObject.getString("userName")); } catch(Exception e) { }
		try { basicJio.setMobile(jsonObject.getString("mobile")); } catch(Exception e) { }
		
		return basicJio;
	}
	
}
