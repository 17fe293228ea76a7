/*
 * Supplies a plain ListView to the pull-to-refresh base class and passes the adapter and item
 * clicks through to it.
 */
package com.melvilio.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * 交给监听器的 position 是 setAdapter 所给适配器里的位置，不算刷新头。
	 * 直接设在 getRefreshableView() 上的监听器拿到的位置含刷新头（第 0 行）。
	 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header rows from the list position: with the single refresh
				// header, a tap on list position 3 reaches the listener as adapter position 2. The
				// id passes through unchanged.
				listener.onItemClick(parent, view, position - getRefreshableView().getHeaderViewsCount(), id);
			}
		});
	}
}
