/*
 * Parses a resource detail response into a flat ResourceInfoJio. errorCode and message get the
 * usual -1 and placeholder fallbacks, and the fields of the data object are copied straight onto
 * the result. Empty input returns null, and text that is not a JSON object throws JSONException.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.ResourceInfoJio;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDetailParse extends BasicParser {
  public ResourceDetailParse() {
  }

  @Override
  public ResourceInfoJio parser(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    JSONObject jsonRoot = new JSONObject(jsonData);
    ResourceInfoJio basicJio = new ResourceInfoJio();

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

    // data.
    try {
      // optJSONObject returns null when data is missing or not an object, and the fields are then
      // left unset. Inside, every read uses optString, so a missing key becomes an empty string
      // instead of failing.
      JSONObject jsonObject = jsonRoot.optJSONObject("data");
      if (jsonObject != null) {
        // The resource id comes from the capitalised ID key. ClientInfoID, LoginInfoID, Discuss,
        // Status and YsIndex are capitalised as well, while the rest are lowercase.
        basicJio.setResourceId(jsonObject.optString("ID"));
        basicJio.setNsortName(jsonObject.optString("nsortName"));
        basicJio.setSpec(jsonObject.optString("spec"));
        basicJio.setMaterials(jsonObject.optString("materials"));
        basicJio.setYieldly(jsonObject.optString("yieldly"));
        basicJio.setProvinceName(jsonObject.optString("provinceName"));
        basicJio.setCityName(jsonObject.optString("cityName"));
        basicJio.setCountType(jsonObject.optString("countType"));
        basicJio.setCangku(jsonObject.optString("cangku"));
        basicJio.setPrice(jsonObject.optString("price"));
        basicJio.setWeight(jsonObject.optString("weight"));
        basicJio.setCurrentState(jsonObject.optString("currentState"));
        basicJio.setDxId(jsonObject.optString("dxId"));
        basicJio.setClientInfoID(jsonObject.optString("ClientInfoID"));
        basicJio.setLoginInfoID(jsonObject.optString("LoginInfoID"));
        basicJio.setDiscuss(jsonObject.optString("Discuss"));
        basicJio.setStatus(jsonObject.optString("Status"));
        basicJio.setYsIndex(jsonObject.optString("YsIndex"));
        basicJio.setMobile(jsonObject.optString("mobile"));
      }
    } catch (Exception e) {
      // ignore
    }

    return basicJio;
  }
}
