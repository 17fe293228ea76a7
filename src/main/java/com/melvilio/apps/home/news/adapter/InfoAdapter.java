/*
 * Binds a list of SteelInfo items to a ListView, showing each item's title in a recycled row whose
 * TextView is cached in a holder kept in the view's tag. setSteelInfoList replaces the data and
 * addSteelInfoList appends to it, and both tell the list to redraw.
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

// 资讯--listview适配器
public class InfoAdapter extends BaseAdapter {
	private List steelInfoList;
	private Context context;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	
	public void setSteelInfoList(List steelInfoList) {
		this.steelInfoList = steelInfoList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into the list object last given to setSteelInfoList, so that setter must have run
	 * first.
	 */
	public void addSteelInfoList(List steelinfoList){
		this.steelInfoList.addAll(steelinfoList);
		notifyDataSetChanged();
	}

	public InfoAdapter(Context context) {
		this.context = context;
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
	public View getView(final int index, View convertView, ViewGroup arg2) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.xml.info_item, null);
			holder.tv_news_title=(TextView) convertView.findViewById(R.id.tv_news_title);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// A null list, an index past the end or a null item leaves the row's text as it was; a
		// null title is shown as empty text.
		if(steelInfoList!=null){
			if(index<steelInfoList.size()){
				SteelInfo steelInfo=(SteelInfo) steelInfoList.get(index);
				if(steelInfo!=null){
					holder.tv_news_title.setText(steelInfo.title==null?"":steelInfo.title);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_news_title;
	}
}
