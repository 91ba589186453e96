/* Stand-in for NoHttp's entry class NoHttp (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.nio.charset.Charset;

/**
 * 创建请求队列、请求、下载队列和下载请求
 */
public final class NoHttp {
    /** 队列默认并发数 */
    private static final int DEFAULT_THREAD_SIZE = 3;

    private NoHttp() {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(DEFAULT_THREAD_SIZE);
    }

    /** 响应内容按字符串返回的请求 */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parseResponse(byte[] body, String charset) {
                return new String(body, Charset.forName(charset));
            }
        };
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(DEFAULT_THREAD_SIZE);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName) {
        return new DownloadRequest(url, fileFolder, fileName);
    }
}
