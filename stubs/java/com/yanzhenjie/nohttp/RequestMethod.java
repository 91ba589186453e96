/* Stand-in for NoHttp's RequestMethod (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp;

/**
 * 请求方法（应用只用 POST）
 */
public enum RequestMethod {
    POST
}
