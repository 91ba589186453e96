/*
 * One message entry with title, time, body and a detail link, all stored as strings, so time is
 * kept in whatever text form it arrives in.
 */
package com.qr.yiai.bean;

/**
 * 消息信息
 */
public class MessageBean {
	/*
	title 消息标题
	time 消息时间
	detail 消息内容
	url 消息详情地址
	 */
	private String title,time,detail,url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
