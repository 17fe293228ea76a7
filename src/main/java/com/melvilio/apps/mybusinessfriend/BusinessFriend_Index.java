/*
 * Shows the user's business friends as three lists that share one adapter: recent contacts, all
 * friends and pending friend requests. The int field type records which list is visible, and each
 * show method switches the list views, sets type and starts a background task. Each task's
 * onPostExecute rebinds the adapter only if type still matches the list it loaded. The static
 * lists are shared by the tasks, click handlers and adapter. A broadcast receiver registered in
 * onCreate and removed in onDestroy reloads the matching list when chat, apply, agree or refresh
 * broadcasts arrive.
 */
package com.melvilio.apps.mybusinessfriend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.MainTabActivity;
import com.melvilio.apps.basic.BusinessFriendBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.model.FriendEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.third.InstantMessage;
import com.melvilio.net.socket.third.ResponseAddFriendInfo;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.FriendJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.utils.TimeUtils;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.utils.helper.FriendDbHelper;
import com.melvilio.utils.helper.SharedPrefHelper;

import java.util.ArrayList;
import java.util.List;

public class BusinessFriend_Index extends BusinessFriendBasicActivity {

	/**
	 * All friends. It stays null until a friend-list task stores its result, and it may be set
	 * back to null by a refresh or by an empty download. The task constructors read it to decide
	 * whether to open their progress dialog.
	 */
	public static List allList;
	/**
	 * Pending requests stored by GetPreFriendListTask, which may store null. ResponseAddTask
	 * removes accepted entries from it, and the pending click handler indexes into it by row
	 * position.
	 */
	public static List needList;
	/**
	 * Recent contacts, read from the database. The recent list's click and long-click handlers
	 * index into it with the adapter position, so it must be the list bound to the adapter while
	 * type is 0.
	 */
	public static List recentContactList;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isForground;
	/**
	 * Assigned near the end of onCreate, so getInstance returns null until the first instance has
	 * run that far.
	 */
	private static BusinessFriend_Index instance;
	private RadioGroup radioGroup;
	private ListView recent_lv, waitingFor_lv, total_lv;
	/**
	 * The index of each entry is the "which" value handled in showLongMenu: 0 opens the chat and 1
	 * deletes the conversation.
	 */
	private String[] longMenu = new String[] { "发消息", "删除" };
	/**
	 * Registered in onCreate and unregistered in onDestroy. These calls must stay paired, or the
	 * activity leaks the receiver.
	 */
	FriendReceiver receiver;

	public static BusinessFriend_Index getInstance() {
		return instance;
	}

	ImageButton addFrientBtn;
	/**
	 * A single adapter is set on all three list views; the show methods and tasks swap its list
	 * and showType to match the visible tab.
	 */
	FriendAdapter adapter;

