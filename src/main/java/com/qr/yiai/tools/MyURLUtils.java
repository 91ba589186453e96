package com.qr.yiai.tools;

import java.util.HashMap;

public class MyURLUtils {

    /**
     * url是否含有指定的参数
     *
     * @param paramKey
     * @param url
     * @return
     */
    public static boolean hasUrlParam(String paramKey, String url) {
        // The key must follow '?' or '&', so the key "id" does not match "uid=".
        return url.indexOf("?" + paramKey + "=") >= 0 || url.indexOf("&" + paramKey + "=") >= 0;
    }

    /**
     * 在URL拼接后面加参数
     *
     * @param url
     * @param paramName
     * @param paramValue
     * @return
     */
    public static String addUrlParam(String paramName, String paramValue, String url) {
        String newUrl = "";
        // Without a '?', one trailing slash is dropped before the query starts: "a.com/x/" becomes
        // "a.com/x?k=v". Otherwise the pair is added with '&'. Values are not encoded.
        if (url.indexOf("?") < 0) {
            if (url.endsWith("/")) {
                newUrl = url.substring(0, url.length() - 1);
            } else {
                newUrl = url;
            }
            newUrl += "?" + paramName + "=" + paramValue;
        } else {
            newUrl = url + "&" + paramName + "=" + paramValue;
        }
        return newUrl;
    }

    /**
     * 修改URL参数设置新值
     *
     * @param url
     * @param paramName
     * @param paramValue
     * @return
     */
    public static String updateUrlParam(String paramName, String paramValue, String url) {
        // okey=111&sdf=sfsdf
        int beginIndex = url.indexOf("?" + paramName + "=");
        if (beginIndex < 0) {
            beginIndex = url.indexOf("&" + paramName + "=");
        }
        // The parameter must be present after '?' or '&'. Otherwise beginIndex is -1 and substring throws.
        String urlnew = url.substring(beginIndex);
        int endIndex = urlnew.indexOf("&", 1);
        if (endIndex >= 0) {
            urlnew = url.substring(beginIndex, beginIndex + endIndex);
        }
        // Only that one pair, after its separator, gets the new value.
        return url.substring(0, beginIndex + 1) + paramName + "=" + (paramValue == null ? "" : paramValue)
                + url.substring(beginIndex + urlnew.length());
    }

    /**
     * 获取URL后面的参数值
     *
     * @param url
     * @param paramName
     * @return
     */
    public static String getUrlParamValue(String paramName, String url) {
        String value = "";
        int beginIndex = url.indexOf("?");
        // A '?' at index 0 is ignored. Text after a second '=' in a pair is dropped. For a
        // repeated key the last pair wins: "a=1&a=2" gives "2".
        if (beginIndex > 0) {
            String paramsString = url.substring(beginIndex + 1);
            String[] paramsArray = paramsString.split("&");
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            for (int i = 0; i < paramsArray.length; i++) {
                String key = "";
                String val = "";
                String[] keyval = paramsArray[i].split("=");
                if (keyval.length >= 1)
                    key = keyval[0];
                if (keyval.length >= 2)
                    val = keyval[1];
                paramsMap.put(key, val);
            }
            Object obj = paramsMap.get(paramName);
            value = obj == null ? "" : obj.toString();
        }
        return value;
    }

}
