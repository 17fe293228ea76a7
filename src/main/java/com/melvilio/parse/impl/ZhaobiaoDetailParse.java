/*
 * Reads one bid's detail into a ZhaoBiaoEntity, the same type the list parser builds per row,
 * which here also carries the response's code and message. Fields of the "data" object are copied
 * with optString, so missing keys become empty strings and cannot throw.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.model.ZhaoBiaoEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaobiaoDetailParse extends BasicParser {

    public ZhaobiaoDetailParse() {

    }

    @Override
    public ZhaoBiaoEntity parser(String jsonText) throws JSONException {
        // Null or empty text returns null, and malformed JSON throws from the constructor below to
        // the caller.
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(jsonText);
        ZhaoBiaoEntity zhaoBiaoEntity = new ZhaoBiaoEntity();
        try {
            zhaoBiaoEntity.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
        } catch (Exception e) {
            zhaoBiaoEntity.setErrorCode(-1); // -1, 标识从服务器取出的字段失败
        }

        try {
            zhaoBiaoEntity.setMessage(jsonRoot.getString("message"));
        } catch (Exception e) {
            zhaoBiaoEntity.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            // A missing or non-object "data" leaves only the code and the message set on the
            // returned entity.
            JSONObject infoObject = jsonRoot.optJSONObject("data");
            if (infoObject != null) {
                zhaoBiaoEntity.setId(infoObject.optString("id"));
                zhaoBiaoEntity.setNsortName(infoObject.optString("nsortName"));
                zhaoBiaoEntity.setSpec(infoObject.optString("spec"));
                zhaoBiaoEntity.setMaterials(infoObject.optString("materials"));
                zhaoBiaoEntity.setWeight(infoObject.optString("weight"));
                zhaoBiaoEntity.setCangku(infoObject.optString("cangku"));
                // This detail response uses "maxNum", while the list parser reads "maxnum"; keys
                // are case-sensitive.
                zhaoBiaoEntity.setMaxnum(infoObject.optString("maxNum"));
                zhaoBiaoEntity.setPrice(infoObject.optString("price"));
                // sortName, provinceName and cityName are read only here, not by the list parser,
                // so rows built from the list lack them.
                zhaoBiaoEntity.setSortName(infoObject.optString("sortName"));
                zhaoBiaoEntity.setProvinceName(infoObject.optString("provinceName"));
                zhaoBiaoEntity.setCityName(infoObject.optString("cityName"));
                zhaoBiaoEntity.setStatus(infoObject.optString("status"));
                zhaoBiaoEntity.setPayType(infoObject.optString("paytype"));
            }
        } catch (Exception e) {
        }

        return zhaoBiaoEntity;
    }
}
