/*
 * Base parser for the server's common envelope of errorCode, message and data. Subclasses override
 * parser and repeat the envelope steps themselves. Because overrides may only narrow the return
 * type, each subclass result must be a BasicJio subtype.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.IParse;
import com.melvilio.parse.jio.BasicJio;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicParser implements IParse {

    /**
     * 处理通用数据
     */
    public BasicParser() {
    }

    /**
     * Returns null for blank input and lets malformed JSON throw. data is kept as raw text:
     * getString yields a string as is, and a nested object or array as its JSON text, which the
     * caller must parse again.
     */
    @Override
    public BasicJio parser(String response) throws JSONException {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(response);
        BasicJio basicJio = new BasicJio();

        try {
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
        } catch (Exception e) {
            basicJio.setErrorCode(-1);
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
        } catch (Exception e) {
            // Each field falls back on its own, so a reply with only errorCode still gets
            // placeholder message and data text and no exception.
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            basicJio.setData(jsonRoot.getString("data"));
        } catch (Exception e) {
            basicJio.setData("jsonRoot.getString(\"data\") throws exception...");
        }

        return basicJio;
    }

}
