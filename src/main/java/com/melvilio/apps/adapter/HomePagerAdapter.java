/*
 * Builds carousel pages of remote images for a ViewPager. Each page inflates a layout holding an
 * image and a progress spinner. It then loads the image URL of the ImageInfoJio at its position
 * through Universal Image Loader, showing the spinner until loading ends. Tapping a page opens
 * WXEntryActivity with the item's link, title and image URL, unless the link is empty or "#". The
 * two constructors differ only in display options and in whether they set the list. setData
 * replaces the list and refreshes the pager.
 */
package com.melvilio.apps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvilio.R;
import com.melvilio.parse.jio.ImageInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;

	/**
	 * Display options shared by every page load. Each constructor builds them once.
	 */
	DisplayImageOptions options;
	
	Context context;
	
	List imageList;

	public HomePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Caches in memory and on disc, shows a transparent stub while loading, scales exactly,
		// and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.showStubImage(android.R.color.transparent)
				.cacheOnDisc()
                .cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	
	public HomePagerAdapter(Context context,List imageList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// This constructor caches on disc only, with no stub image and no memory caching.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.imageList=imageList;
	}

	public void setData(List imageList){
		this.imageList=imageList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return imageList != null ? imageList.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated with the container as parent but not attached (false), because the page is
		// added to the pager further down.
		View imageLayout = inflater.inflate(R.xml.home_page_image, container, false);
		final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.progressbar);

		// loadImage does not bind to a view, so the bitmap is placed into imageView by hand in
		// onLoadingComplete.
		ImageLoader.getInstance().loadImage(((ImageInfoJio)imageList.get(position)).getImageUrl(), options,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
										LogUtils.debug(getClass(), "图片 "+imageUri+"开始加载");
										spinner.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										String message = null;
										// If the failure type matches none of these cases, message
										// stays null and the log shows "null".
										switch (failReason.getType()) {
											case IO_ERROR:
												message = "Input/Output error";
												break;
											case DECODING_ERROR:
												message = "Image can't be decoded";
												break;
											case NETWORK_DENIED:
												message = "Downloads are denied";
												break;
											case OUT_OF_MEMORY:
												message = "Out Of Memory error";
												break;
											case UNKNOWN:
												message = "Unknown error";
												break;
										}
										LogUtils.debug(getClass(), "图片"+imageUri+"加载失败 "+message);
										// The spinner is hidden on failure, on completion and on
										// cancel, so it stays visible only while loading is in
										// progress.
										spinner.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										LogUtils.debug(getClass(),"图片"+imageUri+"加载完成 ");
										imageView.setImageBitmap(loadedImage);
										spinner.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
										spinner.setVisibility(View.GONE);
									}
		});
		
		imageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The item is read again at click time, so the click uses whatever list is current
				// then. An empty link or "#" does nothing.
				String linkUrl=((ImageInfoJio)imageList.get(position)).getLinkUrl();
				if(StringUtils.isEmpty(linkUrl)||"#".equals(linkUrl)){
					return ;
				}
				String title=((ImageInfoJio)imageList.get(position)).getTitle();
				// Starts the activity from the adapter's context, with the link, title and image
				// URL passed as the "url", "title" and "imageUrl" extras.
				Intent intent=new Intent(context, WXEntryActivity.class);
				intent.putExtra("url", linkUrl);
				intent.putExtra("title", title);
				intent.putExtra("imageUrl", ((ImageInfoJio)imageList.get(position)).getImageUrl());
				context.startActivity(intent);
			}
		});

		((ViewPager) container).addView(imageLayout, 0);
		// The page layout itself is the key object that isViewFromObject checks.
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		// Returns null, so the adapter saves no state, and restoreState ignores whatever it
		// receives.
		return null;
	}

	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
