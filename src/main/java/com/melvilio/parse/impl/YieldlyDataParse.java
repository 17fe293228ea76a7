/*
 * Builds a YieldlyDataJio from a JSON response: code and message first, then the "total" count. In
 * between, each object of the "data" array becomes an ImageInfoJio whose title comes from
 * "Yieldly" and whose image URL comes from "LogoUrl".
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.ImageInfoJio;
import com.melvilio.parse.jio.YieldlyDataJio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YieldlyDataParse extends BasicParser {

    public YieldlyDataParse() {

    }

    @Override
    public YieldlyDataJio parser(String jsonText) throws JSONException {
        // Null or empty text returns null, and malformed JSON throws from the constructor to the
        // caller.
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(jsonText);
        YieldlyDataJio basicJio = new YieldlyDataJio();
        try {
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
        } catch (Exception e) {
            basicJio.setErrorCode(-1); // -1, 标识从服务器取出的字段失败
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
        } catch (Exception e) {
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            JSONArray dataArray = jsonRoot.optJSONArray("data");
            // A missing, non-array or empty "data" leaves the list unset, but total is still read.
            if (dataArray != null && dataArray.length() > 0) {
                List<ImageInfoJio> zhaoBiaoList = new ArrayList<ImageInfoJio>();
                for (int i = 0; i < dataArray.length(); i++) {
                    // A non-object element throws here, and the shared catch then drops the list
                    // and the total together.
                    JSONObject infoObject = dataArray.getJSONObject(i);
                    if (infoObject == null) {
                        continue;
                    }

                    ImageInfoJio zhaoBiaoJio = new ImageInfoJio();
                    zhaoBiaoJio.setTitle(infoObject.optString("Yieldly"));
                    zhaoBiaoJio.setImageUrl(infoObject.optString("LogoUrl"));
                    zhaoBiaoList.add(zhaoBiaoJio);
                }

                basicJio.setYieldlyDataJioList(zhaoBiaoList);
            }

            // optInt gives 0 when "total" is missing or not numeric, and accepts a numeric string
            // such as "8".
            basicJio.setTotal(jsonRoot.optInt("total"));

        } catch (Exception e) {
        }

        return basicJio;
    }
}
