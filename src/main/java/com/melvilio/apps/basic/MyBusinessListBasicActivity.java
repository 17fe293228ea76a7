/*
 * Base for list screens with a five-column header, a pull-to-refresh list and two buttons.
 * onCreate inflates mybusiness_list_default and then calls the subclass hook initTmp. initVariable
 * binds the title, back button, header rows, list and buttons from that layout.
 */
package com.melvilio.apps.basic;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilio.R;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

public abstract class MyBusinessListBasicActivity extends MyBusinessBasicActivity{
	protected TextView row1, row2, row3, row4, row5;
	public Button leftBtn, rightBtn; 
	protected LinearLayout btnLayout;
	public PullToRefreshListView lv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_list_default);
		initTmp();
	}
	@Override
	protected void initVariable() {
		title = ((TextView)findViewById(R.id.title_mid_tv));
		back = (ImageButton)findViewById(R.id.title_back_ib);
		row1 = (TextView) findViewById(R.id.row1);
		row2 = (TextView) findViewById(R.id.row2);
		row3 = (TextView) findViewById(R.id.row3);
		row4 = (TextView) findViewById(R.id.row4);
		row5 = (TextView) findViewById(R.id.row5);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// PULL_FROM_END lets the list be pulled only from its bottom end.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		btnLayout = (LinearLayout)findViewById(R.id.btnLayout);
		leftBtn = (Button)findViewById(R.id.leftBtn);
		rightBtn = (Button)findViewById(R.id.rightBtn);
	}
	/**
	 * Writes the five labels onto row1 to row5 in argument order; initVariable must have bound the
	 * rows first.
	 */
	public void initHeader(String rowr, String rowc1, String rowc2, String rowc3, String rowc4) {
		row1.setText(rowr);
		row2.setText(rowc1);
		row3.setText(rowc2);
		row4.setText(rowc3);		
		row5.setText(rowc4);
	}
	protected abstract void initTmp();
}
