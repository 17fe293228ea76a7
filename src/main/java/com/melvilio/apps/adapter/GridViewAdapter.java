/*
 * Renders a grid of cells, each an icon and a title, from a list of Maps. The "icon" entry is used
 * as a drawable resource id and the "title" entry as text. Cells are recycled through a holder
 * stored as the view's tag.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilio.R;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

	List list;
	private LayoutInflater inflater;

	public GridViewAdapter(Context c, List list) {
		this.list = list;
		this.inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {

		// The list is read directly, so the constructor must receive a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the Map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = inflater.inflate(R.xml.home_grid_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		// The icon is set as the view's background, and the value is cast to Integer as a resource
		// id.
		holder.imageView.setBackgroundResource((Integer) ((Map) list
				.get(position)).get("icon"));
		holder.title.setText((String) ((Map) list.get(position)).get("title"));

		return convertView;
	}

	class Viewholder {
		TextView title;
		ImageView imageView;
	}

}
