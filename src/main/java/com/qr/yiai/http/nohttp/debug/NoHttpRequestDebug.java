/*
 * A lazily created singleton that only delegates POST request building to
 * NoHttpController.postFileOrStringRequest, so debug code gets the same File and string parameter
 * handling as normal requests.
 */
package com.qr.yiai.http.nohttp.debug;

import com.qr.yiai.http.nohttp.NoHttpController;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.Map;

/**
 * 组装调试请求
 */
public class NoHttpRequestDebug {
    private static NoHttpRequestDebug instance;

    private NoHttpRequestDebug() {
    }

    public static synchronized NoHttpRequestDebug getRequestInstance() {
        if (instance == null) {
            instance = new NoHttpRequestDebug();
        }
        return instance;
    }

    /**
     * POST 请求：File 参数按文件上传，其余按字符串
     */
    public Request<String> postFileOrStringRequest(String url, Map<String, Object> params) {
        return NoHttpController.postFileOrStringRequest(url, params);
    }
}
