package com.melvilio.wxapi;

import com.melvilio.apps.home.WebActivity;

/**
 * 资讯详情	Activity
 * The news lists open it with the extras "url", "title", "addTime" and "imageUrl"; like
 * WebActivity it shows the title in the title bar and loads the url in a WebView.
 */
public class WXEntryActivity extends WebActivity {

}
