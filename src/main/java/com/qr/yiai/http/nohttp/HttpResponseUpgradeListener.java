/*
 * Does the same job as HttpResponseListener for a different response shape. Success is
 * NetErrorCode.SUCCEED rather than a literal 200, the message comes from "msg", and the single
 * payload comes from "dataSingle" while the list still comes from "data_list". Any other code goes
 * straight to onFailure, with no return_code fallback. The mapping of failure exceptions to codes
 * is identical.
 */
package com.qr.yiai.http.nohttp;

import com.qr.app.upgrade.net.NetErrorCode;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.tools.JsonUtil;
import com.qr.yiai.tools.LogUtil;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.NotFoundCacheError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.ProtocolException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResponseUpgradeListener<T> implements OnResponseListener<T> {

    private static String TAG = "no_http";
    /**
     * Stored as ConnectTask<Object> so that converted results of any type and NetResult instances
     * can both be passed to onSuccess.
     */
    private ConnectTask<Object> callback;

    public HttpResponseUpgradeListener(Request<String> request, ConnectTask<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {
        callback.openLoading();
    }

    @Override
    public void onFinish(int what) {
        callback.closeLoading();
    }

    @Override
    public void onSucceed(int what, Response<T> res) {
        try {
            if (callback != null) {
                if(res==null){
                    callback.onFailure(500, "");
                }else {
                    LogUtil.d(TAG, "接口返回：" + (String) res.get());
                    // A non-String body or malformed JSON throws into the outer catch and is
                    // reported as 5001.
                    JSONObject response = new JSONObject((String) res.get());
                    int rsCode = response.optInt("code");
                    String eMsg = response.optString("msg");
                    if (rsCode == NetErrorCode.SUCCEED) {
                        try {
                            // The object key is camel-cased here, unlike "data_list"; if both keys
                            // are present, the object wins.
                            JSONObject rsSingleBean = response.optJSONObject("dataSingle");
                            JSONArray rsListBean = response.optJSONArray("data_list");
                            if (rsSingleBean != null) {
                                Object t = JsonUtil.jsonToResult(rsSingleBean.toString(), callback.doGetBackClass());
                                callback.onSuccess(t,rsCode,eMsg);
                            } else if (rsListBean != null) {
                                Object t = JsonUtil.jsonToResult(rsListBean.toString(), callback.doGetBackClass());
                                callback.onSuccess(t,rsCode,eMsg);
                            } else {
                                // With no payload, success is still reported, carrying a NetResult
                                // built from the code and the "msg" text.
                                NetResult netResult = new NetResult();
                                netResult.setErr_code(rsCode);
                                netResult.setErr_msg(response.optString("msg"));
                                callback.onSuccess(netResult,rsCode,eMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while converting the payload with the TypeToken is
                            // reported as 1111, separate from the 5001 used for a body that cannot
                            // be parsed.
                            callback.onFailure(1111, "");
                        }
                    } else {
                        // Any other code, including 0 when "code" is absent, is passed to
                        // onFailure with the "msg" text.
                        callback.onFailure(rsCode,eMsg);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(5001, "");
            }
        }
    }

    @Override
    public void onFailed(int what, Response<T> res) {
        try {
            // Same mapping as the other listener: NetworkError gives 404, TimeoutError 408 and
            // URLError 406, while unknown host, missing cache, protocol and all other errors give
            // 500.
            Exception error = res.getException();
            if (error instanceof NetworkError) {  // 网络不好
                LogUtil.e(TAG, "请检查网络。");
                callback.onFailure(404, "");
            } else if (error instanceof TimeoutError) { // 请求超时。
                LogUtil.e(TAG, "请求超时，网络不好或者服务器不稳定。");
                callback.onFailure(408, "");
            } else if (error instanceof UnKnownHostError) { // 找不到服务器。
                LogUtil.e(TAG, "未发现指定服务器，请切换网络后重试。");
                callback.onFailure(500, "");
            } else if (error instanceof URLError) { // URL有问题。
                LogUtil.e(TAG, "URL错误。");
                callback.onFailure(406, "");
            } else if (error instanceof NotFoundCacheError) { // 没有缓存。
                LogUtil.e(TAG, "没有找到缓存.");
                callback.onFailure(500, "");
            } else if (error instanceof ProtocolException) { // 请求方法错误。
                LogUtil.e(TAG, "系统不支持的请求方法。");
                callback.onFailure(500, "");
            } else { // 未知错误。
                LogUtil.e(TAG, "未知错误。");
                callback.onFailure(500, "");
            }
        }catch (Exception e){
            // If reading the failure itself throws, for example on a null res, the request is
            // still reported as a 500 failure.
            callback.onFailure(500, "");
        }
    }
}
