/*
 * Reads one tender's detail from a JSON response into a single TenderInfoJio, which carries the
 * result code, the message and the fields of the "data" object.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.TenderInfoJio;

import org.json.JSONException;
import org.json.JSONObject;

public class TenderDetailParse extends BasicParser {

    public TenderDetailParse() {

    }

    @Override
    public TenderInfoJio parser(String jsonText) throws JSONException {
        // Null or empty text returns null, and malformed JSON throws JSONException from the
        // constructor below to the caller.
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(jsonText);
        TenderInfoJio tenderDataJio = new TenderInfoJio();
        try {
            tenderDataJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
        } catch (Exception e) {
            tenderDataJio.setErrorCode(-1); // -1, 标识从服务器取出的字段失败
        }

        try {
            tenderDataJio.setMessage(jsonRoot.getString("message"));
        } catch (Exception e) {
            tenderDataJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            // If "data" is missing or not an object, only the code and the message are set; each
            // optString gives an empty string for a missing key.
            JSONObject infoObject = jsonRoot.optJSONObject("data");
            if (infoObject != null) {
                tenderDataJio.setId(infoObject.optString("id"));
                tenderDataJio.setNsortName(infoObject.optString("nsortName"));
                tenderDataJio.setSpec(infoObject.optString("spec"));
                tenderDataJio.setMaterials(infoObject.optString("materials"));
                tenderDataJio.setWeight(infoObject.optString("weight"));
                tenderDataJio.setCangku(infoObject.optString("cangku"));
                // The key here is "maxNum", while the list parser reads "maxnum"; org.json keys
                // are case-sensitive, and "paytype" is all lower case.
                tenderDataJio.setMaxnum(infoObject.optString("maxNum"));
                tenderDataJio.setAddress(infoObject.optString("address"));
                tenderDataJio.setPrice(infoObject.optString("price"));
                tenderDataJio.setStatus(infoObject.optString("status"));
                tenderDataJio.setPayType(infoObject.optString("paytype"));
            }
        } catch (Exception e) {
        }

        return tenderDataJio;
    }
}
