/*
 * Turns JSON order responses from the server into an OrderJio holding an error code, a message, a
 * list of OrderEntity records and a total. Each public method handles one response shape. parser
 * reads a list of full order records and absorbs per-field failures. parserYingBiao and parserBiao
 * read a list whose records have a few required keys. The two detail methods read a single data
 * object and wrap it in a one-element list. Every method returns null for a null or empty string
 * and throws JSONException when the text is not a JSON object; OrderParser declares no fields, so
 * no state passes between calls.
 */
package com.melvilio.parse.impl;

import android.text.TextUtils;

import com.melvilio.model.OrderEntity;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser extends BasicParser {
  public OrderParser() {
  }

  /**
   * This is the lenient list parser. Every field is read in its own try, so a missing or mistyped
   * key only leaves that field at the OrderEntity default, and the record is still added. A null
   * or empty input returns null before anything is logged; otherwise the raw response is logged in
   * full.
   */
  @Override
  public OrderJio parser(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    LogUtils.debug(this.getClass(), "OrderParser response = " + jsonData);
    JSONObject jsonRoot = new JSONObject(jsonData);
    OrderJio basicJio = new OrderJio();

    //error code part
    try {
      // errorCode is read as a string and then parsed. A missing key or text that is not an
      // integer lands in the catch and records -1 instead of failing the whole parse.
      basicJio.setErrorCode(Integer.parseInt(jsonRoot.getString("errorCode")));
      LogUtils.debug(this.getClass(), "basicJio.getErrorCode() = " + basicJio.getErrorCode());
    } catch (Exception e) {
      basicJio.setErrorCode(-1);
    }

    //error message part
    try {
      basicJio.setMessage(jsonRoot.getString("message"));
      LogUtils.debug(this.getClass(), "basicJio.getMessage() = " + basicJio.getMessage());
    } catch (Exception e) {
      // getString returns a non-null string, and the catch supplies placeholder text, so after
      // this block the message is always set.
      basicJio.setMessage("jsonRoot.getString(\"message\") throws exception...");
    }

    // order list
    try {
      // getJSONArray throws when data is missing or is not an array. The outer catch then skips
      // the list entirely and setOrderList is never called. An empty array also leaves the list
      // unset rather than setting an empty one.
      JSONArray arr = jsonRoot.getJSONArray("data");
      if (arr != null && arr.length() > 0) {
        List<OrderEntity> _orderList = new ArrayList<OrderEntity>();
        for (int i = 0; i < arr.length(); i++) {
          // The cast sits outside the per-record try. An element that is not a JSON object throws
          // ClassCastException into the outer catch, which discards every record collected so far,
          // not just this one.
          JSONObject obj = (JSONObject) arr.get(i);
          // This try catches anything that escapes the field blocks below, such as a failure from
          // optString or setWeight, and drops only this record.
          try {
            OrderEntity orderEntity = new OrderEntity();
            try {
              // A missing or non-integer resourceId leaves that field untouched on the entity.
              orderEntity.setResourceId(obj.getInt("resourceId"));
            } catch (Exception e) {
              // ignore
            }
            // booktime
            try {
              orderEntity.setBookTime(obj.getString("bookTime"));
            } catch (Exception e) {
              // ignore
            }
            // sortName
            try {
              orderEntity.setSortName(obj.getString("sortName"));
            } catch (Exception e) {
              // ignore
            }
            // nsortName
            try {
              orderEntity.setNsortName(obj.getString("nsortName"));
            } catch (Exception e) {
              // ignore
            }
            // spec
            try {
              orderEntity.setSpec(obj.getString("spec"));
            } catch (Exception e) {
              // ignore
            }
            // price
            try {
              orderEntity.setPrice(obj.getString("price"));
            } catch (Exception e) {
              // ignore
            }
            // materials
            try {
              orderEntity.setMaterials(obj.getString("materials"));
            } catch (Exception e) {
              // ignore
            }

            // yieldly
            try {
              orderEntity.setYieldly(obj.getString("yieldly"));
            } catch (Exception e) {
              // ignore
            }

            // status
            try {
              // status is first read from the lowercase key. A missing or non-integer value leaves
              // whatever OrderEntity already holds.
              orderEntity.setStatus(obj.getInt("status"));
            } catch (Exception e) {
              // ignore
            }

            // fall back to the capitalised "Status" key
            try {
              // The capitalised key is consulted only when getStatus() still returns -1, so a
              // lowercase status other than -1 wins. For example, a record holding only
              // {"Status":3} yields 3 only if the entity's status was -1 after the lowercase
              // attempt.
              if (orderEntity.getStatus() == -1) {
                orderEntity.setStatus(obj.getInt("Status"));
              }
            } catch (Exception e) {
            }

            // ID
            try {
              // id is read as an int, while orderId below is read as a string. They are separate
              // keys, and either may be absent without affecting the other.
              orderEntity.setId(obj.getInt("id"));
            } catch (Exception e) {
              // ignore
            }

            // OrderID
            try {
              orderEntity.setOrderId(obj.getString("orderId"));
            } catch (Exception e) {
              // ignore
            }

            // TradeTime
            try {
              orderEntity.setTradeTime(obj.getString("tradeTime"));
            } catch (Exception e) {
              // ignore
            }
            // pzStatus
            try {
              orderEntity.setPzStatus(obj.getString("pzStatus"));
            } catch (Exception e) {
              // ignore
            }
            // UserId
            try {
              orderEntity.setUserId(obj.getString("userId"));
            } catch (Exception e) {
              // ignore
            }
            // discount
            try {
              orderEntity.setDiscount(obj.getString("discount"));
            } catch (Exception e) {
              // ignore
            }
            // countType
            try {
              orderEntity.setCountType(obj.getString("countType"));
            } catch (Exception e) {
              // ignore
            }
            // provinceName
            try {
              orderEntity.setProvinceName(obj.getString("provinceName"));
            } catch (Exception e) {
              // ignore
            }
            // cityName
            try {
              orderEntity.setCityName(obj.getString("cityName"));
            } catch (Exception e) {
              // ignore
            }
            // PublishTime
            try {
              orderEntity.setPublishTime(obj.getString("publishTime"));
            } catch (Exception e) {
              // ignore
            }
            // addTime
            try {
              orderEntity.setAddTime(obj.getString("addTime"));
            } catch (Exception e) {
              // ignore
            }
            // cangku
            try {
              orderEntity.setCangku(obj.getString("cangku"));
            } catch (Exception e) {
              // ignore

            }
            // Unlike the fields above, weight uses optString, so a missing key sets an empty
            // string instead of leaving the field untouched.
            orderEntity.setWeight(obj.optString("weight"));
            _orderList.add(orderEntity);
          } catch (Exception e1) {
            // ignore
          }
        }
        // The list is set only after the loop ends, so callers get either the list of every record
        // that survived or no list at all.
        basicJio.setOrderList(_orderList);
      }
    } catch (Exception e) {
      // ignore
    }

    // total
    try {
      // total is optional. When it is absent or not an integer, the OrderJio keeps its own
      // default.
      int _total = jsonRoot.getInt("total");
      basicJio.setTotal(_total);
    } catch (Exception e) {
      // ignore
    }
    return basicJio;
  }

  /**
   * This is the strict list parser. errorCode falls back to 0 and message to an empty string
   * through opt reads. A missing data array, or a record lacking spec, ybPrice, materials or id,
   * throws JSONException out of the method, so no partial result is returned.
   */
  public OrderJio parserYingBiao(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    LogUtils.debug(this.getClass(), "OrderParser response = " + jsonData);
    JSONObject jsonRoot = new JSONObject(jsonData);
    OrderJio basicJio = new OrderJio();

    //error code part
    basicJio.setErrorCode(jsonRoot.optInt("errorCode"));
    //error message part
    String message = jsonRoot.optString("message");
    basicJio.setMessage(message);
    JSONArray arr = jsonRoot.getJSONArray("data");
    // An empty data array leaves the order list unset; a missing one has already thrown on the
    // previous line.
    if (arr != null && arr.length() > 0) {
      List<OrderEntity> _orderList = new ArrayList<OrderEntity>();
      for (int i = 0; i < arr.length(); i++) {
        JSONObject obj = (JSONObject) arr.get(i);
        OrderEntity orderEntity = new OrderEntity();
        // booktime
        orderEntity.setBookTime(obj.optString("addTime"));
        // nsortName
        orderEntity.setNsortName(obj.optString("nsortName"));
        // spec
        orderEntity.setSpec(obj.getString("spec"));
        // price
        orderEntity.setPrice(obj.getString("ybPrice"));
        // materials
        orderEntity.setMaterials(obj.getString("materials"));
        // ID
        orderEntity.setId(obj.getInt("id"));
        _orderList.add(orderEntity);
      }
      basicJio.setOrderList(_orderList);
    }
    // total
    basicJio.setTotal(jsonRoot.optInt("total"));
    return basicJio;
  }

  /**
   * Reads the same keys with the same required and optional rules as parserYingBiao, including
   * addTime for bookTime and ybPrice for price. The two methods share no code, so an edit to one
   * does not reach the other.
   */
  public OrderJio parserBiao(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    LogUtils.debug(this.getClass(), "OrderParser response = " + jsonData);
    JSONObject jsonRoot = new JSONObject(jsonData);
    OrderJio basicJio = new OrderJio();

    //error code part
    basicJio.setErrorCode(jsonRoot.optInt("errorCode"));
    //error message part
    String message = jsonRoot.optString("message");
    basicJio.setMessage(message);
    JSONArray arr = jsonRoot.getJSONArray("data");
    if (arr != null && arr.length() > 0) {
      List<OrderEntity> _orderList = new ArrayList<OrderEntity>();
      for (int i = 0; i < arr.length(); i++) {
        JSONObject obj = (JSONObject) arr.get(i);
        OrderEntity orderEntity = new OrderEntity();
        // booktime
        orderEntity.setBookTime(obj.optString("addTime"));
        // nsortName
        orderEntity.setNsortName(obj.optString("nsortName"));
        // spec
        orderEntity.setSpec(obj.getString("spec"));
        // price
        orderEntity.setPrice(obj.getString("ybPrice"));
        // materials
        orderEntity.setMaterials(obj.getString("materials"));
        // ID
        orderEntity.setId(obj.getInt("id"));
        _orderList.add(orderEntity);
      }
      basicJio.setOrderList(_orderList);
    }
    // total
    basicJio.setTotal(jsonRoot.optInt("total"));
    return basicJio;
  }

  /**
   * Parses a single-record detail response. data must be a JSON object whose spec, price,
   * materials and id are required and throw JSONException when absent; the remaining keys fall
   * back to empty strings. The one record is returned as a one-element order list, and nothing is
   * logged.
   */
  public OrderJio parserYingBiaoDetail(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    JSONObject jsonRoot = new JSONObject(jsonData);
    OrderJio basicJio = new OrderJio();
    //error code part
    basicJio.setErrorCode(jsonRoot.optInt("errorCode"));
    //error message part
    basicJio.setMessage(jsonRoot.optString("message"));
    List<OrderEntity> _orderList = new ArrayList<OrderEntity>();
    // get throws JSONException when data is missing, and the cast throws ClassCastException when
    // data is an array or a primitive.
    JSONObject obj = (JSONObject) jsonRoot.get("data");
    OrderEntity orderEntity = new OrderEntity();
    // booktime
    orderEntity.setBookTime(obj.optString("addTime"));
    // nsortName
    orderEntity.setNsortName(obj.optString("nsortName"));
    // spec
    orderEntity.setSpec(obj.getString("spec"));
    // price
    orderEntity.setPrice(obj.getString("price"));
    // materials
    orderEntity.setMaterials(obj.getString("materials"));
    // ID
    orderEntity.setId(obj.getInt("id"));
    orderEntity.setWeight(obj.optString("weight"));
    orderEntity.setYieldly(obj.optString("yieldly"));
    orderEntity.setAddress(obj.optString("address"));
    orderEntity.setYbAddress(obj.optString("ybAddress"));
    _orderList.add(orderEntity);
    basicJio.setOrderList(_orderList);
    // total
    basicJio.setTotal(jsonRoot.optInt("total"));
    return basicJio;
  }

  /**
   * Works like parserYingBiaoDetail but also requires sortID and sortName. It also fills status
   * and the provinceName, cityName, cangku, discount and countType fields, all of which are
   * optional.
   */
  public OrderJio parserMarketDetail(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) return null;
    JSONObject jsonRoot = new JSONObject(jsonData);
    OrderJio basicJio = new OrderJio();
    //error code part
    basicJio.setErrorCode(jsonRoot.optInt("errorCode"));
    //error message part
    basicJio.setMessage(jsonRoot.optString("message"));
    List<OrderEntity> _orderList = new ArrayList<OrderEntity>();
    JSONObject obj = (JSONObject) jsonRoot.get("data");
    OrderEntity orderEntity = new OrderEntity();
    orderEntity.setSortID(obj.getString("sortID"));
    orderEntity.setBookTime(obj.optString("addTime"));
    orderEntity.setSortName(obj.getString("sortName"));
    orderEntity.setNsortName(obj.optString("nsortName"));
    orderEntity.setSpec(obj.getString("spec"));
    orderEntity.setPrice(obj.getString("price"));
    orderEntity.setMaterials(obj.getString("materials"));
    // The key is the capitalised ID here, where the other methods read id.
    orderEntity.setId(obj.getInt("ID"));
    orderEntity.setWeight(obj.optString("weight"));
    orderEntity.setYieldly(obj.optString("yieldly"));
    orderEntity.setAddress(obj.optString("address"));
    orderEntity.setYbAddress(obj.optString("ybAddress"));
    // Status is read from the capitalised key and becomes 0 when it is missing or not an integer.
    orderEntity.setStatus(obj.optInt("Status", 0));
    orderEntity.setProvinceName(obj.optString("provinceName"));
    orderEntity.setCityName(obj.optString("cityName"));
    orderEntity.setCangku(obj.optString("cangku"));
    orderEntity.setDiscount(obj.optString("discount"));
    orderEntity.setCountType(obj.optString("countType"));
    _orderList.add(orderEntity);
    basicJio.setOrderList(_orderList);
    // total
    basicJio.setTotal(jsonRoot.optInt("total"));
    return basicJio;
  }

}
