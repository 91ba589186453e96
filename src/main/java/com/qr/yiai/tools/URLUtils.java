package com.qr.yiai.tools;

import java.util.HashMap;

/**
 * 对请求的url地址进行处理的工具类
 * 
 *
 */
public class URLUtils {
	
	/**
	 * 判断参数是否存在于url中
	 * @param paramKey
	 * @param url
	 * @return
	 */
	public static boolean hasUrlParam(String paramKey, String url) {
		// The key must follow "?" or "&", so the key "id" does not match in "a?uid=3".
		return (url.indexOf("?" + paramKey + "=") >= 0 || url.indexOf("&" + paramKey + "=") >= 0);
	}
	
	/**
	 * 添加参数到Url
	 * @param paramKey
	 * @param paramValue
	 * @param url
	 * @return
	 */
	public static String addUrlParam(String paramKey, String paramValue, String url) {
		String newUrls = url;
		// The value is appended as given. With no "?", one trailing slash is dropped first: "a/b/"
		// with k=v becomes "a/b?k=v".
		if(url.indexOf("?") < 0) {
			if(url.endsWith("/")) url = url.substring(0, url.length() - 1);
			newUrls = url + "?" + paramKey + "=" + paramValue;
		} else {
			newUrls = url + "&" + paramKey + "=" + paramValue;
		}
		return newUrls;
	}

	/**
	 * 更新URL的参数值
	 * 
	 * @param paramKey
	 * @param paramValue
	 * @param url
	 * @return
	 */
	public static String updateUrlParam(String paramKey, String paramValue,
			String url) {
		// The key must be present after "?" or "&". Otherwise beginIndex is -1 and substring throws
		// StringIndexOutOfBoundsException.
		int beginIndex = url.indexOf("?" + paramKey + "=");
		if (beginIndex < 0) {
			beginIndex = url.indexOf("&" + paramKey + "=");
		}
		String params = url.substring(beginIndex);
		int endIndex = params.indexOf("&", 1);
		if (endIndex >= 0) {
			params = url.substring(beginIndex, beginIndex + endIndex);
		}
		// Replaces that one pair after its separator. For example, "a?k=1&m=2" with k set to 5
		// becomes "a?k=5&m=2", and a null value leaves "k=".
		return url.substring(0, beginIndex + 1) + paramKey + "="
				+ (paramValue == null ? "" : paramValue) + url.substring(beginIndex + params.length());
	}

	/**
	 * 获取URL的参数值
	 * 
	 * @param paramKey
	 * @param url
	 * @return
	 */
	public static String getUrlParamValue(String paramKey, String url) {
		String result = "";
		// A "?" at index 0 or no "?" at all gives "". Text after a second "=" in a pair is
		// dropped, and for a repeated key the last one wins: "a?x=1&x=2" gives "2".
		int beginIndex = url.indexOf("?");
		if(beginIndex > 0) {
			String[] paramsArray = url.substring(beginIndex + 1).split("&");
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			for(int i = 0; i < paramsArray.length; i++) {
				String key = "";
				String value = "";
				String[] paramArray = paramsArray[i].split("=");
				if(paramArray.length >=1) {
					key = paramArray[0];
				}
				if(paramArray.length >=2) {
					value = paramArray[1];
				}

				paramsMap.put(key, value);
			}
			
			Object valueObj = paramsMap.get(paramKey);
			result = (valueObj == null ? "" : valueObj.toString());
		}
		return result;
	}
}
