/* Stand-in for NoHttp's URLError (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.error;

/**
 * URL 格式错误
 */
public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