	@Override
	protected void onPause() {
		// Closes the page span opened by StatService.onPageStart in onResume.
		StatService.onPageEnd(this, "BusinessFriend_Index");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.onEvent(this, "BusinessFriend_Index", "我的商友页面");
		// The layout is inflated with the parent activity as context. The tasks and dialogs also
		// use the parent, because this activity runs inside a parent group.
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.activity_buss_friend, null));
		isForground = true;

		// The receiver handles four actions: chat message, friend apply, friend agree and refresh.
		// FriendReceiver.onReceive must test for the same action strings.
		receiver = new FriendReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.broadcast.friendlist.FriendMessage");
		filter.addAction("com.broadcast.FriendApply");
		filter.addAction("com.broadcast.FriendAgree");
		filter.addAction("com.broadcast.FriendRefresh");
		registerReceiver(receiver, filter);
		friendDbHelper = FriendDbHelper.getInstance(getContext());
		init();
		instance = this;
		instanceEx = this;
		// Static handler. Any message it receives, whatever its content, re-reads the recent
		// contacts, but only while the recent tab is visible.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (type == 0) showRecentContacts();
			}
		};
	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.title_back_ib);
		// The title's back button is turned into a refresh button. The show methods make it
		// visible only on the all-friends tab.
		back.setBackgroundResource(R.drawable.btn_refresh);
		title = (TextView) findViewById(R.id.title_mid_tv);
		addFrientBtn = (ImageButton) findViewById(R.id.title_addfriend_btn);
		addFrientBtn.setVisibility(View.VISIBLE);
		recent_lv = (ListView) findViewById(R.id.contact_list);
		total_lv = (ListView) findViewById(R.id.all_list);
		waitingFor_lv = (ListView) findViewById(R.id.need_list);

		radioGroup = (RadioGroup) findViewById(R.id.friend_indicator);
		// Preselects the recent-contacts radio to match the default tab.
		radioGroup.check(R.id.zuijinradio);
	}

	@Override
	protected void initContent() {
		title.setText("我的商友");
		adapter = new FriendAdapter(getActivity());
		total_lv.setAdapter(adapter);
		waitingFor_lv.setAdapter(adapter);
		recent_lv.setAdapter(adapter);
		// The bundle comes from the base activity. The pending tab opens first only when the
		// action equals this exact string; any other value, including null, opens recent contacts.
		String action = bundle.getString("action");

		if ("com.broadcast.tab.FriendApply".equals(action)) {
			showWaitingFor();
		} else {
			showRecentContacts();
		}
	}

	// 0: recent contacts, 1: all friends, 2: pending requests
	private int type = 0;

	/**
	 * Shows the recent list and hides refresh. The adapter is rebound later, in
	 * GetRecentFriendListTasK.onPostExecute, and only if type is still 0.
	 */
	final void showRecentContacts() {
		type = 0;
		recent_lv.setVisibility(View.VISIBLE);
		total_lv.setVisibility(View.GONE);
		waitingFor_lv.setVisibility(View.GONE);
		back.setVisibility(View.INVISIBLE);
		new GetRecentFriendListTasK(getParent()).execute(new String[0]);
	}

	/**
	 * Downloads the friend list when it was never fetched, when allList is null, or when there are
	 * unread agree notices. For example, two unread agree notices force a download even if a list
	 * is cached. Otherwise the friends are read from the local database.
	 */
	final void showAllFriends() {
		type = 1;
		total_lv.setVisibility(View.VISIBLE);
		recent_lv.setVisibility(View.GONE);
		waitingFor_lv.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		if (!StatusUtils.hasGetAllFriends() || allList == null
				|| (AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).getMsgCounts_agree_friend(AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).getWritableDatabase()) > 0)) {
			new GetFriendListTasK(getParent(), false).execute(new String[0]);
		} else {
			// The cached path replaces allList with the rows stored for the current login, rather
			// than reusing the list held in memory.
			allList = friendDbHelper.getAllFriends(
					friendDbHelper.getReadableDatabase(), StatusUtils
							.getUserEntity().getLoginId());
			adapter.setValue(allList);
			adapter.setType(type);
			adapter.notifyDataSetChanged();
		}
		// This runs after the check above. Clearing the agree count first would make the count 0
		// and skip the forced download. The TabRefresh broadcast that follows lets the tab badge
		// update.
		AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).updateMsgCount_agree_friend(AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).getWritableDatabase(), true);
		in = new Intent();
		in.setAction("com.broadcast.TabRefresh");
		SteelCnApplication.getInstance().sendBroadcast(in);
	}

	/**
	 * Checking needradio fires the radio listener only when another radio was checked, and the
	 * listener then calls this method again. When needradio is already checked, no listener call
	 * happens.
	 */
	final void showWaitingFor() {
		type = 2;
		waitingFor_lv.setVisibility(View.VISIBLE);
		recent_lv.setVisibility(View.GONE);
		total_lv.setVisibility(View.GONE);
		back.setVisibility(View.INVISIBLE);
		new GetPreFriendListTask(getParent()).execute(new String[0]);
		radioGroup.check(R.id.needradio);
		// Clears the apply flag so that onResume does not switch to this tab again.
		SharedPrefHelper.getInstance(getContext()).setApplyFriend(false);
		// Marks apply notices as read, then broadcasts TabRefresh so the tab badge can update.
		AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).updateMsgCount_apply_friend(AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).getWritableDatabase(), true);
		in = new Intent();
		in.setAction("com.broadcast.TabRefresh");
		SteelCnApplication.getInstance().sendBroadcast(in);
	}

	@Override
	protected void initEvent() {
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Nulling allList empties the visible list and makes the new task's constructor
				// keep its progress dialog. The dialog is suppressed only when allList is
				// non-empty.
				allList = null;
				adapter.setValue(allList);
				adapter.notifyDataSetChanged();
				new GetFriendListTasK(getParent(), false).execute(new String[0]);
			}
		});
		addFrientBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the add-friend screen inside the same parent group.
				BusinessFriendGroupTab.group.gotoActivity(null,
						BusinessFriend_AddFriend.class,
						"BusinessFriend_AddFriend");
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio id maps to one show method; other ids are ignored.
				switch (checkedId) {
				case R.id.zuijinradio:
					showRecentContacts();
					break;
				case R.id.allradio:
					showAllFriends();
					break;
				case R.id.needradio:
					showWaitingFor();
					break;

				}
			}
		});

		recent_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click is not delivered as
				// well.
				showLongMenu(position);
				return true;
			}
		});

		recent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears the unread count both in the database and on the entity in memory. Once
				// the unread total across chats is 0, a clean broadcast lets the tab badge hide.
				friendDbHelper.clearFriendUnreadNum(friendDbHelper
						.getWritableDatabase(),
						((FriendEntity) recentContactList.get(position))
								.getLoginInfoID(),
						((FriendEntity) recentContactList.get(position))
								.getResourceId());
				((FriendEntity) recentContactList.get(position)).setUnRead(0);
				adapter.notifyDataSetChanged();
				if (friendDbHelper.getChatUnreadSum(friendDbHelper
						.getReadableDatabase()) == 0) {
					Intent intent = new Intent();
					intent.setAction("com.broadcast.tab.FriendMessage.Clean");
					SteelCnApplication.getInstance().sendBroadcast(intent);
				}
				FriendEntity entity = (FriendEntity) recentContactList
						.get(position);
				gotoChatActivity(entity);
			}

		});

		total_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The all-friends tab is bound to allList, so the row position indexes the same
				// list.
				gotoChatActivity((FriendEntity) allList.get(position));

			}

		});

		waitingFor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only received requests (state "1") are accepted; tapping a sent request (state
				// "0") does nothing.
				if (needList != null) {
					FriendEntity entity = (FriendEntity) needList.get(position);
					if ("1".equals(entity.getState())) {
						new ResponseAddTask(getActivity()).execute(new FriendEntity[] { entity });
					}
				}

			}

		});

	}

	/**
	 * The position is captured when the long press happens, and the dialog's choice acts on
	 * recentContactList at that index.
	 */
	final void showLongMenu(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(longMenu, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					friendDbHelper.clearFriendUnreadNum(friendDbHelper
							.getWritableDatabase(), ((FriendEntity) recentContactList.get(
							position)).getLoginInfoID(), ((FriendEntity) recentContactList.get(
							position)).getResourceId());
					((FriendEntity) recentContactList.get(position)).setUnRead(0);
					adapter.notifyDataSetChanged();

					gotoChatActivity((FriendEntity) recentContactList.get(position));
					break;
				case 1:
					FriendEntity entity = (FriendEntity) recentContactList
							.get(position);
					// Deleting removes the conversation from the database first and then from the
					// list in memory. The adapter is then rebound, so the row and the stored chat
					// disappear together.
					friendDbHelper.delChatList(
							friendDbHelper.getWritableDatabase(),
							entity.getLoginInfoID(), entity.getResourceId());
					recentContactList.remove(position);
					adapter.setValue(recentContactList);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Confirms that the friend was added by showing their mobile phone in a formatted resource
	 * string. The only button dismisses the dialog.
	 */
	private void showAgreeAddDialog(FriendEntity entity) {
		final View vDialog = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_friend_add, null);
		TextView askTextView = (TextView) vDialog.findViewById(R.id.friend_show_text);
		Button knowButton = (Button) vDialog.findViewById(R.id.friend_know);
		askTextView.setText(String.format(
				getResources().getString(R.string.friend_add_replace),
				entity.getMobilePhone()));
		final Dialog confirmBuyDialog = new Dialog(getActivity(),
				R.style.myDialog);
		confirmBuyDialog.setContentView(vDialog);
		confirmBuyDialog.show();

		knowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmBuyDialog.dismiss();
			}
		});
	}

	final void gotoChatActivity(FriendEntity entity) {
		// This replaces the shared bundle field that initContent and GetFriendListTasK read the
		// "action" key from. The new bundle carries only the friend and the source tab.
		bundle = new Bundle();
		bundle.putSerializable("friend", entity);
		bundle.putSerializable("from", LoginActivity.FROMMYBUSINESSFRIEND);
		BusinessFriendGroupTab.group.gotoActivity(bundle,
				BusinessFriend_Chat.class, "BusinessFriend_Chat");

	}

	/**
	 * Rebinds the recent list. It touches views, so it must run on the UI thread.
	 */
	class ChangeHistory implements Runnable {
		public void run() {
			adapter.setValue(recentContactList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Static, so other classes can reach it through getHandler. It stays null until onCreate runs.
	 */
	public static Handler handler = null;

	protected void onDestroy() {
		super.onDestroy();
		isForground = false;
		unregisterReceiver(receiver);
	}

	/**
	 * Downloads the full friend list, replaces the stored friends for the current login and
	 * publishes the result to allList. When onlyUpdate is false it refreshes the all-friends tab;
	 * when true it reopens a tab chosen from the bundle.
	 */
	class GetFriendListTasK extends AsyncLoader {
		boolean onlyUpdate;

		@Override
		protected Object doInBackground(Object... params) {
			// Bridges AsyncLoader's Object signatures to the typed overloads below. The cast works
			// because every caller passes new String[0], whose runtime type is String[].
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((List) result);
		}

		public GetFriendListTasK(Context context, boolean type) {
			super(context);
			this.onlyUpdate = type;
			// The progress dialog is skipped when a non-empty list is already on hand to show.
			if (allList != null && allList.size() > 0) {
				setDialogOpen(false);
			}
		}

		protected List doInBackground(String... params) {
			response = HttpRequestManager.create().getFriendList(
					StatusUtils.getUserEntity().getLoginId());
			LogUtils.info(getClass(), "response = " + response);
			FriendJio jio = ParserManager.getInstance().parseGetFriendList(
					response);
			LogUtils.info(getClass(), "jio = " + jio);
			// Stored friends are deleted before the parse result is checked. An empty or failed
			// response therefore leaves the table empty, with hasGetAllFriends false and a null
			// result.
			friendDbHelper
					.delFriends(friendDbHelper.getWritableDatabase(), StatusUtils.getUserEntity()
							.getLoginId());
			StatusUtils.setHasGetAllFriends(true);
			List entitys = new ArrayList();
			if (jio == null || jio.getFriendList() == null
					|| jio.getFriendList().size() <= 0) {
				StatusUtils.setHasGetAllFriends(false);
				return null;
			}
			for (FriendEntity friend : jio.getFriendList()) {
				// The user's own login id is filtered out. For example, a reply listing ids 5, 7
				// and the user's own id 9 saves and returns only 5 and 7.
				if (!friend.getLoginInfoID().equals(
						StatusUtils.getUserEntity().getLoginId())) {
					entitys.add(friend);
					friendDbHelper
							.saveFriend(friendDbHelper.getWritableDatabase(), friend);
				}
			}

			return entitys;
		}

		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// allList is set even to null, so the next showAllFriends downloads again.
			allList = result;
			if (!onlyUpdate) {
				if (type != 1) return; // another list is shown now
				adapter.setValue(allList);
				adapter.setType(type);
				adapter.notifyDataSetChanged();
			} else if ("com.broadcast.FriendApply".equals(bundle.getString("action"))) {
				showWaitingFor();
			} else {
				showRecentContacts();
			}
		}
	}

	/**
	 * Accepts a received friend request over the TCP connection, then moves the entry from the
	 * pending list to the front of allList.
	 */
	class ResponseAddTask extends AsyncLoader {

		FriendEntity model;

		public ResponseAddTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((FriendEntity[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((String) result);
		}

		protected String doInBackground(FriendEntity... params) {
			model = params[0];
			TcpClient client = TcpClient.getInstance();
			// Connects only when there is no socket or it is not connected. The request is sent if
			// that connection succeeded or the socket was already connected.
			if (client.socket == null
					|| (client.socket != null && !client.socket.isConnected()))
				isconnected = client.connectServer(SocketConstants.SOCKET_HOST, SocketConstants.SOCKET_PORT);
			if (isconnected || (client.socket != null && client.socket.isConnected())) {
				// The current user is the invitee and the request's sender is the inviter.
				// Integer.parseInt throws NumberFormatException for a non-numeric login id.
				int reciverId = Integer.parseInt(StatusUtils.getUserEntity().getLoginId());
				ResponseAddFriendInfo info = new ResponseAddFriendInfo();
				info.setInviteeID(reciverId);
				info.setInviteeTeamID(1);
				info.setInviterID(Integer.parseInt(model.getLoginInfoID()));
				info.setInviterTeamID(model.getTeamID());
				info.setAgree(1);
				client.ResponseAddFriend(info);
			}
			// The result is always "", so onPostExecute runs the same steps whether or not a
			// request was sent.
			return "";
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Updates the dialog, the database and both lists in memory, then rebinds the adapter
			// to the pending list.
			showAgreeAddDialog(model);
			friendDbHelper.saveFriend(friendDbHelper.getWritableDatabase(), model);
			if (allList == null) {
				allList = new ArrayList();
			}
			allList.add(0, model);
			// remove(Object) matches by equals. The model is the same instance that the click
			// handler took from needList.
			needList.remove(model);
			adapter.setType(type);
			adapter.setValue(needList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Renders FriendEntity rows in one of three styles, chosen by showType and set through setType
	 * to mirror the activity's type.
	 */
	public class FriendAdapter extends BaseAdapter {
		List friendEntityList;
		Context context;
		int showType = 0;

		int timeColor;

		int nameColor;
		int sendColor;
		int reciverColor;
		int addColor;
		int phoneColor;
		int sendNameColor;
		int reciverNameColor;

		public FriendAdapter(Context context) {
			this.context = context;
			// Colors are resolved once, here, so getView does not look them up for every row.
			timeColor = this.context.getResources()
					.getColor(R.color.friend_time);
			nameColor = this.context.getResources()
					.getColor(R.color.friend_name);
			sendColor = this.context.getResources().getColor(
					R.color.friend_send);
			reciverColor = this.context.getResources().getColor(
					R.color.friend_reciver);
			addColor = this.context.getResources().getColor(R.color.friend_add);
			phoneColor = this.context.getResources().getColor(
					R.color.friend_all_phone);
			sendNameColor = this.context.getResources().getColor(R.color.buss_9292);
			reciverNameColor = this.context.getResources().getColor(R.color.black);
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, so the adapter can be set before any data arrives.
			return friendEntityList == null ? 0 : friendEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendEntityList == null ? null : friendEntityList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and then recycled; the holder caches their child views
			// through the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_friend, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.item_friend_layout);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_friend_name);
				holder.state = (TextView) convertView
						.findViewById(R.id.item_friend_phone);
				holder.show = (TextView) convertView
						.findViewById(R.id.item_friend_add);
				holder.messageNumber = (TextView) convertView
						.findViewById(R.id.item_friend_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// getView is reached only when getCount is above 0, so the list is non-null here.
			FriendEntity model = (FriendEntity) friendEntityList.get(position);
			// Rows alternate backgrounds: even positions are white and odd positions use bg_color.
			if (position % 2 == 0) {
				holder.layout.setBackgroundResource(R.color.white);
			}
			if (position % 2 == 1) {
				holder.layout.setBackgroundResource(R.color.bg_color);
			}
			// The badge shows the unread count and is hidden at 0 or below.
			if (model.getUnRead() > 0) {
				holder.messageNumber.setVisibility(View.VISIBLE);
				holder.messageNumber.setText("" + model.getUnRead());
			} else {
				holder.messageNumber.setVisibility(View.GONE);
			}
			// Recent style: the name, or the phone when the name is empty, followed by the phone
			// in parentheses. For example, name "A" with phone "123" gives "A(123)", and an empty
			// name gives "123(123)". The right-hand text shows the message time.
			if (showType == 0) {
				holder.state.setVisibility(View.GONE);
				holder.show.setTextColor(timeColor);
				holder.name.setTextColor(nameColor);
				StringBuffer buffer = new StringBuffer();
				if (!TextUtils.isEmpty(model.getName())) {
					buffer.append(model.getName());
				} else {
					buffer.append(model.getMobilePhone());
				}
				Log.i("DEVTAG", "" + model.getName());
				buffer.append("(").append(model.getMobilePhone()).append(")");
				holder.name.setText(buffer.toString());
				holder.show.setText(TimeUtils.getSendTime(model.getTime()));
			}
			// All-friends style: the name, the phone in parentheses, and a fixed send-message
			// label.
			if (showType == 1) {
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText("(" + model.getMobilePhone() + ")");
				holder.state.setTextColor(phoneColor);
				holder.name.setText(model.getName());
				holder.show.setText("发送消息");
				holder.show.setTextColor(addColor);
			}
			// Pending style: the phone as the name. State "0" marks a sent request awaiting
			// verification and state "1" a received one that can be accepted.
			if (showType == 2) {
				holder.state.setVisibility(View.VISIBLE);
				holder.name.setText(model.getMobilePhone());
				if ("0".equals(model.getState())) {
					holder.state.setText("（发出的）");
					holder.state.setTextColor(sendColor);
					holder.name.setTextColor(sendNameColor);
					holder.show.setText("等待验证");
				}
				if ("1".equals(model.getState())) {
					holder.state.setText("（收到的）");
					holder.state.setTextColor(reciverColor);
					holder.name.setTextColor(reciverNameColor);
					holder.show.setText("加为商友");
				}
				holder.show.setTextColor(addColor);
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView name;
			TextView state;
			TextView show;
			TextView messageNumber;
		}

		/**
		 * Must be called together with setValue and notifyDataSetChanged, or rows render in the
		 * previous tab's style.
		 */
		public void setType(int type) {
			showType = type;
		}

		/**
		 * Stores the caller's list reference, so later changes to that list appear after the next
		 * notifyDataSetChanged.
		 */
		public void setValue(List list) {
			friendEntityList = list;
		}
	}

	class FriendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A chat message starts a full friend-list reload and then a recent-contacts refresh,
			// carrying the received message along.
			if ("com.broadcast.friendlist.FriendMessage".equals(action)) {
				InstantMessage msg = (InstantMessage) intent
						.getSerializableExtra("Imsg");
				new GetFriendListForNoticeTasK(getParent(), msg).execute(new String[0]);
			} else if ("com.broadcast.FriendAgree".equals(action)) {
				// Agree notices reload the friend list only when the all-friends tab is visible
				// and the friend tab is the main tab currently selected. The notice is then marked
				// read and the tab badge refreshed.
				if (type == 1
						&& MainTabActivity.getInstance().currentTab == LoginActivity.FROMMYBUSINESSFRIEND) {
					AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).updateMsgCount_agree_friend(AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).getWritableDatabase(), true);
					new GetFriendListTasK(getParent(), false).execute(new String[0]);
					in = new Intent();
					in.setAction("com.broadcast.TabRefresh");
					SteelCnApplication.getInstance().sendBroadcast(in);
				}
			} else if ("com.broadcast.FriendApply".equals(action)) {
				// Apply notices reload the pending list under the same condition, but for the
				// pending tab.
				if (MainTabActivity.getInstance().currentTab == LoginActivity.FROMMYBUSINESSFRIEND
						&& type == 2) {
					AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).updateMsgCount_apply_friend(AppDataBaseHelper.getInstance(SteelCnApplication.getInstance()).getWritableDatabase(), true);
					new GetPreFriendListTask(getParent()).execute(new String[0]);
					in = new Intent();
					in.setAction("com.broadcast.TabRefresh");
					SteelCnApplication.getInstance().sendBroadcast(in);
				}
			} else if ("com.broadcast.FriendRefresh".equals(action)) {
				// Back from a chat: the recent list is read again when it is the one shown.
				if (type == 0) {
					showRecentContacts();
				}
			}
		}
	}

	/**
	 * Does the same download and save as GetFriendListTasK. The result then refreshes the recent
	 * contacts, and the message's sender is looked up in them.
	 */
	class GetFriendListForNoticeTasK extends AsyncLoader {
		InstantMessage im = null;

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((List) result);
		}

		public GetFriendListForNoticeTasK(Context context,
				InstantMessage message) {
			super(context);
			// As in the other tasks, the dialog stays closed when a non-empty allList is already
			// loaded.
			if (allList != null && allList.size() > 0) {
				setDialogOpen(false);
			}
			this.im = message;
		}

		protected List doInBackground(String... params) {
			response = HttpRequestManager.create().getFriendList(
					StatusUtils.getUserEntity().getLoginId());
			LogUtils.info(getClass(), "response = " + response);
			FriendJio jio = ParserManager.getInstance().parseGetFriendList(
					response);
			LogUtils.info(getClass(), "jio = " + jio);
			friendDbHelper
					.delFriends(friendDbHelper.getWritableDatabase(), StatusUtils.getUserEntity()
							.getLoginId());
			StatusUtils.setHasGetAllFriends(true);
			List entitys = new ArrayList();
			if (jio == null || jio.getFriendList() == null
					|| jio.getFriendList().size() <= 0) {
				StatusUtils.setHasGetAllFriends(false);
				return null;
			}
			for (FriendEntity friend : jio.getFriendList()) {
				if (!friend.getLoginInfoID().equals(
						StatusUtils.getUserEntity().getLoginId())) {
					entitys.add(friend);
					friendDbHelper
							.saveFriend(friendDbHelper.getWritableDatabase(), friend);
				}
			}

			return entitys;
		}

		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			allList = result;

			// The recent list is read again from the database, which already holds the message.
			recentContactList = friendDbHelper
					.getCurrContactList(friendDbHelper
							.getReadableDatabase());
			// The first recent entry whose login id equals the message's sender id is passed to
			// insertCurrContact, and the search stops there.
			if (recentContactList != null) {
				for (int i = 0; i < recentContactList.size(); i++) {
					if (recentContactList.get(i) != null
							&& !StringUtils.isEmpty(((FriendEntity) recentContactList
							.get(i)).getLoginInfoID())
							&& ((FriendEntity) recentContactList.get(i))
									.getLoginInfoID().equals(im.getSenderID())) {
						FriendEntity friend = (FriendEntity) recentContactList
								.get(i);
						friendDbHelper.insertCurrContact(friendDbHelper.getWritableDatabase(), friend);
						break;
					}
				}
			}
			// This task reloads recent contacts from the database and rebinds the adapter once it
			// finishes, if the recent list is still the one shown.
			new GetRecentFriendListTasK(getParent()).execute(new String[0]);
			// The immediate rebind only applies while the recent tab is visible. It shows the list
			// just read from the database.
			if (type == 0) {
				adapter.setValue(recentContactList);
				adapter.setType(type);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Loads friends from the database when they were fetched before and allList is set, and from
	 * the network otherwise. Its onPostExecute passes that result only to the base class; the list
	 * it binds is the recent-contacts list, read from the database.
	 */
	class GetRecentFriendListTasK extends AsyncLoader {
		public GetRecentFriendListTasK(Context context) {
			super(context);
			if (allList != null && allList.size() > 0) {
				setDialogOpen(false);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((List) result);
		}

		protected List doInBackground(String... params) {

			List entitys = null;
			// Both conditions are needed: the flag shows the table was filled, and allList being
			// non-null shows this session has loaded a list.
			if (StatusUtils.hasGetAllFriends() && allList != null) {
				entitys = friendDbHelper.getAllFriends(
						friendDbHelper.getReadableDatabase(), StatusUtils
								.getUserEntity().getLoginId());

			} else {
				response = HttpRequestManager.create().getFriendList(
						StatusUtils.getUserEntity().getLoginId());
				LogUtils.info(getClass(), "response = " + response);
				FriendJio jio = ParserManager.getInstance().parseGetFriendList(
						response);
				LogUtils.info(getClass(), "jio = " + jio);
				friendDbHelper.delFriends(
						friendDbHelper.getWritableDatabase(), StatusUtils
								.getUserEntity().getLoginId());
				StatusUtils.setHasGetAllFriends(true);
				try {
					entitys = new ArrayList();
					if (jio == null || jio.getFriendList() == null
							|| jio.getFriendList().size() <= 0) {

						StatusUtils.setHasGetAllFriends(false);
						return null;
					}

					for (FriendEntity friend : jio.getFriendList()) {
						if (!friend.getLoginInfoID().equals(
								StatusUtils.getUserEntity().getLoginId())) {
							entitys.add(friend);
							friendDbHelper.saveFriend(friendDbHelper
									.getWritableDatabase(), friend);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					entitys = null;
				}
			}

			return entitys;
		}

		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// The recent list is re-read even when another tab is visible, so the recent click
			// handlers find current data the next time that tab is shown.
			recentContactList = friendDbHelper.getCurrContactList(friendDbHelper
					.getReadableDatabase());
			if (type != 0) return; // another list is shown now
			adapter.setValue(recentContactList);
			adapter.setType(type);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches pending friend requests from the network without storing them in the database.
	 */
	class GetPreFriendListTask extends AsyncLoader {
		public GetPreFriendListTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((List) result);
		}

		protected List doInBackground(String... params) {
			response = HttpRequestManager.create().getPreFriendList(
					StatusUtils.getUserEntity().getLoginId());
			LogUtils.info(getClass(), "response = " + response);
			FriendJio jio = ParserManager.getInstance().parseGetFriendList(
					response);
			// Returns null when the response cannot be parsed; otherwise returns the parsed list
			// as is.
			return jio == null ? null : jio.getFriendList();
		}

		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			needList = new ArrayList();
			// needList can end up null, and the pending click handler checks for that case.
			needList = result;
			if (type != 2) return; // another list is shown now
			adapter.setValue(needList);
			adapter.setType(type);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return getParent();
	}

	/**
	 * Returns null before onCreate has run.
	 */
	public static Handler getHandler() {
		return handler;
	}

	@Override
	public void onResume() {
		StatService.onPageStart(this, "BusinessFriend_Index");
		// A pending-request flag set elsewhere switches the view to the pending tab on every
		// resume until showWaitingFor clears it.
		if (SharedPrefHelper.getInstance(getContext()).getApplyFriend()) {
			showWaitingFor();
		}
		super.onResume();
	}
}
