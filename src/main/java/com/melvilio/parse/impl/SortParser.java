/*
 * Parses a two-level sort list into a SortJio. Each data object becomes a SortEntity with its
 * sortID and sortName, plus nested NSortEntity children read from its nsort array. errorCode and
 * message get the usual -1 and placeholder fallbacks, and then the list is built with strict get
 * reads.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.model.SortEntity;
import com.melvilio.parse.jio.SortJio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortParser extends BasicParser {
  public SortParser() {
  }

  @Override
  public SortJio parser(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    JSONObject jsonRoot = new JSONObject(jsonData);
    SortJio basicJio = new SortJio();

    //error code part
    try {
      basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
    } catch (Exception e) {
      basicJio.setErrorCode(-1);
    }

    //error message part
    try {
      basicJio.setMessage(jsonRoot.getString("message"));
    } catch (Exception e) {
      basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
    }

    //sortEntityList part
    try {
      // Every key below is required. A missing data, sortID, sortName, nsort, nsortID or nsortName
      // throws into the outer catch, which leaves the whole sort list unset rather than skipping
      // the bad entry.
      JSONArray jsonArray = jsonRoot.getJSONArray("data");
      if (jsonArray != null) {
        // An empty data array still produces an empty list here; OrderParser.parser and
        // ResourceSpecParse set nothing in that case.
        List<SortEntity> sortEntityList = new ArrayList<SortEntity>();
        for (int i = 0; i < jsonArray.length(); i++) {
          SortEntity sortEntity = new SortEntity();
          JSONObject jsonObject = (JSONObject) jsonArray.get(i);
          sortEntity.setSortID(jsonObject.getInt("sortID"));
          sortEntity.setSortName(jsonObject.getString("sortName"));
          JSONArray nsortArray = jsonObject.getJSONArray("nsort");
          if (nsortArray != null) {
            List<SortEntity.NSortEntity> _list = new ArrayList<SortEntity.NSortEntity>();
            for (int j = 0; j < nsortArray.length(); j++) {
              SortEntity.NSortEntity nSortEntity = new SortEntity.NSortEntity();
              JSONObject jsonNSort = (JSONObject) nsortArray.get(j);
              nSortEntity.setNsortID(jsonNSort.getInt("nsortID"));
              nSortEntity.setNsortName(jsonNSort.getString("nsortName"));
              _list.add(nSortEntity);
            }
            // A sort whose nsort array is empty gets an empty child list.
            sortEntity.set_list(_list);
          }
          sortEntityList.add(sortEntity);
        }
        basicJio.setSortEntityList(sortEntityList);
      }
    } catch (Exception e) {
      // ignore
    }

    return basicJio;
  }
}
