/*
 * Shows one business friend's details by filling five TextViews through formatted string
 * resources, using a FriendEntity serialized into the screen's bundle under "friend". The integer
 * "from" in the same bundle is kept in a field, and the back button later uses it to pick which
 * tab group handles going back. Page start and end are reported to StatService from onResume and
 * onPause.
 */
package com.melvilio.apps.mybusinessfriend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.BusinessFriendBasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.model.FriendEntity;
import com.melvilio.utils.StringUtils;

public class BusinessFriend_UserInfo extends BusinessFriendBasicActivity {


	@Override
	public void onResume() {
		StatService.onPageStart(this, "BusinessFriend_UserInfo");
		super.onResume();
		
	}
	@Override
	protected void onPause() {
		StatService.onPageEnd(this, "BusinessFriend_UserInfo");
		super.onPause();
	}
	private TextView phoneTV,contactTV,addressTV,bussNameTV,commTV;
	/**
	 * Set in initContent from the bundle. A missing "from" key reads as 0, which the back handler
	 * then compares with the LoginActivity constants.
	 */
	int from ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init() so that the view lookups made during init() find these
		// views.
		setContentView(R.layout.activity_buss_info);
		init();
	}
	@Override
	protected void initVariable() {
		title = (TextView) findViewById(R.id.my_buss_title);
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
		phoneTV = (TextView) findViewById(R.id.friend_phone);
		contactTV = (TextView) findViewById(R.id.friend_contact);
		addressTV = (TextView) findViewById(R.id.friend_buss_address);
		bussNameTV = (TextView) findViewById(R.id.friend_buss_name);
		commTV = (TextView) findViewById(R.id.friend_comm);
		back = (ImageButton) findViewById(R.id.my_buss_title_back);
	}
	
	@Override
	protected void initContent() {
		title.setText("商友信息");
		// The title is set before the friend check, so it shows even when no friend was passed.
		from = bundle.getInt("from");
		FriendEntity friend = (FriendEntity) bundle.getSerializable("friend");
		// With no friend in the bundle, every field keeps its layout text.
		if(friend!=null){
			phoneTV.setText(String.format(getResources().getString(R.string.phone), friend.getMobilePhone()));
			contactTV.setText(String.format(getResources().getString(R.string.contact), friend.getName()));
			bussNameTV.setText(String.format(getResources().getString(R.string.buss_name), StringUtils.isEmpty(friend.getCompanyName())?"":friend.getCompanyName()));
			// The address is built as province plus city with no separator. The city is added only
			// when it is non-empty and the province is empty or differs from it. For example, "广东"
			// and "广州" give "广东广州", while "北京" and "北京" give "北京" once. Any exception here leaves
			// the address view unchanged and moves on to the categories line.
			try{
				StringBuffer address = new StringBuffer();
				if(!StringUtils.isEmpty(friend.getProvinceName())){
					address.append(friend.getProvinceName());
				}
				if(!StringUtils.isEmpty(friend.getCityName())){
					if(!StringUtils.isEmpty(friend.getProvinceName()) && !StringUtils.isEmpty(friend.getProvinceName())){
						if(!friend.getProvinceName().equals(friend.getCityName())){
							address.append(friend.getCityName());
						}
					}else{
						address.append(friend.getCityName());
					}
				}
				addressTV.setText(String.format(getResources().getString(R.string.buss_address), address.toString()));
			}catch(Exception e){
			}
			commTV.setText(String.format(getResources().getString(R.string.buss_comm), StringUtils.isEmpty(friend.getSorts())?"":friend.getSorts()));
			
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按来源页面返回对应的标签组
				switch (from) {
				case LoginActivity.FROMMYBUSINESS:
					MyBusinessGroupTab.group.onBackPressedAction();
					break;
				case LoginActivity.FROM_HOME_MARKET:
					HomeGroupTab.group.onBackPressedAction();
					break;
				default:
					BusinessFriendGroupTab.group.onBackPressedAction();
					break;
				}
				
			}
		});
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		// Returns the hosting parent activity rather than this screen, because this screen runs
		// embedded inside a tab group.
		return getParent();
	}

}
