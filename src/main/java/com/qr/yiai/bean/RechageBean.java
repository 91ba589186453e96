/*
 * Data for the top-up screen: bank icon address, account balance, card number and bank name. All
 * are strings, so the balance is not held as a numeric type.
 */
package com.qr.yiai.bean;

/**
 * 充值页面信息
 */
public class RechageBean {
	/*
	bankicon 银行图标地址
	account 账户余额
	bankcard 银行卡号
	bankname 银行名称
	 */
	private String bankicon,account,bankcard,bankname;

	public String getBankicon() {
		return bankicon;
	}
	public void setBankicon(String bankicon) {
		this.bankicon = bankicon;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getBankcard() {
		return bankcard;
	}
	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
}
