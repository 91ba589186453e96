/*
 * Keeps the signed-in user's session and app settings as key-value pairs in one preference group,
 * "driver_user", reading and writing every key through SharedPreferencesBase. login fills phone,
 * name, uid, token, app key and the login flag in one pass. logout only flips the login and
 * red-dot flags, while clearUser separately removes credentials and gesture-lock data. Several
 * getters read the same key under different names, so one write shows through all of them.
 * Construct an instance before calling any method.
 */
package com.qr.yiai.tools;

import android.content.Context;

import com.qr.yiai.bean.UserBean;

public class SharedPreferencesTools {
	/**
	 * Static, so all instances share one backing object; each constructor call replaces it, and
	 * the newest Context then serves every existing instance too.
	 */
	private static SharedPreferencesBase spBase = null;

	private static final String NAME_USER = "driver_user";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_PHONE = "user_phone";
	private static final String KEY_USER_ACCOUNT_NAME = "account_name";
	private static final String KEY_USER_PHOTO = "key_user_photo";
	private static final String KEY_USER_TOKEN = "user_token";
	private static final String KEY_APP = "app_key";
	/**
	 * Holds the strings "true" or "false" rather than a boolean; ifLogin compares against "true".
	 */
	private static final String KEY_USER_LOGIN = "login";
	private static final String KEY_USER_GSON = "user_gson";
	private static final String KEY_USER_OWNER_PROVINCE = "owner_province";
	private static final String KEY_USER_SELECT_PROVINCE_NAME = "user_select_province_name";
	private static final String KEY_USER_OWNER_PROVINCE_ID = "owner_province_id";
	private static final String KEY_USER_SELECT_PROVINCE_ID = "user_select_province_id";
	private static final String KEY_USER_UID = "uid";
	private static final String KEY_USER_YINDAO = "yindao";
	private static final String KEY_USER_GUIDE = "guide";
	private static final String KEY_GESTURE_WORD = "gesture";
	private static final String KEY_GESTURE_WORD_NUM = "gesture_num";
	/**
	 * Boolean set true by login, false by logout, and settable directly through SetRedDotStatus.
	 */
	private static final String REDDOT_STATUS = "reddot_status";
	private static final String KEY_GESTURE_STATUS = "gesture_status";
	private static final String KEY_GESTURE_SHOW = "gesture_show";
	private static final String KEY_USER_CLOSEAPP = "closeapp";
	private static final String KEY_USER_CLOSEAPPSTR = "closeappstr";
	
	/**
	 * This key and the email, company, job, real-name, id-number and recommend-code keys are only
	 * read or cleared in this class; no method here writes them.
	 */
	private static final String KEY_USER_ROLE_TAG = "role_tag";
	private static final String KEY_USER_RG_TIME = "user_regist_time";
	private static final String KEY_USER_ISREALNAMEATT = "user_isrealnameatt";
	private static final String KEY_USER_EMAIL = "email";
	private static final String KEY_USER_COMPANY = "company";
	private static final String KEY_USER_JOB = "job";
	private static final String KEY_USER_ID_NUMBER = "id_number";
	private static final String RECOMMEND_CODE = "recommend_code";

	/**
	 * 构造函数
	 */
	public SharedPreferencesTools(Context context) {
		spBase = new SharedPreferencesBase(context);
	}


	/**
	 * 清除用户信息
	 */
	public void clearUser() {
		// Removes ten keys: phone, token, app key, name, id number, uid and the four gesture-lock
		// keys. The login flag, red-dot flag, account name, photo, provinces and guide flags stay,
		// so ifLogin can still return true until logout runs.
		spBase.clearPreferences(NAME_USER, KEY_USER_PHONE);
		spBase.clearPreferences(NAME_USER, KEY_USER_TOKEN);
		spBase.clearPreferences(NAME_USER, KEY_APP);
		spBase.clearPreferences(NAME_USER, KEY_USER_NAME);
		spBase.clearPreferences(NAME_USER, KEY_USER_ID_NUMBER);
		spBase.clearPreferences(NAME_USER, KEY_GESTURE_STATUS);
		spBase.clearPreferences(NAME_USER, KEY_GESTURE_SHOW);
		spBase.clearPreferences(NAME_USER, KEY_GESTURE_WORD);
		spBase.clearPreferences(NAME_USER, KEY_GESTURE_WORD_NUM);
		spBase.clearPreferences(NAME_USER, KEY_USER_UID);

		
	}

