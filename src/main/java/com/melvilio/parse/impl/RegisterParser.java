/*
 * Parses a registration response into a LoginJio. errorCode becomes -1 when missing or
 * non-numeric, message falls back to placeholder text, and data.loginInfoID is copied when
 * present. A missing data object or key leaves loginInfoID unset without failing; only empty input
 * (null result) or malformed JSON (JSONException) end the parse early.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.LoginJio;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends BasicParser {
  public RegisterParser() {
  }

  @Override
  public LoginJio parser(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    JSONObject jsonRoot = new JSONObject(jsonData);
    LoginJio basicJio = new LoginJio();

    //error code part
    try {
      basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
    } catch (Exception e) {
      basicJio.setErrorCode(-1);
    }

    //error message part
    try {
      basicJio.setMessage(jsonRoot.getString("message"));
    } catch (Exception e) {
      basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
    }

    // login info part -> loginInfoID
    try {
      JSONObject jsonObject = jsonRoot.getJSONObject("data");
      if (jsonObject != null) {
        basicJio.setLoginInfoID(jsonObject.getString("loginInfoID"));
      }
    } catch (Exception e) {
      // ignore
    }

    return basicJio;
  }
}
