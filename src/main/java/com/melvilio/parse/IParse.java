/*
 * Contract that turns a response string into a BasicJio, or throws JSONException.
 */
package com.melvilio.parse;

import com.melvilio.parse.jio.BasicJio;

import org.json.JSONException;

public interface IParse {
    public BasicJio parser(String data) throws JSONException;
}
