/*
 * Turns a JSON response text into a TenderDataJio holding a result code, a message, a list of
 * tender rows from the "data" array and a "total" count. The code and the message are read first,
 * each under its own catch, so one bad field can't stop the other. The list and the total are then
 * read inside a single shared catch.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.TenderDataJio;
import com.melvilio.parse.jio.TenderInfoJio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TenderDataParse extends BasicParser {

    public TenderDataParse() {

    }

    @Override
    public TenderDataJio parser(String jsonText) throws JSONException {
        // Null or empty text yields null rather than an object, so callers must null-check before
        // reading the code.
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        // Malformed JSON throws JSONException here, outside every catch, so it reaches the caller.
        JSONObject jsonRoot = new JSONObject(jsonText);
        TenderDataJio basicJio = new TenderDataJio();
        try {
            // The code may arrive as a string or a number: "0" gives 0, while a missing key or
            // "abc" falls to -1.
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
            // A missing, non-array or empty "data" leaves the list unset, but total below is still
            // read.
            JSONArray dataArray = jsonRoot.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                List<TenderInfoJio> TenderDataJioList = new ArrayList<TenderInfoJio>();
                for (int i = 0; i < dataArray.length(); i++) {
                    // An element that is not an object throws here, and the outer catch then drops
                    // the whole list and also skips total.
                    JSONObject infoObject = dataArray.getJSONObject(i);
                    if (infoObject == null) {
                        continue;
                    }

                    TenderInfoJio tenderDataJio = new TenderInfoJio();
                    // optString gives an empty string for a missing key, so these lines never
                    // throw.
                    tenderDataJio.setId(infoObject.optString("id"));
                    tenderDataJio.setNsortName(infoObject.optString("nsortName"));
                    tenderDataJio.setSpec(infoObject.optString("spec"));
                    tenderDataJio.setMaterials(infoObject.optString("materials"));
                    tenderDataJio.setWeight(infoObject.optString("weight"));
                    tenderDataJio.setCangku(infoObject.optString("cangku"));
                    tenderDataJio.setMaxnum(infoObject.optString("maxnum"));

                    TenderDataJioList.add(tenderDataJio);
                }

                basicJio.setTenderList(TenderDataJioList);
            }

            basicJio.setTotal(jsonRoot.optInt("total"));

        } catch (Exception e) {
        }

        return basicJio;
    }
}
