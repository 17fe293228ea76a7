/*
 * Hands a ViewPager a list of ready-made page views: each page is added to the container at index
 * 0 and returned as its own key, and destroyItem removes the view at the same position.
 */
package com.melvilio.apps.home.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// 资讯--viewpagger页签内容加载适配器
public class InfoNewPagerAdapter extends PagerAdapter {
	private List viewList;
	
	/**
	 * Stores the list reference only; it must be set before the pager asks getCount for the page
	 * total.
	 */
	public void setViewList(List viewList) {
		this.viewList = viewList;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)viewList.get(position));
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v=null;
		if(viewList.size()<position){
			v=null;
		}else{
			v=(View) viewList.get(position);
		   ((ViewPager)container).addView(v, 0);
		}
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
}
