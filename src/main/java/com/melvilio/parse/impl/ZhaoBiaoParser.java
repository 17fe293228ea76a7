/*
 * Parses a list response into a ZhaoBiaoJio: the code and the message, then one ZhaoBiaoEntity per
 * element of the "data" array, then "total". Every entity field is read by getString in its own
 * catch, so a missing key leaves only that field unset and the row is still added. Total is read
 * in a try of its own, so a failure anywhere in the list does not stop it.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.model.ZhaoBiaoEntity;
import com.melvilio.parse.jio.ZhaoBiaoJio;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoBiaoParser extends BasicParser {

    public ZhaoBiaoParser() {

    }

    @Override
    public ZhaoBiaoJio parser(String jsonText) throws JSONException {
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        // The raw response is logged before parsing, so malformed input still shows up in the
        // debug log.
        LogUtils.debug(getClass(), "OrderParser response = " + jsonText);
        JSONObject jsonRoot = new JSONObject(jsonText);
        ZhaoBiaoJio basicJio = new ZhaoBiaoJio();
        try {
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
            LogUtils.debug(getClass(), "basicJio.getErrorCode() = " + basicJio.getErrorCode());
        } catch (Exception e) {
            basicJio.setErrorCode(-1); // -1, 标识从服务器取出的字段失败
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
            LogUtils.debug(getClass(), "basicJio.getMessage() = " + basicJio.getMessage());
        } catch (Exception e) {
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            // getJSONArray throws if "data" is missing or not an array, skipping the whole list;
            // it never returns null, so the null check after it only matters for the empty case.
            JSONArray dataArray = jsonRoot.getJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                List<ZhaoBiaoEntity> zhaoBiaoList = new ArrayList<ZhaoBiaoEntity>();
                for (int i = 0; i < dataArray.length(); i++) {
                    // The cast sits outside the inner try, so a non-object element throws to the
                    // outer catch and the whole list is dropped, not just that row.
                    JSONObject jsonObject = (JSONObject) dataArray.get(i);
                    try {
                        ZhaoBiaoEntity zhaoBiao = new ZhaoBiaoEntity();
                        try {
                            zhaoBiao.setId(jsonObject.getString("id"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setNsortName(jsonObject.getString("nsortName"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setSpec(jsonObject.getString("spec"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setMaterials(jsonObject.getString("materials"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setCangku(jsonObject.getString("cangku"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setPrice(jsonObject.getString("price"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setWeight(jsonObject.getString("weight"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setMaxnum(jsonObject.getString("maxnum"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setStatus(jsonObject.getString("status"));
                        } catch (Exception e) {
                        }
                        try {
                            zhaoBiao.setPayType(jsonObject.getString("paytype"));
                        } catch (Exception e) {
                        }
                        // A row is added even if every field read failed, so it can appear with
                        // all its fields left at their defaults.
                        zhaoBiaoList.add(zhaoBiao);
                    } catch (Exception e) {
                    }
                }
                basicJio.setZhaoBiaoList(zhaoBiaoList);
            }
        } catch (Exception e) {
        }
        
        try {
            // getInt accepts a numeric string such as "15"; if "total" is missing or non-numeric,
            // the exception is swallowed and total is left unset.
            basicJio.setTotal(jsonRoot.getInt("total"));
        } catch (Exception e) {
        }

        return basicJio;
    }
}
