/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view at the
 * requested position to the container and returns that same view as its key, which
 * isViewFromObject compares by identity.
 */
package com.melvilio.apps.home.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// 市场分析--viewpagger页签内容加载适配器
public class AnalysisPagerAdapter extends PagerAdapter {
	private List viewList;
	
	/**
	 * Only stores the list without notifying the pager; it must be set before getCount is first
	 * called.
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
