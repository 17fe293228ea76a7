/*
 * Shows a paged list of analyst articles for one province and opens an article once the server has
 * reported its pay status. GetTopArticleTask fetches a page using proId, pageIndex, pageSize and
 * newsType, appends it to infos and refreshes AnalysisAdapter. Pull-to-refresh and a region change
 * both run it again. Tapping an item runs GetIsPayTask at once for a logged-in user, or otherwise
 * sends the item to LoginActivity. GetIsPayTask stores the server's pay flag on the chosen
 * AnalysisNews and passes it to NewAnalysisDetailActivity, so analysisNews and loginId must be set
 * before that task starts.
 */
package com.melvilio.apps.home.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.common.LoginActivity;
import com.melvilio.apps.home.condition.ChoiceCityActivity;
import com.melvilio.apps.home.news.bean.AnalysisNews;
import com.melvilio.apps.home.news.bean.AnalysisResponse;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;
import com.melvilio.utils.StringUtils;
import com.melvilio.view.refresh.PullToRefreshBase;
import com.melvilio.view.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分析师栏目		Activity
 * class name : NewAnalysisActivity <BR>
 */
public class NewAnalysisActivity extends BasicActivity implements View.OnClickListener{
	
	/**
	 * Request code that onActivityResult uses to recognise the answer from ChoiceCityActivity.
	 */
	private final int ANALYSIS_REQUEST_CODE = 111;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static NewAnalysisActivity instance = null;
	
	/**
	 * Static handler built in initVariable. A message whose what equals
	 * LoginActivity.FROM_HOME_ANALYSIS and which carries an AnalysisNews under "analysisNews"
	 * restarts the pay check for that item.
	 */
	public static Handler handlerAnalysis = null;
	private ProgressBar progressBar;
	
	private PullToRefreshListView listView;
	private AnalysisAdapter adapter;
	private DisplayImageOptions options;
	
