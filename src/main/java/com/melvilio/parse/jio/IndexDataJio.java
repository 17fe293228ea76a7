/*
 * Home-page payload holding a list of recent deals (OrderInfoJio) and a list of carousel images
 * (ImageInfoJio). Each list stays null until its setter is called.
 */
package com.melvilio.parse.jio;

import java.util.List;

/**
 * 首页数据：最新成交与轮播图
 */
public class IndexDataJio extends BasicJio {

	private static final long serialVersionUID = 1L;
	private List<OrderInfoJio> orderList;
	private List<ImageInfoJio> imageList;

	public List<OrderInfoJio> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<OrderInfoJio> orderList) {
		this.orderList = orderList;
	}
	public List<ImageInfoJio> getImageList() {
		return imageList;
	}
	public void setImageList(List<ImageInfoJio> imageList) {
		this.imageList = imageList;
	}
}
