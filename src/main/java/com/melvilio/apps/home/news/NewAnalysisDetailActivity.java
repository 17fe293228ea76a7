/*
 * Shows one analyst article in a WebView and lets the user buy it when it is marked as paid. The
 * AnalysisNews arrives as the "data" extra. When its needPay flag is "1", the page shows the
 * item's description as HTML with a pay bar; otherwise it loads the article URL with the user's
 * login id added. The pay button opens a confirmation dialog whose confirm button runs PayTask,
 * and on success the item is marked "0" and initContent runs again. GetNeedPayTask sends the same
 * isPay request and stores the returned flag on the item.
 */
package com.melvilio.apps.home.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvilio.R;
import com.melvilio.apps.basic.BasicActivity;
import com.melvilio.apps.home.news.bean.AnalysisNews;
import com.melvilio.net.http.HttpRequestManager;
import com.melvilio.parse.ParserManager;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.utils.AsyncLoader;
import com.melvilio.utils.LogUtils;
import com.melvilio.utils.StatusUtils;

/**
 * 分析师详情	Activity
 * class name : NewAnalysisDetailActivity <BR>
 */
public class NewAnalysisDetailActivity extends BasicActivity implements View.OnClickListener{

	WebView webView;
	
	private LinearLayout payLayout;
	private TextView payTitle;
	private Button payButton;
	ProgressBar progressBar_info_detail;
	/**
	 * The current payment confirmation dialog, which showDialog cancels before building a new one.
	 */
	Dialog dialog ;
	/**
	 * Item received in the intent. Its needPay flag drives both initContent and onResume, and the
	 * tasks change it.
	 */
	private AnalysisNews analysisNews;
	/**
	 * Read in initContent and sent with the PayTask and GetNeedPayTask requests.
	 */
	private String loginId;
	
