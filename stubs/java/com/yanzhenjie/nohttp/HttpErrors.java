/* Part of the stand-in for NoHttp (com.yanzhenjie:nohttp): maps connection failures to NoHttp's error classes (not the real library). */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把请求过程中的异常换成 NoHttp 的错误类型
 */
public final class HttpErrors {

    private HttpErrors() {
    }

    public static Exception of(Exception e) {
        if (e instanceof UnknownHostException) {
            return new UnKnownHostError(e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage());
        } else if (e instanceof MalformedURLException) {
            return new URLError(e.getMessage());
        } else if (e instanceof IOException) {
            return new NetworkError(e.getMessage());
        }
        return e;
    }
}
