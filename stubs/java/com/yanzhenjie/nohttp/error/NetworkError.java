/* Stand-in for NoHttp's NetworkError (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.error;

/**
 * 网络错误：连接失败或读写中断
 */
public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
