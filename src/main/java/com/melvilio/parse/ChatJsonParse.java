/*
 * Turns a chat-history JSON reply into ChatModel items, one per element of its "data" array. Each
 * item is marked as sent or received by comparing its sender with the given user id.
 */
package com.melvilio.parse;

import com.melvilio.model.ChatModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatJsonParse {
	public static ArrayList getChatList(String json,String userid){
		ArrayList list=new ArrayList();
		
		try {
			JSONObject jo=new JSONObject(json);
			// A missing "errorCode" counts as 400, so only an explicit 0 yields items; any other
			// code returns an empty list.
			int code=jo.optInt("errorCode", 400);
			switch (code) {
			case 0:
				JSONArray jsonArray=jo.getJSONArray("data");
				if(jsonArray!=null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject mjo=jsonArray.getJSONObject(i);
						ChatModel model=new ChatModel();
						model.setSenderID(mjo.optString("senderid"));
						model.setReceiverid(mjo.optString("receiverid"));
						model.setMsgid(mjo.optString("msgid"));
						model.setText(mjo.optString("content"));
						// 0: sent by the current user, 1: received
						if (userid.equals(model.getSenderID())) {
							model.setType(0);
						} else {
							model.setType(1);
						}
						list.add(model);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any failure ends parsing here, including a missing "data" array or a null userid.
			// Items already added are still returned.
			e.printStackTrace();
		}
		
		return list;
	}
}
