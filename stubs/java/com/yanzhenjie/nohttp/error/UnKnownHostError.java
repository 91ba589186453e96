/* Stand-in for NoHttp's UnKnownHostError (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.error;

/**
 * 找不到服务器（域名无法解析）
 */
public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}
