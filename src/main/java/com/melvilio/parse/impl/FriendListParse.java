/*
 * Parses a paged friend list into a FriendJio. After the error code and message, each object in
 * data becomes a FriendEntity. Then total is read in a separate step. Each step has its own try,
 * so a failure in one does not stop the next.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.model.FriendEntity;
import com.melvilio.parse.jio.FriendJio;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListParse extends BasicParser {

    public FriendListParse() {
    }

    /**
     * Blank input returns null, and malformed JSON throws to the caller. Per-field try blocks keep
     * a friend in the list even when some keys are missing. By contrast, a missing data array or a
     * non-object element drops the whole list.
     */
    @Override
    public FriendJio parser(String response) throws JSONException {

        if (TextUtils.isEmpty(response)) {
            return null;
        }

        LogUtils.debug(this.getClass(), "OrderParser response = " + response);
        JSONObject jsonRoot = new JSONObject(response);
        FriendJio basicJio = new FriendJio();

        try {
            basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
            LogUtils.debug(this.getClass(), "basicJio.getErrorCode() = " + basicJio.getErrorCode());
        } catch (Exception e) {
            basicJio.setErrorCode(-1);
        }

        try {
            basicJio.setMessage(jsonRoot.getString("message"));
            LogUtils.debug(this.getClass(), "basicJio.getMessage() = " + basicJio.getMessage());
        } catch (Exception e) {
            basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
        }

        try {
            JSONArray jsonArray = jsonRoot.getJSONArray("data");
            // getJSONArray throws when data is absent, which skips to the outer catch. An empty
            // array leaves the friend list unset, not empty.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<FriendEntity> list = new ArrayList<FriendEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The cast sits outside the per-item try, so a single non-object element
                    // aborts the loop and setFriendList is never reached.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // Each key has its own try; for example, an entry lacking NickName and Remark
                    // still adds an entity with the other fields filled.
                    try {
                        FriendEntity friendEntity = new FriendEntity();
                        try {
                            friendEntity.setLoginInfoID(jsonObject.getString("LoginInfoId"));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setMobilePhone(jsonObject.getString("MobilePhone"));
                        } catch (Exception e) {
                        }
                        try {
                            // All spaces are removed from the name, so "Li Ming" is stored as
                            // "LiMing".
                            friendEntity.setName(jsonObject.getString("UserName").replace(" ", ""));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setNickName(jsonObject.getString("NickName"));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setCompanyName(jsonObject.getString("CompanyName"));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setProvinceName(jsonObject.getString("ProvinceName"));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setCityName(jsonObject.getString("CityName"));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setSorts(jsonObject.getString("Sorts"));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setRemark(jsonObject.getString("Remark"));
                        } catch (Exception e) {
                        }
                        try {
                            // optInt does not throw; a missing TeamID becomes 0, and a numeric
                            // string such as "7" becomes 7.
                            friendEntity.setTeamID(jsonObject.optInt("TeamID"));
                        } catch (Exception e) {
                        }
                        try {
                            friendEntity.setState(jsonObject.getString("InviteType"));
                        } catch (Exception e) {
                        }
                        list.add(friendEntity);
                    } catch (Exception e) {

                    }
                }
                // Assigned only after the loop finishes, so callers get every entry or no list.
                basicJio.setFriendList(list);
            }
        } catch (Exception e) {

        }

        try {
            // getInt accepts a number or numeric text. When total is absent or non-numeric, it is
            // left unset, independent of whether the list parsed.
            basicJio.setTotal(jsonRoot.getInt("total"));
        } catch (Exception e) {

        }

        return basicJio;
    }

}
