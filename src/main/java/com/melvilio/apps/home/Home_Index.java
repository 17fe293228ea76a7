/*
 * Home screen showing a banner carousel with indicator dots, a list of recent orders and entry
 * buttons that open other screens inside the home activity group. Index data comes from the shared
 * StatusUtils cache or the launching bundle, or else from GetIndexDataTask, whose result fills
 * both the banner and the list. A background thread advances the banner every five seconds by
 * posting page indexes to the handler, which moves the pager. Resume and attach start that thread;
 * isBackground and a generation counter stop it.
 */
package com.melvilio.apps.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.adapter.HomeListAdapter;
import com.melvilio.apps.adapter.HomePagerAdapter;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.auction.Home_Auction;
import com.melvilio.apps.home.brand.Home_Brand;
import com.melvilio.apps.home.earnmoney.Home_InviteFriend;
import com.melvilio.apps.home.findgoods.Home_SearchGoods;
import com.melvilio.apps.home.market.Home_Market;
import com.melvilio.apps.home.news.NewsTabActivity;
import com.melvilio.apps.home.photograph.CameraUpload;
import com.melvilio.apps.home.tender.Home_Tender;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.IndexDataJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NetUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.view.FillListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class Home_Index extends HomeBasicActivity implements View.OnClickListener {

	private FillListView listView;

	private LinearLayout loadMore;

	/**
	 * 单例
	 */
	private static Home_Index mInstance = null;

	/**
	 * 普通订单列表视图的适配器
	 */
	private HomeListAdapter listAdapter;

	DisplayImageOptions options;

	ViewPager viewPager;

	boolean isLeft;

	int testType = 0;

	private long last_update_time = System.currentTimeMillis();

	/**
	 * Returns the last instance created, or null before any onCreate has finished; mInstance is
	 * assigned only after init() returns.
	 */
	public static Home_Index getInstance() {
		return mInstance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {// 距上次刷新超过10分钟则刷新数据
			// Elapsed milliseconds are divided by 60000 and truncated to whole minutes. For
			// example, 659000 ms gives 10 and triggers a reload, while 599000 ms gives 9 and does
			// not; the timestamp is reset before the task starts.
			if ((int) ((System.currentTimeMillis() - last_update_time) / (1000l * 60l)) >= 10) {
				last_update_time = System.currentTimeMillis();
				new GetIndexDataTask(getActivity()).execute("20");
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		StatService.onEvent(this, "Home_Index", "首页面");
		setContentView(R.layout.home);
		init();
		mInstance = this;
		checkPermissions();
	}

	@Override
	protected void initVariable() {

		title = (TextView) findViewById(R.id.title_mid_tv);
		rightTest = (TextView) findViewById(R.id.title_province_btn);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		potGroup = (RadioGroup) findViewById(R.id.potGroup);

		findViewById(R.id.supermarket).setOnClickListener(this);
		findViewById(R.id.tender).setOnClickListener(this);
		findViewById(R.id.auction).setOnClickListener(this);
		findViewById(R.id.brand).setOnClickListener(this);
		findViewById(R.id.cargo).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.earnMoney).setOnClickListener(this);
		findViewById(R.id.news).setOnClickListener(this);
		listView = (FillListView) findViewById(R.id.listView);
		loadMore = (LinearLayout) findViewById(R.id.loadmore);

	}

	IndexDataJio indexData;

	@Override
	protected void initContent() {
		// The no-argument Handler binds to the looper of the thread running initContent, and
		// carousel threads post page indexes to it instead of touching the pager themselves.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// HOME_INDEX_REFRESH: 无数据时重新加载首页数据，其他值为轮播图的位置
				if (msg.what == LoginActivity.HOME_INDEX_REFRESH) {
					if (indexData == null) {
						new GetIndexDataTask(getActivity()).execute("20");
					}
				} else
					viewPager.setCurrentItem(msg.what, true);
			};
		};
		// The shared cache wins over the launching bundle: the bundle's "data" entry is read only
		// while the cache is empty, and is then stored for later instances.
		if (StatusUtils.getIndexDataJio() == null) {
			indexData = (IndexDataJio) bundle.getSerializable("data");
			StatusUtils.setIndexDataJio(indexData);
		} else
			indexData = StatusUtils.getIndexDataJio();
		title.setText(getString(R.string.app_name));
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.showStubImage(android.R.color.transparent)
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		listAdapter = new HomeListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		// A nonzero error code is treated like missing data: without a network the static banner
		// image is shown, otherwise the data is fetched again.
		if (indexData != null && indexData.getErrorCode() == 0) {

			addImagePageView(indexData.getImageList());

			addListItem(indexData.getOrderList());
		} else {
			if (!NetUtils.isNetDeviceAvailable(getContext()))
				viewPager.setBackgroundResource(R.drawable.home_banner);
			else
				new GetIndexDataTask(getActivity()).execute("20");
		}

	}

	@Override
	protected Activity getActivity() {
		return (Activity) this;
	}

	@Override
	protected Context getContext() {
		return (Context) this;
	}

	/**
	 * Walks every installed application but logs requested permissions only for this app's own
	 * package. A package that cannot be found during the lookup prints a stack trace, and the loop
	 * continues.
	 */
	public void checkPermissions() {
		PackageManager packageManager = getPackageManager();
		List<ApplicationInfo> applicationInfoList = packageManager
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo applicationInfo : applicationInfoList) {
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(
						applicationInfo.packageName,
						PackageManager.GET_PERMISSIONS);

				// 只输出本应用的权限
				if (!packageInfo.packageName.equals(this.getContext()
									.getPackageName()))
					continue;
				// get permissions
				String[] requestedPermissions = packageInfo.requestedPermissions;

				if (requestedPermissions != null) {
					for (int i = 0; i < requestedPermissions.length; i++) {
						Log.d("LICAI", requestedPermissions[i]);
					}
				}

			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();

			}

		}
	}

	@Override
	protected void initEvent() {

		super.initEvent();

		loadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the transaction record screen only once order data exists, passing the
				// whole index data under "record". isBackground is set first so the carousel loop
				// ends.
				if (indexData != null && indexData.getOrderList() != null) {
					isBackground = true;
					Bundle b = new Bundle();
					b.putSerializable("record", indexData);
					HomeGroupTab.group.gotoActivity(b,
							Home_TransactRecord.class, "Home_TransactRecord");
				}
			}
		});

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Page n maps to the nth dot, because addImagePageView adds one dot per
						// image in the same order; a missing child is skipped.
						RadioButton rb = (RadioButton) potGroup
								.getChildAt(arg0);
						if (rb != null)
							rb.setChecked(true);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		rightTest.setVisibility(View.VISIBLE);

	}

	/**
	 * 给首页的大图展示动态添加小圆点
	 * 
	 * @param listimage
	 *            首页的图片列表
	 */
	private void addImagePageView(List listimage) {
		// A null list leaves the old dots and adapter in place; otherwise the dots are rebuilt so
		// their count matches the new image list.
		if (listimage != null) {
			potGroup.removeAllViews();

			RadioButton rb = null;

			for (int i = 0; i < listimage.size(); i++) {

				Drawable d = getResources().getDrawable(
						R.drawable.pot_radiobutton);

				rb = new RadioButton(getContext());
				// Each dot takes twice the drawable's minimum width and exactly its minimum
				// height.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						d.getMinimumWidth() * 2, d.getMinimumHeight());
				rb.setLayoutParams(lp);

				rb.setButtonDrawable(R.drawable.pot_radiobutton);
				rb.setClickable(false);
				potGroup.addView(rb);
			}
			rb = (RadioButton) potGroup.getChildAt(0);
			if (rb != null)
				rb.setChecked(true);
			viewPager.setAdapter(new HomePagerAdapter(getActivity(), listimage));
		}
	}

	/**
	 * 添加最新成交订单列表
	 * 
	 * @param list
	 */
	private void addListItem(List list) {
		if (list != null) {
			listAdapter.setData(list);
		}
	}

	@Override
	public void onClick(View v) {
		// Marking the screen as in the background before navigating ends the carousel loop, since
		// each carousel thread checks this static flag.
		isBackground = true;
		switch (v.getId()) {
		case R.id.supermarket:// 超市
			HomeGroupTab.group.gotoActivity(null, Home_Market.class,
					"Home_Market");
			break;
		case R.id.tender:// 招标
			HomeGroupTab.group.gotoActivity(null, Home_Tender.class,
					"Home_Tender");
			break;
		case R.id.auction:// 拍卖
			HomeGroupTab.group.gotoActivity(null, Home_Auction.class,
					"Home_Auction");
			break;
		case R.id.brand:// 品牌
			HomeGroupTab.group.gotoActivity(null, Home_Brand.class,
					"Home_Brand");
			break;
		case R.id.cargo:// 货源
			HomeGroupTab.group.gotoActivity(null, Home_SearchGoods.class,
					"Home_SearchGoods");
			break;
		case R.id.camera:// 拍照卡车
			// Logged-in users get the camera screen, started from the parent activity for a
			// result; others go to the login screen inside the home group instead.
			if (StatusUtils.isLogin()) {
				Intent intent = new Intent(getParent(), CameraUpload.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putInt("pos", 1);
				bundle.putString("from", "HomeIndex");
				intent.putExtras(bundle);
				getParent().startActivityForResult(intent, 888);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("from", 90007);
				HomeGroupTab.group.gotoActivity(bundle, LoginActivity.class,
						"LoginActivity");
			}
			break;

		case R.id.earnMoney:// 赚点钱
			HomeGroupTab.group.gotoActivity(null, Home_InviteFriend.class,
					"Home_InviteFriend");
			break;
		case R.id.news:
			startActivity(new Intent(getActivity(), NewsTabActivity.class));
			break;
		default:
			break;
		}
	}

	public Handler handler;

	private TextView rightTest;

	RadioGroup potGroup;

	/**
	 * 图片轮播加载的索引位置
	 */
	int imgIndex = 0;
	/**
	 * 大图片轮播的监视线程 默认为不是后台
	 */
	public static boolean isBackground = false;

	/**
	 * Set while a carousel thread started by this instance should be running, so onResume and
	 * onAttachedToWindow do not both start one.
	 */
	private boolean isRunning = false;

	/**
	 * Identifies the current carousel thread, of this screen or a later one; an older thread exits
	 * once this value changes.
	 */
	private static volatile int carouselGeneration = 0;

	@Override
	public void onDetachedFromWindow() {
		LogUtils.warn(this.getClass(),
				"1234567890>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>onDetachedFromWindow()");
		// Both flags are changed here, as in onPause and onStop, so the next attach or resume
		// starts a new thread.
		isBackground = true;
		isRunning = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onAttachedToWindow() {
		LogUtils.warn(this.getClass(),
				"1234567890>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>onAttachedToWindow()");
		isBackground = false;
		if (!isRunning) {
			isRunning = true;
			// Taking a new generation makes any older thread exit at its next check, even if
			// isBackground was reset to false before it woke.
			final int generation = ++carouselGeneration;
			new Thread(new Runnable() {
				public void run() {
					while (!isBackground && generation == carouselGeneration) {
						LogUtils.warn(this.getClass(),
								"1234567890>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>onAttachedToWindow()111");
						if (indexData != null
								&& indexData.getImageList() != null
								&& indexData.getImageList().size() > 0) {
							try {
								// The sleep comes before the index advances, so the first page
								// change happens five seconds after the thread starts.
								Thread.sleep(5000);

							} catch (InterruptedException e) {
							}
							if (generation != carouselGeneration)
								break;
							imgIndex++;
							// Wraps past the last image. For example, with three images index 2
							// becomes 3, which is reduced by 3 to 0.
							if (imgIndex > indexData.getImageList().size() - 1)
								imgIndex -= indexData.getImageList().size();
							// The message's what field holds the page index. The handler treats
							// HOME_INDEX_REFRESH as a reload request, not a page.
							handler.sendEmptyMessage(imgIndex);
						}
					}
				}
			}).start();
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		StatService.onPageStart(this, "Home_Index");
		super.onResume();
		isBackground = false;
		if (!isRunning) {
			isRunning = true;
			final int generation = ++carouselGeneration;
			new Thread(new Runnable() {
				public void run() {
					// Same loop as in onAttachedToWindow; whichever callback runs first starts the
					// thread, and the other finds isRunning already set.
					while (!isBackground && generation == carouselGeneration) {
						if (indexData != null
								&& indexData.getImageList() != null
								&& indexData.getImageList().size() > 0) {
							try {
								Thread.sleep(5000);

							} catch (InterruptedException e) {
							}
							if (generation != carouselGeneration)
								break;
							imgIndex++;
							if (imgIndex > indexData.getImageList().size() - 1)
								imgIndex -= indexData.getImageList().size();
							handler.sendEmptyMessage(imgIndex);
						}
					}
				}
			}).start();
		}

	}

	@Override
	protected void onStop() {
		isBackground = true;
		isRunning = false;
		super.onStop();
	}

	@Override
	protected void onPause() {
		isBackground = true;
		isRunning = false;
		StatService.onPageEnd(this, "Home_Index");
		super.onPause();
	}

	class GetIndexDataTask extends AsyncTask<String, Integer, String> {

		/**
		 * Created lazily in onPreExecute; dismissDialog nulls it, so a later show builds a fresh
		 * dialog.
		 */
		ProgressDialog mdialog = null;

		public GetIndexDataTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
			try {
				if (mdialog == null) {
					// The dialog belongs to the parent activity. Any exception while building or
					// showing it is swallowed, and the fetch still runs.
					mdialog = new ProgressDialog(getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCancelable(false);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							GetIndexDataTask.this.cancel(true);
						}
					});
				}
				mdialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is passed straight to the request; each caller in this class passes "20".
			return HttpRequestManager.create().getIndexData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Parsing happens on the main thread after the request returns. Any exception from
				// parsing or filling views is caught, and the dialog is still dismissed.
				indexData = ParserManager.getInstance().parseIndex(result);
				if (indexData != null && indexData.getErrorCode() == 0) {

					addImagePageView(indexData.getImageList());

					addListItem(indexData.getOrderList());
				} else
					viewPager.setBackgroundResource(R.drawable.home_banner);
				LogUtils.info("result", result);
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
			}
		}

		protected void onCancelled() {
			try {
				dismissDialog();
			} catch (Exception e) {
			}
		}

		private void dismissDialog() {
			if (mdialog != null && mdialog.isShowing()) {
				mdialog.dismiss();
			}
			mdialog = null;
		}
	}

}
