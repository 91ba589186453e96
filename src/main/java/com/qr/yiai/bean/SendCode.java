/*
 * Wraps the single verification code string that is returned after a successful scan.
 */
package com.qr.yiai.bean;

/**
 * 验证码信息
 */
public class SendCode {
	/*
	vscode 扫码成功后需要获取的验证码 */
	private String vscode;

	public String getVscode() {
		return vscode;
	}

	public void setVscode(String vscode) {
		this.vscode = vscode;
	}
	
}
