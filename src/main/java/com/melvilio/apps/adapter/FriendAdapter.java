package com.melvilio.apps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.model.FriendEntity;
import com.melvilio.utils.TimeUtils;

import java.util.List;

/**
 * Friend list row drawn in one of three modes chosen by showType. Mode 0 shows the name with phone
 * and the send time. Mode 1 shows the name, the phone and a fixed action label. Mode 2 shows the
 * phone and the request direction taken from the entity state.
 */
public class FriendAdapter extends BaseAdapter {

	int showType = 0;
	List friendModels;

	Context context;

	int timeColor;
	int nameColor;
	int sendColor;
	int reciverColor;
	int addColor;
	int phontColor;
	int sendNameColor;
	int reciverNameColor;

	/**
	 * Colors are resolved once here so getView does not look them up for every row.
	 */
	public FriendAdapter(Context context) {
		this.context = context;

		timeColor = this.context.getResources().getColor(R.color.friend_time);
		nameColor = this.context.getResources().getColor(R.color.friend_name);
		sendColor = this.context.getResources().getColor(R.color.friend_send);
		reciverColor = this.context.getResources().getColor(
				R.color.friend_reciver);
		addColor = this.context.getResources().getColor(R.color.friend_add);
		phontColor = this.context.getResources().getColor(
				R.color.friend_all_phone);

		sendNameColor = this.context.getResources().getColor(R.color.buss_9292);
		reciverNameColor = this.context.getResources().getColor(R.color.black);
	}

	@Override
	public int getCount() {
		return friendModels == null ? 0 : friendModels.size();
	}

	@Override
	public Object getItem(int position) {
		return friendModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.item_friend_layout);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_friend_name);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.item_friend_phone);
			viewHolder.show = (TextView) convertView
					.findViewById(R.id.item_friend_add);
			viewHolder.messageNumber = (TextView) convertView
					.findViewById(R.id.item_friend_message);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FriendEntity friendEntity = (FriendEntity) friendModels.get(position);
		// Even rows get white and odd rows get bg_color. Both cases are set explicitly because a
		// recycled row may carry the other background.
		if (position % 2 == 0) {
			viewHolder.layout.setBackgroundResource(R.color.white);
		}
		if (position % 2 == 1) {
			viewHolder.layout.setBackgroundResource(R.color.bg_color);
		}

		// The unread badge appears only when the count is above zero.
		if (friendEntity.getUnRead() > 0) {
			viewHolder.messageNumber.setVisibility(View.VISIBLE);
			viewHolder.messageNumber.setText(friendEntity.getUnRead() + "");
		} else {
			viewHolder.messageNumber.setVisibility(View.GONE);
		}

		if (showType == 0) {
			viewHolder.state.setVisibility(View.GONE);

			viewHolder.show.setTextColor(timeColor);

			viewHolder.name.setTextColor(nameColor);

			// Builds "name(phone)" and drops either part when it is empty. With no name and phone
			// "123", the text is "(123)".
			String name = "";
			if (!TextUtils.isEmpty(friendEntity.getName())) {
				name += friendEntity.getName();
			}

			if (!TextUtils.isEmpty(friendEntity.getMobilePhone())) {
				name += "(" + friendEntity.getMobilePhone() + ")";
			}
			viewHolder.name.setText(name);

			viewHolder.show
					.setText(TimeUtils.getSendTime(friendEntity.getTime()));
		}

		if (showType == 1) {
			viewHolder.state.setVisibility(View.VISIBLE);
			viewHolder.state
					.setText("(" + friendEntity.getMobilePhone() + ")");
			viewHolder.state.setTextColor(phontColor);
			viewHolder.name.setText(friendEntity.getName());

			viewHolder.show.setText("发送消息");
			viewHolder.show.setTextColor(addColor);
		}

		if (showType == 2) {
			viewHolder.state.setVisibility(View.VISIBLE);
			viewHolder.name.setText(friendEntity.getMobilePhone());

			// State "0" marks a request that was sent and "1" one that was received. Each sets its
			// own label and colors.
			if ("0".equals(friendEntity.getState())) {
				viewHolder.state.setText("（发出的）");

				viewHolder.state.setTextColor(sendColor);
				viewHolder.name.setTextColor(sendNameColor);
				viewHolder.show.setText("等待验证");
			}
			if ("1".equals(friendEntity.getState())) {
				viewHolder.state.setText("（收到的）");
				viewHolder.state.setTextColor(reciverColor);
				viewHolder.name.setTextColor(reciverNameColor);
				viewHolder.show.setText("加为商友");
			}

			viewHolder.show.setTextColor(addColor);

		}

		return convertView;
	}

	/**
	 * The new mode takes effect on the next getView. The list is not refreshed here.
	 */
	public void setType(int showType) {
		this.showType = showType;
	}

	public void setValue(List friendModels) {
		this.friendModels = friendModels;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView name;
		TextView state;
		TextView show;
		TextView messageNumber;

	}
}
