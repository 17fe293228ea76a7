/*
 * Parses a paged auction list into an AuctionDataJio. After the error code and message, each
 * object in the data array becomes an AuctionInfoJio, and the root total is stored as the item
 * count.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.AuctionDataJio;
import com.melvilio.parse.jio.AuctionInfoJio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionDataParse extends BasicParser {

    public AuctionDataParse() {
    }

    /**
     * Blank input returns null, and malformed JSON throws to the caller. Every item key uses
     * optString, so a missing key becomes an empty string and does not drop the item.
     */
    @Override
    public AuctionDataJio parser(String response) throws JSONException {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(response);
        AuctionDataJio basicJio = new AuctionDataJio();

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
            // optJSONArray returns null when data is absent or not an array; that case skips the
            // list but still reaches the total below.
            JSONArray jsonArray = jsonRoot.optJSONArray("data");
            // An empty array leaves the auction list unset, not set to an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<AuctionInfoJio> list = new ArrayList<AuctionInfoJio>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    if (jsonItem != null) {
                        AuctionInfoJio auction = new AuctionInfoJio();
                        auction.setNsortName(jsonItem.optString("nsortName"));
                        auction.setSpec(jsonItem.optString("spec"));
                        auction.setBeginTime(jsonItem.optString("beginTime"));
                        auction.setAuctionState(jsonItem.optString("auctionState"));
                        auction.setAuctionCode(jsonItem.optString("auctionCode"));
                        auction.setMaterials(jsonItem.optString("materials"));
                        auction.setPrice(jsonItem.optString("price"));
                        list.add(auction);
                    }
                }

                basicJio.setAuctionList(list);
            }
            // Shares the try with the list. If an element is not an object, getJSONObject throws
            // first, and total is then never set. When total is missing, optInt gives 0.
            basicJio.setTotal(jsonRoot.optInt("total"));
        } catch (Exception e) {

        }

        return basicJio;
    }

}
