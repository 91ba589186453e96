/*
 * Holds platform-wide reward and conversion parameters as strings, each with a getter and setter.
 * Nothing here parses or validates them.
 */
package com.qr.yiai.bean;

/**
 * 平台参数信息
 */
public class PlatformDataBean {
	/*
	xinshou_price 新手礼包赠送金额
	yaoqing_price 填写推荐码的会员获得的礼金
	lilv 连续签到每日增加零钱的比例 (%)
	current_golds 提现至金币的计算值
	golds_num 提现至金币的计算值
	*/
	private String xinshou_price;
	private String yaoqing_price;
	/**
	 * lilv is a percentage stored as text. A value of "5" means 5%, so it must be parsed and
	 * divided by 100 before it is used as a rate.
	 */
	private String lilv;
	private String current_golds;
	private String golds_num;
	public String getCurrent_golds() {
		return current_golds;
	}
	public void setCurrent_golds(String current_golds) {
		this.current_golds = current_golds;
	}
	public String getLilv() {
		return lilv;
	}
	public void setLilv(String lilv) {
		this.lilv = lilv;
	}
	public String getXinshou_price() {
		return xinshou_price;
	}
	public void setXinshou_price(String xinshou_price) {
		this.xinshou_price = xinshou_price;
	}
	public String getYaoqing_price() {
		return yaoqing_price;
	}
	public void setYaoqing_price(String yaoqing_price) {
		this.yaoqing_price = yaoqing_price;
	}
	public String getGolds_num() {
		return golds_num;
	}
	public void setGolds_num(String golds_num) {
		this.golds_num = golds_num;
	}
	
	
}
