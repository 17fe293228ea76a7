/*
 * Runs a one-to-one chat screen with a business friend inside a tab-group host activity. onCreate
 * registers ChatReceiver for incoming friend messages, sets up the database helper and calls init;
 * the overridden initVariable, initContent and initEvent hooks bind views, load stored history and
 * attach listeners. History comes from FriendDbHelper through GetChatsTask, and each
 * pull-to-refresh prepends an older batch to the shared models list. Sent text is appended and
 * saved locally before SendChatsTask pushes it over TcpClient, while received messages arrive
 * through ChatReceiver and reciverMessage. The static instance and isForground let other code
 * reach the live screen.
 */
package com.melvilio.apps.mybusinessfriend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.adapter.ChatAdapter;
import com.melvilio.apps.basic.BusinessFriendBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.market.Home_Market_ResourceDetail;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.model.ChatModel;
import com.melvilio.model.FriendEntity;
import com.melvilio.net.socket.third.InstantMessage;
import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.helper.FriendDbHelper;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 业务好友单聊
 */
public class BusinessFriend_Chat extends BusinessFriendBasicActivity {
	ChatAdapter chatAdapter;
	/**
	 * The one list behind the adapter: older history is inserted at index 0, and sent or received
	 * messages are appended at the end.
	 */
	ArrayList<ChatModel> models = new ArrayList<ChatModel>();
	private ImageButton my_buss_title_right;
	private Button send;
	PullToRefreshListView chatList;
	EditText inputText;
	/**
	 * Set at the end of onCreate, so getInstance returns null until the first chat screen has been
	 * created.
	 */
	private static BusinessFriend_Chat instance;
	ChatReceiver receiver;
	/**
	 * True until the first pull-to-refresh, and only ever set to false afterwards, so only the
	 * initial load scrolls to the last row; later pages keep the reader's position.
	 */
	boolean isRefresh = true;

	ImageView empty;

	public FriendEntity friendModel;
	/**
	 * 上个页面（来自）
	 */
	int from;
	/**
	 * Created on the thread that builds the activity; reciverMessage posts its list updates
	 * through it.
	 */
	private Handler mHandler = new Handler();

	public static BusinessFriend_Chat getInstance() {
		return instance;
	}

	public void onResume() {
		StatService.onPageStart(this, "BusinessFriend_Chat");
		super.onResume();
	}

	protected void onPause() {
		StatService.onPageEnd(this, "BusinessFriend_Chat");
		super.onPause();
	}

