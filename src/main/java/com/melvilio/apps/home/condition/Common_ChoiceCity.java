/*
 * Province picker for screens hosted inside tab groups; it does not return an activity result. The
 * "from" extra names the caller. On selection, this screen is popped from HomeGroupTab.group, and
 * the province is posted as a Message with what set to DISTRICT_RESULT_CODE. The Message goes to
 * the static handler of the matching home screen: tender, market or auction. The back button pops
 * whichever tab group matches "from".
 */
package com.melvilio.apps.home.condition;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.apps.adapter.ProvinceAdapter;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.HomeGroupTab;
import com.melvilio.apps.home.auction.Home_Auction;
import com.melvilio.apps.home.market.Home_Market;
import com.melvilio.apps.home.tender.Home_Tender;
import com.melvilio.apps.mybusiness.MyBusinessGroupTab;
import com.melvilio.apps.mybusinessfriend.BusinessFriendGroupTab;
import com.melvilio.apps.usercenter.UsercenterGroupTab;
import com.melvilio.parse.jio.Province;
import com.melvilio.utils.helper.AppDataBaseHelper;

import java.util.List;

public class Common_ChoiceCity extends BasicActivity {

	private ListView lv_district_province;
	TextView title_province_btn;
	private ProvinceAdapter provinceAdapter;
	public static final int DISTRICT_RESULT_CODE = 103;
	private SQLiteDatabase readableDatabase;
	List provinceList;
	/**
	 * Overwritten in initContent; Bundle.getInt returns 0 if the "from" key is absent.
	 */
	int from = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_city_layout);
		init();
	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.title_back_ib);
		title = (TextView) findViewById(R.id.title_mid_tv);
		title_province_btn = (TextView) findViewById(R.id.title_province_btn);
		lv_district_province = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initContent() {
		Bundle bundle = getIntent().getExtras();
		// Requires the launching intent to have extras; "from" selects both the handler in
		// setResult and the tab group popped by the back button.
		from = bundle.getInt("from");
		title.setText("选择城市");
		readableDatabase = AppDataBaseHelper.getInstance(getActivity()).getReadableDatabase();
		provinceAdapter = new ProvinceAdapter(getActivity());
		lv_district_province.setAdapter(provinceAdapter);
		provinceList = AppDataBaseHelper.getInstance(getActivity()).getProvinceList(readableDatabase);
		// When the database has no provinces, no header is added and the adapter keeps no list.
		if (provinceList.size() > 0) {
			// The header is added at index 0, so click positions index provinceList directly,
			// including this row.
			Province province = new Province("","省市列表");
			province.setDisEnable(true);
			provinceList.add(0, province);
			provinceAdapter.setProvinceList(provinceList);
			provinceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null province means nationwide and is replaced by id "0", 全国, before sending.
	 */
	private void setResult(Province province) {
		if(province == null)
			province = new Province("0","全国");
		// The screen is popped before the message is sent; sendMessage only queues it, so the
		// target handler receives it later on its looper.
		HomeGroupTab.group.onBackPressedAction();
		Message message = new Message();
		message.what = DISTRICT_RESULT_CODE;
		message.obj = province;
		// For a "from" value with no case here, the screen is still popped but no province is
		// delivered.
		switch(from){
			case LoginActivity.FROM_HOME_TENDER:{
				Home_Tender.handler.sendMessage(message);
				break;
			}case LoginActivity.FROM_HOME_MARKET:{
				Home_Market.handler.sendMessage(message);
				break;
			}case LoginActivity.FROM_HOME_AUCTION:{
				Home_Auction.handler.sendMessage(message);
				break;
			}
		}
	}

	@Override
	protected void initEvent() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FROM_HOME_INVITE pops the home group here but has no handler case in setResult.
				// Any unlisted value makes back do nothing.
				switch(from){
					case LoginActivity.FROM_HOME_TENDER:
					case LoginActivity.FROM_HOME_MARKET:
					case LoginActivity.FROM_HOME_AUCTION:
					case LoginActivity.FROM_HOME_INVITE:{
						HomeGroupTab.group.onBackPressedAction();
						break;
					}
					case LoginActivity.FROMUSERCENTER:{
						UsercenterGroupTab.group.onBackPressedAction();
						break;
					}
					case LoginActivity.FROMMYBUSINESS:{
						MyBusinessGroupTab.group.onBackPressedAction();
						break;
					}
					case LoginActivity.FROMMYBUSINESSFRIEND:{
						BusinessFriendGroupTab.group.onBackPressedAction();
						break;
					}
				}
			}
		});
		lv_district_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(provinceList != null && position < provinceList.size()){
					Province province = (Province) provinceList.get(position);
					// The choice is also recorded in the inherited userProvince field before it is
					// delivered.
					userProvince = province;
					setResult(province);
				}
			}
		});
		title_province_btn.setVisibility(View.VISIBLE);
		title_province_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null selects the nationwide province inside setResult.
				setResult(null);
			}
		});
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
