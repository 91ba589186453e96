/*
 * Top-up order response whose payment parameters sit in a nested DictBean under dict. getDict
 * returns null until dict is set.
 */
package com.qr.yiai.bean;

/**
 * 充值下单信息
 */
public class ChargeBean {
	/*
	dict 支付参数
		ENCTP 加密类型
		VERSION 版本号
		MCHNTCD 商户代码
		FM 加密后的订单信息
	 */
	public static class DictBean {
		/**
		 * All four values are held as opaque strings; FM is carried as received and not decoded in
		 * this class.
		 */
		private String ENCTP,VERSION,MCHNTCD,FM;

		public String getENCTP() {
			return ENCTP;
		}
		public void setENCTP(String ENCTP) {
			this.ENCTP = ENCTP;
		}
		public String getVERSION() {
			return VERSION;
		}
		public void setVERSION(String VERSION) {
			this.VERSION = VERSION;
		}
		public String getMCHNTCD() {
			return MCHNTCD;
		}
		public void setMCHNTCD(String MCHNTCD) {
			this.MCHNTCD = MCHNTCD;
		}
		public String getFM() {
			return FM;
		}
		public void setFM(String FM) {
			this.FM = FM;
		}
	}

	private DictBean dict;

	public DictBean getDict() {
		return dict;
	}
	public void setDict(DictBean dict) {
		this.dict = dict;
	}
}
