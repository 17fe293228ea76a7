/*
 * Feeds a two-level expandable list. Each group is a Map whose "g" entry is its heading text, and
 * each child is an NSortJio whose name is displayed. The adapter also implements
 * ExpandableListViewExt's header interface: getTreeHeaderState tells the list how to draw the
 * floating group header, configureTreeHeader writes the group heading into it, and header click
 * statuses are kept per group in groupStatusMap. All three lists are set from outside and held by
 * reference, and the counts fall back to 0 while they are null.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.parse.jio.NSortJio;
import com.melvilio.view.ExpandableListViewExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter implements ExpandableListViewExt.IphoneTreeHeaderAdapter{

	private  LayoutInflater mInflater = null;
	
	/**
	 * groupArray holds one Map per group. childArray runs parallel to it, so entry i is the List
	 * of children of group i.
	 */
	private List groupArray;
	private List childArray;
	/**
	 * Only stored and returned by this adapter; nothing here reads it.
	 */
	private List sortBeanList;
	
	/**
	 * Maps a group position (an autoboxed Integer) to the last header click status reported for
	 * that group.
	 */
	private HashMap groupStatusMap;
	
	ExpandableListViewExt  eListView;
	
	public ExpandableListViewAdapter(Context context,ExpandableListViewExt  eListView) {
		super();
		mInflater = LayoutInflater.from(context);
		groupStatusMap =new HashMap();
		this.eListView=eListView;
	}

	
	public List getSortBeanList() {
		return sortBeanList;
	}

	public void setSortBeanList(List sortBeanList) {
		this.sortBeanList = sortBeanList;
	}

	public List getGroupArray() {
		return groupArray;
	}

	public void setGroupArray(List groupArray) {
		this.groupArray = groupArray;
	}

	public List getChildArray() {
		return childArray;
	}

	public void setChildArray(List childArray) {
		this.childArray = childArray;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((List)childArray.get(groupPosition)).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		// Example: a null childArray, or a null entry for the group, gives 0. An entry holding
		// three items gives 3.
		return childArray!=null&&childArray.get(groupPosition)!=null?((List)childArray.get(groupPosition)).size():0;
	}

	public Map getGroup(int groupPosition) {
		return (Map)groupArray.get(groupPosition);
	}

	public int getGroupCount() {
		return groupArray!=null?groupArray.size():0;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =mInflater.inflate(R.xml.list_item_view, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.list_item_name);
		// Checks each level for null before casting the child to NSortJio. A null name is shown as
		// an empty string.
		if(childArray!=null&&childArray.get(groupPosition)!=null&& ((List)childArray.get(groupPosition)).get(childPosition)!=null){
			NSortJio nsort=(NSortJio)((List)childArray.get(groupPosition)).get(childPosition);
			name.setText(nsort.getNsortName()==null?"":nsort.getNsortName());
		}
		return convertView;
	}

	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.xml.list_group_view, null);
		}
		TextView name=(TextView)convertView.findViewById(R.id.group_name);
		// The heading is the group Map's "g" value, cast to CharSequence.
		name.setText((CharSequence)(((Map)groupArray.get(groupPosition)).get("g")));
		
		ImageView indicator=(ImageView)convertView.findViewById(R.id.group_indicator);
		// The indicator is set on every bind, because a recycled group view may carry the other
		// image.
		if(isExpanded){
			indicator.setImageResource(R.drawable.indicator_expanded);
		}else{
			indicator.setImageResource(R.drawable.indicator_disexpand);
		}
		return convertView;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// The last-child test runs first. With 3 children: position 2 gives 2, position 0 gives 1,
		// a collapsed group row (-1) gives 0, and an expanded one gives 1. For a group with no
		// children, childCount - 1 is -1, so its group row gets 2 even when collapsed.
		final int childCount = getChildrenCount(groupPosition);
		// header state: 2 on the last child, 0 for a collapsed group header, 1 otherwise
		return (childPosition == childCount - 1) ?
		2 :
		(childPosition == -1 &&
		!eListView.isGroupExpanded(groupPosition))
		? 0
		: 1;
	}

	/**
	 * Only the heading text is written. The alpha argument is not used.
	 */
	@Override
	public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
		((TextView)header.findViewById(R.id.group_name)).setText((CharSequence)getGroup(groupPosition).get("g"));
		
	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		// A later click on the same group overwrites the earlier status.
		groupStatusMap.put(groupPosition, status);
		
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		// Groups that were never clicked report 0.
		if (groupStatusMap.containsKey(groupPosition)) {
			return (Integer) groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	
	
}
