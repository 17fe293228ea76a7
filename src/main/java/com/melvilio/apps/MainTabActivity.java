/*
 * Runs the app's main four-tab screen: each tab hosts an activity group inside a
 * LocalActivityManager, and the class also handles message badges, a sliding cursor under the
 * selected tab, auto-login, IM service binding and a wake lock. onCreate registers a content
 * observer and two broadcast receivers, then calls init(), whose initVariable finds the views and
 * whose initContent builds the tabs through initMenuTab. Every tab switch goes through the
 * listener set in initEvent, which clears each group's history, moves the cursor and opens the
 * tab's index page or a login page. The static instance, bag and mainHandler let other screens
 * reach this one, and toAction and applyActivon carry one-shot instructions into the next tab
 * switch.
 */
package com.melvilio.apps;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.basic.BasicActivityGroup;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.Home_Index;
import com.melvilio.apps.home.WebActivity;
import com.melvilio.apps.mybusiness.MyBusiness_Index;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Chat;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Index;
import com.melvilio.apps.usercenter.UserCenter_Index;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.third.MessageType;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.parse.jio.IndexDataJio;
import com.melvilio.parse.jio.Province;
import com.melvilio.providerObserver.DbHelper;
import com.melvilio.providerObserver.NetStatusObserver;
import com.melvilio.service.IMService;
import com.melvilio.service.NetConnectionReceiver;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.NotificationUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.utils.helper.FriendDbHelper;
import com.melvilio.utils.helper.SharedPrefHelper;

import java.io.IOException;

/**
 * Implements the gesture listener so that horizontal flings change tabs; of its callbacks only
 * onFling does anything.
 */
