/*
 * Base addresses for the main site and trade APIs, each overridable by a JVM system property read
 * once when the interface loads.
 */
package com.melvilio.net.http.constants;

public interface HttpConstants {

	// 主站接口地址
	public static final String SERVER_BASE_URL = System.getProperty("melvilio.server", "http://app.steelhub.example");

	// 交易接口地址
	public static final String TRADE_BASE_URL = System.getProperty("melvilio.trade", "http://app.trade.example");
}
