/*
 * Serializable bean for one analysis article, used for news items in the market list and for paid
 * analyst articles. Some fields are public and others are private behind accessors; addTime has no
 * accessors at all.
 */
package com.melvilio.apps.home.news.bean;

import java.io.Serializable;

/**
 * 分析文章：行情列表里的新闻，以及分析师栏目的收费文章
 */
public class AnalysisNews implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after field changes, as long as
	 * the changes stay compatible.
	 */
	private static final long serialVersionUID = 6254184793031760815L;
	public String addTime;
	public String title;
	public String url;
	public String imageUrl;
	private String articleId;
	private String chargeMoney;
	private String description;
	/** "1" 未支付，"0" 已支付 */
	private String needPay;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNeedPay() {
		return needPay;
	}

	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}

}
