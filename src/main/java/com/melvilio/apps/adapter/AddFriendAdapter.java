/*
 * Adapts a list of phone-book contacts for a ListView, one row per contact showing the name and
 * the first phone number. setValue hands in the list, which getCount, getItem and getView then
 * read. getView reuses recycled rows through a ViewHolder kept in the row's tag, so each row is
 * inflated and its TextViews looked up only once.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.model.ContactInfo;

import java.util.List;

/**
 * 本地联系人列表：每行显示姓名和第一个号码
 */
public class AddFriendAdapter extends BaseAdapter {

	List<ContactInfo> contactInfos;

	private Context context;

	public AddFriendAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list without notifying the ListView, so the caller must trigger a refresh
	 * afterwards for the new contacts to appear.
	 */
	public void setValue(List<ContactInfo> contactInfos) {
		this.contactInfos = contactInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setValue is called.
		return contactInfos == null ? 0 : contactInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return contactInfos.get(position);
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
					R.layout.item_add_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_contact_name);
			viewHolder.phone = (TextView) convertView
					.findViewById(R.id.item_contact_phone);
			// Storing the holder in the tag lets the recycled branch below skip both findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ContactInfo contactInfo = contactInfos.get(position);
		viewHolder.name.setText(contactInfo.getName());
		// 没有号码的联系人不显示号码
		if (contactInfo.getPhone() != null && contactInfo.getPhone().length > 0) {
			viewHolder.phone.setText(contactInfo.getPhone()[0]);
		} else {
			// Clearing the text matters because a recycled row may still show the previous
			// contact's number.
			viewHolder.phone.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
	}
}
