/*
 * Supplies a list with five fixed rows, each inflated from the item_buyer_finish layout and
 * returned without setting any text. getView builds a ViewHolder once per new row, stores it as
 * the row's tag and reads it back when the list hands over a recycled view. getItem returns null
 * and the item id is the position.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilio.R;

/**
 * 采购商已完成订单
 * 
 */
public class OrderFinishAdapter extends BaseAdapter {

	private Context mContext;

	public OrderFinishAdapter(Context c) {
		mContext = c;
	}

	public void setValue() {

	}

	@Override
	public int getCount() {
		// The count ignores any data, so the list always shows exactly five rows.
		return 5;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_buyer_finish, null);
			holder.time = (TextView) convertView.findViewById(R.id.need_call_time);
			holder.name = (TextView) convertView.findViewById(R.id.need_call_name);
			holder.guige = (TextView) convertView.findViewById(R.id.need_call_size);
			holder.price = (TextView) convertView.findViewById(R.id.need_call_price);
			holder.state = (TextView) convertView.findViewById(R.id.need_call_state);
			
			convertView.setTag(holder);
			// The underline is added only on first inflation; recycled rows keep it because the
			// same TextView instance comes back.
			holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		return convertView;
	}
	
	class ViewHolder {
		TextView time;
		TextView name;
		TextView guige;
		TextView price;
		TextView state;
	}
}
