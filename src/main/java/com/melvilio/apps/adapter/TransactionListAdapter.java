/*
 * Shows trade records as rows of a time and an HTML-styled summary built from each OrderInfoJio.
 * Rows alternate two backgrounds by position. The list comes from the constructor or setData; only
 * setData notifies the view. Each new row gets a Viewholder kept as its tag for reuse when
 * recycled.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.parse.jio.OrderInfoJio;

import java.util.List;

public class TransactionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List orderList;
	
	public TransactionListAdapter(Context context, List orderList) {
		inflater = LayoutInflater.from(context);
		this.orderList = orderList;
	}
	
	public void setData(List orderList) {
		this.orderList = orderList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {

		// A null list gives zero rows, so getView never reads a missing list.
		return orderList!=null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the order object.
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
			convertView = inflater.inflate(R.xml.transaction_list_item, null);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		// Set on every bind because recycled rows carry the previous background; even positions
		// use list_bg2 and odd ones list_bg1.
		if (position%2==0) {
			holder.contentLayout.setBackgroundResource(R.drawable.list_bg2);
		} else {
			holder.contentLayout.setBackgroundResource(R.drawable.list_bg1);
		}
		
		OrderInfoJio orderInfoJio = (OrderInfoJio)orderList.get(position);
		holder.time.setText(orderInfoJio.getTradeTime());
		StringBuffer buffer = new StringBuffer();
		// Keeps the first three and everything from index 8 onward, e.g. "13812345678" becomes
		// "138*****678"; numbers shorter than eight characters make substring throw.
		buffer.append(orderInfoJio.getPhoneNumber().substring(0,3)).append("*****");
		buffer.append(orderInfoJio.getPhoneNumber().substring(8));
		// Price and weight are wrapped in red font tags that Html.fromHtml turns into styled
		// spans, e.g. "以3500元/吨的价格成交20吨" followed by the product name, with both numbers in red.
		buffer.append("\t以<font color=\"#E40404\">").append(orderInfoJio.getPrice())
		.append("</font>元/吨的价格成交<font color=\"#E40404\">");
		buffer.append(orderInfoJio.getWeight()).append("</font>吨").append(orderInfoJio.getNsortName());
		holder.content.setText(Html.fromHtml(buffer.toString()));
		
		return convertView;
	}

	class Viewholder {
		LinearLayout contentLayout;
		TextView time;
		TextView content;
	}

}
