/*
 * Feeds an ExpandableListView from AnalysisItem groups whose AnalysisNews children are shown by
 * title, with a more button on each group row that passes its AnalysisItem to the listener given
 * at construction. Row views are reused through holders kept in view tags. setAnalysisItemList
 * stores the data and addAnalysisItemList extends it; neither notifies observers, so the view
 * shows changes only once notifyDataSetChanged is called.
 */
package com.melvilio.apps.home.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.apps.home.news.bean.AnalysisItem;
import com.melvilio.apps.home.news.bean.AnalysisNews;

import java.util.List;

public class MarketAdapter extends BaseExpandableListAdapter {
	/**
	 * Reassigned on every child bind to the holder of the row being filled.
	 */
	private ChildViewHolder holder;
	private GroupViewHolder groupHolder;
	private Context context;
	/**
	 * Raw list of AnalysisItem; while it is null, getGroupCount reports zero groups.
	 */
	List analysisItemList;
	MarketAdapterClickGroupMoreListener listener;

	public MarketAdapter(Context context,MarketAdapterClickGroupMoreListener listener) {
		this.context = context;
		this.listener=listener;
	}

	
	public List getAnalysisItemList() {
		return analysisItemList;
	}


	public void setAnalysisItemList(List analysisItemList) {
		this.analysisItemList = analysisItemList;
	}
	
	/**
	 * Appends into the list object last passed to setAnalysisItemList, so the caller's list grows
	 * too; the setter must have been called first.
	 */
	public void addAnalysisItemList(List analysisItemList){
		this.analysisItemList.addAll(analysisItemList);
	}

	@Override
	public int getGroupCount() {
		return analysisItemList != null ? analysisItemList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's news list directly, so every group must carry a non-null news list.
		return ((AnalysisItem) analysisItemList.get(groupPosition)).analysisNewsList
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return analysisItemList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((AnalysisItem) analysisItemList.get(groupPosition)).analysisNewsList
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = View.inflate(context, R.xml.group, null);
			groupHolder.btn_click_more = (Button) convertView
					.findViewById(R.id.btn_click_more);
			groupHolder.tv_group_title = (TextView) convertView
					.findViewById(R.id.tv_group_title);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		// Set anew on each bind so a recycled row reports the group it currently shows.
		groupHolder.btn_click_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rechecked when tapped because the list may have changed since the row was bound.
				if(analysisItemList!=null){
					if(groupPosition<analysisItemList.size()){
						if(listener!=null){
							AnalysisItem analysisItem=(AnalysisItem) analysisItemList.get(groupPosition);
							if(analysisItem!=null)
							listener.onClickGroupMore(analysisItem);
						}
					}
				}
			}
		});
		if(analysisItemList!=null){
			if(groupPosition<analysisItemList.size()){
				groupHolder.tv_group_title.setText(((AnalysisItem) analysisItemList.get(groupPosition)).name==null?"":((AnalysisItem) analysisItemList.get(groupPosition)).name);
				// Both branches set visibility because a reused row keeps the last group's
				// setting; INVISIBLE keeps the button's space in the layout.
				if(((AnalysisItem) analysisItemList.get(groupPosition)).analysisNewsList.isEmpty()){
					groupHolder.btn_click_more.setVisibility(View.INVISIBLE);
				}else{
					groupHolder.btn_click_more.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = View.inflate(context, R.xml.child, null);
			holder.tv_child_content = (TextView) convertView
					.findViewById(R.id.tv_child_content);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Skips filling the row when an index no longer fits, for example childPosition 3 of a
		// group holding three news items.
		if(analysisItemList!=null){
			if(groupPosition<analysisItemList.size()){
				AnalysisItem analysisItem=(AnalysisItem) analysisItemList.get(groupPosition);
				if(analysisItem!=null&&analysisItem.analysisNewsList!=null){
					if(childPosition<analysisItem.analysisNewsList.size()){
						String temp=((AnalysisNews) ((AnalysisItem) analysisItemList
								.get(groupPosition)).analysisNewsList
								.get(childPosition)).title;
						holder.tv_child_content.setText(temp==null?"":temp);
					}
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class GroupViewHolder{
		TextView tv_group_title;
		Button btn_click_more;
	}

	class ChildViewHolder {
		TextView tv_child_content;
	}
	
	/**
	 * Called only with a non-null item whose position is still in range at tap time.
	 */
	public interface MarketAdapterClickGroupMoreListener{
		void onClickGroupMore(AnalysisItem analysisItem);
	}
	
	
}
