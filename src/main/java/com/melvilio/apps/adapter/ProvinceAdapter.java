/*
 * Lists Province objects from a list set through setProvinceList, with no notifyDataSetChanged
 * call. Rows whose province reports isDisEnable are not clickable. The entry flagged as the
 * current location is shown with a fixed label and its name in a second TextView. A single
 * ViewHolder field is reused across getView calls, pointing at the holder of the row being bound.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.parse.jio.Province;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	private ViewHolder holder;

	class ViewHolder {
		TextView province_name;
		TextView location_name;
	}

	private Context context;
	private List provinceList;

	public ProvinceAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setProvinceList(List provinceList) {
		this.provinceList = provinceList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so isEnabled, getItem and getView are only called once a
		// list has been set.
		return provinceList != null ? provinceList.size() : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Elements must be Province instances; the raw List is cast per call.
		Province Province = (Province) provinceList.get(position);
		return !Province.isDisEnable();
	}

	@Override
	public Object getItem(int position) {
		return provinceList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.xml.district_province, null);
			holder.province_name = (TextView) convertView
					.findViewById(R.id.province_name);
			holder.location_name = (TextView) convertView
					.findViewById(R.id.location_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Province Province = (Province) provinceList.get(position);

		holder.province_name.setText(Province.provinceName == null ? "未知"
				: Province.provinceName);
		// Hidden first because recycled rows may have shown it for the location entry; without
		// this reset, ordinary provinces could show a stale second name.
		holder.location_name.setVisibility(View.GONE);
		if (Province.isLocation()) {
			holder.location_name.setVisibility(View.VISIBLE);
			// For the location entry, the main text becomes a fixed label and the actual province
			// name (or "未知" when null) moves into location_name.
			holder.province_name.setText("当前定位省市");
			holder.location_name
					.setText(Province.provinceName == null ? "未知" : Province.provinceName);
		}

		return convertView;
	}

}
