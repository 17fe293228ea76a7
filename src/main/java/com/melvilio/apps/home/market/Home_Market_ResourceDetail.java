/*
 * Shows the details of one market resource in a two-page ViewPager and lets the user start a chat
 * about it. initContent reads the launch extras (`from`, `tab`, `id`, `TEL`), attaches the adapter
 * and starts ResourceDetailTask. That task fetches the detail off the main thread, parses it into
 * `jio`, records it in the history database and hands it to the adapter. Choosing the chat label
 * or swiping to page 1 calls toChat, which opens either the login screen or BusinessFriend_Chat
 * through a group tab picked by `from`. A static reference to the live instance is published in
 * initContent and cleared in onDestroy.
 */
package com.melvilio.apps.home.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.adapter.ResourcePagerAdapter;
import com.melvilio.apps.basic.HomeBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriend_Chat;
import com.melvilio.model.FriendEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.ContactJio;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.view.CursorImageView;

public class Home_Market_ResourceDetail extends HomeBasicActivity implements OnClickListener{

	TextView detail, wangwang;
	ViewPager viewPager;
	CursorImageView cursor = null;
	/**
	 * Stays true until the first ResourceDetailTask finishes. While it is true, selecting page 0
	 * fetches the detail again.
	 */
	boolean isFirst = true;
	/**
	 * Holds whatever parseResourceDetail returned, even when its error code is nonzero. It stays
	 * null until the first fetch completes, and toChat does nothing while it is null.
	 */
	private ResourceInfoJio jio;
	String resourceId;
	/**
	 * Origin code from the extras. It decides which group tab handles back navigation, login and
	 * chat. Bundle.getInt gives 0 when the key is absent.
	 */
	int from = -1;
	ContactJio contactJio;
	private ResourcePagerAdapter adapter;
	private int initTab;
	/**
	 * Set in initContent, so it is null until then and again after onDestroy.
	 */
	private static Home_Market_ResourceDetail intanse;
	public String TEL;

	public static Home_Market_ResourceDetail getIntanse() {
		return intanse;
	}
	
	public void onResume() {
		StatService.onPageStart(this, "Home_Market_ResourceDetail");
		super.onResume();
	}
	
