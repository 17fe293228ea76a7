/*
 * Serializable holder pairing an int id and a name with a list. toString prints all three fields.
 */
package com.melvilio.apps.home.news.bean;

import java.io.Serializable;
import java.util.List;

public class AnalysisItem implements Serializable {

	private static final long serialVersionUID = -3855427286519253904L;
	public int id;
	public String name;
	/**
	 * Raw List, so element types are not checked.
	 */
	public List analysisNewsList;

	@Override
	public String toString() {
		return "AnalysisItem [id=" + id + ", name=" + name
				+ ", analysisNewsList=" + analysisNewsList + "]";
	}

}