	@Override
	protected void onPause(){
		StatService.onPageEnd(this, "NewAnalysisDetailActivity");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_info_detail);
		init();
	}

	@Override
	protected void initVariable() {
		back = (ImageButton) findViewById(R.id.title_back_ib);
		title = (TextView) findViewById(R.id.title_mid_tv);
		progressBar_info_detail = (ProgressBar) findViewById(R.id.progressBar_info_detail);
		webView = (WebView) findViewById(R.id.wv_info_detail);
		payLayout = (LinearLayout) findViewById(R.id.pay_layout);
		payTitle = (TextView) findViewById(R.id.pay_title);
		payButton = (Button) findViewById(R.id.pay_button);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initContent() {
		LogUtils.info(getClass(), "asdfg");
		// Every later step dereferences this object, so the activity must be started with the
		// "data" extra.
		analysisNews = (AnalysisNews) getIntent().getSerializableExtra("data");
		title.setText("分析师栏目");
		loginId = StatusUtils.getUserEntity().getLoginId();
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The progress bar stays visible until the page reports 100 percent.
				if (newProgress == 100) {
					progressBar_info_detail.setVisibility(View.GONE);
				}else {
					progressBar_info_detail.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {  
			  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	            webView.requestFocus();  
	            // Takes focus on every touch. Returning false leaves the event to the WebView's
	            // own handling, such as scrolling and zoom.
	            return false;  
	        }  
		}); 
		// Paid items show only the description, loaded with a null base URL, plus the price with
		// ".00" removed. For example, "5.00" becomes "5", while "5.50" is unchanged.
		if ("1".equals(analysisNews.getNeedPay())) {
			//收费
			webView.loadDataWithBaseURL(null, analysisNews.getDescription(), "text/html", "utf-8", null);
			payLayout.setVisibility(View.VISIBLE);
			payTitle.setText(Html.fromHtml(analysisNews.getChargeMoney().replace(".00", "")));
		}else {
			// Other items load the article URL plus "&loginInfoID=" and then the login id, or "0"
			// when no user is logged in. For example, a URL ending in "?id=7" with no login
			// becomes "?id=7&loginInfoID=0".
			StringBuffer sb = new StringBuffer();
			sb.append(analysisNews.getUrl());
			sb.append("&loginInfoID=");
			if (StatusUtils.isLogin()) {
				sb.append(StatusUtils.getUserEntity().getLoginId());
			}else {
				sb.append("0");
			}
			LogUtils.warn(getClass(), "analysisNews.getUrl() = " + sb.toString());
			webView.loadUrl(sb.toString());
		}
	}

	@Override
	protected Context getContext() {
		return NewAnalysisDetailActivity.this;
	}
	
	@Override
	protected Activity getActivity() {
		return NewAnalysisDetailActivity.this;
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		back.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_back_ib:
			finish();
			break;
		case R.id.pay_button:
			showDialog();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onResume() {
		StatService.onPageStart(this, "NewAnalysisDetailActivity");
		super.onResume();
		// On every resume the pay bar is shown or hidden again from the current flag, so it
		// matches whatever PayTask last set.
		if ("1".equals(analysisNews.getNeedPay())) {
			//收费
			payLayout.setVisibility(View.VISIBLE);
		}else {
			payLayout.setVisibility(View.GONE);
		}
		
		
	}
	
	private void showDialog(){
		// Only one confirmation dialog is kept: any earlier one is cancelled before the field is
		// replaced.
		if (dialog != null) {
			dialog.cancel();
		}
        View viewChoiceImage = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sale_wait_detail, null);
        dialog = new Dialog(getActivity(), R.style.myDialog);
        dialog.setContentView(viewChoiceImage);
        
        TextView message = (TextView) viewChoiceImage.findViewById(R.id.dialog_message);
        Button cancle = (Button) viewChoiceImage.findViewById(R.id.dialog_cancle);
        Button submit = (Button) viewChoiceImage.findViewById(R.id.dialog_submit);
        
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before PayTask starts, so the same dialog cannot be
                // confirmed a second time.
                dialog.dismiss();
                new PayTask(getContext()).execute(new String[0]);
            }
        });
        StringBuffer sb = new StringBuffer();
        sb.append("本次支付 <font color=\"#e43e40\" size=\"24\">");
        // A null charge is skipped, because StringBuffer.append would otherwise write the text
        // "null" into the message.
        if (analysisNews.getChargeMoney() != null) {
        	sb.append(analysisNews.getChargeMoney());
		}
        sb.append("</font> 元<BR>确认后，即可阅读全文");
        message.setText(Html.fromHtml(sb.toString()));
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.cancel();
            }
        });
        cancle.setText("取消支付");
        submit.setText("确认支付");
        dialog.show();
    }
	
	@Override
	public void dialogShow(final Context context,final String title, String mess, String btnname) {
		View view = LayoutInflater.from(context).inflate(
				R.xml.dialog_customize_default, null);
		TextView messagetv = (TextView) view.findViewById(R.id.message);
		Button cancle = (Button) view.findViewById(R.id.closeBtn);
		messagetv.setText(Html.fromHtml(mess));
		// The dialog is shown before its window content is set. AlertDialog builds its own layout
		// when first shown, and setContentView afterwards replaces that layout with the inflated
		// view.
		dlg = new AlertDialog.Builder(getContext()).create();
		dlg.show();
		// Back presses and outside taps do not close this dialog; only the close button does,
		// after calling refresh().
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,亦可理解为换布局
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
				dlg.cancel();
			}
		});
	}
	
	/**
	 * 	PayTask（购买文章）	
	 */
	class PayTask extends AsyncLoader {

		public PayTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Bridge to the String overload. Callers pass new String[0], so the cast succeeds.
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((BasicJio) result);
		}

		protected BasicJio doInBackground(String... params) {
			// Runs off the UI thread and sends the login id read in initContent together with the
			// article id.
			String json = HttpRequestManager.create().payArticle(loginId, analysisNews.getArticleId());
			LogUtils.info(getClass(), "response = " + json);
			return ParserManager.getInstance().parseSendCaptcha(json);
		}
		
		protected void onPostExecute(BasicJio result) {
			super.onPostExecute(result);
			if (result != null) {
				// On success the pay bar is hidden, the flag is set to "0" and initContent runs
				// again. Its non-paid branch then loads the full article URL.
				if (result.getErrorCode() == 0) {
					payLayout.setVisibility(View.GONE);
					analysisNews.setNeedPay("0");
					initContent();
				}else {
					dialogShow(getContext(),"", result.getMessage(), "知道了");
				}
			}else {
				dialogShow(getContext(),"", "暂时没有数据", "");
			}
		}
	}
	
	/**
	 * 	GetNeedPayTask(判断是否付费过)	
	 */
	class GetNeedPayTask extends AsyncLoader {

		public GetNeedPayTask(Context context) {
			super(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute((BasicJio) result);
		}

		protected BasicJio doInBackground(String... params) {
			// Same isPay request as the list screen's GetIsPayTask, but the result only updates
			// the item's flag; the page is not reloaded.
			String json = HttpRequestManager.create().isPay(loginId,analysisNews.getArticleId());
			return ParserManager.getInstance().parseSendCaptcha(json);
		}
		
		protected void onPostExecute(BasicJio result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getErrorCode() == 0) {
					analysisNews.setNeedPay(result.getData());
				}else {
					// A non-zero error code shows the server's message and leaves the flag as it
					// was.
					dialogShow("", result.getMessage(), "知道了");
				}
			}else {
				dialogShow("", "暂时没有数据", "");
			}
		}
	}

}
