/*
 * Shows kinds by name while keeping the KindInfoJio objects, so a clicked row's position indexes
 * straight into getDataList().
 */
package com.melvilio.apps.adapter;

import android.content.Context;

import com.melvilio.parse.jio.KindInfoJio;

import java.util.ArrayList;
import java.util.List;

/**
 * 种类列表适配器，每行显示一个种类名称；getDataList() 与行一一对应。
 */
public class KindListAdapter extends ChooseSpecAdapter {

	private List dataList;

	public KindListAdapter(Context context) {
		super(context);
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List<KindInfoJio> dataList) {
		this.dataList = dataList;
		// Names are built in dataList order, which keeps row i and dataList entry i the same kind;
		// a null list throws in the loop.
		List names = new ArrayList();
		for (KindInfoJio kind : dataList) {
			names.add(kind.getSortName());
		}
		setStringList(names);
	}
}