	protected void onPause() {
		StatService.onPageEnd(this, "Home_Market_ResourceDetail");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the reference only if it still points to this instance, so a newer instance that
		// already replaced it stays published.
		if (intanse == this) {
			intanse = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_layout);
		init();
	}
	
	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.leftBtn);
		detail = (TextView) findViewById(R.id.detail);
		wangwang = (TextView) findViewById(R.id.wangwang);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		cursor = (CursorImageView) findViewById(R.id.cursor);
	}
	
	@Override
	protected void initContent() {
		// Relies on initVariable having already looked up viewPager and cursor, because both are
		// used below.
		bundle = getIntent().getExtras();
		intanse = this;
		from = bundle.getInt("from");
		// Page to open first; 0 (detail) when the extra is absent.
		initTab = bundle.getInt("tab", 0);
		resourceId = bundle.getString("id");
		TEL = bundle.getString("TEL");
		adapter = new ResourcePagerAdapter(getActivity());
		viewPager.setAdapter(adapter);
		// The task runs asynchronously, so the adapter gets its data later through onPostExecute →
		// initData, after the page has been selected.
		new ResourceDetailTask(getActivity()).execute(resourceId);
		viewPager.setCurrentItem(initTab);
		// Positions the cursor under the same tab the pager was set to, so the indicator matches
		// the page from the start.
		cursor.initMatrix(initTab);
	}

	private void initData(ResourceInfoJio jio) {
		adapter.setResource(jio);
	}
	
	/**
	 * Fetches company contact info for jio's client id on a new thread. Two progress dialogs are
	 * shown, and both are dismissed in the posted runnable. The result goes to contactJio, and its
	 * login id is copied from jio only when the error code is 0.
	 */
	public void getPartnerInfo(final ResourceInfoJio jio) {
		final ProgressDialog dialog = ProgressDialog.show(
				this.getParent(), null, "查询中,请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		final ProgressDialog dialog1 = ProgressDialog.show(this.getParent(),
				null, "加载中...");
		// The Handler binds to the calling thread's looper. Parsing and dialog dismissal therefore
		// run on that thread, which must be the UI thread for the dialogs to be dismissed there.
		mHandler = new Handler();
		parserRunnable = new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				dialog1.dismiss();
				LogUtils.debug(getClass(), "response = " + response);
				contactJio = ParserManager.getInstance().parseGetContactInfo(
						response);
				LogUtils.debug(getClass(), "contactJio = "
						+ contactJio);
				if (contactJio != null
						&& contactJio.getErrorCode() == 0) {
					contactJio.setLoginInfoId(jio.getLoginInfoID());
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				response = HttpRequestManager.create().getMarketCompanyInfo(
						String.valueOf(jio.getClientInfoID()));
				mHandler.post(parserRunnable);
			}
		}.start();
	}
	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		if(back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Back is delegated to the group tab that launched this screen. Any origin
					// other than the two listed goes to the home group.
					switch (from) {
					case LoginActivity.FROMMYBUSINESS:
						MyBusinessGroupTab.group.onBackPressedAction();
						break;
					case LoginActivity.FROM_BUSINESS_FRIEND_INDEX:
						BusinessFriendGroupTab.group.onBackPressedAction();
						break;
					default:
						HomeGroupTab.group.onBackPressedAction();
						break;
					}
					
				}
			});
		}
		
		detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 详细 */
				detail.setEnabled(false);
				wangwang.setEnabled(true);
				viewPager.setCurrentItem(0);
				detail.setTextColor(getResources().getColor(R.color.send_red));
				wangwang.setTextColor(getResources().getColor(R.color.menu_btn_default_textcolor));
				
			}
		});
		
		wangwang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 聊天 */
				toChat();
			}
		});
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				cursor.refreshRedLine(position);
				// Before the first fetch completes, landing on page 0 starts another
				// ResourceDetailTask and resets the label states.
				if(position == 0 && isFirst) {
					new ResourceDetailTask(getActivity()).execute(resourceId);

					detail.setEnabled(false);
					wangwang.setEnabled(true);
					detail.setTextColor(getResources().getColor(
							R.color.send_red));
					wangwang.setTextColor(getResources().getColor(
							R.color.menu_btn_default_textcolor));
				}
				
				// Page 1 works as a chat button: it opens chat and snaps back to page 0, so the
				// pager never rests on it.
				if(position == 1){
					toChat();
					viewPager.setCurrentItem(0);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	public void toChat() {
		// Guests are sent to login tagged FROM_HOME_MARKET. Here FROM_BUSINESS_FRIEND_INDEX has no
		// case of its own and falls to the home group.
		if (!StatusUtils.isLogin()) {
			Bundle bundle = new Bundle();
			bundle.putInt("from", LoginActivity.FROM_HOME_MARKET);
			switch (from) {
			case LoginActivity.FROMMYBUSINESS:
				
				MyBusinessGroupTab.group.gotoActivity(
						bundle, LoginActivity.class, "LoginActivity");
				break;

			default:
				HomeGroupTab.group.gotoActivity(bundle,
						LoginActivity.class, "LoginActivity");
				break;
			}
		} else {
			if (jio == null) {
				return;
			}
			// Blocks chatting with yourself. If jio's login id equals the logged-in user's id and
			// `from` is not FROM_BUSINESS_FRIEND_INDEX, only the toast appears. The same ids
			// coming from the business-friend index still open chat.
			if(jio.getLoginInfoID().equals(StatusUtils.getUserEntity().getLoginId()) 
					&& from != LoginActivity.FROM_BUSINESS_FRIEND_INDEX) {
				showToast("您不能和自己洽谈。", Toast.LENGTH_SHORT); 
			} else {
				// Builds the chat partner from the resource, with a fixed display name and the
				// resource's mobile number and id.
				FriendEntity entity = new FriendEntity();
				entity.setLoginInfoID(jio.getLoginInfoID());
				entity.setName("超市询盘");
				entity.setNickName("超市询盘");
				entity.setMobilePhone(jio.getMobile());
				entity.setResourceId(jio.getResourceId());
				
				
				Bundle bundle = new Bundle();
				bundle.putInt("from", from);
				// `this.bundle` is the activity's launch extras, not the local bundle being
				// filled.
				bundle.putString("loginInfoID", this.bundle.getString("loginInfoID"));
				bundle.putSerializable("friend", entity);
				switch (from) {
				case LoginActivity.FROMMYBUSINESS:
					
					MyBusinessGroupTab.group.gotoActivity(
							bundle, BusinessFriend_Chat.class, "BusinessFriend_Chat");
					break;
				case LoginActivity.FROM_BUSINESS_FRIEND_INDEX:
					
					BusinessFriendGroupTab.group.gotoActivity(
							bundle, BusinessFriend_Chat.class, "Business_Friend_Chat");
					break;
				default:
					HomeGroupTab.group.gotoActivity(bundle,
							BusinessFriend_Chat.class, "BusinessFriend_Chat");
					break;
				}
			}

		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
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
	
	/**
	 * Loads one resource detail by id (params[0]) and shows a cancellable progress dialog while it
	 * runs.
	 */
	class ResourceDetailTask extends AsyncTask<String, Void, String> {
		ProgressDialog mdialog = null;
		
		public ResourceDetailTask(Context context) {
			
		}
		
		protected void onPreExecute() {
			try {
				// The dialog is built on the parent activity, which hosts this screen. Any
				// exception while showing it is swallowed, so the fetch still runs.
				if(mdialog == null) {
					mdialog = new ProgressDialog(getParent());
					mdialog.setMessage("加载中...");
					mdialog.setIndeterminate(true);
					mdialog.setCanceledOnTouchOutside(false);
					mdialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the task, so onCancelled runs instead
							// of onPostExecute and dismisses the dialog.
							cancel(true);
						}
					});
				}
				
				mdialog.show();
			} catch (Exception e) {}
		}
		
		@Override
		protected String doInBackground(String... params) {
			return HttpRequestManager.create().getResourceDetail(params[0]);
		}
		
		protected void onPostExecute(String result) {
			try {
				dismissDialog();
				// Cleared even if parsing fails, so page 0 stops refetching after the first
				// attempt.
				isFirst = false;
				jio = ParserManager.getInstance().parseResourceDetail(result);
				// History insertion and the adapter update happen only on error code 0. Any other
				// result leaves the pages without data.
				if (jio != null && jio.getErrorCode() == 0) {
					AppDataBaseHelper.insertResHistory(
							AppDataBaseHelper.getInstance(getActivity()).getWritableDatabase(), 
							jio);
					initData(jio);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		protected void onCancelled() {
			try {
				dismissDialog();
			} catch (Exception e) {}
		}
		
		/**
		 * Dismisses only a visible dialog and then drops the reference. A second call, such as
		 * from onCancelled after onPostExecute, is therefore harmless.
		 */
		private void dismissDialog() {
			if(mdialog != null) {
				if(mdialog.isShowing()) mdialog.dismiss();
			}
			
			mdialog = null;
		}
	}
	
}
