/*
 * Parses a category tree into a ResourceTypeJio. Each data entry becomes a KindInfoJio with its
 * sortID, sortName and nsort children. Each child becomes an NSortJio with its nsortID, nsortName
 * and the Materials strings from its MaterialsRule array. Both levels are stored twice: as a list
 * in response order and as a map keyed by name. Empty input returns null, and text that is not a
 * JSON object throws JSONException.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.parse.jio.KindInfoJio;
import com.melvilio.parse.jio.NSortJio;
import com.melvilio.parse.jio.ResourceTypeJio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceTypeParse extends BasicParser {
  public ResourceTypeParse() {
  }

  @Override
  public ResourceTypeJio parser(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    JSONObject jsonRoot = new JSONObject(jsonData);
    ResourceTypeJio basicJio = new ResourceTypeJio();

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

    // data.
    try {
      JSONArray jsonArray = jsonRoot.optJSONArray("data");
      if (jsonArray != null && jsonArray.length() > 0) {
        List<KindInfoJio> nSortList = new ArrayList<KindInfoJio>();
        // When two entries share a name, the map keeps the later one while the list keeps both, so
        // the list and map sizes can differ.
        Map<String, KindInfoJio> mapList = new HashMap<String, KindInfoJio>();
        for (int i = 0; i < jsonArray.length(); i++) {
          KindInfoJio kindInfoJio = new KindInfoJio();
          JSONObject jsonObject = (JSONObject) jsonArray.get(i);
          // optInt gives 0 for a missing sortID, and optString gives an empty string for a missing
          // sortName, which then becomes that kind's map key.
          kindInfoJio.setSortID(jsonObject.optInt("sortID"));
          kindInfoJio.setSortName(jsonObject.optString("sortName"));
          JSONArray nsortArray = jsonObject.optJSONArray("nsort");
          // A kind without an nsort array gets no child list or map at all, not empty ones.
          // Likewise, a child without MaterialsRule gets no material list.
          if (nsortArray != null) {
            List<NSortJio> _nSortList = new ArrayList<NSortJio>();
            Map<String, NSortJio> _mapList = new HashMap<String, NSortJio>();
            for (int j = 0; j < nsortArray.length(); j++) {
              NSortJio nSortJio = new NSortJio();
              JSONObject jsonNSort = (JSONObject) nsortArray.get(j);
              nSortJio.setNsortID(jsonNSort.optInt("nsortID"));
              // nsortName is read with getString, so a single child lacking it throws into the
              // outer catch and discards the whole tree, leaving the kind list and map unset.
              nSortJio.setNsortName(jsonNSort.getString("nsortName"));
              JSONArray materialArray = jsonNSort.optJSONArray("MaterialsRule");
              if (materialArray != null) {
                List<String> materialList = new ArrayList<String>();
                for (int k = 0; k < materialArray.length(); k++) {
                  JSONObject jsonMaterial = (JSONObject) materialArray.get(k);
                  // A MaterialsRule entry without Materials likewise aborts the whole tree, not
                  // just that child.
                  String material = jsonMaterial.getString("Materials");
                  materialList.add(material);
                }
                nSortJio.setMaterialList(materialList);
              }
              _nSortList.add(nSortJio);
              _mapList.put(nSortJio.getNsortName(), nSortJio);
            }
            kindInfoJio.setnSortList(_nSortList);
            kindInfoJio.setMapList(_mapList);
          }
          nSortList.add(kindInfoJio);
          mapList.put(kindInfoJio.getSortName(), kindInfoJio);
        }
        basicJio.setKindList(nSortList);
        basicJio.setMapList(mapList);
      }
    } catch (Exception e) {
      // ignore
    }

    return basicJio;
  }
}
