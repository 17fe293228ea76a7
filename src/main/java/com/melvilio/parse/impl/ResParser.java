/*
 * Parses a single resource record response into a ResJio carrying an error code, a message and one
 * ResEntity. The error code and message use the same fallbacks as the other parsers here: -1 and
 * placeholder text. The data object is copied field by field, each read as a string in its own
 * try, so a missing key only leaves that field at the ResEntity default. Empty input returns null,
 * input that is not a JSON object throws JSONException, and the raw response is logged before
 * parsing.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.model.ResEntity;
import com.melvilio.parse.jio.ResJio;
import com.melvilio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResParser extends BasicParser {
  public ResParser() {
  }

  @Override
  public ResJio parser(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    LogUtils.debug(this.getClass(), "ResJio response = " + jsonData);
    JSONObject jsonRoot = new JSONObject(jsonData);
    ResJio resJio = new ResJio();

    //error code part
    try {
      // Because errorCode is parsed from its string form, a missing or non-integer value records
      // -1.
      resJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
      LogUtils.debug(this.getClass(), "basicJio.getErrorCode() = " + resJio.getErrorCode());
    } catch (Exception e) {
      resJio.setErrorCode(-1);
    }

    //error message part
    try {
      resJio.setMessage(jsonRoot.getString("message"));
      LogUtils.debug(this.getClass(), "basicJio.getMessage() = " + resJio.getMessage());
    } catch (Exception e) {
      resJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
    }

    try {
      // getJSONObject throws when data is absent or not an object. The outer catch then returns
      // the result with no ResEntity attached.
      JSONObject obj = jsonRoot.getJSONObject("data");
      // not empty
      if (obj != null) {
        ResEntity resEntity = new ResEntity();
        try {
          // Keys are case-sensitive and mix lowercase and capitalised forms such as ID and
          // ClientInfoID. A key with different casing in the response is treated as missing.
          resEntity.setID(obj.getString("ID"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setNsortName(obj.getString("nsortName"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setSpec(obj.getString("spec"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setMaterials(obj.getString("materials"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setYieldly(obj.getString("yieldly"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setProvinceName(obj.getString("provinceName"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setCityName(obj.getString("cityName"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setCountType(obj.getString("countType"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setCangku(obj.getString("cangku"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setPrice(obj.getString("price"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setWeight(obj.getString("weight"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setDxId(obj.getString("dxId"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setCurrentState(obj.getString("currentState"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setIsTradeNotice(obj.getString("isTradeNotice"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setClientInfoID(obj.getString("ClientInfoID"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setLoginInfoID(obj.getString("LoginInfoID"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setDiscuss(obj.getString("Discuss"));
        } catch (Exception e) {
          // ignore
        }

        try {
          // Status is kept as a string here, unlike OrderEntity, where parser reads it as an int.
          resEntity.setStatus(obj.getString("Status"));
        } catch (Exception e) {
          // ignore
        }

        try {
          resEntity.setYsIndex(obj.getString("YsIndex"));
        } catch (Exception e) {
          // ignore
        }

        // The entity is attached only after every field has been tried, so a partly filled record
        // is still returned.
        resJio.setResEntity(resEntity);
      }
    } catch (Exception e) {
      // ignore
    }

    return resJio;
  }
}