	/**
	 * 登出状态
	 */
	public void logout() {
		// Token, uid and profile keys stay in place; clearUser is what removes them.
		spBase.writeStringPreferences(NAME_USER, KEY_USER_LOGIN, "false");
		spBase.writeBooleanPreferences(NAME_USER, REDDOT_STATUS, false);
	}

	/**
	 * 获取用户token
	 * 
	 * @return
	 */
	public String getToken() {
		// Same key as getUserToken, overwritten by login and SetUserToken.
		return spBase.readStringPreferences(NAME_USER, KEY_USER_TOKEN);
	}
	/**
	 * 获取用户uid
	 * 
	 * @return
	 */
	public String getUid() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_UID);
	}

	public void putAccount_name(String account_name) {
		spBase.writeStringPreferences(NAME_USER, KEY_USER_ACCOUNT_NAME,
				account_name);
	}
	
	public void putUserPhoto(String photo) {
		spBase.writeStringPreferences(NAME_USER, KEY_USER_PHOTO,
				photo);
	}

	public void putReal_name(String realName) {
		// Shares its key with the name login writes from getUser_name, and with getUserNickName.
		spBase.writeStringPreferences(NAME_USER, KEY_USER_NAME, realName);
	}

	public void putMobile(String mobile) {
		spBase.writeStringPreferences(NAME_USER, KEY_USER_PHONE, mobile);
	}

	public String getAccount_name() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_ACCOUNT_NAME);
	}
	
	public String getUserPhoto() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_PHOTO);
	}

	public String getReal_name() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_NAME);
	}

	/**
	 * Same key as getUserPhone; both login and putMobile write it.
	 */
	public String getMobile() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_PHONE);
	}
	public String getEmail() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_EMAIL);
	}
	public String getCompany() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_COMPANY);
	}
	public String getJob() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_JOB);
	}
	
	public String getOwner_province() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_OWNER_PROVINCE);
	}
	public void putOwner_province(String name) {
		spBase.writeStringPreferences(NAME_USER, KEY_USER_OWNER_PROVINCE, name);
	}
	
	public String getSelect_provinceName() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_SELECT_PROVINCE_NAME);
	}
	public void putSelect_provinceName(String name) {
		spBase.writeStringPreferences(NAME_USER, KEY_USER_SELECT_PROVINCE_NAME, name);
	}
	
	/**
	 * Owner and selected provinces each keep a name and an int id under separate keys, and each
	 * put updates only its own key, so set name and id together to keep them matching.
	 */
	public void putOwner_provinceId(int id) {
		spBase.writeIntPreferences(NAME_USER, KEY_USER_OWNER_PROVINCE_ID, id);
	}
	public int getOwner_provinceId() {
		return spBase.readIntPreferences(NAME_USER, KEY_USER_OWNER_PROVINCE_ID);
	}
	
	public void putselect_provinceId(int id) {
		spBase.writeIntPreferences(NAME_USER, KEY_USER_SELECT_PROVINCE_ID, id);
	}
	public int getselect_provinceId() {
		return spBase.readIntPreferences(NAME_USER, KEY_USER_SELECT_PROVINCE_ID);
	}

	public int getRole_tag() {
		return spBase.readIntPreferences(NAME_USER, KEY_USER_ROLE_TAG);
	}
	public String getRecommendCode() {
		return spBase.readStringPreferences(NAME_USER, RECOMMEND_CODE);
	}

	/**
	 * Writes the login flag first, then six fields from the bean, and turns the red-dot flag on.
	 * Account name, photo and provinces are left as they were.
	 */
	public void login(UserBean user) {
		spBase.writeStringPreferences(NAME_USER, KEY_USER_LOGIN, "true");
		spBase.writeStringPreferences(NAME_USER, KEY_USER_PHONE,
				user.getUser_mobile());
		spBase.writeStringPreferences(NAME_USER, KEY_USER_NAME,  user.getUser_name());
		// The uid is stored as text, so a user id of 42 is saved as "42" and getUid returns that
		// string.
		spBase.writeStringPreferences(NAME_USER, KEY_USER_UID,  String.valueOf(user.getUser_id()));
		spBase.writeStringPreferences(NAME_USER,
				KEY_USER_TOKEN, user.getAccess_token());
		spBase.writeStringPreferences(NAME_USER, KEY_APP, user.getApp_key());
		spBase.writeBooleanPreferences(NAME_USER, REDDOT_STATUS, true);
	}

	public String getUserIdNum() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_ID_NUMBER);
	}
	
	public String getUserPhone() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_PHONE);
	}
	/** 获取userToken **/
	public String getUserToken() {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_TOKEN);
	}

	/**
	 * Copied in by login from getApp_key and removed by clearUser.
	 */
	public String getAppKey() {
		return spBase.readStringPreferences(NAME_USER, KEY_APP);
	}
	
	/** 设置userToken **/
	public void SetUserToken(String usertoken) {
		// Replaces only the token; the login flag is unchanged, so the session stays marked logged
		// in.
		spBase.writeStringPreferences(NAME_USER,KEY_USER_TOKEN, usertoken);
	}
	public void SetRedDotStatus(boolean status) {
		spBase.writeBooleanPreferences(NAME_USER,REDDOT_STATUS,status);
	}
	
	public boolean GetRedDotStatus() {
		return spBase.readBooleanPreferences(NAME_USER, REDDOT_STATUS);
	}

	public int getUserIsRealnameatt() {
		return spBase.readIntPreferences(NAME_USER, KEY_USER_ISREALNAMEATT);
	}
	public String getUserNickName() {
		return spBase.readStringPreferences(
				NAME_USER, KEY_USER_NAME);
	}

	public boolean ifLogin() {
		String str = spBase.readStringPreferences(NAME_USER, KEY_USER_LOGIN);
		// Only the exact string "true" counts as logged in; "false" from logout, or any other
		// text, returns false.
		if (str.equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/** 判断是否有引导界面 **/
	public boolean ifGuide() {
		// Guide and yindao are separate boolean keys that this class only ever sets to true, and
		// neither clearUser nor logout resets them.
		return spBase.readBooleanPreferences(NAME_USER, KEY_USER_GUIDE);
	}

	public void guide() {
		spBase.writeBooleanPreferences(NAME_USER, KEY_USER_GUIDE, true);
	}

	public boolean ifYindao() {
		return spBase.readBooleanPreferences(NAME_USER, KEY_USER_YINDAO);
	}

	public void yindao() {
		spBase.writeBooleanPreferences(NAME_USER, KEY_USER_YINDAO, true);
	}
	//手势密码
	
	public void putGesturePassword(String password) {
		// Stored as the given string; clearUser removes it along with its status, show flag and
		// count.
		spBase.writeStringPreferences(NAME_USER, KEY_GESTURE_WORD, password);
		
	}
	
	public void putGesturePasswordStatus(Boolean status) {
		spBase.writeBooleanPreferences(NAME_USER, KEY_GESTURE_STATUS, status);
		
	}
	
	public boolean getGesturePasswordStatus() {
		return spBase.readBooleanPreferences(NAME_USER, KEY_GESTURE_STATUS) ;
	}
	public String getGesturePassword() {
		return spBase.readStringPreferences(NAME_USER, KEY_GESTURE_WORD);
	}
	
	public void putGesturePasswordNum(int num) {
		// A plain int set directly by callers; this class does no counting or range checks.
		spBase.writeIntPreferences(NAME_USER, KEY_GESTURE_WORD_NUM, num);
		
	}
	
	public int  getGesturePasswordNum() {
		return spBase.readIntPreferences(NAME_USER, KEY_GESTURE_WORD_NUM);
	}
	
	public void putGesturePasswordShow( boolean ifShow) {
		spBase.writeBooleanPreferences(NAME_USER, KEY_GESTURE_SHOW, ifShow);
		
	}
	
	public boolean getGesturePasswordShow() {
		return spBase.readBooleanPreferences(NAME_USER, KEY_GESTURE_SHOW);
	}
	
	/**
	 * The close-app flag and its string live under separate keys, and neither clearUser nor logout
	 * touches them.
	 */
	public boolean ifCloseAPP() {
		return spBase.readBooleanPreferences(NAME_USER, KEY_USER_CLOSEAPP);
	}
	
	public void putCloseAPP(boolean ifCloseAPP) {
		spBase.writeBooleanPreferences(NAME_USER, KEY_USER_CLOSEAPP, ifCloseAPP);
	}
	
	public void putCloseAPPStr(String closeAPPStr) {
		spBase.writeStringPreferences(NAME_USER, KEY_USER_CLOSEAPPSTR, closeAPPStr);
	}
	
	public String getCloseAPPStr( ) {
		return spBase.readStringPreferences(NAME_USER, KEY_USER_CLOSEAPPSTR);
	}
}
