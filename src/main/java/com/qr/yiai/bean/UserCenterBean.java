/*
 * Holds the values shown on the user centre page, each with a getter and setter. Nothing here
 * converts or checks them.
 */
package com.qr.yiai.bean;

/**
 * 用户中心信息
 */
public class UserCenterBean {
	/*
	user_name 	用户昵称
	user_mobile 	用户手机号
	user_logo 	头像地址
	total_score 	用户金币数量
	service_id 	客服id
	recharge_count 	充值订单数量
	order_count 	服务订单数量
	request_code 	是否可添加推荐码
	 */
	private String user_name,user_mobile,user_logo,total_score;
	/**
	 * Ids and counts are ints, so a missing value reads as 0 rather than null. total_score is text
	 * and stays null if it is never set.
	 */
	private int service_id,yongjin,order_count,recharge_count,grade;
	/**
	 * request_code is text, so whether a referral code can still be added depends on how the
	 * caller reads its value.
	 */
	private String request_code;
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_mobile() {
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}
	public String getUser_logo() {
		return user_logo;
	}
	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}
	public String getTotal_score() {
		return total_score;
	}
	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}
	public int getService_id() {
		return service_id;
	}
	public void setService_id(int service_id) {
		this.service_id = service_id;
	}
	public int getYongjin() {
		return yongjin;
	}
	public void setYongjin(int yongjin) {
		this.yongjin = yongjin;
	}
	public int getOrder_count() {
		return order_count;
	}
	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}
	public int getRecharge_count() {
		return recharge_count;
	}
	public void setRecharge_count(int recharge_count) {
		this.recharge_count = recharge_count;
	}
	/**
	 * grade and yongjin have no entry in the field notes above. Like the other ints, they default
	 * to 0.
	 */
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getRequest_code() {
		return request_code;
	}
	public void setRequest_code(String request_code) {
		this.request_code = request_code;
	}
	
	
}
