/*
 * Parses a paged list of market resources into a MarketDataJio. After the error code and message,
 * each object in the data array becomes a ResourceInfoJio, and the root total is stored as the
 * count.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.MarketDataJio;
import com.melvilio.parse.jio.ResourceInfoJio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 资源数据解析</p>
 */
public class MarketDataParse extends BasicParser {

    public MarketDataParse() {
    }

    /**
     * Blank input returns null, and malformed JSON throws to the caller. Item keys are read with
     * optString, so a missing key stores an empty string and the resource is still kept.
     */
    @Override
    public MarketDataJio parser(String response) throws JSONException {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(response);
        MarketDataJio basicJio = new MarketDataJio();

        try {
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
        } catch (Exception e) {
            basicJio.setErrorCode(-1);
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
        } catch (Exception e) {
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            // optJSONArray returns null for a missing or non-array data value. That case, like an
            // empty array, leaves the resource list unset but still reads total.
            JSONArray jsonArray = jsonRoot.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<ResourceInfoJio> list = new ArrayList<ResourceInfoJio>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object, which skips both
                    // setResourceList and setTotal through the catch.
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    if (jsonItem != null) {
                        ResourceInfoJio resource = new ResourceInfoJio();
                        resource.setResourceId(jsonItem.optString("resourceId"));
                        resource.setNsortName(jsonItem.optString("nsortName"));
                        resource.setSpec(jsonItem.optString("spec"));
                        resource.setMaterials(jsonItem.optString("materials"));
                        resource.setYieldly(jsonItem.optString("yieldly"));
                        resource.setCurrentState(jsonItem.optString("currentState"));
                        resource.setIsTradeNotice(jsonItem.optString("isTradeNotice"));
                        resource.setLoginInfoID(jsonItem.optString("LoginInfoID"));
                        resource.setPrice(jsonItem.optString("price"));
                        // Keys mix cases (resourceId, LoginInfoID, Tel, YieldlyTel) and must match
                        // the reply exactly; a key in another case reads as an empty string.
                        resource.setTEL(jsonItem.optString("Tel"));
                        resource.setYieldlyTel(jsonItem.optString("YieldlyTel"));
                        list.add(resource);
                    }
                }

                basicJio.setResourceList(list);
            }
            // When total is missing or non-numeric, optInt gives 0. It is only reached if the list
            // loop finished without an exception.
            basicJio.setTotal(jsonRoot.optInt("total"));
        } catch (Exception e) {

        }

        return basicJio;
    }

}
