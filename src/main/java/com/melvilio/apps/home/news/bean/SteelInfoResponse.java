/*
 * Response extending BasicJio that holds one public list and prints it in toString.
 */
package com.melvilio.apps.home.news.bean;

import com.melvilio.parse.jio.BasicJio;

import java.util.List;

/**
 * 资讯
 */
public class SteelInfoResponse extends BasicJio {

	private static final long serialVersionUID = -4443971038824633408L;

	public List steelInfoList;

	@Override
	public String toString() {
		return "SteelInfoResponse [steelInfoList=" + steelInfoList + "]";
	}

}
