/*
 * Signed-in user record. The int user_id is 0 and the strings are null until set.
 */
package com.qr.yiai.bean;

/**
 * 登录用户信息
 */
public class UserBean {
	/*
	user_id 用户id
	user_name 用户昵称
	user_mobile 用户手机号
	access_token 登录令牌
	app_key 接口密钥
	 */
	private int user_id;
	/**
	 * access_token and app_key are held in memory as plain strings; this class does not persist
	 * them.
	 */
	private String user_name,user_mobile,access_token,app_key;

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_mobile() {
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getApp_key() {
		return app_key;
	}
	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}
}
