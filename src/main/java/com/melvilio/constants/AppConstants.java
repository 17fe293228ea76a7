/*
 * Holds app-wide constants.
 */
package com.melvilio.constants;

public class AppConstants {

	/**
	 * 底部的四个标签页，顺序即标签的下标
	 */
	public enum Menu {
		/**
		 * The tab index comes from declaration order, so reordering these constants changes which
		 * tab each one means.
		 */
		home, mybusiness, myfriends, usercenter
	}
}
