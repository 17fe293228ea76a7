/*
 * Response extending BasicJio with two lists: one public, one private behind a getter and setter.
 */
package com.melvilio.apps.home.news.bean;

import com.melvilio.parse.jio.BasicJio;

import java.util.List;

/**
 * 行情预测
 */
public class AnalysisResponse extends BasicJio {

	private static final long serialVersionUID = -3065364669075588862L;
	public List analysisItemList;
	private List analysisNews;

	/**
	 * Prints only analysisItemList; analysisNews is left out of the text.
	 */
	@Override
	public String toString() {
		return "AnalysisResponse [analysisItemList=" + analysisItemList + "]";
	}

	public List getAnalysisNews() {
		return analysisNews;
	}

	public void setAnalysisNews(List analysisNews) {
		this.analysisNews = analysisNews;
	}

}