	/**
	 * Query parameters for getTopArticle, all sent as text. proId is replaced by the province
	 * chosen in ChoiceCityActivity; the other two never change.
	 */
	private String proId = "148";
	private String pageSize = "20";
	private String newsType = "2";
	
	
	/**
	 * Next page to request. It starts at 1, goes up only after a non-empty page arrives, and goes
	 * back to 1 on a region change.
	 */
	private int pageIndex = 1;
	/**
	 * Rows gathered across pages. It stays null until the first successful load, and
	 * AnalysisAdapter.getCount treats null as an empty list.
	 */
	List infos;
	
	
	/**
	 * Item whose pay status is being checked. It is set before each GetIsPayTask run and read on
	 * that task's background thread.
	 */
	AnalysisNews analysisNews;
	String loginId;

	
	@Override
	public void onResume() {
		StatService.onPageStart(this, "NewAnalysisActivity");
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		StatService.onPageEnd(this, "NewAnalysisActivity");
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis);
		instance = NewAnalysisActivity.this;//获取单例对象
		init();
	}
	
	@Override
	protected void initVariable() {
		listView = (PullToRefreshListView) findViewById(R.id.analysis_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		handlerAnalysis = new Handler() {
			@Override
			public void handleMessage(Message msg) {//UI主线程处理更新显示的数据
				switch (msg.what) {
				
				case LoginActivity.FROM_HOME_ANALYSIS:
					Bundle b = msg.getData();
					analysisNews = (AnalysisNews)b.getSerializable("analysisNews");
					// loginId is read again here, because the value taken in initContent may date
					// from before the login.
					loginId = StatusUtils.getUserEntity().getLoginId();
					// An empty String[] is passed because the task's bridge method casts its
					// varargs to String[], and an array of any other type would fail that cast.
					new GetIsPayTask(getContext()).execute(new String[0]);
					
					break;
				
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initContent() {
		loginId = StatusUtils.getUserEntity().getLoginId();
		adapter = new AnalysisAdapter();
		listView.setAdapter(adapter);
		getOptions();
		// First load, with pageIndex still at 1.
		new GetTopArticleTask(getActivity()).execute();
	}

	private void getOptions() {
		// Shows a white placeholder while an image loads. Images are cached in memory and on disk,
		// so rows scrolled back into view do not download them again.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.white)
				.cacheInMemory().cacheOnDisc().build();
	}
	
	@Override
	protected Context getContext() {
		return NewAnalysisActivity.this;
	}
	
	@Override
	protected Activity getActivity() {
		return NewAnalysisActivity.this;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Refresh requests pageIndex as it stands. After a successful load it therefore
				// appends the next page instead of reloading the first.
				new GetTopArticleTask(getActivity()).execute();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A logged-in user with a non-empty login id goes straight to the pay check.
				// Otherwise the tapped item is sent to LoginActivity in a Bundle, with from set to
				// FROM_HOME_ANALYSIS.
				if (StatusUtils.isLogin() && !StringUtils.isEmpty(StatusUtils.getUserEntity().getLoginId())) {
					analysisNews = (AnalysisNews) infos.get(position);
					new GetIsPayTask(getContext()).execute(new String[0]);
					
				}else {
					Bundle b = new Bundle();
					b.putSerializable("analysisNews", (Serializable)infos.get(position));
					b.putInt("from", LoginActivity.FROM_HOME_ANALYSIS);
					Intent intent = new Intent(getContext(),LoginActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
				
			}

			
		});
	}
	
	/**
	 * 	GetIsPayTask判断用户是否为购买此情报
	 */
	class GetIsPayTask extends AsyncLoader {

		public GetIsPayTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Bridge from the untyped AsyncLoader callback to the String overload below. The cast
			// succeeds only when the caller passes a String[].
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((BasicJio) result);
		}

		protected BasicJio doInBackground(String... params) {
			// Runs off the UI thread and reads loginId and analysisNews as the caller left them
			// before execute.
			String json = HttpRequestManager.create().isPay(loginId,analysisNews.getArticleId());
			LogUtils.info(getClass(), "json = " + json);
			return ParserManager.getInstance().parseSendCaptcha(json);
		}
		
		protected void onPostExecute(BasicJio result) {
			super.onPostExecute(result);
			if (result != null) {
				// Error code 0 stores result.getData() as the pay flag and opens the detail screen
				// with the item as the extra "data". Any other code shows the server's message,
				// and a null result shows a no-data notice.
				if (result.getErrorCode() == 0) {
					analysisNews.setNeedPay(result.getData());
					Intent intent=new Intent();
			        intent.setClass(getActivity(), NewAnalysisDetailActivity.class);
			        intent.putExtra("data", analysisNews); 
			        startActivity(intent);
				}else {
					dialogShow("", result.getMessage(), "知道了");
				}
			}else {
				dialogShow("", "暂时没有数据", "");
			}
		}
	}

	/**
	 * Listview的适配器
	 */
	class AnalysisAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if (infos == null) {
				return 0;
			}
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				// Inflated only when no recycled row is available. The ViewHolder tag spares the
				// findViewById lookups when a row is reused.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_analysis, null);
				vh = new ViewHolder();
				vh.image = (ImageView)convertView.findViewById(R.id.analysis_image);
				vh.title = (TextView) convertView.findViewById(R.id.analysis_title);
				vh.subtitle = (TextView) convertView.findViewById(R.id.analysis_subtitle);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			AnalysisNews temp = (AnalysisNews) infos.get(position);
			String str = temp.getDescription();
			// Descriptions longer than 30 characters become their first 29 characters plus "...".
			// For example, a 40-character text shows 29 characters and an ellipsis, while a
			// 30-character text is shown whole.
			if (str.length() > 30) {
				str = str.substring(0, 29) + "...";
			}
			vh.subtitle.setText(str);
			vh.title.setText(temp.getTitle());
			ImageLoader.getInstance().displayImage(temp.getImageUrl(), vh.image, options);
			return convertView;
		}
		
		class ViewHolder{
			ImageView image;
			TextView title,subtitle;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

	//地区选择跳转	
	public void turnToDistrict() {
		Intent intent=new Intent(this,ChoiceCityActivity.class);
		// The result returns through onActivityResult under ANALYSIS_REQUEST_CODE.
		startActivityForResult(intent, ANALYSIS_REQUEST_CODE);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data is used, whatever its resultCode.
		if(requestCode==ANALYSIS_REQUEST_CODE && data != null){
			proId=data.getStringExtra("provinceId");
			String selecRegInfo=data.getStringExtra("provinceName");
			
			//发送广播，通知所选地区
			Intent intentReceiver=new Intent();
			// Broadcasts the chosen province name with the action "MaintabReceiver" for any
			// receiver registered for that action.
			intentReceiver.setAction("MaintabReceiver");
			intentReceiver.putExtra("provinceName", selecRegInfo);
			NewAnalysisActivity.this.sendBroadcast(intentReceiver);
			
			
			// Paging is reset and the list emptied before the reload, so rows from the previous
			// province are not mixed with the new ones. The adapter is notified first so the empty
			// list shows while the load runs.
			pageIndex = 1;
			if (infos != null) {
				infos.clear();
			}
			adapter.notifyDataSetChanged();
			new GetTopArticleTask(getContext()).execute();
			
			
			
		}		
	}

	/**
	 * 获取数据列表的异步类
	 */
	class GetTopArticleTask extends AsyncLoader{	
		public GetTopArticleTask(Context context) {
			super(context);
			setDialogOpen(false);//设置Dialog不显示
			// The progress bar is shown here, on the thread that creates the task, and hidden
			// again in onPostExecute.
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected AnalysisResponse doInBackground(Object... params) {
			// pageIndex is turned into text because getTopArticle takes every parameter as a
			// string.
			String jsonStr = HttpRequestManager.create().getTopArticle(proId,pageIndex + "",pageSize,newsType);
			LogUtils.info(getClass(), "json = " + jsonStr);
			return ParserManager.getInstance().parseAnalysisNews(jsonStr);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((AnalysisResponse) result);
		}
		
		protected void onPostExecute(AnalysisResponse result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// The refresh state ends whether or not the request succeeded.
			listView.onRefreshComplete();
			if (result != null) {
				if (result.getErrorCode() == 0) {
					if (infos == null) {
						infos = new ArrayList<AnalysisNews>();
					}
					// An empty page leaves pageIndex unchanged, so the next refresh asks for the
					// same page again. For example, after pages 1 and 2 have loaded, pageIndex
					// stays 3 until page 3 returns rows.
					if (result.getAnalysisNews().size() > 0) {
						pageIndex++;
					}
					infos.addAll(result.getAnalysisNews());
					adapter.notifyDataSetChanged();
				}else {
					dialogShow("", result.getMessage(), "知道了");
				}
			}else {
				dialogShow("", "暂时没有数据", "");
			}
		}
	}
}
