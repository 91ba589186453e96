/* Stand-in for NoHttp's NotFoundCacheError (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.error;

/**
 * 没有找到缓存（本替身不做缓存，不会产生此错误，只供回调里判断类型）
 */
public class NotFoundCacheError extends Exception {
}
