/*
 * Supplies chat rows to an Android list: every row inflates one layout that holds both a left and
 * a right bubble, and only one of them is shown, chosen by the message type. The chosen bubble
 * gets the message text and a time formatted by TimeUtils. The list comes in through setValue and
 * is kept by reference. getCount reports 0 until a list is set. Row views are recycled, and each
 * keeps its looked-up children in a ViewHolder stored as the view's tag.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.model.ChatModel;
import com.melvilio.utils.TimeUtils;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {

	/**
	 * Holds the ChatModel items exactly as passed to setValue.
	 */
	ArrayList chatList;

	private Context context;

	public ChatAdapter(Context context) {
		this.context = context;
	}

	public void setValue(ArrayList chatList) {
		this.chatList = chatList;
	}

	@Override
	public int getCount() {
		return chatList == null ? 0 : chatList.size();
	}

	@Override
	public Object getItem(int position) {

		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only when there is no recycled view. A reused row gets
		// its holder back from the tag, so it skips the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chat, null);
			viewHolder = new ViewHolder();
			viewHolder.left = (RelativeLayout) convertView
					.findViewById(R.id.chat_item_left);
			viewHolder.right = (RelativeLayout) convertView
					.findViewById(R.id.chat_item_right);

			viewHolder.time = (TextView) convertView
					.findViewById(R.id.chat_item_time);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.chat_item_message);

			viewHolder.leftTime = (TextView) convertView
					.findViewById(R.id.chat_item_left_time);
			viewHolder.leftMessage = (TextView) convertView
					.findViewById(R.id.chat_item_left_message);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChatModel chatModel = (ChatModel) chatList.get(position);
		// Type 1 shows the left bubble, and any other value shows the right one. Each branch sets
		// the visibility of both sides, because a recycled row may still be showing the other
		// side.
		if (chatModel.getType() == 1) {

			viewHolder.left.setVisibility(View.VISIBLE);
			viewHolder.right.setVisibility(View.GONE);

			viewHolder.leftMessage.setText(chatModel.getText());
			viewHolder.leftTime.setText(TimeUtils.getDate(chatModel.getTime()));
		} else {

			viewHolder.left.setVisibility(View.GONE);
			viewHolder.right.setVisibility(View.VISIBLE);

			viewHolder.message.setText(chatModel.getText());
			viewHolder.time.setText(TimeUtils.getDate(chatModel.getTime()));
		}
		return convertView;
	}

	/**
	 * Caches one row's views. left and right are the two bubble containers, time and message
	 * belong to the right bubble, and leftTime and leftMessage belong to the left one.
	 */
	class ViewHolder {

		RelativeLayout left;
		RelativeLayout right;
		TextView time;
		TextView message;

		TextView leftTime;
		TextView leftMessage;
	}

}
