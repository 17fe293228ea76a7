/*
 * Wraps a request address string; toString returns it unchanged, including null.
 */
package com.melvilio.net.http.impl;

/**
 * 请求地址
 */
public class HttpUrl {

	private String url;

	public HttpUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url;
	}
}
