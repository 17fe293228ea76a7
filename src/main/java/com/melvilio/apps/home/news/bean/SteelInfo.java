/*
 * Serializable record with four public strings: a url, title, time and image url. toString prints
 * them all.
 */
package com.melvilio.apps.home.news.bean;

import java.io.Serializable;

public class SteelInfo implements Serializable {

	private static final long serialVersionUID = 1947791375195602571L;
	public String url;
	public String title;
	/**
	 * Kept as plain text, so its format is not checked.
	 */
	public String addTime;
	public String imageUrl;

	@Override
	public String toString() {
		return "SteelInfo [url=" + url + ", title=" + title + ", addTime="
				+ addTime + ", imageUrl=" + imageUrl + "]";
	}

}
