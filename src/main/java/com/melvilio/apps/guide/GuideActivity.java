/*
 * Shows the three guide images in a ViewPager with a row of dot buttons as the page indicator, and
 * moves the dark dot as pages change. A tap on the last image starts MainTabActivity, forwards the
 * "data" extra it received and finishes this activity. The isCanEnterApp flag lets that launch
 * happen once even if the image is tapped again.
 */
package com.melvilio.apps.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.adapter.GuideAdapter;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.parse.jio.IndexDataJio;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BasicActivity {
	
	/**
	 * 引导页图片数组
	 */
	private static final int[] guidePicArray = new int[] { R.drawable.guide1,
		R.drawable.guide2, R.drawable.guide3};
	
	private GuideAdapter pagerAdapter;
	private ViewPager viewPager_guide_page;
	LinearLayout ll_guide_page_point;
	List list;
	/**
	 * Set by onPageSelected; the click on the last image only proceeds when this is 2.
	 */
	int currentViewPagerPosition;
	IndexDataJio indexData;
	//设置点击跳转等方法只执行一次。
	boolean isCanEnterApp = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "GuidActivity", "引导页面");
		setContentView(R.layout.guide);
		init();
	}

	@Override
	protected void initVariable() {
		viewPager_guide_page = (ViewPager) this
				.findViewById(R.id.viewPager_guide_page);
		ll_guide_page_point = (LinearLayout) this
				.findViewById(R.id.ll_guide_page_point);

	}

	@Override
	protected void initContent() {
		// Passed on unchanged to MainTabActivity when the user enters the app.
		indexData = (IndexDataJio) this.getIntent().getSerializableExtra("data");
		// This call creates pagerAdapter and list, so it must come before setAdapter and before
		// the indicator is built from list.size().
		addGuidePageView();
		viewPager_guide_page.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		createGuidePageIndicator();

	}

	@Override
	protected void initEvent() {
		viewPager_guide_page
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						currentViewPagerPosition = position;
						// Only the two dots next to the new page are reset to light before the
						// current one is darkened; for example, selecting page 1 lights dots 0 and
						// 2 and darkens dot 1. The bounds checks avoid child indices -1 and
						// list.size().
						if (position != 0) {
							((Button) ll_guide_page_point.getChildAt(position - 1))
									.setBackgroundResource(R.drawable.dot_light_frame);
						}
						if (position != (list.size() - 1)) {
							((Button) ll_guide_page_point.getChildAt(position + 1))
									.setBackgroundResource(R.drawable.dot_light_frame);
						}
						((Button) ll_guide_page_point.getChildAt(position))
								.setBackgroundResource(R.drawable.dot_dark_frame);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	private void addGuidePageView() {
		pagerAdapter = new GuideAdapter();
		list = new ArrayList();
		for (int i = 0; i < guidePicArray.length; i++) {
			ImageView iv = null;
			// Only the third image gets a click listener, so the first two pages cannot launch the
			// app.
			if (i == 2) {
				iv = (ImageView) View.inflate(this.getContext(), R.xml.guide_page_image,
						null);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(isCanEnterApp && currentViewPagerPosition == 2){
							isCanEnterApp = false;
							Intent intent = new Intent(GuideActivity.this,MainTabActivity.class);
							intent.putExtra("data", indexData);
							startActivity(intent);
							finish();
						}
					}
				});
			} else {
				iv = (ImageView) View.inflate(this.getContext(), R.xml.guide_page_image,
						null);
			}
			iv.setBackgroundResource(guidePicArray[i]);
			list.add(iv);
		}
		pagerAdapter.setViewList(list);
	}
	
	private void createGuidePageIndicator() {
		// The bitmap is decoded only to read its width and height, which size every dot button.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.dot_light_frame);
		for (int i = 0; i < list.size(); i++) {
			Button btn = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					bitmap.getWidth(), bitmap.getHeight());
			// The margin is in pixels, since LayoutParams fields take raw pixel values.
			params.leftMargin = 20;
			btn.setLayoutParams(params);
			// The first dot starts dark to match the pager's initial page 0.
			if (i == 0) {
				btn.setBackgroundResource(R.drawable.dot_dark_frame);
			} else {
				btn.setBackgroundResource(R.drawable.dot_light_frame);
			}
			ll_guide_page_point.addView(btn);
		}

	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
}
