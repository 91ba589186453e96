/*
 * Fields needed to start a WeChat Pay request, all strings, with the signature already computed by
 * the server.
 */
package com.qr.yiai.bean;

/**
 * 微信支付下单信息
 */
public class WXPayInfo {
	/*
	mch_id 商户号
	prepay_id 预支付交易会话id
	nonce_str 随机字符串
	time 时间戳
	packages 扩展字段
	sign 服务端生成的签名
	 */
	private String mch_id,prepay_id,nonce_str,time,packages,sign;

	public String getMch_id() {
		return mch_id;
	}
	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}
	public String getPrepay_id() {
		return prepay_id;
	}
	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}
	public String getNonce_str() {
		return nonce_str;
	}
	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * The field is named packages because package is a reserved word in Java.
	 */
	public String getPackages() {
		return packages;
	}
	public void setPackages(String packages) {
		this.packages = packages;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
