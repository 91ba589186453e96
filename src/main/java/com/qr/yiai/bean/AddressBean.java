/*
 * Holds one delivery address with display names and numeric region ids. It implements Serializable
 * so it can be put into an Intent or Bundle.
 */
package com.qr.yiai.bean;

import java.io.Serializable;

/**
 * 收货地址信息
 */
public class AddressBean implements Serializable {
	/*
	id 地址id
	receive_name 收货人
	mobile 手机号
	province_name 省
	city_name 市
	area_name 区
	address 详细地址
	is_default 是否默认地址 (0默认)
	province_id, city_id, area_id 省市区id
	 */
	private String id,receive_name,mobile,province_name,city_name,area_name,address;
	/**
	 * Kept as an int flag rather than a boolean, and it has a setter, unlike the region ids below.
	 */
	private int is_default;
	/**
	 * These have getters but no setters, so outside code cannot change them. They stay 0 unless
	 * filled by something that writes fields directly.
	 */
	private int province_id, city_id, area_id;

	/**
	 * The address id is a String, while the region ids are ints.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReceive_name() {
		return receive_name;
	}
	public void setReceive_name(String receive_name) {
		this.receive_name = receive_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getIs_default() {
		return is_default;
	}
	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
	public int getProvince_id() {
		return province_id;
	}
	public int getCity_id() {
		return city_id;
	}
	public int getArea_id() {
		return area_id;
	}
}
