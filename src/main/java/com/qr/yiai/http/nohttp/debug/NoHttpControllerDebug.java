/*
 * Sends the debug requests through one shared NoHttp request queue, held by a lazily created
 * singleton. requestNetDebug builds a request from the URL and parameter map and may install an
 * SSL socket factory. It then wraps the ConnectTaskDebug in a HttpResponseListenerDebug and queues
 * both, and the queue calls back on that listener. The cancel and stop methods act on the same
 * queue, so they affect every request sent through this class.
 */
package com.qr.yiai.http.nohttp.debug;

import com.qr.yiai.http.SSLContextUtil;
import com.qr.yiai.tools.LogUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * NoHttp发送请求
 */
public class NoHttpControllerDebug {
    private static NoHttpControllerDebug noHttpController;
    private static String TAG = "no_http";
    /**
     * Every request is queued under this what value, so listeners cannot tell requests apart by
     * it.
     */
    private final int DEFAULT_WHAT = 1;
    private RequestQueue requestQueue;

    /**
     * 初始化
     */
    private NoHttpControllerDebug() {
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * 初始化实例方法
     *
     * @return 实例方法
     */
    public static synchronized NoHttpControllerDebug getRequestInstance() {
        // The synchronized method makes concurrent first callers share one instance and one queue.
        if (noHttpController == null) {
            noHttpController = new NoHttpControllerDebug();
        }
        return noHttpController;
    }

    /**
     * 发送请求方法
     *
     * @param url        地址
     * @param params     参数
     * @param callback   回调
     * @param httpsWatch https类型
     * @param <T>        javaModel类
     */
    public <T> void requestNetDebug(String url, Map<String, Object> params, ConnectTaskDebug callback, int httpsWatch) {
        //获取request对象
        Request<String> request = NoHttpRequestDebug.getRequestInstance().postFileOrStringRequest(url, params);
        //处理https
        try {
            SSLContext ctx = null;
            // Only 2 installs a custom SSL factory; 1, which CallNetDebug passes, and any other
            // value keep the request's default.
            switch (httpsWatch) {
                case 1:
                    break;
                case 2:
                    ctx = SSLContextUtil.getSSLContext();
                    if (null != ctx) {
                        request.setSSLSocketFactory(ctx.getSocketFactory());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An SSL setup error is only logged; the request is still queued, without the custom
            // factory.
            LogUtil.d(TAG, "SSLContext异常！");
        }

        //处理请求的回调
        HttpResponseListenerDebug<T> responseListener = new HttpResponseListenerDebug<>(request, callback);
        //添加进请求队列
        requestQueue.add(DEFAULT_WHAT, request, responseListener);
    }

    /**
     * 取消特定sign请求
     *
     * @param sign 标记
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * 停止所有请求
     */
    public void stopAll() {
        // Stops the shared queue itself, which affects every request sent through this singleton.
        requestQueue.stop();
    }
}
