/*
 * One coupon entry, with its state and kind as int codes and its display values as strings.
 */
package com.qr.yiai.bean;

/**
 * 优惠券信息
 */
public class CouponBean {
	/*
	type 使用状态 (1未使用 2已使用 3已过期)
	coupon_type 优惠券类型 (1、2为金额券，其余为克数)
	name 优惠券名称
	money 面额
	condition 使用条件
	start_time 开始时间
	end_time 结束时间
	 */
	private int type,coupon_type;
	/**
	 * money is kept as a string and read according to coupon_type: with 1 or 2 it is an amount,
	 * and with a value such as 4 it is a weight in grams.
	 */
	private String name,money,condition,start_time,end_time;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCoupon_type() {
		return coupon_type;
	}
	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
