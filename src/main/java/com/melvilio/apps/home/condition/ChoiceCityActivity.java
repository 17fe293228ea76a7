/*
 * Lets the user pick a province from the local database and returns it to the launching activity
 * as an activity result. initContent loads the province list, puts a disabled header entry at the
 * top, and binds it to the list. Choosing a row, or the nationwide title button, saves the
 * province to two shared-preference slots. It then puts provinceId and provinceName into the
 * result intent and finishes.
 */
package com.melvilio.apps.home.condition;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.apps.adapter.ProvinceAdapter;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.parse.jio.Province;
import com.melvilio.utils.helper.AppDataBaseHelper;
import com.melvilio.utils.helper.SharedPrefHelper;

import java.util.List;

public class ChoiceCityActivity extends BasicActivity implements View.OnClickListener {
	
	private ListView lv_district_province;
	private TextView title_province_btn;
	private ProvinceAdapter provinceAdapter;
	public static final int DISTRICT_RESULT_CODE = 103;
	private SQLiteDatabase readableDatabase;
	List provinceList;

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
		back.setVisibility(View.VISIBLE);
		title_province_btn.setVisibility(View.VISIBLE);
		title.setText("选择城市");
		in = getIntent();
		readableDatabase = AppDataBaseHelper.getInstance(this).getReadableDatabase();
		provinceAdapter = new ProvinceAdapter(this);
		lv_district_province.setAdapter(provinceAdapter);
		provinceList = AppDataBaseHelper.getInstance(getContext()).getProvinceList(
						readableDatabase);
		// When the database has no provinces, no header is added and the adapter keeps no list.
		if (provinceList.size() > 0) {
			// Inserted at index 0 so that list positions match adapter rows, with the header
			// taking the first row.
			Province province = new Province("","省市列表");
			province.setDisEnable(true);
			provinceList.add(0, province);
			provinceAdapter.setProvinceList(provinceList);
			provinceAdapter.notifyDataSetChanged();
		}
		lv_district_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against clicks on positions beyond the loaded list.
				if(provinceList != null && position < provinceList.size()){
					Province province = (Province) provinceList.get(position);
					setProvince(province);
				}
			}
		});
		title_province_btn.setOnClickListener(this);
	}
	
	@Override
	protected void initMenu() {
		super.initMenu();
	}

	@Override
	protected Context getContext() {
		return this;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_province_btn:
			// Id "0" with the name 全国 is the nationwide choice; it is stored and returned exactly
			// like a province row.
			Province province = new Province("0","全国");
			SharedPrefHelper.getInstance(getContext()).setDistrictInfo(province);
			SharedPrefHelper.getInstance(getContext()).setSteelInfoDistrictInfo(province);
			in.putExtra("provinceId", "0");
			in.putExtra("provinceName", "全国");
			setResult(RESULT_OK, in);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both preference slots get the same province, so screens reading either one see the new
	 * choice.
	 */
	final void setProvince(Province province) {
		String provinceId = province.provinceId;
		String provinceName = province.provinceName;
		SharedPrefHelper.getInstance(getContext()).setSteelInfoDistrictInfo(province);
		SharedPrefHelper.getInstance(getContext()).setDistrictInfo(province);
		in.putExtra("provinceId", provinceId);
		in.putExtra("provinceName", provinceName);
		setResult(RESULT_OK, in);
		finish();
	}
}
