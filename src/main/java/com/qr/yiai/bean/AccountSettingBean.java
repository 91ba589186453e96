/*
 * Holds one user's account settings as plain strings, each with a getter and setter. Nothing here
 * checks or converts values, so null means a value was never set. The yes/no flags are strings
 * too, so callers must compare them against whatever values the data source sends.
 */
package com.qr.yiai.bean;

/**
 * 账户设置信息
 */
public class AccountSettingBean {
	/*
	name 	用户账号
	mobile 	用户手机号
	istransaction 	是否开通交易密码
	ismobile 	是否绑定手机号
	default_path 	文件默认路径
	real_name 	用户真实姓名
	bankdetail 	开户行详细地址
	bankcompany 	开户行
	bankcard 	银行卡账号
	idcard 	用户身份证号码
	*/
	private String name,mobile,default_path,real_name;
	/**
	 * istransaction and ismobile are text rather than booleans. idcard is a string, so leading
	 * zeros and letters are kept as given.
	 */
	private String istransaction,ismobile,idcard;
	private String bankdetail,bankcompany,bankcard;//开户行信息
	
	
	public String getBankcard() {
		return bankcard;
	}
	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}
	public String getBankcompany() {
		return bankcompany;
	}
	public void setBankcompany(String bankcompany) {
		this.bankcompany = bankcompany;
	}
	public String getBankdetail() {
		return bankdetail;
	}
	public void setBankdetail(String bankdetail) {
		this.bankdetail = bankdetail;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getDefault_path() {
		return default_path;
	}
	public void setDefault_path(String default_path) {
		this.default_path = default_path;
	}
	public String getIstransaction() {
		return istransaction;
	}
	public void setIstransaction(String istransaction) {
		this.istransaction = istransaction;
	}
	public String getIsmobile() {
		return ismobile;
	}
	public void setIsmobile(String ismobile) {
		this.ismobile = ismobile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
