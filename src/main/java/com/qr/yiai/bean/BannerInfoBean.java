/*
 * One home-page banner entry: a title, a link target and an image path, all kept as strings with
 * plain getters and setters.
 */
package com.qr.yiai.bean;

/**
 * 首页广告位信息
 */
public class BannerInfoBean {
	/*
	title 标题
	ad_url 链接地址
	picture_path 图片路径
	 */
	private String title,ad_url,picture_path;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public String getPicture_path() {
		return picture_path;
	}
	public void setPicture_path(String picture_path) {
		this.picture_path = picture_path;
	}
}
