/* Stand-in for NoHttp's TimeoutError (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.error;

/**
 * 连接或读取超时
 */
public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
