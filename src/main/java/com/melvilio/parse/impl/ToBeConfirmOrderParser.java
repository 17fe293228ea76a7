/*
 * Parses the response for an order awaiting confirmation into a ToBeConfirmOrderJio, logging the
 * raw text and the decoded code and message through LogUtils. After those header fields, the
 * "data" object is copied into one ToBeConfirmOrderEntity field by field. Each getString has its
 * own catch, so a missing or unreadable key leaves just that field at its default while the rest
 * still load. The entity is attached to the result only after every field has been tried.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.model.ToBeConfirmOrderEntity;
import com.melvilio.parse.jio.ToBeConfirmOrderJio;
import com.melvilio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToBeConfirmOrderParser extends BasicParser {

    public ToBeConfirmOrderParser() {

    }

    @Override
    public ToBeConfirmOrderJio parser(String jsonText) throws JSONException {
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        // The whole response body goes to the debug log before parsing, even when it turns out to
        // be malformed.
        LogUtils.debug(getClass(), "OrderParser response = " + jsonText);
        JSONObject jsonRoot = new JSONObject(jsonText);
        ToBeConfirmOrderJio basicJio = new ToBeConfirmOrderJio();
        try {
            // The log call sits inside the same try, so it runs only when parsing the code
            // succeeded; on failure -1 is stored without being logged.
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
            // getJSONObject throws when "data" is missing or not an object, so the null check
            // never sees null; the outer catch then leaves the order unset while the code and the
            // message stay.
            JSONObject jsonObject = jsonRoot.getJSONObject("data");
            if (jsonObject != null) {
                ToBeConfirmOrderEntity confirmOrderEntity = new ToBeConfirmOrderEntity();

                try {
                    confirmOrderEntity.setNsortName(jsonObject.getString("nsortName"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setSpec(jsonObject.getString("spec"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setMaterials(jsonObject.getString("materials"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setYieldly(jsonObject.getString("yieldly"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setPrice(jsonObject.getString("price"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setCountType(jsonObject.getString("countType"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setProvinceName(jsonObject.getString("provinceName"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setCityName(jsonObject.getString("cityName"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setCangku(jsonObject.getString("cangku"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setBookTime(jsonObject.getString("bookTime"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setTradeTime(jsonObject.getString("tradeTime"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setTradeType(jsonObject.getString("tradeType"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setYsIndex(jsonObject.getString("ysIndex"));
                } catch (Exception e) {
                }
                try {
                    // Status is stored as an int: "2" gives 2, but a non-numeric value such as
                    // "done" throws and leaves status untouched.
                    confirmOrderEntity.setStatus(Integer.parseInt(jsonObject.getString("status")));
                } catch (Exception e) {
                }
                try {
                    // org.json keys are case-sensitive, so these two capitalized names must match
                    // the response exactly, unlike the camel-case keys around them.
                    confirmOrderEntity.setLoginInfoID(jsonObject.getString("LoginInfoID"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setClientInfoID(jsonObject.getString("ClientInfoID"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setAddress(jsonObject.getString("address"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setPzStatus(jsonObject.getString("pzStatus"));
                } catch (Exception e) {
                }
                try {
                    confirmOrderEntity.setWeight(jsonObject.getString("weight"));
                } catch (Exception e) {
                }

                // Reached after every field attempt, because each per-field catch swallows its own
                // failure.
                basicJio.setToBeConfirmOrder(confirmOrderEntity);
            }
        } catch (Exception e) {
        }

        return basicJio;
    }
}
