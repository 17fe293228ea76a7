/*
 * Request entry point that inherits all request methods from NetImpl; create() returns a new
 * instance on each call.
 */
package com.melvilio.net.http;

import com.melvilio.net.http.impl.NetImpl;

/**
 * 网络请求入口
 */
public class HttpRequestManager extends NetImpl {

	public static HttpRequestManager create() {
		return new HttpRequestManager();
	}
}
