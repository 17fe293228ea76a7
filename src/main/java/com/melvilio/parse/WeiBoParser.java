/*
 * Pulls a uid or error codes out of weibo API JSON replies, signalling failure with -1 or null
 * instead of throwing.
 */
package com.melvilio.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析微博请求的返回结果
 */
public class WeiBoParser {
	/**
	 * 解析新浪用户uid
	 * @param jsonStr 解析新浪用户信息的json格式字符串
	 * @return 新浪用户的uid
	 */
	public static long sinaWeiBoUidParser(String jsonStr) {
		// Stays -1 when the string is not a JSON object or has no numeric "uid"; the exception is
		// dropped without any log.
		long uid = -1;
		try {
			JSONObject json = new JSONObject(jsonStr);
			if(json != null && !"".equals(json))
				uid = json.getLong("uid");
		} catch (JSONException e) {
		}
		return uid;

	}
	/**
	 * 解析新浪返回错误码，从中可得到相关错误类型
	 * @param jsonStr
	 * @return
	 */
	public static int sinaWeiboErrorParser(String jsonStr){
		// Stays -1 if "error_code" is absent or not an integer; the stack trace is printed.
		int errorCode = -1;
		try {
			JSONObject json = new JSONObject(jsonStr);
			errorCode = json.getInt("error_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorCode;
		
	}
	
	/**
	 * 解析腾讯返回错误码，从中可得到相关错误信息
	 * @param jsonStr
	 * @return 包括两个元素的int数组，其中包括错误码及相关联ID；解析失败时为null
	 */
	public static int[] tencentWeiboErrorParser(String jsonStr){
		// Both codes must parse. If either lookup fails, the whole array is discarded and null is
		// returned.
		int[] errorInfo = new int[2];
		try {
			JSONObject json = new JSONObject(jsonStr);
			errorInfo[0] = json.getInt("errcode");
			errorInfo[1] = json.getInt("ret");
		} catch (JSONException e) {
			errorInfo = null;
			e.printStackTrace();
		}
		
		return errorInfo;
		
	}

}