	/**
	 * True from onCreate until the back button is pressed or the activity is destroyed.
	 */
	public static boolean isForground = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		isForground = true;
		// Inflated with the parent activity as context because this screen is hosted inside a
		// group activity.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.activity_chat, null));
		receiver = new ChatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.broadcast.chatview.FriendMessage");
		// From API 33 the flagged overload is used, marking the receiver not exported so only
		// broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// Must be assigned before init, because initContent queries and updates the database
		// through it.
		friendDbHelper = FriendDbHelper.getInstance(getContext());
		init();
		instance = this;
		instanceEx = this;
	}

	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.my_buss_title);
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
		my_buss_title_right = (ImageButton) findViewById(R.id.my_buss_title_right);
		send = (Button) findViewById(R.id.chat_send);
		chatList = (PullToRefreshListView) findViewById(R.id.chat_list);
		inputText = (EditText) findViewById(R.id.chat_message);
		empty = (ImageView) findViewById(R.id.empty);
		chat_top2 = (LinearLayout) findViewById(R.id.chat_top2);
		resouce_detail = (TextView) findViewById(R.id.detail);
		backBtn2 = (ImageButton) findViewById(R.id.backBtn2);
		wangwangimg = (ImageView) findViewById(R.id.wangwangimg);
	}

	private ImageView wangwangimg;
	private TextView resouce_detail;
	private LinearLayout chat_top2;
	private ImageButton backBtn2;

	@Override
	protected void initContent() {
		// from decides which tab group performs navigation in every click handler below.
		from = bundle.getInt("from");
		friendModel = (FriendEntity) bundle.getSerializable("friend");
		if (LoginActivity.FROMMYBUSINESSFRIEND == from) {
			// 查看资源
			my_buss_title_right.setVisibility(View.VISIBLE);
		} else {
			my_buss_title_right.setVisibility(View.GONE);
		}
		// A resource id of "0" gives a plain titled chat; any other value hides the normal title
		// bar and shows chat_top2 with the resource detail link.
		if (friendModel.getResourceId().equals("0")) {
			chat_top2.setVisibility(View.GONE);
			wangwangimg.setVisibility(View.GONE);
		} else {
			chat_top2.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			back.setVisibility(View.GONE);
			my_buss_title_right.setVisibility(View.GONE);
			wangwangimg.setVisibility(View.VISIBLE);
		}
		if (friendModel != null) {
			friendDbHelper.clearFriendUnreadNum(friendDbHelper.getWritableDatabase(), friendModel.getLoginInfoID(),
					friendModel.getResourceId());
			if (friendModel.getResourceId().equals("0")) {
				title.setText("正在与" + friendModel.getName() + "聊天");
			} else {
				title.setText("超市询盘");
			}
			if (("超市询盘".equals(friendModel.getName())) || "未知".equals(friendModel.getName())
					|| "未知".equals(friendModel.getMobilePhone())) {
				my_buss_title_right.setVisibility(View.GONE);
			}
		}
		// Runs last, so it overrides the earlier choices: the right button ends up visible exactly
		// when the resource id is "0".
		if (friendModel.getResourceId().equals("0")) {
			my_buss_title_right.setVisibility(View.VISIBLE);
		} else {
			my_buss_title_right.setVisibility(View.GONE);
		}
		models.clear();
		chatAdapter = new ChatAdapter(getActivity());
		chatList.setAdapter(chatAdapter);
		chatList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Start value 0 loads the first batch; pull-to-refresh later passes the current row count.
		new GetChatsTask(getActivity()).execute(new Integer[] { 0 });
	}

	final void showEmpty() {
		if (null == models || models.size() == 0) {
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String chatContent = inputText.getText().toString().trim();
				// Input that is empty after trimming is not sent, but the empty image is still
				// re-evaluated.
				if (!TextUtils.isEmpty(chatContent)) {
					saveContent(chatContent);
				}
				showEmpty();
			}
		});
		my_buss_title_right.setImageDrawable(getResources().getDrawable(R.drawable.loggray));
		my_buss_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the shared bundle field, which saveContent and GetChatsTask later read
				// loginInfoID from.
				bundle = new Bundle();
				bundle.putSerializable("friend", friendModel);
				bundle.putInt("from", from);
				// FROM_HOME_MARKET routes through HomeGroupTab, FROMMYBUSINESS through
				// MyBusinessGroupTab, and every other value through BusinessFriendGroupTab.
				switch (from) {
				case LoginActivity.FROM_HOME_MARKET:
					// 首页
					HomeGroupTab.group.gotoActivity(bundle, BusinessFriend_UserInfo.class,
							BusinessFriend_UserInfo.class.getSimpleName());
					break;
				case LoginActivity.FROMMYBUSINESS:
					// 我的业务，查看资源
					MyBusinessGroupTab.group.gotoActivity(bundle, BusinessFriend_UserInfo.class,
							BusinessFriend_UserInfo.class.getSimpleName());
					break;
				default:
					// 业务好友
					BusinessFriendGroupTab.group.gotoActivity(bundle, BusinessFriend_UserInfo.class,
							BusinessFriend_UserInfo.class.getSimpleName());
					break;
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isForground = false;
				switch (from) {
				case LoginActivity.FROM_HOME_MARKET:
					// 首页
					HomeGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROMMYBUSINESS:
					// 我的业务，查看资源
					MyBusinessGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROM_BUSINESS_FRIEND_INDEX:
					// 业务好友
					BusinessFriendGroupTab.group.onBackPressedAction();
					break;
				// Besides going back, broadcasts FriendRefresh through the application so the
				// friend list reloads its data.
				default:
					// 重新刷新业务好友列表中数据
					BusinessFriendGroupTab.group.onBackPressedAction();
					in = new Intent();
					in.setAction("com.broadcast.FriendRefresh");
					SteelCnApplication.getInstance().sendBroadcast(in);
					break;
				}

			}
		});
		chatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (null != chatAdapter) {
					isRefresh = false;
					// Passes the current row count as the start value, e.g. 20 when 20 messages
					// are shown; the rows returned are prepended in GetChatsTask.onPostExecute.
					new GetChatsTask(getActivity()).execute(new Integer[] { chatAdapter.getCount() });
				}

			}
		});
		this.resouce_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (from) {
				case LoginActivity.FROM_HOME_MARKET:
					// 首页
					HomeGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROMMYBUSINESS:
					// 我的业务，查看资源
					MyBusinessGroupTab.group.onBackPressedAction();
					break;
				// Outside the home and my-business tabs, opens the resource detail for this
				// friend's resource id and login id.
				default:
					// 业务好友
					Bundle bundle = new Bundle();
					bundle.putInt("tab", 0);
					bundle.putInt("from", LoginActivity.FROM_BUSINESS_FRIEND_INDEX);
					bundle.putString("id", friendModel.getResourceId());
					// loginInfoID
					bundle.putString("loginInfoID", friendModel.getLoginInfoID());
					BusinessFriendGroupTab.group.gotoActivity(bundle, Home_Market_ResourceDetail.class,
							Home_Market_ResourceDetail.class.getSimpleName());
					break;
				}

			}
		});
		backBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (from) {
				case LoginActivity.FROM_HOME_MARKET:
					// 首页
					HomeGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROMMYBUSINESS:
					// 我的业务，查看资源
					MyBusinessGroupTab.group.onBackPressedAction();
					break;
				default:
					BusinessFriendGroupTab.group.onBackPressedAction();
					break;
				}
			}
		});
	}

	final void saveContent(String chatContent) {
		// When opened from the friend index, the receiver's login id comes from the bundle and is
		// written into friendModel before the message is built.
		if (from == LoginActivity.FROM_BUSINESS_FRIEND_INDEX) {
			String loginInfoID = bundle.getString("loginInfoID");
			friendModel.setLoginInfoID(loginInfoID);
		}
		ChatModel model = new ChatModel();
		model.setUserid(StatusUtils.getUserEntity().getLoginId());
		model.setText(chatContent);
		model.setTime(System.currentTimeMillis());
		// Type 2 marks a message sent by this user; received messages are built with type 1.
		model.setType(2);
		model.setSenderID(StatusUtils.getUserEntity().getLoginId());
		model.setResourceID(friendModel.getResourceId());
		model.setPhone(friendModel.getMobilePhone());
		model.setReceiverid(friendModel.getLoginInfoID() + "");
		// The message is shown and stored locally before the network send, and the send result
		// never changes it.
		models.add(model);
		chatAdapter.setValue(models);
		chatAdapter.notifyDataSetChanged();
		((ListView) chatList.getRefreshableView()).setSelection(models.size() - 1);
		friendDbHelper.saveChatContent(friendDbHelper.getWritableDatabase(), model);
		friendModel.setTime(System.currentTimeMillis());
		// Records the friend as a current contact carrying the new time.
		friendDbHelper.insertCurrContact(friendDbHelper.getWritableDatabase(), friendModel);
		inputText.setText("");
		// 发送消息
		new SendChatsTask(getActivity()).execute(new String[] { chatContent });
	}

	/**
	 * 处理接收过来的消息
	 * 
	 * @param instantMessage
	 */
	public void reciverMessage(InstantMessage instantMessage) {
		if (instantMessage != null) {
			final String senderID = instantMessage.getSenderID();
			// Messages from anyone other than this friend are ignored by this screen.
			if (senderID.equals(friendModel.getLoginInfoID())) {
				friendDbHelper.clearFriendUnreadNum(friendDbHelper.getWritableDatabase(), friendModel.getLoginInfoID(),
						friendModel.getResourceId());
				final ChatModel incoming = new ChatModel();
				incoming.setReceiverid(senderID);
				incoming.setSenderID(StatusUtils.getUserEntity().getLoginId());
				incoming.setPhone(friendModel.getMobilePhone());
				incoming.setTime(System.currentTimeMillis());
				incoming.setText(instantMessage.getContent());
				// 可能对方已经改变手机号码，应该更新好友实体中的手机号码
				incoming.setPhone(instantMessage.getSenderMobileNumber());
				incoming.setType(1);
				friendModel.setTime(System.currentTimeMillis());
				friendModel.setMobilePhone(instantMessage.getSenderMobileNumber());
				// Duplicate check by millisecond timestamp: the incoming time is the current
				// clock, so the message is skipped only when an existing row has exactly the same
				// millisecond value.
				boolean eqTime = false;
				for (int j = 0; j < models.size(); j++) {
					if (incoming.getTime() == models.get(j).getTime()) {
						eqTime = true;
					}
				}
				if (!eqTime) {
					models.add(incoming);
				}

				// The list and adapter changes run on the Handler's thread, which also hides the
				// empty image.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						chatAdapter.setValue(models);
						chatAdapter.notifyDataSetChanged();
						((ListView) chatList.getRefreshableView()).setSelection(models.size() - 1);
						empty.setVisibility(View.GONE);
					}
				});
			}
		}

	}

	@Override
	protected Context getContext() {
		return BusinessFriend_Chat.this;
	}

	/**
	 * The parent group activity serves as the context for ChatAdapter and both tasks.
	 */
	@Override
	protected Activity getActivity() {
		return getParent();
	}

	class GetChatsTask extends AsyncLoader {

		public GetChatsTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Bridges AsyncLoader's Object signature to the typed overload; the cast holds because
			// callers pass an Integer array.
			return doInBackground((Integer[]) params);
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((List) result);
		}

		protected java.util.List<?> doInBackground(Integer... params) {

			// Chooses the same login id as saveContent: the bundle value when opened from the
			// friend index, otherwise the entity's.
			String loginInfoID = friendModel.getLoginInfoID();
			if (from == LoginActivity.FROM_BUSINESS_FRIEND_INDEX) {
				loginInfoID = bundle.getString("loginInfoID");
			}
			return friendDbHelper.getChatContent(friendDbHelper.getReadableDatabase(), loginInfoID,
					friendModel.getResourceId(), params[0]);
		};

		@SuppressWarnings({ "rawtypes", "unchecked" })
		protected void onPostExecute(java.util.List result) {
			super.onPostExecute(result);
			// Called for every result, so the pull header closes even when nothing was loaded.
			chatList.onRefreshComplete();
			friendDbHelper.clearFriendUnreadNum(friendDbHelper.getWritableDatabase(), friendModel.getLoginInfoID(),
					friendModel.getResourceId());
			if (result != null && result.size() > 0) {
				// Sorts by the string form of each time; for equal-length values this is
				// chronological, e.g. "1000" sorts before "1500".
				Collections.sort(result, new ComparatorChat());
				// Inserting at index 0 places the loaded batch above the rows already shown.
				models.addAll(0, result);
				chatAdapter.setValue(models);
				chatAdapter.notifyDataSetChanged();
				if (isRefresh) {
					((ListView) chatList.getRefreshableView()).setSelection(models.size() - 1);
				}

			} else {
				showEmpty();
			}
			// Message -2 asks the friend index screen to recount unread messages, after this
			// chat's count was cleared above.
			if (null != BusinessFriend_Index.getInstance() && null != BusinessFriend_Index.getInstance().handler_BF) {
				// 重新刷新未读记录
				BusinessFriend_Index.getInstance().handler_BF.sendEmptyMessage(-2);
			}
		}
	}

	/**
	 * Sends one text over the shared TcpClient with both the progress view and dialog turned off.
	 */
	class SendChatsTask extends AsyncLoader {

		public SendChatsTask(Context context) {
			super(context);
			setShowOpen(false);
			setDialogOpen(false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((String[]) params);
		}

		protected java.util.List<?> doInBackground(String... params) {
			TcpClient client = TcpClient.getInstance();
			// Connects first when there is no socket or it is not connected; isconnected records
			// the outcome of that attempt.
			if ((client.socket == null)
					|| ((client.socket != null) && (!client.socket.isConnected()))) {
				isconnected = client.connectServer(SocketConstants.SOCKET_HOST, SocketConstants.SOCKET_PORT);
			}
			if (isconnected || (client.socket != null && client.socket.isConnected())) {
				// The login id must be numeric; any other value makes parseInt throw
				// NumberFormatException.
				int id = Integer.parseInt(StatusUtils.getUserEntity().getLoginId());
				InstantMessage sendMessage = new InstantMessage();
				sendMessage.setContent(params[0]);
				sendMessage.setReceiverID(friendModel.getLoginInfoID() + "");
				sendMessage
						.setResourceID(StringUtils.isEmpty(friendModel.getResourceId()) ? "0" : friendModel
								.getResourceId());
				sendMessage.setSenderID(id + "");
				sendMessage.setSendTime(System.currentTimeMillis() + "");
				// For a nonzero resource id the sender's number is passed through
				// hideMobileNumber; for a plain chat the full number is sent.
				sendMessage.setSenderMobileNumber(!(StringUtils.isEmpty(sendMessage.getResourceID())) && !sendMessage.getResourceID().equals("0") ? StringUtils
						.hideMobileNumber(StatusUtils.getUserEntity().getMobilePhone()) : StatusUtils.getUserEntity()
						.getMobilePhone());
				sendMessage.type = 2;
				client.InstantMessage(sendMessage);
			}
			// Returns null, because the sent message was already displayed and stored by
			// saveContent.
			return null;
		};
	}

	class ComparatorChat implements Comparator<ChatModel> {
		public int compare(ChatModel arg0, ChatModel arg1) {
			return String.valueOf(arg0.getTime()).compareTo(String.valueOf(arg1.getTime()));
		}
	}

	protected void onDestroy() {
		isForground = false;
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	};

	class ChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the friend message action is handled, and its serialized InstantMessage is read
			// from the "Imsg" extra.
			if ("com.broadcast.chatview.FriendMessage".equals(intent.getAction())) {
				BusinessFriend_Chat.this.reciverMessage((InstantMessage) intent.getSerializableExtra("Imsg"));
			}
		}
	}

}
