/*
 * Data for the withdrawal screen: bank icon address, balance, card number, bank name and fee. All
 * are strings, so any arithmetic on balance or fee needs parsing first.
 */
package com.qr.yiai.bean;

/**
 * 提现页面信息
 */
public class WithdrawBean {
	/*
	bankshort 银行图标地址
	account 账户余额
	bankcard 银行卡号
	bankname 银行名称
	poundage 提现手续费
	 */
	private String bankshort,account,bankcard,bankname,poundage;

	/**
	 * Unlike RechageBean, the icon address is read through getBankshort.
	 */
	public String getBankshort() {
		return bankshort;
	}
	public void setBankshort(String bankshort) {
		this.bankshort = bankshort;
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
	public String getPoundage() {
		return poundage;
	}
	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}
}
