/*
 * Wraps NoHttp queues behind two lazily created singletons, one holding a request queue for POST
 * calls and one holding a download queue. requestNet and requestUpgradeNet build the same POST
 * request, optionally with a socket factory from SSLContextUtil, and differ only in the listener
 * that parses the response. Each instance has only one of the two queues, so request methods are
 * meant for getRequestInstance and downLoadNet for getDownloadInstance.
 */
package com.qr.yiai.http.nohttp;

import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.DownFileBean;
import com.qr.yiai.http.SSLContextUtil;
import com.qr.yiai.tools.LogUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * NoHttp发送请求、下载文件
 */
public class NoHttpController {
    private static NoHttpController requestInstance;
    private static NoHttpController downloadInstance;
    private static String TAG = "no_http";
    /**
     * Every request is queued with this same what value, so responses cannot be told apart by it.
     */
    private static final int DEFAULT_WHAT = 1;
    private RequestQueue requestQueue;
    private DownloadQueue downloadQueue;

    private NoHttpController(RequestQueue requestQueue, DownloadQueue downloadQueue) {
        this.requestQueue = requestQueue;
        this.downloadQueue = downloadQueue;
    }

    /**
     * 请求实例（一个请求队列）
     */
    public static synchronized NoHttpController getRequestInstance() {
        // The method lock makes concurrent first calls create one request queue, not two.
        if (requestInstance == null) {
            requestInstance = new NoHttpController(NoHttp.newRequestQueue(), null);
        }
        return requestInstance;
    }

    /**
     * 下载实例（一个下载队列）
     */
    public static synchronized NoHttpController getDownloadInstance() {
        if (downloadInstance == null) {
            downloadInstance = new NoHttpController(null, NoHttp.newDownloadQueue());
        }
        return downloadInstance;
    }

    /**
     * 请求应用接口，结果由 HttpResponseListener 解析（code 200 为成功）
     *
     * @param url        完整地址
     * @param params     参数
     * @param callback   回调
     * @param httpsWatch https类型：2 用 SSLContextUtil 的证书，其他按系统默认
     */
    public void requestNet(String url, Map<String, Object> params, ConnectTask callback, int httpsWatch) {
        Request<String> request = createRequest(url, params, httpsWatch);
        requestQueue.add(DEFAULT_WHAT, request, new HttpResponseListener<String>(request, callback));
    }

    /**
     * 请求升级接口，结果由 HttpResponseUpgradeListener 解析（code 0 为成功）
     */
    public void requestUpgradeNet(String url, Map<String, Object> params, ConnectTask callback, int httpsWatch) {
        Request<String> request = createRequest(url, params, httpsWatch);
        requestQueue.add(DEFAULT_WHAT, request, new HttpResponseUpgradeListener<String>(request, callback));
    }

    /**
     * 下载文件，第 i 个文件的回调 what 为 i
     */
    public void downLoadNet(ArrayList<DownFileBean> downFileBeans, NoHttpDownLoadListener listener) {
        for (int i = 0; i < downFileBeans.size(); i++) {
            DownFileBean bean = downFileBeans.get(i);
            // Each file is queued with its list index as what, so the listener can tell downloads
            // apart; the third bean reports what 2.
            downloadQueue.add(i, NoHttp.createDownloadRequest(bean.getUrl(), bean.getFileFolder(), bean.getFileName()), listener);
        }
    }

    /**
     * POST 请求：File 参数按文件上传，其余转成字符串（null 为空串）
     */
    public static Request<String> postFileOrStringRequest(String url, Map<String, Object> params) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A File value becomes a file part and anything else its String.valueOf text; for
            // example, Integer 20 becomes "20" and null becomes an empty string.
            if (value instanceof File) {
                request.add(entry.getKey(), (File) value);
            } else {
                request.add(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        return request;
    }

    private Request<String> createRequest(String url, Map<String, Object> params, int httpsWatch) {
        Request<String> request = postFileOrStringRequest(url, params);
        // Only httpsWatch 2 attaches the asset certificate; if the context cannot be built, the
        // request goes out with default settings and a debug log line.
        if (httpsWatch == 2) {
            SSLContext ctx = SSLContextUtil.getSSLContext();
            if (ctx != null) {
                request.setSSLSocketFactory(ctx.getSocketFactory());
            } else {
                LogUtil.d(TAG, "SSLContext异常！");
            }
        }
        return request;
    }
}
