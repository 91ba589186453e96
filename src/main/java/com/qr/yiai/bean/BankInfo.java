/*
 * Name-and-code pair for one bank, built through the constructor and editable afterwards through
 * its setters.
 */
package com.qr.yiai.bean;

/**
 * 银行信息
 */
public class BankInfo {
	/*
	name 银行名称
	code 银行编码
	 */
	private String name,code;

	public BankInfo(String name, String code) {
		this.name = name;
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