public class MainTabActivity extends BasicActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Activity group of the tab most recently selected, set in the tab-change listener; it is
	 * public static so other screens can reach the current group.
	 */
	public static BasicActivityGroup bag = null;
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null outside
	 * that span; showToast and mainHandler use it without a null check.
	 */
	private static MainTabActivity instance = null;
	/**
	 * Holds one of LoginActivity's FROM* codes, not a tab index; dispatchKeyEvent switches on it
	 * to choose which group handles Back.
	 */
	public int currentTab = LoginActivity.FROMHOME;
	int count = 0;
	/**
	 * Index of the tab the cursor currently sits under. It is static, and setPos lets outside code
	 * change it so the next refreshRedLine starts from the right slot.
	 */
	protected static int lastPos = 0;
	/**
	 * Width of the cursor bitmap; createRepeater makes it exactly screenW / 4.
	 */
	private int bmpW;
	protected ImageView cursor = null;
	private Province locProvince;
	private Province dicProvince;
	/**
	 * One-shot action for the next tab switch. Callers set it, call setCurrentTab, which runs the
	 * listener synchronously, and then reset it to empty; the listener copies it into the "action"
	 * extra.
	 */
	String toAction = "";
	/**
	 * Held from onCreate until onDestroy.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	private void writeErrorLog(String log) {
		Log.i("LICAI", log);
	}

	public static MainTabActivity getInstance() {
		return instance;
	}

	/**
	 * TAB
	 */
	public enum TabType {
		/**
		 * Constant names double as the tab tags, and each ordinal is that tab's index; the
		 * listener maps a tag back through valueOf(tabId).ordinal(), so this order must match
		 * tabname and the intents in initMenuTab.
		 */
		home, business, friends, usercenter
	};

	/**
	 * Its length sizes every per-tab array below and bounds the loops over tabs.
	 */
	String[] tabname = { "首页", "我的业务", "我的商友", "我的账户" };
	public TabHost tabhost = null;
	private TabHost.OnTabChangeListener tabChanged;
	private TabWidget tabwidget = null;
	private TabReceiver receiver;
	private View[] tab_view = new View[tabname.length];
	private ImageView[] tab_iv = new ImageView[tabname.length];
	private TextView[] tab_tv = new TextView[tabname.length];
	/**
	 * Badge images; index 1 is the business tab and index 2 the friends tab.
	 */
	private ImageView[] tab_msgcount = new ImageView[tabname.length];
	TabHost.TabSpec[] spec = new TabHost.TabSpec[tabname.length];
	LocalActivityManager lam;
	protected int currentMenuTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_framework);
		acquireWakeLock();
		friendDbHelper = FriendDbHelper.getInstance(this.getContext());
		// false means the embedded activities are not limited to one at a time; the manager gets
		// the saved state here and the later lifecycle calls in onPause, onResume and onDestroy,
		// and tabhost.setup(lam) needs it.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		// Watches the database URI and its descendants (true) and reports changes to mainHandler
		// as TAG_DB_CHANGE messages.
		this.observer = new NetStatusObserver(getContext(), mainHandler);
		this.getContentResolver().registerContentObserver(DbHelper.DB_CONTENT_URI, true, observer);
		receiver = new TabReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.tab.FriendMessage");
		intentFilter.addAction("com.broadcast.tab.FriendMessage.Clean");
		intentFilter.addAction("com.broadcast.FriendAgree");
		intentFilter.addAction("com.broadcast.FriendApply");
		intentFilter.addAction("com.broadcast.tradingOrder_buyer");
		intentFilter.addAction("com.broadcast.tradingOrder_seller");
		intentFilter.addAction("com.broadcast.ToBeBookRes");
		intentFilter.addAction("com.broadcast.ToBeComfirmOrder");
		intentFilter.addAction("com.broadcast.FriendMessage");
		intentFilter.addAction("com.broadcast.TabRefresh");
		// Connectivity changes also reach TabReceiver, which recomputes every badge on each
		// broadcast it receives.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, intentFilter);// 注册广播接受者
		mNetConnection = new NetConnectionReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 用户切换网络连接
		registerReceiver(mNetConnection, intentFilter);
		// instance is assigned only after init(), so code run during init sees whatever
		// getInstance held before.
		init();
		MainTabActivity.instance = this;// 得到唯一的主窗口的实例
	}

	@Override
	protected void initVariable() {
		// TabHost requires the android.R tabhost and tabs ids.
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		tabhost.setBackgroundColor(getResources().getColor(R.color.white));
		tabwidget = (TabWidget) findViewById(android.R.id.tabs);
		tabwidget.setBackgroundColor(getResources().getColor(R.color.home_tab_widget_bg));
		cursor = (ImageView) findViewById(R.id.cursor);
	}

	@Override
	protected void initContent() {
		mGestureDetector = new GestureDetector(this);
		// On the first creation the index data and the located province come from the launching
		// intent and the data is cached in StatusUtils; later creations reuse the cache. The
		// province dialog is offered only when both names are non-empty and differ.
		if (StatusUtils.getIndexDataJio() == null) {
			indexData = (IndexDataJio) getIntent().getSerializableExtra("data");
			StatusUtils.setIndexDataJio(indexData);
			locProvince = (Province) getIntent().getSerializableExtra("province");
			dicProvince = SharedPrefHelper.getInstance(getContext()).getSteelInfoDistrictInfo();
			if (dicProvince != null && locProvince != null && !StringUtils.isEmpty(locProvince.getProvinceName()) && !StringUtils.isEmpty(dicProvince.getProvinceName())
					&& !locProvince.getProvinceName().equals(dicProvince.getProvinceName())) {
				changeProvinceDialog(locProvince);
			}
		} else {
			indexData = StatusUtils.getIndexDataJio();
		}

		// setup(lam) has to come before any addTab whose content is an Intent.
		tabhost.setup(lam);
		// The "pos" extra picks the first tab, defaulting to 0.
		initMenuTab(getIntent().getIntExtra("pos", 0));
		autoLogin();// 自动登录
	}
	
	/**
	 * Runs only when both the stored user name and password are non-empty; they are copied into
	 * the application's static fields before loginEx reports back through mainHandler.
	 */
	public void autoLogin() {
		String userName = SharedPrefHelper.getInstance(getContext()).getUserName();
		String password = SharedPrefHelper.getInstance(getContext()).getPassword();
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			// 登录已经注册的帐号
			SteelCnApplication.phone = userName;
			SteelCnApplication.pwd = password;
			loginEx(userName, password, mainHandler);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			// Three order actions open tab 1 with toAction set during the switch, so the business
			// page receives it.
			if ("com.broadcast.ToBeBookRes".equals(intent.getAction()) || "com.broadcast.ToBeComfirmOrder".equals(intent.getAction())
					|| "com.broadcast.tradingOrder_buyer".equals(intent.getAction())) {
				toAction = intent.getAction();// 改变状态，切换tab，自动进待处理
				if (tabhost != null) {
					tabhost.setCurrentTab(1);
				}
				toAction = "";
			} else if (intent.getAction() != null && intent.getAction().equals("com.melvilio.ACTION_FRIENDS")) {
				if (tabhost != null) {
					tabhost.setCurrentTab(2);
				}
			} else if (intent.getAction() != null && intent.getAction().equals("com.broadcast.FriendApply")) {
				// Stored before the switch; the friends branch of the listener passes it on as
				// "action" and then clears it.
				applyActivon = "com.broadcast.tab.FriendApply";// 商友申请页面
				if (tabhost != null) {
					SharedPrefHelper.getInstance(getContext()).setApplyFriend(true);
					tabhost.setCurrentTab(2);
				}
			} else if (intent.getAction() != null && intent.getAction().equals("com.broadcast.SystemPushMessage")) {
				String title = SteelCnApplication.getInstance().getSystemMessageTitle();
				String url = SteelCnApplication.getInstance().getSystemMessageURL();
				// The web page opens only when the pushed URL is non-empty and not "#".
				if (!StringUtils.isEmpty(url) && !"#".equals(url)) {
					Intent intentWeb = new Intent(getContext(), WebActivity.class);
					intentWeb.putExtra("url", url);
					intentWeb.putExtra("title", title);
					getContext().startActivity(intentWeb);
				}
			}
		}
	}

	String applyActivon = "";

	@Override
	protected void initEvent() {
		// Every change marks chat as not in the foreground, resets each group's history, moves the
		// cursor and recolors labels; it then routes. Business and friends need isLogin() plus a
		// non-empty login id, otherwise LoginActivity opens with a "from" code naming the tab.
		tabhost.setOnTabChangedListener(tabChanged = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				BusinessFriend_Chat.isForground = false;
				// 回退到最初状态，并且跳转到不同tab，前一个tab刷新
				if (UsercenterGroupTab.group != null) {
					UsercenterGroupTab.group.cleanHistory(100);
				}

				if (HomeGroupTab.group != null) {
					HomeGroupTab.group.cleanHistory(100);
				}

				if (MyBusinessGroupTab.group != null) {
					MyBusinessGroupTab.group.cleanHistory(100);
				}

				if (BusinessFriendGroupTab.group != null) {
					BusinessFriendGroupTab.group.cleanHistory(100);
				}

				// Set on every switch, including a switch to the home tab.
				Home_Index.isBackground = true;
				refreshMenuTab(TabType.valueOf(tabId).ordinal());
				if (tabId.equals(TabType.home.name())) {
					bag = HomeGroupTab.group;
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", indexData);
					currentTab = LoginActivity.FROMHOME;
					HomeGroupTab.group.gotoActivity(bundle, Home_Index.class, "Home_Index");
				} else if (tabId.equals(TabType.business.name())) {
					bag = MyBusinessGroupTab.group;
					currentTab = LoginActivity.FROMMYBUSINESS;
					Bundle bundle = new Bundle();
					if (!StatusUtils.isLogin() || StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
						bundle.putInt("from", LoginActivity.FROMMYBUSINESS);
						MyBusinessGroupTab.group.gotoActivity(bundle, LoginActivity.class, "LoginActivity");
					} else {
						// Carries toAction set by onNewIntent or ToggleMenuTab2ToConfirm.
						bundle.putString("action", toAction);
						MyBusinessGroupTab.group.gotoActivity(bundle, MyBusiness_Index.class, "MyBusiness_Index");
					}
				} else if (tabId.equals(TabType.friends.name())) {
					bag = BusinessFriendGroupTab.group;
					currentTab = LoginActivity.FROMMYBUSINESSFRIEND;
					Bundle bundle = new Bundle();
					if (!StatusUtils.isLogin() || StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
						bundle.putInt("from", LoginActivity.FROMMYBUSINESSFRIEND);
						BusinessFriendGroupTab.group.gotoActivity(bundle, LoginActivity.class, "LoginActivity");
					} else {
						bundle.putString("action", applyActivon);
						// Cleared after use so that later visits open the plain friends page.
						applyActivon = "";
						BusinessFriendGroupTab.group.gotoActivity(bundle, BusinessFriend_Index.class, "BusinessFriend_Index");
					}
				} else if (tabId.equals(TabType.usercenter.name())) {
					bag = UsercenterGroupTab.group;
					currentTab = LoginActivity.FROMUSERCENTER;
					Bundle bundle = new Bundle();
					// Put in the bundle before the login check, so LoginActivity receives it as
					// well.
					bundle.putString("action", toAction);
					if (StatusUtils.isLogin() && !StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
						UsercenterGroupTab.group.gotoActivity(bundle, UserCenter_Index.class, "UserCenter_Index");
					} else {
						bundle.putInt("from", LoginActivity.FROMUSERCENTER);
						UsercenterGroupTab.group.gotoActivity(bundle, LoginActivity.class, "LoginActivity");
					}
				}
			}
		});
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected void onPause() {
		// isFinishing() tells the embedded activities whether this activity is finishing.
		lam.dispatchPause(isFinishing());
		StatService.onPageEnd(getContext(), "MainTabActivity");
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
		// Removes the receivers, observer, service binding and wake lock added in onCreate and
		// onResume.
		instance = null;
		unregisterReceiver(receiver); // 取消广播通知
		unregisterReceiver(mNetConnection);
		getContentResolver().unregisterContentObserver(observer);
		unbindIMService();
		releaseWakeLock();

	}

	@Override
	public void onResume() {
		StatService.onPageStart(getContext(), "MainTabActivity");// 百度统计
		lam.dispatchResume();
		super.onResume();
		// Called on every resume, but isIMServiceBind makes it bind only once until onDestroy
		// unbinds.
		bindIMService();
		if (StatusUtils.isLogin() && !StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
			// Badges are rebuilt from the stored counts with msgCountFromNotify true, which may
			// also broadcast a business refresh.
			initMsgCount(AppDataBaseHelper.getInstance(getContext()).getMsgCounts(AppDataBaseHelper.getInstance(getContext()).getReadableDatabase()), true);
		}
		NotificationUtils.getInstance().dismissAllNotification();// 一键清除
	}

	/** 初始化菜单标签 */
	private void initMenuTab(int position) {
		writeErrorLog("40");
		InitImageView();
		writeErrorLog("41");
		Intent[] intents = { new Intent(getContext(), HomeGroupTab.class).putExtra("data", indexData), // 首页
				new Intent(getContext(), MyBusinessGroupTab.class), // 我的业务
				new Intent(getContext(), BusinessFriendGroupTab.class), // 我的商友
				new Intent(getContext(), UsercenterGroupTab.class) }; // 我的账户
		// Iterates tabname.length times; intents and TabType must have the same count.
		for (int i = 0; i < tabname.length; i++) {
			tab_view[i] = View.inflate(getContext(), R.xml.home_menu_tab_item, null);
			tab_iv[i] = (ImageView) tab_view[i].findViewById(R.id.tab_iv);
			tab_tv[i] = (TextView) tab_view[i].findViewById(R.id.tab_tv);
			tab_tv[i].setText(tabname[i]);
			if (position == i) {
				tab_tv[i].setTextColor(getResources().getColor(R.color.menu_btn_selected_textcolor));
			} else {
				tab_tv[i].setTextColor(getResources().getColor(R.color.menu_btn_default_textcolor));
			}

			tab_msgcount[i] = (ImageView) tab_view[i].findViewById(R.id.tv_msg_count);
			// The tag is the TabType name, which the listener decodes with valueOf.
			spec[i] = tabhost.newTabSpec(TabType.values()[i].name()).setIndicator(tab_view[i]).setContent(intents[i]);
			tabhost.addTab(spec[i]);
		}

		tabhost.setCurrentTab(position);
		writeErrorLog("30");
		// 底部商友聊天新消息设置
		if (StatusUtils.isLogin() && friendDbHelper.getChatUnreadSum(friendDbHelper.getReadableDatabase()) > 0) {
			setNewMessageState(MessageType.InstantMessage);
		}
		// The first addTab already makes tab 0 current, and TabHost skips the listener when the
		// index does not change, so Home_Index is opened here directly.
		if (position == 0) {
			writeErrorLog("31");
			bundle.putSerializable("data", indexData);
			writeErrorLog("32");
			HomeGroupTab.group.gotoActivity(bundle, Home_Index.class, "Home_Index");
		}
	}

	/**
	 * Only InstantMessage has an effect, and it only shows the friends badge; hiding is left to
	 * other methods.
	 */
	public void setNewMessageState(MessageType type) {
		if (type == MessageType.InstantMessage) {
			tab_msgcount[2].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the cursor first, then colors the selected label and resets the others.
	 */
	final void refreshMenuTab(int position) {
		refreshRedLine(position);
		for (int i = 0; i < tabname.length; i++) {
			if (position == i) {
				tab_tv[i].setTextColor(getResources().getColor(R.color.menu_btn_selected_textcolor));
			} else {
				tab_tv[i].setTextColor(getResources().getColor(R.color.menu_btn_default_textcolor));
			}
		}
	}

	/**
	 * one is the width of a tab slot, and slot n starts at n * one. Because bmpW is screenW / 4,
	 * offset is 0; on a 1080 px screen one = 270, two = 540 and three = 810, so moving from tab 2
	 * to tab 0 slides from 540 to 0. Selecting the tab already under the cursor leaves animation
	 * null and nothing moves; any position outside 0 to 3 also leaves lastPos unchanged.
	 */
	private void refreshRedLine(int position) {
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		Animation animation = null;
		switch (position) {
		case 0:
			if (lastPos == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (lastPos == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			} else if (lastPos == 3) {
				animation = new TranslateAnimation(three, 0, 0, 0);
			}
			lastPos = 0;
			break;
		case 1:
			if (lastPos == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (lastPos == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			} else if (lastPos == 3) {
				animation = new TranslateAnimation(three, one, 0, 0);
			}
			lastPos = 1;
			break;
		case 2:
			if (lastPos == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (lastPos == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (lastPos == 3) {
				animation = new TranslateAnimation(three, two, 0, 0);
			}
			lastPos = 2;
			break;
		case 3:
			if (lastPos == 0) {
				animation = new TranslateAnimation(offset, three, 0, 0);
			} else if (lastPos == 1) {
				animation = new TranslateAnimation(one, three, 0, 0);
			} else if (lastPos == 2) {
				animation = new TranslateAnimation(two, three, 0, 0);
			}

			lastPos = 3;
			break;
		}
		// 将此属性设置为true可以使动画效果保持在动画结束时的状态
		if (animation != null) {
			// Without fill-after the cursor would snap back to its start when the 100 ms animation
			// ends.
			animation.setFillAfter(true);
			// 设置动画的持续时间
			animation.setDuration(100);
			cursor.startAnimation(animation);
		}
	}

	private int offset = 0;

	/**
	 * Builds a cursor one quarter of the screen wide by tiling the red_bj bitmap, then shifts it
	 * right by offset.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.red_bj);
		Bitmap temp2 = createRepeater(screenW / 4, temp);

		bmpW = temp2.getWidth();// 获取图片宽度
		offset = ((screenW / 4) - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageBitmap(temp2);
		cursor.setImageMatrix(matrix);
	}

	private Bitmap createRepeater(int widthWant, Bitmap bm) {
		// Ceiling of widthWant / tile width. With a 270 px target and a 100 px tile, count = (100
		// + 269) / 100 = 3, so tiles go at x 0, 100 and 200, and the last one is clipped at 270.
		int count = (bm.getWidth() + widthWant - 1) / bm.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(widthWant, bm.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count; ++i) {
			canvas.drawBitmap(bm, bm.getWidth() * i, 0, null);
		}

		return bitmap;
	}

	public static void setPos(int lastPos) {
		MainTabActivity.lastPos = lastPos;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	/**
	 * For every registered action it reloads the counts, logs each, rebuilds both badges and then
	 * lets the two friend-message actions force the friends badge shown or hidden, overriding
	 * initMsgCount.
	 */
	class TabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			msgCount = AppDataBaseHelper.getInstance(getContext()).getMsgCounts(AppDataBaseHelper.getInstance(getContext()).getReadableDatabase());
			for (int i = 0; i < msgCount.length; i++) {
				LogUtils.info(getClass(), "msgCount[i] = " + msgCount[i]);
			}
			initMsgCount(msgCount, false);

			if ("com.broadcast.tab.FriendMessage".equals(intent.getAction())) {
				tab_msgcount[2].setVisibility(View.VISIBLE);
			} else if ("com.broadcast.tab.FriendMessage.Clean".equals(intent.getAction())) {
				tab_msgcount[2].setVisibility(View.GONE);
			}
		}
	}

	int[] msgCount;

	/**
	 * Expects at least seven counts: entries 0 to 3 control the business badge and 4 to 6 the
	 * friends badge. When the counts come from a notification and tab 1 is showing, a business
	 * refresh is also broadcast.
	 */
	public void initMsgCount(int[] msgCount, boolean msgCountFromNotify) {
		if (msgCount[0] > 0 || msgCount[1] > 0 || msgCount[2] > 0 || msgCount[3] > 0) {
			tab_msgcount[1].setVisibility(View.VISIBLE);
			if (msgCountFromNotify && tabhost.getCurrentTab() == 1) {
				in = new Intent();
				in.setAction("com.broadcast.businessRefresh");
				SteelCnApplication.getInstance().sendBroadcast(in);
			}
		} else {
			tab_msgcount[1].setVisibility(View.GONE);
		}
		if (msgCount[4] > 0 || msgCount[5] > 0 || msgCount[6] > 0) {
			tab_msgcount[2].setVisibility(View.VISIBLE);
		} else {
			tab_msgcount[2].setVisibility(View.GONE);
		}

	}

	/** 切换到后台 */
	public void runBackGround() {
		// With false the task moves back only when this activity is the root of its task.
		moveTaskToBack(false);
	}

	/**
	 * The tab and badge changes run on the caller's thread; the socket work runs on a new thread.
	 * It connects when there is no socket or an unconnected one, sends the logout for logId,
	 * closes the socket and always sets it to null once connected.
	 */
	public void logoutRefresh(final String logId) {
		tabhost.setCurrentTab(0);
		tab_msgcount[1].setVisibility(View.GONE);
		tab_msgcount[2].setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				TcpClient tcpClient = TcpClient.getInstance();
				if (tcpClient.socket == null) {
					isconnected = tcpClient.connectServer(SocketConstants.SOCKET_HOST, SocketConstants.SOCKET_PORT);
				} else if (tcpClient.socket != null && !tcpClient.socket.isConnected()) {
					isconnected = tcpClient.connectServer(SocketConstants.SOCKET_HOST, SocketConstants.SOCKET_PORT);
				}
				if (isconnected || (tcpClient.socket != null && tcpClient.socket.isConnected())) {
					try {
						tcpClient.requestLogOut(logId);
						tcpClient.socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					tcpClient.socket = null;
				}
			}
		}.start();
	}

	public void ToggleMenuTab(int p) {
		// After the switch the friends badge is shown again if unread chats remain, since tab
		// changes do not touch it.
		tabhost.setCurrentTab(p);
		if (StatusUtils.isLogin() && friendDbHelper.getChatUnreadSum(friendDbHelper.getReadableDatabase()) > 0) {
			setNewMessageState(MessageType.InstantMessage);
		}
	}

	public void ToggleMenuTab2ToConfirm(int p) {
		// Makes the business page open at the buyer items still to be confirmed; reset to empty
		// once the switch is done.
		toAction = "MyBusiness_Index_TO_BUYER_NOCONFIRM";
		if (tabhost.getCurrentTab() == p) {
			// TabHost calls no listener for the tab already shown.
			tabChanged.onTabChanged(tabhost.getCurrentTabTag());
		} else {
			tabhost.setCurrentTab(p);
		}
		if (StatusUtils.isLogin() && friendDbHelper.getChatUnreadSum(friendDbHelper.getReadableDatabase()) > 0) {
			setNewMessageState(MessageType.InstantMessage);
		}
		toAction = "";
	}

	public void ToggleMenuTab2UserCenterLisence(int p) {
		// The user-center branch passes this value on as the "action" extra.
		toAction = "com.broadcast.TOUSERCENTERLISENCE";
		tabhost.setCurrentTab(p);
		toAction = "";
	}

	IndexDataJio indexData;
	private NetConnectionReceiver mNetConnection = null;
	ContentObserver observer = null;

	public void changeProvinceDialog(Province province) {
	}

	@Override
	public void showToast(String info) {
		Toast.makeText(getInstance().getContext(), info, Toast.LENGTH_SHORT).show();
	}

	// *********************************************************************************
	// IM
	private boolean isIMServiceBind;
	private ServiceConnection iMConnection;

	/**
	 * Binds through the application context with BIND_AUTO_CREATE, which starts the service if
	 * needed; on connection the binder is stored in the application for other components.
	 */
	private void bindIMService() {
		LogUtils.info(getClass(), "bindIMService();");
		Intent intent = new Intent(this, IMService.class);
		if (!isIMServiceBind) {
			iMConnection = new ServiceConnection() {
				public void onServiceDisconnected(ComponentName name) {
				}

				public void onServiceConnected(ComponentName name, IBinder service) {
					IMService.MyBinder binder = (IMService.MyBinder) service;
					SteelCnApplication.getInstance().setIMBinder(binder);
				}
			};
			isIMServiceBind = getApplicationContext().bindService(intent, iMConnection, BIND_AUTO_CREATE);
		}
	}

	private void unbindIMService() {
		if (isIMServiceBind && iMConnection != null) {
			getApplicationContext().unbindService(iMConnection);
			isIMServiceBind = false;
		}
	}

	/**
	 * Time of the last Back press that the current group reported as true; 0 means none yet.
	 */
	long mExitTime = 0;

	/**
	 * Every Back key-down is consumed. When the current tab's group returns true, a second such
	 * press within 2000 ms sends the task to the background: a press at 10000 ms stores the time,
	 * one at 11500 ms moves back, and one at 12500 ms only stores the time again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			boolean isHome = false;
			switch (currentTab) {
			/** 首页 */
			case LoginActivity.FROMHOME:
				isHome = HomeGroupTab.group.onBackPressedAction();
				break;
			/** 个人中心 */
			case LoginActivity.FROMUSERCENTER:
				isHome = UsercenterGroupTab.group.onBackPressedAction();
				break;
			/** 我的业务 */
			case LoginActivity.FROMMYBUSINESS:
				isHome = MyBusinessGroupTab.group.onBackPressedAction();
				break;
			/** 商友 */
			case LoginActivity.FROMMYBUSINESSFRIEND:
				isHome = BusinessFriendGroupTab.group.onBackPressedAction();
				break;
			}

			if (isHome) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					mExitTime = System.currentTimeMillis();
				} else {
					runBackGround();
				}
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);// 向下传递，响应其他点击事件
		}
	}

	private GestureDetector mGestureDetector;

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * A fling of more than 100 px horizontally at over 200 px/s moves one tab right for a leftward
	 * swipe or one tab left, never below 0, for a rightward swipe; it always returns false, so the
	 * event is not marked as consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int mTabCount = tabhost.getTabWidget().getChildCount();
		int nCurrentTab = tabhost.getCurrentTab();
		if (e1 == null || e2 == null)
			return false;
		if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
			// turn to left
			Log.i("MyGesture", "Fling left");
			tabhost.setCurrentTab(nCurrentTab + 1 > mTabCount ? mTabCount - 1 : nCurrentTab + 1);
		} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			// turn to rignt
			tabhost.setCurrentTab(nCurrentTab - 1 < 0 ? 0 : nCurrentTab - 1);
			Log.i("MyGesture", "Fling right");
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Both the activity's own touches and touches on views that use this listener are fed to the
	 * same gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);// 让GestureDetector响应触碰事件
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * A partial wake lock keeps the CPU running while the screen may be off, and ON_AFTER_RELEASE
	 * counts as user activity on release. The lock is created once, and any exception from acquire
	 * is only printed.
	 */
	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "myService");
			if (mWakeLock != null) {
				try {
					mWakeLock.acquire();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Static handler created when the class loads, on that thread's looper. TAG_DB_CHANGE with
	 * arg1 0 re-logs in when a login id exists, marking the login as automatic; any other status
	 * closes the TCP socket, ignores errors and sets it to null. The toast cases need a live
	 * instance.
	 */
	public static Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NetStatusObserver.TAG_DB_CHANGE:
				int status = msg.arg1;
				if (status == 0) {
					if (!StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
						StatusUtils.loginFrom = LoginActivity.FROM_AUTO_RELOGIN;
						MainTabActivity.loginEx(SteelCnApplication.getInstance());
					}
				} else {
					TcpClient tcpClient = TcpClient.getInstance();
					try {
						tcpClient.socket.close();
					} catch (Exception e) {
					}
					tcpClient.socket = null;
				}
				break;
			case LoginActivity.CHECK_NET_STATUS:
				getInstance().showToast(msg.obj.toString(), 5000);
				break;
			case LoginActivity.MESSAGE_SEND_FAIL:
				Toast toast = Toast.makeText(getInstance(), msg.obj.toString(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case LoginActivity.DEVICE_MESSAGE_TIPS:
				toast = Toast.makeText(getInstance(), msg.obj.toString(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		}
	};
}
