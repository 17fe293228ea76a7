/*
 * One slide of the home-page carousel: a title, an image address and a link address. Unlike the
 * BasicJio types, it implements Serializable directly.
 */
package com.melvilio.parse.jio;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class ImageInfoJio implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String imageUrl;
	private String linkUrl;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
