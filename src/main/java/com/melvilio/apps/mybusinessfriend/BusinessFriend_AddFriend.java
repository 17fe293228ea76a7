/*
 * Lets the user send a business-friend request for a phone number, either typed in or picked from
 * the device contacts. An integer state (0 default, 1 phone entry, 2 contact list, 3 contact
 * detail) selects which of four layouts showView makes visible. onClick and onItemClick move
 * between the states, and the title back button walks back through them. Entering state 2 loads
 * the contacts on a background task and caches them; the search box then filters that cache
 * through readContacts by name, phone digits or pinyin from the sort key. Sending runs
 * AddFriendTask over the shared TcpClient and then shows a confirmation dialog whose buttons route
 * back into onClick.
 */
package com.melvilio.apps.mybusinessfriend;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.application.SteelCnApplication;
import com.melvilio.apps.adapter.AddFriendAdapter;
import com.melvilio.apps.basic.BusinessFriendBasicActivity;
import com.melvilio.model.ContactInfo;
import com.melvilio.net.socket.constants.SocketConstants;
import com.melvilio.net.socket.third.RequestAddFriendInfo;
import com.melvilio.net.socket.third.TcpClient;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.DebugUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商友--添加商友
 *
 */
public class BusinessFriend_AddFriend extends BusinessFriendBasicActivity
		implements OnClickListener, OnItemClickListener {

	/**
	 * The number last typed or picked; after any send, the confirmation dialog shows this field
	 * rather than the task's argument.
	 */
	private String phoneNum = "";
	/**
	 * Screen state read by showView; only the values 0 to 3 have a layout.
	 */
	private int type;
	private ListView contactList;
	AddFriendAdapter addFriendAdapter;
	/**
	 * Filled once by getContact and reused afterwards; onItemClick ignores taps while it is still
	 * null.
	 */
	private List contactInfos;
	private RelativeLayout contactInfoLayout;
	private EditText phoneEd;
	private LinearLayout contactLayout;
	private LinearLayout defautlLayout;
	private LinearLayout addByPhoneLayout;
	/**
	 * Set only when GetContactTask finishes; until then readContacts returns an empty list.
	 */
	List totalContactsList; // 所有的联系人的list
	ImageView searchImage; // EditText上叠加的搜索框的imageview

	InputMethodManager imm;
	private TextView name;
	private TextView phone;
	private EditText searchEdit;  // 搜索框
	private Dialog dialog;

	@Override
	public void onResume() {
		StatService.onPageStart(this, "BusinessFriend_AddFriend");
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "BusinessFriend_AddFriend");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		init();
	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
		defautlLayout = (LinearLayout) findViewById(R.id.layout_add_default);  // 初始化界面（两个按钮）
		addByPhoneLayout = (LinearLayout) findViewById(R.id.layout_add_by_phone);  // 输入手机号添加界面
		contactLayout = (LinearLayout) findViewById(R.id.layout_contact);  //  本地联系人界面
		contactInfoLayout = (RelativeLayout) findViewById(R.id.layout_contact_info); //  联系人详细信息界面
		phoneEd = (EditText) findViewById(R.id.phone_edit); //  手机号输入框
		searchEdit = (EditText) findViewById(R.id.search);  // 本地联系人页面,搜索框
		contactList = (ListView) findViewById(R.id.contact_list);  //  本地所有联系人的ListView
		name = (TextView) findViewById(R.id.info_name);  //  联系人详情页姓名
		phone = (TextView) findViewById(R.id.info_phone); //  联系人详情页手机号
		searchImage = (ImageView) findViewById(R.id.search_image); // 搜索框上的searchimageview
		searchImage.setVisibility(View.VISIBLE);  
	}

	@Override
	protected void initContent() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		TextView title = (TextView) findViewById(R.id.my_buss_title);
		title.setText("添加商友");

		type = 0;  // 界面状态码
		showView();  // 显示默认界面
		addFriendAdapter = new AddFriendAdapter(getActivity());
		contactList.setAdapter(addFriendAdapter);  //  为ListView添加adapter 
	}

	// 根据type判断要显示的界面
	private void showView() {
		if (type == 0) {
			defautlLayout.setVisibility(View.VISIBLE);
			addByPhoneLayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
			contactInfoLayout.setVisibility(View.GONE);
		}
		if (type == 1) {
			// add_phone
			defautlLayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
			addByPhoneLayout.setVisibility(View.VISIBLE);
			contactInfoLayout.setVisibility(View.GONE);
		}
		if (type == 2) {
			// 本地联系人
			contactLayout.setVisibility(View.VISIBLE);
			defautlLayout.setVisibility(View.GONE);
			addByPhoneLayout.setVisibility(View.GONE);
			contactInfoLayout.setVisibility(View.GONE);
			// Runs on every entry into state 2; after the first load, getContact returns the
			// cache, so only the progress dialog and the adapter refresh repeat.
			new GetContactTask().execute();
		}
		if (type == 3) {
			contactLayout.setVisibility(View.GONE);
			defautlLayout.setVisibility(View.GONE);
			addByPhoneLayout.setVisibility(View.GONE);
			contactInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		back.setOnClickListener(this);
		findViewById(R.id.add_by_contact).setOnClickListener(this);  //  从手机通讯录添加
		findViewById(R.id.add_by_phone).setOnClickListener(this);  //  输入手机号码添加
		findViewById(R.id.send_phone).setOnClickListener(this);  //  输入手机号码页面发送
		findViewById(R.id.add_contact).setOnClickListener(this);  //  联系人信息详情页面发送
		contactList.setOnItemClickListener(this);  // 本地所有联系人的list
		searchImage.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(
					CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the query brings back the full cached list and the search icon instead
				// of running a filter.
				if (TextUtils.isEmpty(s)) {
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					searchImage
							.setVisibility(View.VISIBLE); // 搜索框为空时，显示添加搜索图标
					addFriendAdapter
							.setValue(totalContactsList);  // 搜索框显示所有联系人
					addFriendAdapter
							.notifyDataSetChanged();
				} else {
					searchImage.setVisibility(View.GONE);
					// The filter runs on the UI thread against the in-memory list on each text
					// change.
					List searchContacts = readContacts(s.toString());  //  搜索框不为空的搜索--监听
					addFriendAdapter.setValue(searchContacts);  // 搜索搜索框填充对应的联系人
					addFriendAdapter.notifyDataSetChanged();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_by_phone:  //  输入手机号添加 按钮
			type = 1;
			showView();
			break;
		case R.id.add_by_contact:  //  获取本地联系人 按钮
			type = 2;
			showView();
			break;
		case R.id.send_phone:  // 输入手机号码页面 保存并发送 点击事件
			phoneNum = phoneEd.getText().toString().trim();
			// The number is checked with StringUtils.isPhone before any network work starts.
			if (!TextUtils.isEmpty(phoneNum)
					 && (StringUtils.isPhone(phoneNum))) {
				// The single number is wrapped in an array and read back as params[0] in the task.
				new AddFriendTask(getActivity(), R.string.send_to_friending)
				.execute(new String[] { phoneNum });
			} else {
				showToast("手机号码格式不正确！", 0);
			}
			break;
		case R.id.search_image:
			searchImage.setVisibility(View.GONE);  // 点击搜索图片，隐藏搜索框上的searchImage
			// 显示输入法
			searchEdit.requestFocus();
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.add_contact: // 联系人信息界面 发送申请 点击事件
			String getPhoneNum = phone.getText().toString().trim(); // 联系人详情页显示的手机号码
			if (!TextUtils.isEmpty(phoneNum)
					 && (StringUtils.isPhone(phoneNum))) {
				new AddFriendTask(getActivity(), R.string.send_to_friending)
				.execute(new String[] { getPhoneNum });
			} else {
				showToast("手机号码格式不正确！", 0);
			}
			break;
		case R.id.my_buss_title_back:
			// Back steps from detail (3) to the list (2), and from phone entry or the list to the
			// default screen (0). At state 0 it leaves the screen, as the other title backs do.
			if (type != 0) {
				if (type == 3) {
					type = 2;
					showView();
				} else {
					type = 0;  // 界面状态为0显示默认界面
					showView();
				}

			} else {
				BusinessFriendGroupTab.group.onBackPressedAction();
			}
			break;
		// This button lives in the dialog built by showAddPhoneDialog. It closes the dialog, pops
		// the tab stack and broadcasts com.broadcast.FriendApply through the application object.
		case R.id.friend_to_home: // 发送联系人请求   返回首页 按钮
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			BusinessFriendGroupTab.group.onBackPressedAction();
			in = new Intent();
			in.setAction("com.broadcast.FriendApply");
			SteelCnApplication.getInstance().sendBroadcast(in);
			break;
		case R.id.friend_to_con: // 发送联系人请求   继续添加 按钮
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// The user stays on the phone entry layout with an empty field, ready for another
			// request.
			phoneEd.setText(""); // 设置手机号码edittext为空
			break;
		default:
			break;
		}
	}

	/**
	 * Validates again because the number may come from a contact's detail rather than the entry
	 * field; an invalid one shows a toast and no dialog.
	 */
	private void showAddPhoneDialog(String string) {
		if (TextUtils.isEmpty(string)
				|| (!StringUtils.isPhone(string))) {
			showToast("手机号码格式不正确！", 0);
			return;
		}
		dialog = new Dialog(getActivity(), R.style.myDialog);
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_friend_send, null);
		TextView dialogText = (TextView) dialogView
				.findViewById(R.id.dialog_send);
		// The send_to_friend resource is used as a format string, with the number as its argument.
		dialogText.setText(String.format(getResources().getString(
				R.string.send_to_friend), string));
		dialogView.findViewById(R.id.friend_to_home).setOnClickListener(this);
		dialogView.findViewById(R.id.friend_to_con).setOnClickListener(this);
		dialog.setContentView(dialogView);
		dialog.show();
	}

	/**
	 * One query lists all contacts, then a second query per contact reads its phone rows filtered
	 * by CONTACT_ID. Called from GetContactTask.doInBackground; later calls return the cached list
	 * without querying.
	 */
	private List getContact() {
		if (contactInfos == null) {
			contactInfos = new ArrayList();  // 初始化

			ContentResolver resolver = getContentResolver();
			Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
			Cursor cursor = resolver.query(contactUri, null, null, null, null);
			int idIndex = 0, nameIndex = 0, sortKeyIndex = 0;
			// Column indexes are looked up only when rows exist; with zero rows the loop below
			// never runs, so the 0 defaults are never read.
			if (cursor.getCount() > 0) {
				idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				nameIndex = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);  // 获取联系人的名字
				sortKeyIndex = cursor
						.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
			}
			while (cursor.moveToNext()) {  //  获取每一个联系人信息
				ContactInfo contactInfo = new ContactInfo();
				int contactId = cursor.getInt(idIndex);   //  联系人ID
				String name = cursor.getString(nameIndex);    // 联系人姓名
				String sortKey = cursor.getString(sortKeyIndex); //用于对联系人进行排序

				// The numeric id is appended directly, giving a selection such as "contact_id=42".
				String phoneContactId = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId;
				Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				Cursor phoneCursor = resolver.query(phoneUri, null, phoneContactId,
						null, null);

				contactInfo.setName(name);
				contactInfo.setIndex(contactId);
				contactInfo.setSortKey(sortKey);
				int phoneIndex = 0;
				if (phoneCursor.getCount() > 0) {
					phoneIndex = phoneCursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				}
				// Sized to the phone row count, so a contact without numbers gets an empty array
				// rather than null.
				String[] phone = new String[phoneCursor.getCount()];
				int i = 0;
				// For example, "+86 123-4567" is stored as "1234567".
				while (phoneCursor.moveToNext()) {
					phone[i] = new String();
					// 去掉手机号所有空格、横杠和+86
					phone[i] = phoneCursor.getString(phoneIndex)
							.replace(" ", "").replace("-", "").replace("+86", "");
					i++;
				}
				phoneCursor.close();
				contactInfo.setPhone(phone);

				// Contacts are kept even with no numbers, so they still appear in the list.
				contactInfos.add(contactInfo);
			}
			cursor.close();
			return contactInfos;
		} else {
			return contactInfos;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Taps are ignored until the first contact load has created the cache.
		if (contactInfos != null) {
			type = 3;
			showView();
			ContactInfo info = (ContactInfo) parent
					.getItemAtPosition(position);
			name.setText(info.getName());  // 联系人姓名
			// Only the first number is used; a contact with no numbers sets phoneNum to "" and
			// shows nothing.
			if (info.getPhone() != null && info.getPhone().length > 0) {
				phoneNum = info.getPhone()[0];
				phone.setText(phoneNum);  // 联系人手机号
			} else {
				phone.setText(phoneNum = "");
			}
		}
	}

	/**
	 * Shows a progress dialog, reads contacts off the UI thread and hands the list to the adapter.
	 */
	class GetContactTask extends AsyncTask {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("读取联系人......");
			dialog.show();
		}

		@Override
		protected List doInBackground(Object... params) {
			return getContact();
		}

		@Override
		protected void onPostExecute(Object result) {
			// With the raw AsyncTask type the framework calls this Object overload, which forwards
			// to the List version.
			onPostExecute((List) result);
		}

		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (dialog != null)
				dialog.dismiss();
			// The same list object that contactInfos caches; readContacts filters it.
			totalContactsList = result; // 保存所有联系人的值 ，为补充搜索功能
			addFriendAdapter.setValue(result);
			addFriendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		// The parent, the tab's ActivityGroup, is returned, so dialogs, the adapter and the tasks
		// are built on it rather than on this embedded child.
		return getParent();
	}

	/**
	 * Sends the request in the background, then shows the confirmation dialog for phoneNum once it
	 * finishes.
	 */
	class AddFriendTask extends AsyncLoader {

		public AddFriendTask(Context context, int notice) {
			super(context, notice);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((String[]) params);
		}

		protected Object doInBackground(String... params) {
			TcpClient client =TcpClient.getInstance();
			// A connection is opened only when there is no socket or the socket is not connected;
			// isconnected is not declared in this class.
			if (client.socket == null
					||(client.socket!=null&&  !((client.socket.isConnected())))) {
				isconnected = client.connectServer(
								SocketConstants.SOCKET_HOST,
								SocketConstants.SOCKET_PORT);
			}
			// Sends when either the new connection succeeded or an existing socket is connected;
			// onPostExecute shows the dialog in both cases.
			if (isconnected || (client.socket != null && client.socket.isConnected())) {
				RequestAddFriendInfo info = new RequestAddFriendInfo();  //  添加商友实体类
				info.setPhone(params[0]);  //  手机号码
				// The login id is parsed as an int, so a non-numeric id throws
				// NumberFormatException on the background thread.
				info.setInviterID(Integer.parseInt(
						StatusUtils.getUserEntity()
								.getLoginId()));  //  邀请加用户的ID
				// The team id is always sent as 0.
				info.setTeamID(0);
				client.RequestAddFriend(info);  // 发送数据
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			showAddPhoneDialog(phoneNum);
		}
	}

	/**
	 * Tests run in order, and the first match adds the contact. First, the name contains the
	 * query. Second, an all-digit query appears in the Arrays.toString text of the phone numbers,
	 * checked only for non-empty names. Third, the sort key's pinyin matches by initials or by
	 * full spelling, ignoring case.
	 */
	final List readContacts(String readStr) {

		List searchContacts = new ArrayList();  // 初始化list存放联系人信息
		if (totalContactsList != null) {
			for (int i = 0; i < totalContactsList.size(); i++) {

				ContactInfo contactInfo = (ContactInfo) totalContactsList
						.get(i);  // 获取所有联系人信息
				if (contactInfo != null) {
					if (contactInfo.getName() != null
							&& contactInfo.getName().contains(readStr)) {
						searchContacts.add(contactInfo);
					} else if (contactInfo.getName() != null
							&& (!contactInfo.getName().equals(""))
							&& checkIsAllNum(readStr)
							&& Arrays.toString(contactInfo.getPhone()).contains(readStr)) {
						searchContacts.add(contactInfo);
					} else if (contactInfo.getSortKey() != null) {
						// 去掉排序键中的汉字，得到拼音部分，按首字母或完整拼音匹配
						String str = removeHanzi(contactInfo.getSortKey());
						// A sort key without spaces comes back from removeHanzi as "", and the
						// contact is skipped.
						if (str == null || str.equals("")) {
							continue;
						}
						// Example: sort key "zhang 张 san 三" becomes "zhang san " after
						// removeHanzi. It splits into zhang and san, giving initials "zs" and full
						// spelling "zhangsan". A query of "ZS" matches through its lowercase copy.
						String[] strs = str.split(" ");
						StringBuilder nameStr = new StringBuilder();
						if (strs != null && strs.length > 0) {
							for (int j = 0; j < strs.length; j++) {
								nameStr.append(strs[j].substring(0, 1));
							}
							String name = nameStr.toString().trim()
									.toLowerCase();
							// A lowercased copy of the query is used here, so pinyin matching
							// ignores case.
							String lowerStr = readStr.toLowerCase();
							if (name.contains(lowerStr)) {
								searchContacts.add(contactInfo);
							} else {
								String remainStr = str.replace(" ", "")
										.toLowerCase();
								if (remainStr.contains(lowerStr)) {
									searchContacts.add(contactInfo);
								}
							}
						}
					} else {
						continue;
					}
				}
			}
			return searchContacts;
		} else {
			return searchContacts;
		}

	}

	// 判断输入是否全为数字
	private boolean checkIsAllNum(String str) {
		// matches needs the whole string to be digits and at least one of them, so "12a" and ""
		// both fail.
		String regStr = "[0-9]{1,}";
		Pattern pattern = Pattern.compile(regStr);
		Matcher m = pattern.matcher(str);
		return m.matches();
	}

	// 去掉空格后把汉字替换成空格；不含空格时返回空串
	private String removeHanzi(String str) {
		// Any string without a space yields "", which callers treat as no pinyin.
		String newStr = "";
		if (str.contains(" ")) {
			newStr = str.replace(" ", "");
		} else {
			newStr = "";
		}

		for (int i = 0; i < newStr.length(); i++) {
			String temp = newStr.substring(i, i + 1);
			// Ideographs in the range 4E00 to 9FA5 become spaces; the replacement keeps the
			// length, so index i stays valid while looping.
			if (temp.matches("[\u4E00-\u9FA5]+")) {
				DebugUtils.println(temp + "为汉字 ");
				newStr = newStr.replace(newStr.substring(i, i + 1), " ");
			}
		}
		return newStr;
	}

}
