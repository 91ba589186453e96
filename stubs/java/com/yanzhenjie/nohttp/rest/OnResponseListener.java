/* Stand-in for NoHttp's OnResponseListener (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.rest;

/**
 * 请求结果回调，全部在主线程执行：onStart，然后 onSucceed 或 onFailed，最后 onFinish
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
