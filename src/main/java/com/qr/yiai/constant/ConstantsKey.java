/*
 * String keys for passing a web page's URL, previous URL, title and service-button option.
 */
package com.qr.yiai.constant;

/**
 * 
 * 常量Key
 * 
 */
public class ConstantsKey {

	
	public static final String WBURL = "wburl";//网页链接
	public static final String WB_OLD_URL = "oldurl";//旧网页链接
	
	public static final String WBTITLE = "wbtitle";//网页标题
	public static final String RIGHT_BTN_SERVICE = "web_right_btn_service";//右上角按钮联系客服
}
