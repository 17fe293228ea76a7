/*
 * Parses a flat list of news entries into a SteelInfoResponse. The error code and message are read
 * first, each with its own fallback. Then each object in data becomes a SteelInfo.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.apps.home.news.bean.SteelInfo;
import com.melvilio.apps.home.news.bean.SteelInfoResponse;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 咨询解析</p>
 */
public class AnalysisMoreListParser extends BasicParser {

    public AnalysisMoreListParser() {
    }

    /**
     * Blank input returns null, and malformed JSON throws to the caller. The four keys per entry
     * are read with getString, so one entry missing url, title, addTime or imageUrl, or a data
     * element that is not an object, ends the loop in the empty catch. steelInfoList then stays
     * unassigned.
     */
    @Override
    public SteelInfoResponse parser(String response) throws JSONException {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        LogUtils.debug(this.getClass(), "OrderParser response = " + response);
        JSONObject jsonRoot = new JSONObject(response);
        SteelInfoResponse basicJio = new SteelInfoResponse();

        try {
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
            LogUtils.debug(this.getClass(), "basicJio.getErrorCode() = " + basicJio.getErrorCode());
        } catch (Exception e) {
            basicJio.setErrorCode(-1);
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
            LogUtils.debug(this.getClass(), "basicJio.getMessage() = " + basicJio.getMessage());
        } catch (Exception e) {
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            JSONArray moreArray = jsonRoot.getJSONArray("data");
            if (moreArray != null) {
                List<SteelInfo> moreList = new ArrayList<SteelInfo>();
                for (int i = 0; i < moreArray.length(); i++) {
                    JSONObject steelObject = (JSONObject) moreArray.get(i);

                    SteelInfo steelInfo = new SteelInfo();
                    // Reads are strict: a missing key throws here instead of storing an empty
                    // value.
                    steelInfo.url = steelObject.getString("url");
                    steelInfo.title = steelObject.getString("title");
                    steelInfo.addTime = steelObject.getString("addTime");
                    steelInfo.imageUrl = steelObject.getString("imageUrl");
                    moreList.add(steelInfo);
                }

                // Assigned only after every entry parsed, so callers see all entries or none; an
                // empty data array gives an empty list.
                basicJio.steelInfoList = moreList;
            }

        } catch (Exception e) {
        }

        return basicJio;
    }

}
