/*
 * Parses a spec list response into a ResourceSpecJio. After the usual error code and message
 * fallbacks, it collects the spec string of each object in the data array into the data list, in
 * array order.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.ResourceSpecJio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceSpecParse extends BasicParser {
  public ResourceSpecParse() {
  }

  @Override
  public ResourceSpecJio parser(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    JSONObject jsonRoot = new JSONObject(jsonData);
    ResourceSpecJio basicJio = new ResourceSpecJio();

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

    // spec list
    try {
      JSONArray jsonArray = jsonRoot.optJSONArray("data");
      // Missing, non-array or empty data leaves the data list unset.
      if (jsonArray != null && jsonArray.length() > 0) {
        List<String> materialsList = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
          // An element that is not an object, or that lacks spec, throws into the outer catch,
          // which drops the whole list rather than just that entry. Note that materialsList holds
          // spec values.
          JSONObject jsonObject = (JSONObject) jsonArray.get(i);
          String materials = jsonObject.getString("spec");
          materialsList.add(materials);
        }
        basicJio.setDataList(materialsList);
      }
    } catch (Exception e) {
      // ignore
    }

    return basicJio;
  }
}
