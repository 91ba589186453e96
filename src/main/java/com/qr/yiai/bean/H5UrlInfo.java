/*
 * Wraps the single page address returned for an in-app web page.
 */
package com.qr.yiai.bean;

/**
 * H5页面地址信息
 */
public class H5UrlInfo {
	/*
	url 页面地址
	 */
	private String url;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
