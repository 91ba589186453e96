/*
 * One province, city or area option, with an int id and a display name.
 */
package com.qr.yiai.bean;

/**
 * 省市区信息
 */
public class PrivonicBean {
	/*
	id 省市区id (下级请求的pid)
	name 省市区名称
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
