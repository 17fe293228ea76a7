/*
 * Pages through a ready-made list of Views in a ViewPager. setViewList replaces the list and
 * refreshes the pager. The object for each page is the View itself, which is why isViewFromObject
 * compares by identity.
 */
package com.melvilio.apps.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideAdapter extends PagerAdapter{

	
	private List viewList;
	
	public List getViewList() {
		return viewList;
	}

	public void setViewList(List viewList) {
		this.viewList = viewList;
		this.notifyDataSetChanged();
	}

	
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// Removes the View found at this position in the current list, not the object argument.
		container.removeView((View)viewList.get(position));
		
	}

	@Override
	public int getCount() {
		return viewList!=null?viewList.size():0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(viewList.size()<position){
			return null;
		}else{ 
			((ViewPager)container).addView((View)viewList.get(position), 0);  
		}
		
		return (View)viewList.get(position);
	}

	

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	
}
