/*
 * Builds ParamBean objects from an endpoint and a mutable parameter map, optionally adding the
 * stored login fields and paging fields. The login and paging variants write into the caller's map
 * before wrapping it. The paged variants add page fields before the login fields are added.
 */
package com.qr.yiai.http;

import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.tools.SharedPreferencesTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装请求参数
 */
public class ParamUtil {

    /**
     * 新的参数集合
     */
    public static Map<String, Object> init() {
        // A HashMap is mutable, which the put-based helpers below require.
        return new HashMap<>();
    }

    /**
     * 不需要登录的接口
     *
     * @param act 接口地址，相对 CallNet 的主机或完整 URL
     * @param map 参数
     */
    public static ParamBean create(String act, Map<String, Object> map) {
        return new ParamBean(act, map);
    }

    /**
     * 需要登录的接口：加上登录时保存的 uid、access_token、app_key
     */
    public static ParamBean createMy(String act, Map<String, Object> map) {
        SharedPreferencesTools spTools = ApplicationContext.getInstance().getSpTools();
        // Any keys already in the map with these names are overwritten.
        map.put("uid", spTools.getUid());
        map.put("access_token", spTools.getToken());
        map.put("app_key", spTools.getAppKey());
        return create(act, map);
    }

    /**
     * 不需要登录的分页接口
     *
     * @param page 页码，从 1 开始
     */
    public static ParamBean createPageOtherInfo(String act, int page, Map<String, Object> map) {
        putPage(map, page);
        return create(act, map);
    }

    /**
     * 需要登录的分页接口
     */
    public static ParamBean createMyPageOtherInfo(String act, int page, Map<String, Object> map) {
        putPage(map, page);
        return createMy(act, map);
    }

    /**
     * 需要登录、只有页码参数的分页接口
     */
    public static ParamBean createMyPageInfo(String act, int page) {
        return createMyPageOtherInfo(act, page, init());
    }

    private static void putPage(Map<String, Object> map, int page) {
        map.put("page", page);
        // The page size is always the shared default, so callers choose only the page number.
        map.put("page_size", HttpConstants.DEFAULT_PAGE_SIZE);
    }
}
