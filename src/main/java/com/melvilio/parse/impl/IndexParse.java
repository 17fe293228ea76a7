/*
 * Parses the home screen payload into an IndexDataJio. After the error code and message, the data
 * object supplies two optional arrays. OrderList becomes OrderInfoJio entries, and ImagesList
 * becomes ImageInfoJio entries, each stored on the response.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.ImageInfoJio;
import com.melvilio.parse.jio.IndexDataJio;
import com.melvilio.parse.jio.OrderInfoJio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexParse extends BasicParser {

    public IndexParse() {
    }

    /**
     * Blank input returns null, and malformed JSON throws to the caller. Both lists share one try:
     * a failure in OrderList skips ImagesList too, while a failure in ImagesList keeps the order
     * list already stored.
     */
    @Override
    public IndexDataJio parser(String response) throws JSONException {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(response);
        IndexDataJio basicJio = new IndexDataJio();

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
            // getJSONObject throws when data is missing or not an object, so the response then
            // carries only the error code and message.
            JSONObject jsonItem = jsonRoot.getJSONObject("data");
            if (jsonItem != null) {
                // optJSONArray returns null when the key is absent or not an array; that case, or
                // an empty array, leaves the order list unset and moves on to the images.
                JSONArray jsonArray = jsonItem.optJSONArray("OrderList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<OrderInfoJio> list = new ArrayList<OrderInfoJio>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws on a non-object element, which ends both loops
                        // through the shared catch.
                        JSONObject json = jsonArray.getJSONObject(i);
                        if (json != null) {
                            OrderInfoJio order = new OrderInfoJio();
                            order.setNsortName(json.optString("nsortName"));
                            order.setPhoneNumber(json.optString("phoneNumber"));
                            order.setPrice(json.optString("price"));
                            order.setTradeTime(json.optString("tradeTime"));
                            order.setWeight(json.optString("weight"));
                            order.setRoleName(json.optString("roleName"));
                            list.add(order);
                        }
                    }
                    // Stored before ImagesList is read, so the order list survives any later image
                    // failure.
                    basicJio.setOrderList(list);
                }
                // Handled the same way as OrderList: absent or empty leaves the image list unset.
                JSONArray jsonArray2 = jsonItem.optJSONArray("ImagesList");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    List<ImageInfoJio> list = new ArrayList<ImageInfoJio>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject json = jsonArray2.getJSONObject(i);
                        if (json != null) {
                            ImageInfoJio imageInfo = new ImageInfoJio();
                            imageInfo.setTitle(json.optString("title"));
                            // The image address is read from the key iamgeUrl; an entry that
                            // spells it imageUrl produces an empty string here.
                            imageInfo.setImageUrl(json.optString("iamgeUrl"));
                            imageInfo.setLinkUrl(json.optString("linkUrl"));
                            list.add(imageInfo);
                        }
                    }
                    basicJio.setImageList(list);
                }
            }
        } catch (Exception e) {

        }

        return basicJio;
    }

}
