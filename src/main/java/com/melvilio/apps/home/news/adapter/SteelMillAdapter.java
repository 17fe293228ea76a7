/*
 * Shows SteelInfo titles in a ListView, reusing each row view through a holder saved in its tag.
 * setSteelInfoList swaps in new data and addSteelInfoList appends to the current list, and both
 * notify the list to redraw.
 */
package com.melvilio.apps.home.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.apps.home.news.bean.SteelInfo;

import java.util.List;

// 钢厂代表--listview适配器
public class SteelMillAdapter extends BaseAdapter {
	private List steelInfoList;
	private Context context;
	private ViewHolder holder;

	public SteelMillAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the held list itself, so edits made through it change what getCount and getView
	 * read.
	 */
	public List getSteelInfoList() {
		return steelInfoList;
	}

	public void setSteelInfoList(List steelInfoList) {
		this.steelInfoList = steelInfoList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into the list object last passed to setSteelInfoList, so the setter must have run
	 * first.
	 */
	public void addSteelInfoList(List steelInfolist){
		this.steelInfoList.addAll(steelInfolist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(steelInfoList!=null){
			return steelInfoList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int index) {
		return steelInfoList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.xml.steel_mill_item, null);
			holder.tv_steel_item_title=(TextView) convertView.findViewById(R.id.tv_steel_item_title);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The row is filled only for a set list, an index in range and a non-null item; a null
		// title becomes empty text, otherwise the row keeps its previous text.
		if(steelInfoList!=null){
			if(index<steelInfoList.size()){
				SteelInfo steelInfo=(SteelInfo) steelInfoList.get(index);
				if(steelInfo!=null){
					holder.tv_steel_item_title.setText(steelInfo.title==null?"":steelInfo.title);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_steel_item_title;
	}
}
