/*
 * Shows at most three orders, each as one line of HTML text. setData replaces the list and
 * refreshes the list view. Each line contains the buyer's phone number with the middle digits
 * hidden, then the price and the weight highlighted in red, then the category name.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.parse.jio.OrderInfoJio;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private List orderList;
	
	
	
	public HomeListAdapter(Context context) {
		inflater=LayoutInflater.from(context);
	}

	public void setData(List orderList){
		this.orderList=orderList;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// Capped at three rows. Example: 5 orders give 3, 2 orders give 2, and a null list gives
		// 0.
		return orderList!=null?orderList.size()>3?3:orderList.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder=null;
		if(convertView==null){
			holder=new Viewholder();
			convertView=inflater.inflate(R.xml.home_list_item_view, null);
			holder.title=(TextView)convertView.findViewById(R.id.list_item_name);
			convertView.setTag(holder);
		}else{
			holder=(Viewholder)convertView.getTag();
		}
		
		OrderInfoJio order=(OrderInfoJio)orderList.get(position);
		
		// masked phone number, then price and weight highlighted as HTML
		StringBuffer sb=new StringBuffer();
		// Keeps characters 0–2 and everything from index 8 onward, with five asterisks in between.
		// For an 11-character number, the last three characters stay visible. A number shorter
		// than 8 characters makes substring throw.
		sb.append(order.getPhoneNumber().substring(0, 3)).append("*****");
		sb.append(order.getPhoneNumber().substring(8));
		// The price and the weight are each wrapped in font tags in #E40404, with the surrounding
		// text as literal strings.
		sb.append("\t以").append("<font color=\"#E40404\">").append(order.getPrice()).append("</font>").append("元/吨的价格成交").append("<font color=\"#E40404\">");
		sb.append(order.getWeight()).append("</font>").append("吨").append(order.getNsortName());
		
		// Html.fromHtml turns the font tags into colored spans.
		holder.title.setText(Html.fromHtml(sb.toString()));
		
		return convertView;
	}

	class Viewholder{
		TextView title;
		ImageView imageView;
		
	}
	
	
	
}
