/*
 * Parses a single auction's detail into an AuctionInfoJio. Envelope fields and item fields share
 * the one returned object, and the item fields come from the data object.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.AuctionInfoJio;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionDetailParse extends BasicParser {

    public AuctionDetailParse() {
    }

    /**
     * Blank input returns null, and malformed JSON throws to the caller. When data is missing or
     * not an object, optJSONObject yields null and only the error code and message are filled.
     * Otherwise each field is read with optString, defaulting to an empty string.
     */
    @Override
    public AuctionInfoJio parser(String response) throws JSONException {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(response);
        AuctionInfoJio basicJio = new AuctionInfoJio();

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
            JSONObject jsonObject = jsonRoot.optJSONObject("data");
            if (jsonObject != null) {
                basicJio.setNsortName(jsonObject.optString("nsortName"));
                basicJio.setSpec(jsonObject.optString("spec"));
                basicJio.setMaterials(jsonObject.optString("materials"));
                basicJio.setYieldly(jsonObject.optString("yieldly"));
                // The JSON key is jillingType, while the setter is setJiliangType; a reply
                // carrying the setter's spelling would leave this value empty.
                basicJio.setJiliangType(jsonObject.optString("jillingType"));
                basicJio.setFudu(jsonObject.optString("fudu"));
                basicJio.setFukuanShiJian(jsonObject.optString("fuKuanShiJian"));
                basicJio.setCangku(jsonObject.optString("cangku"));
                basicJio.setPrice(jsonObject.optString("price"));
                basicJio.setWeight(jsonObject.optString("weight"));
                basicJio.setBeginTime(jsonObject.optString("beginTime"));
                // The address comes from the place key.
                basicJio.setAddress(jsonObject.optString("place"));
                basicJio.setStatus(jsonObject.optString("status"));
                basicJio.setSellerQualityIndex(jsonObject.optString("sellerQualityIndex"));
            }
        } catch (Exception e) {
        }

        return basicJio;
    }

}
