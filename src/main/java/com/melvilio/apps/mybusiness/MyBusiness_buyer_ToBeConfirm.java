/*
 * Shows the buyer's orders that wait for seller confirmation in a pull-to-refresh list, starting
 * from an OrderJio passed in the activity's bundle and loading further pages in the background.
 * GetOrderTask asks the server for one page of DEFAULT_PAGE_SIZE orders at the current pageIndex,
 * parses the reply, and either replaces or extends mList. ToBeConfirmAdapter reads mList for every
 * row. The refresh listener, the task and the adapter share pageIndex, isRefresh and mList, and
 * paging is switched off once mList holds at least the total the server reports.
 */
package com.melvilio.apps.mybusiness;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.MyBusinessBasicActivity;
import com.melvilio.model.OrderEntity;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;

import java.util.List;

public class MyBusiness_buyer_ToBeConfirm extends MyBusinessBasicActivity
{

	@Override
	public void onResume()
	{
		// Page start is reported under the same page name that onPause ends, so the analytics
		// start and end calls pair up.
		StatService.onPageStart(this, "MyBusiness_buyer_ToBeConfirm");
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		StatService.onPageEnd(this, "MyBusiness_buyer_ToBeConfirm");
		super.onPause();
	}

	private ListView listView;
	private PullToRefreshListView mPullToRefreshListview;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set first, because findViewById only finds views in content that has
		// already been set.
		setContentView(R.layout.mybusiness_buyer_waitingforconfirm);
		init();
	}

	@Override
	protected void initVariable()
	{
		title = (TextView) findViewById(R.id.title_mid_tv);
		back = (ImageButton) findViewById(R.id.title_back_ib);
		mPullToRefreshListview = (PullToRefreshListView) findViewById(R.id.need_list);
		// The inner ListView is taken from the pull-to-refresh wrapper, so the adapter and item
		// clicks attach to it directly.
		listView = mPullToRefreshListview.getRefreshableView();
		// Only the pull-up gesture at the end of the list is enabled, which loads the next page;
		// initContent or GetOrderTask may switch it off.
		mPullToRefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	String loginId;

	@Override
	protected void initContent()
	{
		// loginId is read once here and is reused by every GetOrderTask request.
		loginId = StatusUtils.getUserEntity().getLoginId();
		title.setText("待卖家确认的订单");
		// The first page comes from the caller; if it is absent, no adapter is set and the list
		// stays empty.
		orderJio = (OrderJio) bundle.getSerializable("orderJio");
		if(orderJio != null)
		{
			LogUtils.debug(getClass(), "orderJio = " + orderJio.toString());
			mList = orderJio.getOrderList();
			backAdapter = new ToBeConfirmAdapter(getActivity());
			listView.setAdapter(backAdapter);
			// If the total is 15 and the first page holds 15 orders, paging stops at once; if the
			// total is 45 and the page holds 20, pull-up stays on.
			if (mList != null && mList.size() >= orderJio.getTotal())
			{
				mPullToRefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				backAdapter.setPosition(position);
				backAdapter.notifyDataSetChanged();
			}
		});

		mPullToRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// Pull-down goes back to page 1 and marks the result to replace mList rather than
				// extend it.
				isRefresh = true;
				pageIndex = 1;
				new GetOrderTask(getParent()).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// The page number is advanced before the request, so after page 1 it asks for page
				// 2; a failed load steps it back.
				pageIndex++;
				new GetOrderTask(getParent()).execute();
			}
		});
	}

	@Override
	protected Context getContext()
	{
		return this;
	}

	@Override
	protected Activity getActivity()
	{
		return this;
	}
	
	
	private final int DEFAULT_PAGE_SIZE = 20;
	private OrderJio orderJio = null;
	List mList;
	int pageIndex = 1;
	class GetOrderTask extends AsyncLoader{

		public GetOrderTask(Context context)
		{
			super(context);
		}

		@Override
		protected OrderJio doInBackground(Object... arg0)
		{
			
				// The status filter is sent as the ordinal of order_type.tobeconfirm, and the page
				// size and index are sent as strings.
				response = HttpRequestManager.create().getBeConfirmedOrderList(
					loginId,
					role_type.buyer.getName(),
					String.valueOf(order_type.tobeconfirm.ordinal()),
					String.valueOf(DEFAULT_PAGE_SIZE),
						String.valueOf(pageIndex));
			
			return ParserManager.getInstance().parseGetOrders(response);
		}
		
		@Override
		protected void onPostExecute(Object o) { onPostExecute((OrderJio) o); }
		protected void onPostExecute(OrderJio result)
		{
			super.onPostExecute(result);
			// The refresh indicator is stopped first, so it ends whether the load succeeds or
			// fails.
			mPullToRefreshListview.onRefreshComplete();
			if(result != null && result.getErrorCode() == 0)
			{
				List jioList = result.getOrderList();
				// An empty page leaves mList, the adapter and the paging mode unchanged.
				if(jioList != null && jioList.size() > 0)
				{
					if(isRefresh)
					{
						mList = jioList;
						isRefresh = false;
					}else
					{
						mList.addAll(jioList);
					}
					backAdapter.notifyDataSetChanged();

					// With a total of 45, pages of 20, 20 and 5 bring mList to 45 on the third
					// load, which disables further pulls.
					if (mList != null && mList.size() >= result.getTotal())
					{
						mPullToRefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
			} else if (pageIndex > 1)
			{
				// A failed pull-up gives the page number back so the same page is requested again.
				pageIndex--;
			}
		}
	}
	
	
	public class ToBeConfirmAdapter extends BaseAdapter
	{

		private Context context;
		int index = 0;
		int defaultColor,redColor;

		public ToBeConfirmAdapter(Context context)
		{
			super();
			this.context = context;
			defaultColor = context.getResources().getColor(R.color.buss_5c5c);
			redColor = context.getResources().getColor(R.color.send_red);
		}

		@Override
		public int getCount()
		{
			// With no data yet, zero rows are reported and getView is not called.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int i, View contextView, ViewGroup arg2)
		{
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag saves the repeated lookups.
			if (contextView == null)
			{
				holder = new ViewHolder();
				contextView = LayoutInflater.from(context).inflate(
						R.xml.mybusiness_tobeconfirm_order_item, null);
				holder.time = (TextView) contextView.findViewById(R.id.need_call_time);
				holder.name = (TextView) contextView.findViewById(R.id.need_call_name);
				holder.spec = (TextView) contextView.findViewById(R.id.need_call_size);
				holder.price = (TextView) contextView.findViewById(R.id.need_call_price);
				holder.status = (TextView) contextView.findViewById(R.id.need_call_status);

				contextView.setTag(holder);
			} else
			{
				holder = (ViewHolder) contextView.getTag();
			}

			// Alternate row background colours
			if (i % 2 == 0)
			{
				contextView.setBackgroundColor(Color.WHITE);
			} else
			{
				contextView.setBackgroundColor(0xfff8f8f8);
			}
			
			holder.time.setText(StringUtils.getFormatMD(((OrderEntity) mList.get(i)).getBookTime()));
			holder.name.setText(((OrderEntity) mList.get(i)).getNsortName());  
			holder.spec.setText(((OrderEntity) mList.get(i)).getSpec());
			try
			{
				holder.price.setText(((OrderEntity) mList.get(i)).getPrice());
			}catch (Exception e)
			{
			}
			
			// The numeric order status is mapped through order_type to its display name.
			holder.status.setText(order_type.getOrderType(((OrderEntity) mList.get(i)).getStatus()).getName());

			// The listener is set again on every bind, so a recycled row opens the order at its
			// current position i and not the one it showed before.
			contextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					getToBeConfirmOrderDetail(String.valueOf(((OrderEntity) mList.get(i)).getId()), ((OrderEntity) mList.get(i))
							.getOrderId());
				}
			});

			return contextView;
		}

		public void setPosition(int position)
		{
			index = position;
		}

		class ViewHolder
		{
			TextView time;
			TextView name;
			TextView spec;
			TextView price;
			TextView status;
		}
	}
	ToBeConfirmAdapter backAdapter;
	boolean isRefresh;
}
