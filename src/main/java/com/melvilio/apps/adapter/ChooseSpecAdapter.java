/*
 * Shows a list of strings, one per row. setStringList replaces the list as a whole and refreshes
 * the attached view, and subclasses feed it derived names.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilio.R;

import java.util.List;

/**
 * 规格列表适配器，每行显示一个规格字符串。
 */
public class ChooseSpecAdapter extends BaseAdapter {

	private Context context;
	private List stringList;

	public ChooseSpecAdapter(Context context) {
		this.context = context;
	}

	public void setStringList(List stringList) {
		this.stringList = stringList;
		// Notifying here means callers need no separate refresh after passing a new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stringList != null ? stringList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; a recycled row keeps its layout and has just its text
			// rewritten below.
			convertView = View.inflate(context, R.xml.choose_spec_item, null);
		}
		TextView spec = (TextView) convertView.findViewById(R.id.tv_item_spec);
		// Entries must be Strings, otherwise this cast throws; a null entry is shown as empty
		// text.
		String title = (String) stringList.get(position);
		spec.setText(title == null ? "" : title);
		return convertView;
	}
}
